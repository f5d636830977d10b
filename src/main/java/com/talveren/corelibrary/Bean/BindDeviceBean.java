package com.talveren.corelibrary.Bean;

/**
 * Bind request, sent with the generic key; the device answers bindok with its own key.
 */
public class BindDeviceBean {
    private String mac;
    /**
     * t is already "bind", so a caller only sets mac and cid. Changing t changes the kind of
     * request.
     */
    private String t = "bind";
    private String cid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
