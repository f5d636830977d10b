/*
 * Implements the timer operations by delegating to DeviceCommands. Save, delete and the time check
 * pass the caller's callback straight through. Loading wraps the listener so that raw
 * TimerInfoBean results are first turned into TimerBean objects and sorted by time, and only then
 * handed to the caller's onSuccess. Errors are passed on unchanged.
 */
package io.gree.activity.device.timer.timer.model;

import com.talveren.callback.ResultListener;
import com.talveren.device.DeviceCommands;
import com.talveren.lib.bean.TimerCommadInfoBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimerModelImpl implements TimerModel {

    @Override
    public void loadTimers(String deviceId, final ResultListener listener) {
        DeviceCommands.queryTimers(deviceId, new ResultListener<List<TimerInfoBean>>() {
            @Override
            public void onSuccess(List<TimerInfoBean> timerInfoBeans) {
                convertAndSort(timerInfoBeans, listener);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void saveTimer(String deviceId, TimerBean timer, PermissionCallback callback) {
        DeviceCommands.setTimer(deviceId, timer, false, callback);
    }

    @Override
    public void deleteTimer(String deviceId, TimerBean timer, PermissionCallback callback) {
        // Only the timer's id is sent for deletion.
        DeviceCommands.deleteTimer(deviceId, timer.getId(), callback);
    }

    @Override
    public void checkDeviceTime(String deviceId, PermissionCallback callback) {
        DeviceCommands.checkDeviceTime(deviceId, callback);
    }

    private void convertAndSort(List<TimerInfoBean> timerInfoBeans, final ResultListener listener) {
        List<TimerBean> timers = new ArrayList<>();
        for (TimerInfoBean infoBean : timerInfoBeans) {
            int hour = infoBean.getHr();
            int minute = infoBean.getMin();
            int id = infoBean.getId();
            int second = infoBean.getSec();
            int[] weeks = infoBean.getWeek();
            // An enable value of 0 means the timer is on; any other value means off.
            boolean isTimerOpen = infoBean.getEnable() == 0;
            // The device on/off state comes from the first parameter of the first command.
            List<?> params = ((TimerCommadInfoBean) infoBean.getCmd().get(0)).getP();
            // The value is parsed through its string form, so it counts as "device on" only when
            // it parses to exactly 1.
            boolean isDeviceOpen = Double.parseDouble(String.valueOf(params.get(0))) == 1.0;
            timers.add(new TimerBean(id, hour, minute, isDeviceOpen, isTimerOpen, weeks));
        }

        Collections.sort(timers, new Comparator<TimerBean>() {
            @Override
            public int compare(TimerBean t1, TimerBean t2) {
                // Sort key is hour*3600 + minute*60 - id; for 08:30 with id 2 that is 28800 + 1800
                // - 2 = 30598. For the same hour and minute, the timer with the higher id sorts
                // first.
                return (t1.getHour() * 60 * 60 + t1.getMinute() * 60 - t1.getId()) - (t2.getHour() * 60 * 60 + t2.getMinute() * 60 - t2.getId());
            }
        });
        listener.onSuccess(timers);
    }
}
