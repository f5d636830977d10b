/*
 * Calls the timer presenter makes on its screen: read the edited timer, show toasts and loading,
 * and close.
 */
package io.gree.activity.device.timer.settingtimer.view;

import io.gree.activity.device.timer.timer.model.TimerBean;

public interface SettingTimerView {
    TimerBean getListItemBean();
    void showToastMessage(int message);

    void finishThisActivity();

    void showLoading();

    void hideLoading();
}
