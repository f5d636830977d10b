package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * The latest firmware for a firmware code: its version and download url.
 */
public class GreeFirmwareVersionResultBean extends GreeRetInfo {
    /**
     * ver is the text the server sends; url is where that firmware is downloaded.
     */
    private String ver;
    private String url;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
