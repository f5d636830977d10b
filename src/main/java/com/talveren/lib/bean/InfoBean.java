/*
 * Mutable holder of a device's name, its state and lock ints, a status string, host, language and
 * path. Each field starts as null or 0, and the setters store values without checking them.
 */
package com.talveren.lib.bean;

/**
 * Device information handed to a plugin page.
 */
public class InfoBean {
    private String name;
    private int deviceState;
    private int lock;
    /**
     * Holds the full status as one string under the field name as spelled; nothing here parses it.
     */
    private String fullstatueJson;
    private String host;
    private String lang;
    /**
     * The path and host are stored as given; nothing here joins them or checks their form.
     */
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getFullstatueJson() {
        return fullstatueJson;
    }

    public void setFullstatueJson(String fullstatueJson) {
        this.fullstatueJson = fullstatueJson;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
