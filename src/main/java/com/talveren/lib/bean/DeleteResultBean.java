/*
 * Holds two ints, r and suc, each 0 until its setter runs; nothing checks their values.
 */
package com.talveren.lib.bean;

public class DeleteResultBean {
    private int r;
    private int suc;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getSuc() {
        return suc;
    }

    public void setSuc(int suc) {
        this.suc = suc;
    }
}
