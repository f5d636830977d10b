/*
 * Holds values for a password reset by phone. Its check method joins smsId, tel and newPsw after a
 * fixed prefix, signs the text with SignHelper.sign and stores the result in datVc. Call check
 * after setting those three, because later setter calls leave datVc unchanged.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

public class PhoneForgetPasswordBean {
    private APIInfoBean api;
    /**
     * A String here, while PhoneRegisterBean stores its smsId as a long.
     */
    private String smsId;
    private String tel;
    private String newPsw;
    private String datVc;

    /**
     * Example: smsId "12", tel "555" and newPsw "pw" give the prefix followed by "12_555_pw". Null
     * values appear as "null".
     */
    public void check(){
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR_API_SIGN_KEY_" + smsId + "_" + tel + "_" + newPsw);
        datVc = SignHelper.sign(sb.toString());
    }


    public APIInfoBean getApi() {
        return api;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getTel() {
        return tel;
    }

    public String getNewPsw() {
        return newPsw;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setNewPsw(String newPsw) {
        this.newPsw = newPsw;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
