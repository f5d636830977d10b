/*
 * Holds the fields of an answer message as private values, each with one getter and setter and no
 * logic between them. A getter returns what its setter last stored, and a field never set keeps
 * Java's default of 0 or null.
 */
package com.talveren.bean;

public class MsgAnswerBean {
    /**
     * Kept as an int rather than a boolean, and the setter accepts any integer without a range
     * check.
     */
    private int allowed;
    private String home;
    private int homeId;
    private String t;
    private String time;
    private String who;
    /**
     * whoId is a long while homeId is an int, so the two ids cover different ranges.
     */
    private long whoId;
    private String whoUname;

    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public long getWhoId() {
        return whoId;
    }

    public void setWhoId(long whoId) {
        this.whoId = whoId;
    }

    public String getWhoUname() {
        return whoUname;
    }

    public void setWhoUname(String whoUname) {
        this.whoUname = whoUname;
    }
}
