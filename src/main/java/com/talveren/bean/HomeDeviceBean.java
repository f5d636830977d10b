/*
 * Plain holder for one device entry of a home, filled through its setters or by JSON parsing.
 * Every field is a string with a matching getter and setter. There are no checks or defaults, so a
 * field that is never set stays null.
 */
package com.talveren.bean;

/**
 * A device bound to a home; pmac is the gateway's MAC for a sub-device.
 */
public class HomeDeviceBean {
    /**
     * Values are stored exactly as given; a MAC keeps whatever case and separators it arrived
     * with.
     */
    private String mac;
    private String pmac;
    private String key;
    private String mid;
    private String name;
    private String brand;
    private String catalog;
    private String vender;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPmac() {
        return pmac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }
}
