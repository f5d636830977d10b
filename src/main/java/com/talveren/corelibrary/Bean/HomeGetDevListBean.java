/*
 * Holds a request for a home's device list: API info, homeId, token, uid and datVc. The
 * constructor fills everything except homeId, so callers set homeId separately before using the
 * bean.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeGetDevListBean {
    private APIInfoBean api;
    private String datVc;
    private int homeId;
    private String token;
    private long uid;

    /**
     * This is the only constructor. It takes its arguments in the order api, token, uid, datVc,
     * which differs from the field order, and leaves homeId at 0 until setHomeId is called.
     */
    public HomeGetDevListBean(APIInfoBean api, String token, long uid, String datVc) {
        this.api = api;
        this.token = token;
        this.uid = uid;
        this.datVc = datVc;
    }

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
