/*
 * Listener pair: onFound receives a result string, onNotFound reports that nothing was found.
 */
package com.talveren.lib.callback;

public interface BleSearchListener {
    void onFound(String result);

    void onNotFound();
}
