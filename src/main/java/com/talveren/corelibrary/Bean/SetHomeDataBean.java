/*
 * Holds a request of an APIInfoBean, uid, token, homeId, key, value and datVc, filled through
 * setters; toString renders a short summary of some of these fields.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

/**
 * Stores value under key in a home's data on the server.
 */
public class SetHomeDataBean {
    private APIInfoBean api;
    /**
     * uid is a primitive long and homeId below is an int, so either reads 0 until set.
     */
    private long uid;
    private String token;
    private int homeId;
    private String key;
    private String value;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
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

    /**
     * Only uid, homeId, key and value appear, leaving out api, token and datVc; for uid 7, homeId
     * 3, key "k" and a null value it gives SetHomeDataBean{uid=7, homeId=3, key='k',
     * value='null'}.
     */
    @Override
    public String toString() {
        return "SetHomeDataBean{" +
                "uid=" + uid +
                ", homeId=" + homeId +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
