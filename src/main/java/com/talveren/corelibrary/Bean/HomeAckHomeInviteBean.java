/*
 * Holds the reply to a home invitation: the invite id and an allow value, plus API info and the
 * session token, uid and datVc, through plain accessors.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class HomeAckHomeInviteBean {
    private APIInfoBean api;
    private int inviteId;
    /**
     * An int rather than a boolean, and it starts at 0. The values it takes are set by callers,
     * since nothing here limits its range.
     */
    private int allow;
    private String datVc;
    private String token;
    private long uid;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public int getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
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
