package com.talveren.bean;

import com.google.gson.JsonObject;

/**
 * The "extras" of a pushed notice: the default text and the ext object (data.t, mac, mid).
 */
public class MsgExtrasBean {
    /**
     * Kept as a raw JsonObject, so its keys (data.t, mac, mid) are read by name.
     */
    private JsonObject ext;
    private String msg;

    public JsonObject getExt() {
        return ext;
    }

    public void setExt(JsonObject ext) {
        this.ext = ext;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
