/*
 * Drives the device edit screen: it loads the device's area, fetches its firmware code and
 * version, and saves a new name and lock state. Commands go through DeviceEditApi or
 * DeviceCommands, and their replies are pushed back through DeviceEditView. A save first runs the
 * device command, then updates the cached DeviceBean, then reports to the caller, and finally
 * mirrors the name to the home device list in the background. The device whose mac equals
 * Constants.experience_Mac skips the network entirely.
 */
package io.gree.activity.device.deviceedit.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.DeviceEditSaveReBean;
import com.talveren.device.DeviceCommands;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.ModHomeDeviceBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;

import io.gree.activity.device.deviceedit.model.DeviceEditApi;
import io.gree.activity.device.deviceedit.model.ResultCallback;
import io.gree.activity.device.deviceedit.model.SaveListener;
import io.gree.activity.device.deviceedit.model.VersionCheckListener;
import io.gree.activity.device.deviceedit.view.DeviceEditView;

public class DeviceEditPresenter {
    private DeviceEditView view;
    private DeviceEditApi api;
    private Context context;

    public DeviceEditPresenter(Context context, DeviceEditView view) {
        this.view = view;
        this.api = new DeviceEditApi();
        this.context = context;
    }

    /**
     * 加载area数据
     */
    public void loadArea(String mac) {
        DeviceCommands.queryHost(mac, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is flattened to plain text by dropping brackets and quotes, so
                // ["a","b"] becomes a,b. An empty reply or a failure shows an empty area.
                if (!TextUtils.isEmpty(response)) {
                    String arr = response.replace("[", "").replace("]", "").replace("\"", "");
                    view.displayArea(arr);
                } else {
                    view.displayArea("");
                }
            }

            @Override
            public void onFailure() {
                view.displayArea("");
            }
        });
    }

    /**
     * 获取固件信息
     */
    public void fetchFirmwareInfo() {
        String code = view.getMacAddress();
        String pcode = view.getPmac();
        String rCode = "";
        // With a pmac the address is mac@pmac, so A and B give A@B. Without a pmac the mac alone
        // is sent.
        if (!TextUtils.isEmpty(pcode)) {
            rCode = code + "@" + pcode;
        } else {
            rCode = code;
        }
        api.checkLatestVersion(rCode, new VersionCheckListener() {

            @Override
            public void onVersion(String[] resultVersion) {
                // Index 0 is the firmware code and index 1 the version, as split in
                // DeviceEditApi.checkLatestVersion.
                view.getFirmwareCode(resultVersion[0]);
                view.setVersion(resultVersion[1]);
            }

            @Override
            public void onError(int code) {
                // Whatever code the model reports, the view is shown the network-delay message.
                view.showToastMsg(Constants.DEVICE_NETWORK_DELAY);//网络延迟
            }
        });


    }

    /**
     * 保存设备信息
     */
    public void saveDevice(final String mac, String name, int lock, final ResultCallback callback) {
        // This mac is updated only in the local store, with no command sent, and is always
        // reported as saved.
        if (Constants.experience_Mac.equals(mac)) {

            DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
            deviceBean.setDeviceName(name);
            deviceBean.setDeviceLock(lock);
            view.showToastMsg(Constants.SAVE_SUCCESS);
            callback.onSuccess();
        } else {
            api.saveDevice(mac, name, lock, new SaveListener() {
                @Override
                public void onSuccess(DeviceEditSaveReBean dataBean) {
                    Logger.debug("==============================", String.valueOf(dataBean));

                    // A null bean is treated as a timeout, r == 200 as success, and any other r as
                    // a rejected save.
                    if (dataBean == null) {
                        view.showToastMsg(Constants.DEVICE_NETWORK_DELAY);//网络延迟
                        callback.onFailure();
                    } else if (dataBean != null && dataBean.getR() == 200) {
                        // The cached device is changed only after the command reports r == 200, so
                        // the local copy matches what was accepted.
                        final DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
                        deviceBean.setDeviceName(name);
                        deviceBean.setDeviceLock(lock);
                        view.showToastMsg(Constants.SAVE_SUCCESS);
                        callback.onSuccess();

                        final ModHomeDeviceBean modHomeDeviceBean = new ModHomeDeviceBean();
                        modHomeDeviceBean.setBrand(deviceBean.getBrand());
                        modHomeDeviceBean.setCatalog(deviceBean.getCatalog());
                        // The home-list entry is addressed as mac@mainMac when a main mac is set,
                        // and as the plain mac when getMainMac is empty.
                        if (!"".equals(deviceBean.getMainMac())) {
                            modHomeDeviceBean.setMac(deviceBean.getMac() + "@" + deviceBean.getMainMac());
                        } else {
                            modHomeDeviceBean.setMac(deviceBean.getMac());
                        }
                        modHomeDeviceBean.setName(deviceBean.getDeviceName());
                        modHomeDeviceBean.setToken(GreeApplaction.getLocalStore().getToken());
                        modHomeDeviceBean.setUid(GreeApplaction.getLocalStore().getUid());

                        // Fire-and-forget: both callbacks are empty and the caller has already
                        // been told the save succeeded, so a failure here is not reported.
                        GreeApplaction.getCoreLib().getApiManager().modDevHomeDeviceRequest(modHomeDeviceBean, new PermissionCallback() {
                            @Override
                            public void onSuccess(String response) {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });

                    } else {
                        view.showToastMsg(Constants.SAVE_FAILED);
                        callback.onFailure();

                    }
                }

                @Override
                public void onError(int code) {
                    Logger.debug("==============================", "保存失败");
                    // A failed command shows DEVICE_WARMING_NETWORK, while a null reply above
                    // shows DEVICE_NETWORK_DELAY.
                    view.showToastMsg(Constants.DEVICE_WARMING_NETWORK);
                    callback.onFailure();
                }
            });
        }
    }

}
