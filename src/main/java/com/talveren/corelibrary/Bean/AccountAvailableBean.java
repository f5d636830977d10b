/*
 * Holds an availability request as an APIInfoBean and four strings, uname, email, tel and datVc;
 * each setter stores its argument unchanged and each getter returns it, with no checks or copying.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

/**
 * Asks whether a user name, e-mail and phone number are still free.
 */
public class AccountAvailableBean {
    /**
     * Every field starts null and stays so until its setter runs; the bean never fills, trims or
     * validates any of them.
     */
    private APIInfoBean api;
    private String uname;
    private String email;
    private String tel;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
