/*
 * Carries the fields for a password reset by email: API info, email, its id, the new password, and
 * a datVc signature. check() builds datVc from emailId, email and newPsw, so it must run after all
 * three are set and again after any of them changes.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

public class EmailForgetPasswordBean {
    private  APIInfoBean api;
    private String email;
    private long emailId;
    private String newPsw;
    private String datVc;

    /**
     * Signs a fixed prefix followed by emailId, email and newPsw, joined with underscores. For
     * emailId 42 the text after the prefix begins "42_", then the email, "_" and the password. A
     * null email or password is joined as the text "null".
     */
    public void check(){
        datVc= SignHelper.sign("YOUR_APP_SECRET_"+emailId+"_"+email+"_"+newPsw);
    }

    @Override
    public String toString() {
        return "EmailForgetPasswordBean{" +
                "api=" + api +
                ", email='" + email + '\'' +
                ", emailId=" + emailId +
                ", newPsw='" + newPsw + '\'' +
                ", datVc='" + datVc + '\'' +
                '}';
    }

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

    public long getEmailId() {
        return emailId;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public String getNewPsw() {
        return newPsw;
    }

    public void setNewPsw(String newPsw) {
        this.newPsw = newPsw;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
