/*
 * Holds an APIInfoBean and three strings, smsId, smsVc and datVc, each stored and returned
 * unchanged by its setter and getter.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class SmsVerifyBean {
    private APIInfoBean api;
    /**
     * smsId is a String, unlike the long emailId of RegisterBean, so it is passed on unparsed.
     */
    private String smsId;
    private String smsVc;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getSmsVc() {
        return smsVc;
    }

    public void setSmsVc(String smsVc) {
        this.smsVc = smsVc;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
