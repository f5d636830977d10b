/*
 * Holder with t preset to "getT" and with index and count starting at 0; nothing here checks that
 * index or count is non-negative.
 */
package com.talveren.lib.bean;

/**
 * Reads count timer slots from index on.
 */
public class QueryTimerParmBean {
    private String t = "getT";
    private int index;
    private int count;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
