/*
 * Model calls for a firmware upgrade: a local check of the download address, a request to the
 * library's API manager for the newest firmware of a code, and the upgrade command sent to the
 * device. Replies are forwarded unchanged or parsed into GreeFirmwareVersionResultBean, which
 * leaves the presenter to judge success.
 */
package io.gree.activity.device.deviceedit.model;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.GreeFirmwareVersionResultBean;
import com.talveren.device.DeviceCommands;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.bean.DeviceUpdateParamBean;
import com.talveren.lib.bean.QueryDeviceStateParamBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

public class FirmwareApi {

    /**
     * 校验地址url
     *
     * @param url
     * @return
     */
    public int validateUrl(String url) {
        // Only emptiness is checked, so null and empty text give MAC_ADDRESS_URL_NULL and any
        // other text counts as valid. MAC_ADDRESS_URL_SUBMIT_SUCCESS doubles as the marker for a
        // valid address.
        if (TextUtils.isEmpty(url)) {
            return Constants.MAC_ADDRESS_URL_NULL;
        }
        return Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS;

    }

    /**
     * 提交固件升级地址
     */
    public void updateFirmware(String version, String url, String mac, final PermissionCallback callback) {
        DeviceUpdateParamBean deviceUpdateParamBean = new DeviceUpdateParamBean(url);
        deviceUpdateParamBean.setUrl(url);

        QueryDeviceStateParamBean queryDeviceStateParamBean = new QueryDeviceStateParamBean();
        queryDeviceStateParamBean.setMac(mac);

        // Success and failure are relayed unchanged. The reply string is what the presenter
        // compares with the expected version.
        DeviceCommands.upgradeFirmware(version, url, mac, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });

    }

    /**
     * 获取最新版本
     *
     * @param listener
     */
    public void getVersionList(String code, final FirmwareVersionListener listener) {
        GreeApplaction.getCoreLib().getApiManager().getDeviceVersionList(code, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                String data = response;
                // The presenter handles a null bean here by reporting a request timeout.
                GreeFirmwareVersionResultBean greeFirmwareVersionResultBean = JsonUtil.fromJson2(data, GreeFirmwareVersionResultBean.class);
                listener.onSuccess(greeFirmwareVersionResultBean);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });

    }
}
