/*
 * Receives the list of Android ScanResult entries that a Wi-Fi scan produced.
 */
package com.talveren.callback;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanListener {
    void onScanResults(List<ScanResult> results);
}
