/*
 * Holds a request of an APIInfoBean, token, uid, key, value and datVc, the same fields as
 * SetHomeDataBean minus homeId, each set and read back unchanged.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class SetUserDataBean {
    private APIInfoBean api;
    private String token;
    /**
     * uid is a primitive long reading 0 until set; key and value are single strings, so one bean
     * carries exactly one pair.
     */
    private long uid;
    private String key;
    private String value;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
