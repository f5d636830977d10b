/*
 * Connects a TimerView to a TimerModel. It creates TimerModelImpl itself, starts model calls,
 * wraps them in the view's loading indicator and turns the results into view updates and toasts.
 * Delete and enable parse the JSON reply and treat r == 200 as success, showing the timeout toast
 * for any other code and for onError. A load also records on the plugin store's device entry
 * whether any timer exists.
 */
package io.gree.activity.device.timer.timer.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.callback.ResultListener;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.bean.UdpRetureBean;
import com.talveren.widget.LoadingPage;
import com.trane.airfi.home.R;

import io.gree.activity.device.timer.timer.model.TimerBean;
import io.gree.activity.device.timer.timer.model.TimerModel;
import io.gree.activity.device.timer.timer.model.TimerModelImpl;
import io.gree.activity.device.timer.timer.view.TimerView;

import java.util.List;

public class TimerPresenter {
    private TimerModel model;
    private TimerView view;

    public TimerPresenter(TimerView timerView) {
        view = timerView;
        model = new TimerModelImpl();
    }

    public void loadTimers(final String deviceId, final boolean isSetMode) {
        // With isSetMode true the loading indicator is neither shown nor hidden on success, but
        // onError always hides it.
        if (!isSetMode) {
            view.showLoading();
        }
        model.loadTimers(deviceId, new ResultListener<List<TimerBean>>() {

            @Override
            public void onSuccess(List<TimerBean> resultInfo) {
                if (resultInfo.size() == 0) {
                    // No timers sets the device's present flag to false and shows the empty page;
                    // one or more sets it to true.
                    GreeApplaction.getPluginStore().getDevice(deviceId).setPresent(false);
                    view.showView(resultInfo, LoadingPage.PageState.empty);
                } else {
                    GreeApplaction.getPluginStore().getDevice(deviceId).setPresent(true);
                    view.showView(resultInfo, LoadingPage.PageState.success);
                }
                if (!isSetMode)
                    view.hideLoading();
            }

            @Override
            public void onError(String e) {
                view.showView(null, LoadingPage.PageState.error);
                view.hideLoading();
            }
        });
    }

    public void addTimer(boolean isDelete) {
        // Does nothing while the list is in delete mode.
        if (!isDelete) {
            view.enterSettingTimerActivity(true, null);
        }
    }

    public void editTimer(String deviceId, final TimerBean bean) {
        view.enterSettingTimerActivity(false, bean);
    }

    public void deleteTimer(final String deviceId, final TimerBean bean) {
        view.showLoading();
        model.deleteTimer(deviceId, bean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                UdpRetureBean returnBean = JsonUtil.fromJson2(result, UdpRetureBean.class);
                if (returnBean.getR() == 200) {
                    view.showToast(R.string.GR_Timer_Delete_Successful);
                    // The view is told to remove the bean only after an r == 200 reply.
                    view.deleteSuccess(bean);
                } else {
                    view.showToast(R.string.GR_Warning_Request_Timeout);
                }
                view.hideLoading();
            }

            @Override
            public void onError() {
                view.showToast(R.string.GR_Warning_Request_Timeout);
                view.hideLoading();
            }
        });
    }

    public void enableTimer(final String deviceId, final TimerBean bean) {
        view.showLoading();
        // Saves the whole bean, whose enabled flag the adapter has already changed before this
        // call.
        model.saveTimer(deviceId, bean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                UdpRetureBean returnBean = JsonUtil.fromJson2(result, UdpRetureBean.class);
                if (returnBean.getR() == 200) {
                    view.showToast(R.string.GR_Save_Success);
                } else {
                    view.showToast(R.string.GR_Warning_Request_Timeout);
                }
                view.hideLoading();
            }

            @Override
            public void onError() {
                view.showToast(R.string.GR_Warning_Request_Timeout);
                view.hideLoading();
            }
        });
    }

    public void setNormalMode(boolean isNormalMode) {
        if (isNormalMode) {
            view.normalView();
        } else {
            view.editView();
        }
    }

    /**
     * Despite the name, this overload runs the device-time check. On success it calls
     * editTimeSuccess without hiding the loading indicator; only the error path hides it here.
     */
    public void loadTimers(String deviceId) {
        view.showLoading();
        model.checkDeviceTime(deviceId, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                view.editTimeSuccess();
            }

            @Override
            public void onError() {
                view.editTimeFailed();
                view.hideLoading();
            }

        });
    }

}
