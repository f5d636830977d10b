/*
 * Holds a feedback note together with contact, app and phone details, API info, and the session
 * token, uid and datVc, all through plain accessors. Most text fields start with fixed defaults,
 * so a caller that sets only note and the session fields still carries values for the phone, app
 * and OS fields. Nothing here computes datVc.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class FeedbackBean {
    private APIInfoBean api;
    /**
     * Starts as an empty string rather than null, so feedback without an email still holds "".
     */
    private String email = "";
    private String note;
    /**
     * This field and the app, OS and phone fields below start with preset defaults. Each keeps its
     * default unless its setter is called.
     */
    private String tel = "10000000000";
    private String app = "ExampleApp+";
    private String appVer = "1.0.1.2";
    private String os = "android";
    private String osVer = "6.0";
    private String telBand = "ExampleBrand";
    private String telModel = "iphone 6plus";
    private String csld = "0566f701";
    /**
     * token and datVc start null and uid starts at 0. None of them has a default like the fields
     * above.
     */
    private String token;
    private String datVc;
    private long uid;
    private String userName;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getTelBand() {
        return telBand;
    }

    public void setTelBand(String telBand) {
        this.telBand = telBand;
    }

    public String getTelModel() {
        return telModel;
    }

    public void setTelModel(String telModel) {
        this.telModel = telModel;
    }

    public String getCsld() {
        return csld;
    }

    public void setCsld(String csld) {
        this.csld = csld;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
