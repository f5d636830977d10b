/*
 * Holds a plugin version check reply, a list of plugin entries and a numeric result code r; the
 * empty constructor lets a reflection-based JSON mapper such as Gson build it before filling
 * fields.
 */
package com.talveren.lib.bean;

import java.util.List;

public class CheckPluginVersionResultBean {
    private List<UpdataPluginBean> plugins;
    private int r;

    public CheckPluginVersionResultBean() {
    }

    public CheckPluginVersionResultBean(List<UpdataPluginBean> plugins, int r) {
        this.plugins = plugins;
        this.r = r;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }


    public List<UpdataPluginBean> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<UpdataPluginBean> plugins) {
        this.plugins = plugins;
    }

    @Override
    public String toString() {
        // plugins prints through the list's own toString.
        return "CheckPluginVersionResultBean{" +
                "r=" + r +
                ", plugins=" + plugins +
                '}';
    }
}
