package com.talveren.helper;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.callback.ResultListener;

/**
 * Sends a status query to a device on its own thread. The reply goes to the listener set last:
 * onSuccess with the reply text, or onError with the mac when the device gave no answer.
 * The listener runs on that worker thread.
 */
public class DeviceStatusHelper {
    private static DeviceStatusHelper instance;

    private ResultListener listener;

    public static synchronized DeviceStatusHelper getInstance() {
        if (instance == null) {
            instance = new DeviceStatusHelper();
        }
        return instance;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void queryStatus(final String mac, final String statusJson) {
        // Each call starts its own thread, so replies to concurrent queries can arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = GreeApplaction.getPluginStore().sendData(mac, statusJson);
                // The listener is read after the reply arrives, so one set while the query was out
                // gets this reply.
                ResultListener resultListener = listener;
                if (resultListener == null) {
                    return;
                }
                // A null or empty reply counts as no answer.
                if (!TextUtils.isEmpty(reply)) {
                    resultListener.onSuccess(reply);
                } else {
                    resultListener.onError(mac);
                }
            }
        }).start();
    }
}
