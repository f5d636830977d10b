/*
 * Mutable holder for a device-to-home binding request: the api info, token, uid and datVc travel
 * alongside the devs list. Every accessor reads or writes its field directly, with no checks and
 * no copies.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

import java.util.List;

/**
 * Binds the listed devices to their homes.
 */
public class SyncHomeDeviceBean {
    private APIInfoBean api;
    private String token;
    private long uid;
    private List<SyncHomeDevice> devs;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SyncHomeDevice> getDevs() {
        return devs;
    }

    /**
     * Stores the caller's own list, so later changes to that list show through getDevs; a null
     * list is kept as it is.
     */
    public void setDevs(List<SyncHomeDevice> devs) {
        this.devs = devs;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
