package com.talveren.lib.bean;

/**
 * The app's identity on the server and the server's base URL, for the plugin catalogue.
 */
public class ApiAndHostBean {
    /**
     * Set once in the constructor; there are no setters.
     */
    private String appId;
    private String appKey;
    private String host;

    public ApiAndHostBean(String appId, String appKey, String host) {
        this.appId = appId;
        this.appKey = appKey;
        this.host = host;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }
}
