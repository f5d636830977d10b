/*
 * Holds an APIInfoBean, long uid, token, datVc and avatar string with plain getters and setters.
 * Its toString gives a readable dump for logs or debugging.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class ModifyUserImageBean {
    private APIInfoBean api;
    private long uid;
    private String token;
    private String datVc;
    private String avatar;

    public APIInfoBean getApi() {
        return api;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getDatVc() {
        return datVc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Prints api, uid, avatar and datVc in that order. uid is wrapped in single quotes although it
     * is a long, and token is not part of the text. A null api prints as "null".
     */
    @Override
    public String toString() {
        return "ModifyUserImageBean{" +
                "api=" + api +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", datVc='" + datVc + '\'' +
                '}';
    }
}
