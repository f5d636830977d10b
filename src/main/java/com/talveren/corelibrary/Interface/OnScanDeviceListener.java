/*
 * Receives the scanned device map keyed by String, plus a separate no-argument token-failure
 * signal.
 */
package com.talveren.corelibrary.Interface;

import com.talveren.corelibrary.Bean.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

public interface OnScanDeviceListener {
    void OnScanDevice(ConcurrentHashMap<String, DeviceBean> list);

    void OnTokenFailed();
}
