/*
 * Holds the homeId of the home to leave, with API info, token, uid and datVc, through plain
 * accessors. Its fields match HomeDeleteBean exactly, so only the class tells the two requests
 * apart.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeQuitBean {
    private APIInfoBean api;
    private int homeId;
    private String token;
    private String datVc;
    private long uid;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
