package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Device command: the fields in opt are set to the values in p; sub names a sub-device.
 */
public class DeviceControlParamBean {
    private String t = "cmd";
    private String sub;
    /**
     * Both lists start empty rather than null, so callers can add to them at once. The setters
     * replace the lists, null included.
     */
    private List<String> opt = new ArrayList<>();
    private List<Object> p = new ArrayList<>();

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public List<String> getOpt() {
        return opt;
    }

    public void setOpt(List<String> opt) {
        this.opt = opt;
    }

    public List<Object> getP() {
        return p;
    }

    public void setP(List<Object> p) {
        this.p = p;
    }
}
