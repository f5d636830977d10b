/*
 * Reply holding a list of homes; the list is null until it is set.
 */
package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

import java.util.List;

public class HomeListBean extends GreeRetInfo {
    private List<HomeBean> home;

    public List<HomeBean> getHome() {
        return home;
    }

    public void setHome(List<HomeBean> home) {
        this.home = home;
    }
}
