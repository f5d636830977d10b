/*
 * Holds an APIInfoBean, token, long uid, catalog, name, brand, mac and datVc with plain getters
 * and setters. Nothing is validated or derived, so each value reaches a reader exactly as last
 * set, and unset strings read as null.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;

public class ModHomeDeviceBean {
    private APIInfoBean api;
    private String token;
    private long uid;
    private String catalog;
    private String name;
    private String brand;
    private String mac;
    /**
     * Stored only; no method here computes it from the other fields. If a caller signs the values,
     * it must set this after token, uid, catalog, name, brand and mac are final, or the stored
     * value will not match them.
     */
    private String datVc;

    public APIInfoBean getApi() {
        return api;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getMac() {
        return mac;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
