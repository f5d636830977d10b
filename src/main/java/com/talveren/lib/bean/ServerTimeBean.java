/*
 * Holds one time value as a string, null until setTime; it is not parsed here.
 */
package com.talveren.lib.bean;

public class ServerTimeBean {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
