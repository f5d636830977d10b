package com.talveren.corelibrary.Bean;

/**
 * What a newly configured device reports: configok and its MAC.
 */
public class ConfigResultBean {
    /**
     * r is an int, so it reads 0 until it is set.
     */
    private int r;
    private String t;
    /**
     * Identifies the device that reported configok.
     */
    private String mac;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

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
}
