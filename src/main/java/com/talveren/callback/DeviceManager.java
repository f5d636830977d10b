package com.talveren.callback;

import android.content.Context;

import com.talveren.bean.HomeDeviceListBean;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Interface.LinkConfigListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the in-memory device registry, keyed by String in a ConcurrentHashMap so it can be
 * read across threads.
 */
public interface DeviceManager {
    /**
     * Returns the live map; getDeviceMapSnapshot exists as the separate accessor for a snapshot.
     */
    ConcurrentHashMap<String, DeviceBean> getDeviceMap();

    DeviceBean getDeviceByMac(String mac);

    DeviceBean getDeviceByIp(String ip);

    DeviceBean getDeviceByName(String name);

    List<DeviceBean> getDevicesByType(int type);

    List<DeviceBean> getDevicesByOwner(String owner);

    /**
     * The listener receives the whole map on each change, not a per-device delta.
     */
    void setDeviceMapListener(DeviceMapListener listener);

    void sendToServer(long timeout, String json, ServerBean server);

    String buildCommand(String action, int type, String body);

    String buildSignedRequest(String token, String orid, String name, boolean flag);

    String buildStatusText(boolean status, String tips);

    void setDeviceOnline(String mac, int type);

    void disconnectAll();

    void updateDeviceStatus(String mac, int status);

    void removeDeviceByMac(String mac);

    void updateDeviceList(HomeDeviceListBean list);

    /**
     * Starts device network configuration; results arrive through the LinkConfigListener, not
     * through a return value.
     */
    void startLinkConfig(Context ctx, String type, String token, String orid, boolean flag, LinkConfigListener listener);

    void updateDeviceName(String mac, String name);

    void resetDevices();

    void setDevices(List<DeviceBean> list);

    void refreshDevices();

    void clearDeviceType(int type);

    void saveDevices();

    boolean hasDevice(String mac);

    String getDeviceProperty(String mac, String name);

    void setDeviceAttribute(String mac, String name);

    String getDeviceToken(String deviceId, String status);

    String getDeviceAttribute(String mac, String name);

    byte[] getDeviceRawData(String mac, String sn);

    DeviceBean getDeviceById(String id);

    void clearCache();

    ConcurrentHashMap<String, DeviceBean> getDeviceMapSnapshot();
}
