/*
 * Callback that delivers a configuration result as a single string.
 */
package io.gree.activity.device.devicecfg.manualcfg.view;

public interface ConfigResultCallback {
    void configResult(String result);
}
