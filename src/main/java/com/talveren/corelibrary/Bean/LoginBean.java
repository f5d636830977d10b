/*
 * Holds login values as private fields with plain getters and setters: an APIInfoBean plus user,
 * psw, app, devId, devModel, appver, t and datVc, all strings. Nothing is checked, transformed or
 * derived. The password string is kept exactly as the setter receives it, and unset fields stay
 * null.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class LoginBean {
   private APIInfoBean api;
   private String user;
   private String psw;
   private String app;
   private String devId;
   private String devModel;
   private String appver;
   private String t;
   /**
    * Only stored here: unlike the beans that have a check method, no code in this class computes
    * datVc, so the caller must set it after filling the other fields.
    */
   private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public String getUser() {
        return user;
    }

    public String getPsw() {
        return psw;
    }

    public String getApp() {
        return app;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevModel() {
        return devModel;
    }

    public String getAppver() {
        return appver;
    }

    public String getT() {
        return t;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
