/*
 * Holds user-profile values with plain getters and setters: an APIInfoBean, token, long uid,
 * nickname, email, utype, openid, datVc, tel and two long ids, emailId and smsId. No value is
 * checked or derived. A reader cannot tell an unset string (null) from one set to null, or an
 * unset id (0) from an id explicitly set to 0.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class ModifyUserInfoBean {
    private APIInfoBean api;
    private String token;
    private long uid;
    private String nickname;
    private String email;
    private String utype;
    private String openid;
    private String datVc;
    private String tel;
    /**
     * Long rather than String, so an unset value reads as 0 and cannot be told apart from an id
     * explicitly set to 0.
     */
    private long emailId;
    /**
     * Same default rule as emailId: 0 until setSmsId is called.
     */
    private long smsId;

    public APIInfoBean getApi() {
        return api;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getUtype() {
        return utype;
    }

    public String getOpenid() {
        return openid;
    }

    public String getDatVc() {
        return datVc;
    }

    public String getTel() {
        return tel;
    }

    public long getEmailId() {
        return emailId;
    }

    public long getSmsId() {
        return smsId;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    /**
     * Prints every field in declaration order, token and datVc included. Quotes wrap only the
     * string fields, so the numeric uid, emailId and smsId appear bare, for example "uid=5".
     */
    @Override
    public String toString() {
        return "ModifyUserInfoBean{" +
                "api=" + api +
                ", token='" + token + '\'' +
                ", uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", utype='" + utype + '\'' +
                ", openid='" + openid + '\'' +
                ", datVc='" + datVc + '\'' +
                ", tel='" + tel + '\'' +
                ", emailId=" + emailId +
                ", smsId=" + smsId +
                '}';
    }
}
