/*
 * Passes each timer save straight to DeviceCommands.setTimer with the same MAC, timer, add flag
 * and callback, so all reply handling stays in the caller's callback.
 */
package io.gree.activity.device.timer.settingtimer.model;

import com.talveren.device.DeviceCommands;
import com.talveren.lib.callback.PermissionCallback;
import io.gree.activity.device.timer.timer.model.TimerBean;

public class SettingTimerRemoteImpl implements SettingTimerRemote{

    @Override
    public void sendTimer(String mac, TimerBean listItemBean,
                          boolean isAdd, PermissionCallback permissionCallback) {
        DeviceCommands.setTimer(mac,listItemBean,isAdd, permissionCallback);
    }
}
