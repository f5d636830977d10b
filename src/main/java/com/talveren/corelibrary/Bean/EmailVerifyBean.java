/*
 * Carries an email id and the code entered for it, plus API info, through plain accessors. Unlike
 * the other email beans here, it has no datVc field and no check() method.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class EmailVerifyBean {
    private APIInfoBean api;
    private long emailId;
    private String emailVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public long getEmailId() {
        return emailId;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public String getEmailVc() {
        return emailVc;
    }

    public void setEmailVc(String emailVc) {
        this.emailVc = emailVc;
    }
}
