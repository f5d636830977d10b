/*
 * Three lists that start empty, so entries can be added through the getters without setting a list
 * first; nothing here checks that opt and p have the same length.
 */
package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Command a timer runs: opt set to p on the devices in mac.
 */
public class TimerCommadInfoBean {
    private List<String> mac = new ArrayList<>();
    private List<String> opt = new ArrayList<>();
    private List<Object> p = new ArrayList<>();

    public List<String> getMac() {
        return mac;
    }

    public void setMac(List<String> mac) {
        this.mac = mac;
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
