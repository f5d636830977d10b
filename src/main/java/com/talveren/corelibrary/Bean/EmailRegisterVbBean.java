/*
 * Holds an account-registration request with API info and an sms id. check() sets datVc by signing
 * a fixed prefix followed by account, so account must be set before check() is called.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

public class EmailRegisterVbBean {
    private APIInfoBean api;
    private String account;
    private long smsId;
    private String datVc;

    /**
     * smsId is not part of the signed text, so changing it needs no new check(). Changing account
     * does, and a null account signs as "null".
     */
    public void check(){
        datVc= SignHelper.sign("YOUR_APP_SECRET_"+account);
    }

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getSmsId() {
        return smsId;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
