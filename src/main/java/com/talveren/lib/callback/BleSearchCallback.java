/*
 * Callback pair: onResult receives a result string, onFailure reports that none came.
 */
package com.talveren.lib.callback;

public interface BleSearchCallback {
    void onResult(String result);

    void onFailure();
}
