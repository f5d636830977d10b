/*
 * Holds a request built from an APIInfoBean, uname, email, emailId, psw and datVc, set one by one
 * through setters and read back through getters with no checks or conversion.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

/**
 * Registers an account with the e-mail code emailId that was verified before.
 */
public class RegisterBean {
    private APIInfoBean api;
    private String uname;
    private String email;
    /**
     * emailId is a primitive long, so an unset value reads 0 rather than null, unlike the String
     * fields beside it, and that 0 cannot be told apart from a real id of 0.
     */
    private long emailId;
    private String psw;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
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

    public long getEmailId() {
        return emailId;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
