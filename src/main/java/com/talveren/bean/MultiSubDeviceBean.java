package com.talveren.bean;

/**
 * One online sub-device of a gateway as the plugin page lists it: its mac and display name.
 */
public class MultiSubDeviceBean {
    /**
     * mac identifies the sub-device; deviceName is only what the list shows.
     */
    private String mac;
    private String deviceName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
