package com.talveren.bean;

import com.google.gson.JsonObject;

/**
 * One message of the message list; ctime is "yyyy-MM-dd HH:mm:ss" and data holds the pushed
 * "notice".
 */
public class MessageBean {
    /**
     * Kept as text; parse it with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String ctime;
    private JsonObject data;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
