/*
 * Parsed reply of a login or registration that carries the signed-in user's identity and session:
 * numeric uid, user name, e-mail, the token string, avatar, nickname, user type and open id. It is
 * plain data with a getter and setter for each field and no checks. Every string field stays null
 * unless it is set.
 */
package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of a login or register request; uid is 0 until it is set.
 */
public class LoginResultBean extends GreeRetInfo {

    private long uid;
    private String uname;
    private String email;
    private String token;
    private String avatar;
    private String nickName;
    /**
     * A string, not a number; this class leaves its meaning open.
     */
    private String utype;
    private String openId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
