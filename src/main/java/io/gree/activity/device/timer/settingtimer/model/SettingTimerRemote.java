/*
 * Sends a timer for the device named by mac and reports the reply or a timeout through the
 * callback.
 */
package io.gree.activity.device.timer.settingtimer.model;

import com.talveren.lib.callback.PermissionCallback;
import io.gree.activity.device.timer.timer.model.TimerBean;

public interface SettingTimerRemote {
    void sendTimer(String mac, TimerBean listItemBean, boolean isAdd, PermissionCallback permissionCallback);
}
