/*
 * Carries an id, with t preset to "delT"; setT can overwrite t, and id stays 0 unless it is set.
 */
package com.talveren.lib.bean;

public class DeleteTimerParamBean {
    private String t = "delT";
    private int id;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
