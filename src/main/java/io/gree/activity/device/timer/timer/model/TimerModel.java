/*
 * Asynchronous timer operations for one device (load, device-time check, delete and save), each
 * reporting through a callback instead of a return value.
 */
package io.gree.activity.device.timer.timer.model;

import com.talveren.callback.ResultListener;
import com.talveren.lib.callback.PermissionCallback;

public interface TimerModel {
    void loadTimers(String deviceId, ResultListener listener);

    void checkDeviceTime(String deviceId, PermissionCallback callback);

    void deleteTimer(String deviceId, TimerBean timer, PermissionCallback callback);

    void saveTimer(String deviceId, TimerBean timer, PermissionCallback callback);
}
