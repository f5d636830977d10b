/*
 * Holds cid, uid, pack, t, tcid and i with plain getters and setters. t and i start with
 * non-default values that hold until a setter replaces them.
 */
package com.talveren.corelibrary.Bean;

public class PackInfoBean {
    private String cid;
    private long uid;
    private String pack;
    /**
     * Starts as "pack", so a freshly built object already carries this value without calling setT.
     */
    private String t = "pack";
    private String tcid;

    /**
     * Starts at 1 rather than the int default of 0.
     */
    private int i = 1;

    public String getCid() {
        return cid;
    }

    public long getUid() {
        return uid;
    }

    public String getPack() {
        return pack;
    }

    public String getT() {
        return t;
    }

    public String getTcid() {
        return tcid;
    }

    public int getI() {
        return i;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public void setI(int i) {
        this.i = i;
    }
}
