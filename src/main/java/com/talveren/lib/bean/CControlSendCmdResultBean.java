/*
 * Holds a single int r, which stays 0 until setR writes it.
 */
package com.talveren.lib.bean;

public class CControlSendCmdResultBean {
    private int r;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }
}
