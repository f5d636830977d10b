/*
 * Holds an APIInfoBean, datVc, a device id, a device model and a long uid, each with a plain
 * getter and setter and no derived values. Unset strings stay null and uid stays 0.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class LoginTelInfoBean {

    /**
     * 用户登录所用的api
     */
    private APIInfoBean api;

    /**
     * No code here fills datVc, so it stays null until setDatVc is called.
     */
    private String datVc;
    /**
     * 设备ID
     */
    private String devId;
    
    /**
     * Unlike its neighbouring fields this one has no descriptive comment, but it is read and
     * written the same plain way.
     */
    private String devModel;

    /**
     * 用户ID
     */
    private long uid;
    
    public APIInfoBean getApi() {
        return api;
    }

    public String getDatVc() {
        return datVc;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevModel() {
        return devModel;
    }

    public long getUid() {
        return uid;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
