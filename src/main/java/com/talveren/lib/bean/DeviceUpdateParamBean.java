package com.talveren.lib.bean;

/**
 * Tells a device to fetch and install the firmware at url.
 */
public class DeviceUpdateParamBean {
    /**
     * Fixed to upgrade; unlike url, it has no setter.
     */
    private String t = "upgrade";
    private String url;

    public DeviceUpdateParamBean(String url) {
        this.url = url;
    }

    public String getT() {
        return t;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
