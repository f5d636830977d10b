/*
 * Runs each plugin-store request on a new background thread and reports to whichever listener is
 * set. requestTyped parses the reply into the given class for the ResultListener. requestJson
 * checks the reply's r code and calls the Logger. Listeners are read when the thread runs, and
 * their callbacks run on that background thread rather than the main thread.
 */
package com.talveren.helper;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.callback.Logger;
import com.talveren.callback.ResultListener;
import com.talveren.lib.json.JsonUtil;

public class NetworkRequester {
    private ResultListener listener;
    private Logger objectListener;

    /**
     * 设置typed形式回调
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 设置非类型的回调
     */
    public void setObjectListener(Logger objectListener) {
        this.objectListener = objectListener;
    }

    /**
     * 获取带返回类型数据
     */
    public <T> void requestTyped(final String apiGroup, final String apiName, final Class<T> cls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String r = GreeApplaction.getPluginStore().sendData(apiGroup, apiName);
                if (listener != null) {
                    if (!TextUtils.isEmpty(r)) {
                        // Only an empty or null reply reaches onError, with apiName as its
                        // argument. A non-empty reply goes to onSuccess with whatever fromJson2
                        // returns.
                        listener.onSuccess(JsonUtil.fromJson2(r, cls));
                    } else {
                        listener.onError(apiName);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取非类型返回数据
     */
    public void requestJson(final String apiGroup, final String apiName, final Object... initeCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String r = GreeApplaction.getPluginStore().sendData(apiGroup, apiName);
                if (objectListener != null) {
                    if (!TextUtils.isEmpty(r)) {
                        // 返回码 "r" 为 200 时视为成功
                        JsonObject json = JsonUtil.fromJson2(r, JsonObject.class);
                        // A reply with no "r" field takes the same path as a failed result code.
                        if (json != null && json.has("r") && json.get("r").getAsInt() == 200) {
                            // For example, a reply of {"r":200} passes the raw text and the
                            // varargs to logMessage, while {"r":400} or a blank reply calls
                            // logWithTag with the group and name.
                            objectListener.logMessage(r, initeCode);
                        } else {
                            objectListener.logWithTag(apiGroup, apiName, initeCode);
                        }
                    } else {
                        objectListener.logWithTag(apiGroup, apiName, initeCode);
                    }
                }
            }
        }).start();
    }

}
