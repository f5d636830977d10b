/*
 * Holds only an APIInfoBean, token, uid and datVc, with no device fields of its own, each set and
 * read back unchanged.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class SyncDeviceBean {
    private APIInfoBean api;
    private String token;
    /**
     * uid is a primitive long, so it reads 0 until setUid runs.
     */
    private long uid;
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

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
