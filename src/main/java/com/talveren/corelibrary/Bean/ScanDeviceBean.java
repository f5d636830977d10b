/*
 * Holds one scan answer as nine fields, seven strings such as t, mac and mid plus the two ints
 * lock and subCnt, each behind a plain getter and setter that store and return values unchanged.
 */
package com.talveren.corelibrary.Bean;

/**
 * A device's answer to the scan.
 */
public class ScanDeviceBean {
    private String t;
    private String mac;
    private String mid;
    private String name;
    /**
     * lock is a primitive int: left unset it reads 0, so a missing value and a real 0 look the
     * same.
     */
    private int lock;
    private String brand;
    private String catalog;
    private String vender;
    /**
     * subCnt is also a primitive int defaulting to 0; nothing here ties it to a count of
     * SubDeviceBean objects.
     */
    private int subCnt;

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

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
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

    public int getSubCnt() {
        return subCnt;
    }

    public void setSubCnt(int subCnt) {
        this.subCnt = subCnt;
    }
}
