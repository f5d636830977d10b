/*
 * Holds phone registration values (api, datVc, psw, smsId, tel, uname) with plain getters and
 * setters and implements Serializable. No method derives datVc, so the caller sets it.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

import java.io.Serializable;

/**
 * 手机号注册
 * 
 */
public class PhoneRegisterBean implements Serializable {

    /**
     * Java serialization of a non-null api succeeds only if APIInfoBean is itself Serializable;
     * otherwise writing throws NotSerializableException.
     */
    private APIInfoBean api;

    /**
     * 验证信息
     */
    private String datVc;

    /**
     * 密码
     */
    private String psw;

    /**
     * A long, unlike the String smsId of PhoneForgetPasswordBean, so it reads 0 when unset.
     */
    private long smsId;

    /**
     * 手机号
     */
    private String tel;

    /**
     * 登录用户名
     */
    private String uname;
    
    public APIInfoBean getApi() {
        return api;
    }

    public String getDatVc() {
        return datVc;
    }

    public String getPsw() {
        return psw;
    }

    public long getSmsId() {
        return smsId;
    }

    public String getTel() {
        return tel;
    }
    
    public String getUname() {
        return uname;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
    
    public void setUname(String uname) {
        this.uname = uname;
    }
}
