/*
 * Holds an APIInfoBean, datVc, a user string, a long uid, a token and an int homeId, each with a
 * plain getter and setter. No method in the class computes datVc, so the caller has to supply it
 * along with the other values.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeSendInviteBean {
    private APIInfoBean api;
    private String datVc;
    /**
     * Kept as a String, unlike the long user field of HomeRemoveUserBean.
     */
    private String user;
    private long uid;
    private String token;
    private int homeId;

    public APIInfoBean getApi() {
        return api;
    }

    public String getDatVc() {
        return datVc;
    }

    public String getUser() {
        return user;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }
}
