/*
 * Holds mac, cid, t and i with plain getters and setters. t carries a preset value and i starts at
 * 0.
 */
package com.talveren.corelibrary.Bean;

public class QuerySubDeviceBean {
    private String mac;
    private String cid;
    private String t = "subDev";// t约定为 subDev
    /**
     * Left at the int default of 0 until setI is called.
     */
    private int i;

    public String getCid() {
        return cid;
    }

    public int getI() {
        return i;
    }

    public String getMac() {
        return mac;
    }

    public String getT() {
        return t;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setT(String t) {
        this.t = t;
    }
}
