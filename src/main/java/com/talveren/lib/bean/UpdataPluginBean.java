package com.talveren.lib.bean;

/**
 * A plugin in a version check: mid and version asked, url of the zip answered.
 */
public class UpdataPluginBean {
    private String mid;
    private String version;
    /**
     * Left unset in a request; it is filled only in the answer.
     */
    private String url;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
