/*
 * Wraps two device commands for the device edit screen: renaming and locking a device, and
 * querying its firmware version. Each one turns the raw string reply into what the presenter needs
 * and reports command failures as the network-delay code.
 */
package io.gree.activity.device.deviceedit.model;

import com.talveren.bean.DeviceEditSaveReBean;
import com.talveren.device.DeviceCommands;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceEditApi {


    public void saveDevice(String devMac, String devName, int lock, final SaveListener listener) {
        DeviceCommands.renameDevice(devMac, devName, lock, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                String data = response;
                DeviceEditSaveReBean deviceEditSaveReBean = JsonUtil.fromJson2(data, DeviceEditSaveReBean.class);
                listener.onSuccess(deviceEditSaveReBean);
            }

            @Override
            public void onFailure() {
                listener.onError(Constants.DEVICE_NETWORK_DELAY);//网络延迟
            }
        });

    }

    public void checkLatestVersion(String mac, final VersionCheckListener listener) {
        DeviceCommands.queryVersion(mac, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                // Only the last element of the JSON array is kept. A parse error leaves ver at the
                // last value read, or empty.
                String ver = "";
                try {
                    JSONArray jSONArray = new JSONArray(response);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        ver = jSONArray.getString(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String[] resultVersion = new String[2];
                // The listener is notified only when the reply contains a plus sign. Example:
                // "ABC+V1.2.3" gives code "ABC" and version "1.2", the text between the first V
                // and the last dot. With no V the version starts at index 0.
                if (ver.indexOf("+") != -1) {
                    resultVersion[0] = ver.substring(0, ver.indexOf("+"));
                    resultVersion[1] = ver.substring(ver.indexOf("V") + 1, ver.lastIndexOf("."));
                    listener.onVersion(resultVersion);
                }

            }

            @Override
            public void onFailure() {
                listener.onError(Constants.DEVICE_NETWORK_DELAY);//网络延迟

            }
        });

    }

}
