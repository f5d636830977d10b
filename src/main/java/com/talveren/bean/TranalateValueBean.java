package com.talveren.bean;

import java.util.ArrayList;

/**
 * Fields and values a plugin page hands back with translateValue; opt[i] is set to p[i].
 */
public class TranalateValueBean {
    /**
     * opt and p are parallel lists: opt[i] takes p[i], so both need the same length.
     */
    private ArrayList<String> opt;
    private ArrayList<Integer> p;

    public ArrayList<String> getOpt() {
        return opt;
    }

    public void setOpt(ArrayList<String> opt) {
        this.opt = opt;
    }

    public ArrayList<Integer> getP() {
        return p;
    }

    public void setP(ArrayList<Integer> p) {
        this.p = p;
    }
}
