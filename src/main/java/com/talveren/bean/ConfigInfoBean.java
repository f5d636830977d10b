package com.talveren.bean;

/**
 * Router credentials sent to a module in AP mode: the router SSID, its password and the device
 * relay host.
 */
public class ConfigInfoBean {
    private String ssid;
    private String psw;
    /**
     * The device relay host, handed to the module along with the router SSID and password.
     */
    private String host;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
