/*
 * A callback that is handed the whole device map, keyed by string, rather than only the entries
 * that changed.
 */
package com.talveren.callback;

import com.talveren.corelibrary.Bean.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

public interface DeviceMapListener {
    void onDevicesChanged(ConcurrentHashMap<String, DeviceBean> devices);
}
