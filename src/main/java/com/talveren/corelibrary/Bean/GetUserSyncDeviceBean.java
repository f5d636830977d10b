/*
 * Holds API info, datVc, token and uid for a device-sync request. The fields are public as well as
 * wrapped by accessors, so code can read or change them without going through the getters and
 * setters.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class GetUserSyncDeviceBean {
    public APIInfoBean api;
    public String datVc;
    public String token;
    public long uid;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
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
}
