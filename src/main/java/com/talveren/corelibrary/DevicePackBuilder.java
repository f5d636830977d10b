/*
 * Builds the JSON packets sent to devices. Scan, sub-device query, status and bind requests each
 * serialize a bean to JSON, encrypt it with the native library and wrap the result in an outer
 * packet. The outer packet, built in buildPack, carries the ciphertext together with the target
 * id, the uid, the fixed cid "app" and an index.
 */
package com.talveren.corelibrary;

import android.text.TextUtils;

import com.talveren.corelibrary.Bean.BindDeviceBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PackInfoBean;
import com.talveren.corelibrary.Bean.QuerySubDeviceBean;
import com.talveren.lib.json.JsonUtil;
import com.talveren.nativelib.Greelib;

public class DevicePackBuilder {

    private int port = 7000;

    private String broadcastAddress = "255.255.255.255";

    private Greelib greeLib;

    public DevicePackBuilder(Greelib greelib) {
        this.greeLib = greelib;
    }

    protected String buildScanCommand() {
        return "{\"t\":\"scan\"}";
    }

    /**
     * 构建请求子设备包
     *
     * @param uid
     * @param index
     * @param deviceBean
     * @return
     */
    protected String buildQuerySubDevicePack(long uid, int index, DeviceBean deviceBean) {
        QuerySubDeviceBean querySubDeviceBean = new QuerySubDeviceBean();
        querySubDeviceBean.setMac(deviceBean.getMac());
        // The caller's index goes into the encrypted inner body, while the outer packet always
        // gets index 0.
        querySubDeviceBean.setI(index);
        querySubDeviceBean.setCid(deviceBean.getCid());
        String jsonStr = JsonUtil.toJson2(querySubDeviceBean);
        String encryptData = this.greeLib.encrypt(jsonStr, deviceBean.getPrivateKey(), 0);
        String packStr = this.buildPack(uid, deviceBean, encryptData, 0);
        return packStr;
    }

    protected String buildStatusPack(long uid, DeviceBean deviceBean) {
        // A status pack needs a non-empty device key. With no key, or if encryption returns empty,
        // the method returns "", so callers must check for an empty string rather than null.
        if (deviceBean.getPrivateKey() != null && !deviceBean.getPrivateKey().equals("")) {
            String encryptData = this.greeLib.encrypt(deviceBean.getStatusJsonParameter(),
                    deviceBean.getPrivateKey(), 0);
            if (TextUtils.isEmpty(encryptData)) {
                return "";
            }
            String packStr = this.buildPack(uid, deviceBean, encryptData, 0);
            return packStr;
        }
        return "";
    }

    protected String buildPack(long uid, DeviceBean deviceBean, String encryptData, int index) {
        PackInfoBean packInfoBean = new PackInfoBean();
        packInfoBean.setPack(encryptData);
        packInfoBean.setI(index);
        // A device with a main mac is addressed through that main device. Otherwise its own mac
        // becomes the target id.
        if (!TextUtils.isEmpty(deviceBean.getMainMac())) {
            packInfoBean.setTcid(deviceBean.getMainMac());
        } else {
            packInfoBean.setTcid(deviceBean.getMac());
        }
        packInfoBean.setUid(uid);
        packInfoBean.setCid("app");

        String jsonStr = JsonUtil.toJson2(packInfoBean);

        return jsonStr;
    }

    /**
     * 构建绑定请求包
     *
     * @param uid
     * @return
     */
    protected String buildBindPack(long uid, DeviceBean deviceBean) {
        BindDeviceBean bindDeviceBean = new BindDeviceBean();
        bindDeviceBean.setMac(deviceBean.getMac());
        bindDeviceBean.setCid(deviceBean.getMac());
        String jsonStr = JsonUtil.toJson2(bindDeviceBean);
        // Binding encrypts with mode 1 and no device key, and marks the outer packet with index 1,
        // while the query and status builders use mode 0, the device key and index 0.
        String encryptData = this.greeLib.encrypt(jsonStr, "", 1);
        return this.buildPack(uid, deviceBean, encryptData, 1);
    }

}
