/*
 * Drives saving from the timer settings screen. It shows loading, builds the timer from the view,
 * forces it enabled and sends it through SettingTimerRemote. When the reply arrives it either
 * closes the screen, or restores the enabled flag and warns.
 */
package io.gree.activity.device.timer.settingtimer.presenter;

import com.talveren.bean.UdpRetureBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import io.gree.activity.device.timer.settingtimer.model.SettingTimerRemote;
import io.gree.activity.device.timer.settingtimer.model.SettingTimerRemoteImpl;
import io.gree.activity.device.timer.settingtimer.view.SettingTimerView;
import io.gree.activity.device.timer.timer.model.TimerBean;

public class SettingTimerPresenter {
    SettingTimerView view;
    SettingTimerRemote remote;
    public SettingTimerPresenter(SettingTimerView view){
        this.view = view;
        remote = new SettingTimerRemoteImpl();
    }
    public void saveTimer(String currentMac, final boolean isAdd) {
        view.showLoading();
        // For an add, this call also picks the new timer's id from the free ones.
        final TimerBean listItemBean = view.getListItemBean();
        // Timer is sent enabled; the previous state is restored if saving fails.
        final boolean isTimerOpen = listItemBean.isTimerOpen();
        listItemBean.setTimerOpen(true);
        remote.sendTimer(currentMac, listItemBean, isAdd, new PermissionCallback() {
            @Override
            public void onResponse(String r) {
                // A response code of 200 counts as success; any other code shows the timeout
                // message, as the timer list does.
                UdpRetureBean udpRetureBean = JsonUtil.fromJson2(r, UdpRetureBean.class);
                // Success shows a toast and closes the screen; the loading dialog is hidden
                // afterwards on both paths.
                if (udpRetureBean.getR() == 200) {
                    view.showToastMessage(R.string.GR_Save_Success);
                    view.finishThisActivity();
                } else {
                    listItemBean.setTimerOpen(isTimerOpen);
                    view.showToastMessage(R.string.GR_Warning_Request_Timeout);
                }
                view.hideLoading();
            }

            @Override
            public void onTimeout() {
                // A timeout is handled like a non-200 reply: flag restored, warning shown, loading
                // hidden.
                listItemBean.setTimerOpen(isTimerOpen);
                view.showToastMessage(R.string.GR_Warning_Request_Timeout);
                view.hideLoading();
            }
        });
    }

}
