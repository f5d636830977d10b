/*
 * Screen operations the presenter drives: the timer list with its page state, string-resource
 * toasts, the loading indicator, normal and edit layouts, delete and device-time results, and
 * opening the timer settings screen to add or edit.
 */
package io.gree.activity.device.timer.timer.view;

import com.talveren.widget.LoadingPage;

import io.gree.activity.device.timer.timer.model.TimerBean;

import java.util.List;

public interface TimerView {
    void showView(List<TimerBean> resultInfo, LoadingPage.PageState state);

    void showToast(int resId);

    void deleteSuccess(TimerBean bean);

    void editTimeFailed();

    void editTimeSuccess();

    void normalView();

    void editView();

    void showLoading();

    void hideLoading();

    void enterSettingTimerActivity(boolean isAdd, TimerBean bean);
}
