/*
 * Holds the three strings of a bind answer, t, mac and key, each stored and returned unchanged by
 * its plain setter and getter, and null until set.
 */
package com.talveren.corelibrary.Bean;

public class BindDeviceResultBean {
    private String t;
    private String mac;
    private String key;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
