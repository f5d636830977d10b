/*
 * Holds a request to send a code to an email address, with vendor and language fields and API
 * info. check() fills datVc by signing a fixed prefix plus the email alone.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

public class EmailSmsSendBean {
    private APIInfoBean api;
    private String email;
    private String vender;
    private String lang;
    private String datVc;

    /**
     * vender and lang are left out of the signed text, so only a change of email calls for another
     * check(). A null email is joined as "null".
     */
    public void check(){
        datVc= SignHelper.sign("YOUR_APP_SECRET_"+email);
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

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
