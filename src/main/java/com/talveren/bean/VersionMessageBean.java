package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Answer of the app-version request: the newest version code, its description and download url,
 * and whether the update may not be declined.
 */
public class VersionMessageBean extends GreeRetInfo {
    /**
     * An int version code, set against the installed code that the request sends as "version".
     */
    private int version;
    private String des;
    private String url;
    private boolean forceUpgrade;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
