/*
 * Holds API info, datVc, homeId, token and uid for a home-info request. It has the same fields as
 * HomeGetDevListBean but is built through the default constructor and setters instead. Nothing
 * here computes datVc.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeGetInfosBean {
    private  APIInfoBean api;
    private String datVc;
    private int homeId;
    private String token;
    private long uid;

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
