/*
 * Mutable timer slot as read back, for example in the list of QueryTimerResultBean. It holds the
 * same schedule fields as SetTimerInfoParamBean plus a mac string, and its setters store values
 * without range checks.
 */
package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A timer slot of a device; enable is 0 when the timer is on.
 */
public class TimerInfoBean {
    private int id;
    private String name;
    /**
     * Starts at 0, the on state per the class comment, so a newly built bean reads as enabled
     * until setEnable changes it.
     */
    private int enable;
    private int hr;
    private int min;
    private int sec;
    private int tz;
    /**
     * The same array reference is stored and returned; nothing checks its length.
     */
    private int[] week;
    private List<TimerCommadInfoBean> cmd;
    /**
     * A single mac string here, while each TimerCommadInfoBean in cmd holds its own list of macs.
     */
    private String mac;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getTz() {
        return tz;
    }

    public void setTz(int tz) {
        this.tz = tz;
    }

    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }

    public List<TimerCommadInfoBean> getCmd() {
        return cmd;
    }

    public void setCmd(List<TimerCommadInfoBean> cmd) {
        this.cmd = cmd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
