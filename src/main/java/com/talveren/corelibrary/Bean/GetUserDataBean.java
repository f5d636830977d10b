/*
 * Holds a request for a user's data selected by key, with API info, session token, uid and datVc.
 * It has the same fields as GetHomeDataBean minus homeId, and every field starts null or 0 until
 * its setter runs.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class GetUserDataBean {
    private  APIInfoBean api;
    private String token;
    private String datVc;
    private long uid;
    private String key;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
