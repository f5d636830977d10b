/*
 * Holds one device as mac, mid, name, lock and model; the first four match ScanDeviceBean, while
 * model appears only here.
 */
package com.talveren.corelibrary.Bean;

public class SubDeviceBean {
    private String mac;
    private String mid;
    private String name;
    /**
     * lock is a primitive int, so an unset value reads 0, just as in ScanDeviceBean.
     */
    private int lock;
    private String model;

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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
