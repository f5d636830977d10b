/*
 * Declares the device layer. Devices are held in a ConcurrentHashMap of DeviceBean keyed by
 * string, with lookups by mac, group id or parent mac. Commands go to a device either by map key
 * or by ip and port. The layer also covers Wi-Fi link configuration and search, pause and resume,
 * and a DeviceMapListener that receives the map.
 */
package com.talveren.callback;

import android.content.Context;

import com.talveren.bean.HomeDeviceListBean;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Interface.LinkConfigListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface DeviceManager {
    /**
     * Returns the live map; getCurrentHomeDevices exists as the separate accessor for a snapshot.
     */
    ConcurrentHashMap<String, DeviceBean> getDeviceMap();

    DeviceBean getDeviceByMac(String mac);

    List<DeviceBean> getGroupDevices(int groupId);

    List<DeviceBean> getSubDevices(String parentMac);

    void setDeviceMapListener(DeviceMapListener listener);

    void updateUser(long userId, String token, ServerBean server);

    /**
     * Reaches a device by ip and port rather than through the device map key.
     */
    String sendToDevice(String ip, int port, String json);

    String getDisplayName(String mac, String deviceName, String mid, boolean isSubDevice);

    String buildSwitchCmdJson(boolean powerOn, String subMac);

    void startSearch(String ssid, int scanPeriod);

    void pause();

    void updateGroupId(String mac, int groupId);

    void removeDevice(String key);

    void updateDevices(HomeDeviceListBean homeDevices);

    /**
     * Progress is reported to the LinkConfigListener, and stopLinkConfig is the matching stop
     * call.
     */
    void startLinkConfig(Context context, String ssid, String password, String disHost, boolean isDomestic, LinkConfigListener listener);

    void updateStates(String key, String statusJson);

    void resume();

    void setDevices(List<DeviceBean> devices);

    void refreshDevices();

    void removeGroupDevices(int groupId);

    boolean containsDevice(String key);

    /**
     * These sends address the device by map key; every one except sendCommandNoReply returns a
     * reply, and sendRawCommand returns it as bytes.
     */
    String sendData(String key, String json);

    void sendCommandNoReply(String key, String json);

    String sendPublicCommand(String key, String json);

    String sendDayPublicCommand(String key, String json);

    byte[] sendRawCommand(String key, String json);

    DeviceBean getDevice(String key);

    void stopLinkConfig();

    ConcurrentHashMap<String, DeviceBean> getCurrentHomeDevices();

    /**
     * Takes the user id with a language and region, while updateUser takes the user id with a
     * token and a ServerBean.
     */
    void init(long userId, String language, String region);

    void setConfiguring(String key);

    boolean isStatusReturned(String key);
}
