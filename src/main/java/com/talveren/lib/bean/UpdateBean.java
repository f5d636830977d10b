/*
 * Groups a request's API fields, a list of plugin entries and a separate datVc string into one
 * body for JSON; Gson reads the private fields directly by reflection.
 */
package com.talveren.lib.bean;

import java.util.List;

public class UpdateBean {
    private APIInfoBean api;
    private List<UpdataPluginBean> devs;
    private String datVc;

    public UpdateBean() {
    }

    public UpdateBean(APIInfoBean api, List<UpdataPluginBean> devs, String datVc) {
        this.api = api;
        this.devs = devs;
        this.datVc = datVc;
    }

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public List<UpdataPluginBean> getDevs() {
        return devs;
    }

    public void setDevs(List<UpdataPluginBean> devs) {
        this.devs = devs;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    @Override
    public String toString() {
        // api prints with Object's default toString, since APIInfoBean does not override it.
        return "UpdateBean{" +
                "api=" + api +
                ", devs=" + devs +
                ", datVc='" + datVc + '\'' +
                '}';
    }
}
