/*
 * Carries an APIInfoBean and four strings, user, psw, reason and datVc, for a request; each setter
 * stores its argument as given and each getter hands it back.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class DeleteAccountBean {
    private APIInfoBean api;
    private String user;
    private String psw;
    /**
     * reason may be left null, since the bean requires no field and rejects no value.
     */
    private String reason;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
