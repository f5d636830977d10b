/*
 * Status query holder whose t defaults to "status" and whose cols starts as an empty list, so
 * callers can add field names through getCols without setting a list first.
 */
package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Status query for the fields in cols.
 */
public class QueryDeviceStateParamBean {
    private String t = "status";
    private String mac;
    private List<String> cols = new ArrayList<>();

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<String> getCols() {
        return cols;
    }

    public void setCols(List<String> cols) {
        this.cols = cols;
    }
}
