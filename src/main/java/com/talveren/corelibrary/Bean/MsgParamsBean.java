/*
 * Holds an APIInfoBean, long uid, token, lastUpdate string, int cnt and datVc, each with a plain
 * getter and setter and nothing derived.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class MsgParamsBean {
    private APIInfoBean api;
    private long uid;
    private String token;
    /**
     * Kept as an opaque String; no parsing or format check happens here.
     */
    private String lastUpdate;
    /**
     * An int that starts at 0; no range is enforced, so negative values pass through unchanged.
     */
    private int cnt;
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public int getCnt() {
        return cnt;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
