/*
 * Holds a set of values with one private field and a plain getter and setter each: an APIInfoBean,
 * the string datVc, two long ids (user and uid), a token, an int homeId, a home name and
 * ownerNName. No method validates, derives or signs anything. Whoever fills the object must set
 * every value, datVc included. Unset numbers stay 0 and unset strings stay null.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeRemoveUserBean {
    private APIInfoBean api;
    private String datVc;
    /**
     * The user value is a long here, while HomeSendInviteBean keeps its user as a String, so the
     * two cannot share one setter call.
     */
    private long user;
    private long uid;
    private String token;
    private int homeId;
    private String homeName;
    private String ownerNName;

    public APIInfoBean getApi() {
        return api;
    }

    public String getDatVc() {
        return datVc;
    }

    public long getUser() {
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

    public String getHomeName() {
        return homeName;
    }

    public String getOwnerNName() {
        return ownerNName;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setUser(long user) {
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

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setOwnerNName(String ownerNName) {
        this.ownerNName = ownerNName;
    }
}
