/*
 * Receives code and version split from a device's version reply, or an error.
 */
package io.gree.activity.device.deviceedit.model;

/**
 * 检查版本监听
 */
public interface VersionCheckListener {
    void onVersion(String[] resultVersion);

    void onError(int code);
}
