/*
 * Carries API info, token, uid and datVc for a user-info request.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class GetUserInfoBean {
    private APIInfoBean api;
    private String token;
    private long uid;
    private String datVc;

    /**
     * This is the only constructor, so all four values must be supplied up front. That includes
     * datVc, which the caller must compute first because nothing here derives it.
     */
    public GetUserInfoBean(APIInfoBean api, String token, long uid, String datVc) {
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

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
