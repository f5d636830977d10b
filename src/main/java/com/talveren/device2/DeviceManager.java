/*
 * Keeps every known device in one concurrent map and gives that same map object to the core device
 * library, so that its scans and status polls update it in place. Devices come from the local
 * database through setDevices, which also starts scanning on a new thread, and from the server's
 * home list through updateDevices, which adds missing ones as offline. Scan results and token
 * failures arrive on scanListener, and the registered DeviceMapListener is then told on the main
 * thread. The remaining methods pass user data, link configuration and device commands straight to
 * the core library.
 */
package com.talveren.device2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.HomeDeviceListBean;
import com.talveren.bean.ServerBean;
import com.talveren.callback.DeviceMapListener;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.corelibrary.Interface.LinkConfigListener;
import com.talveren.corelibrary.Interface.OnScanDeviceListener;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备管理者
 * 持有设备集合（主设备以mac为key，子设备以"子mac@主mac"为key），并驱动核心库的局域网/云端设备扫描与控制
 */
public class DeviceManager implements com.talveren.callback.DeviceManager {
    private static final String TAG = "DeviceManager";
    // 与 ApiManager 的 api 块相同的一对值
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    // 扫描广播周期（秒，核心库最小10）
    private static final int SCAN_PERIOD = 10;
    // 状态查询周期（秒，核心库最小5）
    private static final int QUERY_PERIOD = 5;

    // 核心库的设备管理
    private final IDevicesManage deviceLib;
    // 所有设备；setList 之后核心库使用的就是这同一个集合
    private final ConcurrentHashMap<String, DeviceBean> deviceMap = new ConcurrentHashMap<String, DeviceBean>();
    /**
     * Posts listener calls to the main looper, so DeviceMapListener runs on the main thread
     * whichever thread the core calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one listener is kept: a later setDeviceMapListener replaces it, and null stops the
     * notifications.
     */
    private DeviceMapListener deviceMapListener;

    /**
     * The same instance is passed to every StartScan call, from setDevices and from startSearch.
     */
    private final OnScanDeviceListener scanListener = new OnScanDeviceListener() {
        @Override
        public void OnScanDevice(ConcurrentHashMap<String, DeviceBean> list) {
            // Devices found by the scan come without status templates; without them the core
            // never queries their status.
            for (DeviceBean device : list.values()) {
                if (StringUtils.isEmpty(device.getStatusJsonParameter())) {
                    setPluginInfo(device);
                }
            }
            notifyDevicesChanged();
        }

        @Override
        public void OnTokenFailed() {
            Logger.e(TAG, "token failed");
            // The flag HomeActivity checks on the next device refresh.
            GreeApplaction.getLocalStore().setTokenInvalid(true);
            notifyDevicesChanged();
        }
    };

    /**
     * The map is handed over while still empty; setDevices and updateDevices later add to this
     * same object.
     */
    public DeviceManager(Context context) {
        deviceLib = GreeApplaction.getCoreLib().getDeviceLibInstance();
        deviceLib.init(APP_ID, APP_KEY);
        deviceLib.setList(deviceMap);
    }

    /**
     * Example: sub-device a1 under main device b2 gets the key "a1@b2". A null or empty mainMac
     * gives the bare MAC.
     */
    private static String keyOf(String mac, String mainMac) {
        return StringUtils.isEmpty(mainMac) ? mac : mac + "@" + mainMac;
    }

    /**
     * Gives a device the status templates and page path of its plugin, as the status polls and
     * the control page need them: stored devices at start-up and devices found by the scan.
     */
    public static void setPluginInfo(DeviceBean device) {
        String status = GreeApplaction.getPluginsManager().getJsonforHeadStatus(device.getMid());
        // Only a non-empty column list is wrapped. For example, ["A","B"] for MAC m1 gives
        // {"cols":["A","B"],"mac":"m1","t":"status"}, while an empty value is stored unchanged.
        if (!StringUtils.isEmpty(status)) {
            status = "{\"cols\":" + status + ",\"mac\":\"" + device.getMac() + "\",\"t\":\"status\"" + "}";
        }
        device.setStatusJsonParameter(status);
        // The control-page template gets the same wrapping, built from the column list the plugin
        // returns for the control status.
        status = GreeApplaction.getPluginsManager().getJsonforControlStatus(device.getMid());
        if (!StringUtils.isEmpty(status))
            status = "{\"cols\":" + status + ",\"mac\":\"" + device.getMac() + "\",\"t\":\"status\"" + "}";
        device.setFullStatusJsonParameter(status);
        device.setH5path(GreeApplaction.getPluginsManager().getPluginPathByMID(device.getMid()));
    }

    private void notifyDevicesChanged() {
        // Read once into a local, so the posted Runnable calls the listener that was set when the
        // change happened.
        final DeviceMapListener listener = deviceMapListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the live map, not a copy, so the listener sees any later changes as
                    // well.
                    listener.onDevicesChanged(deviceMap);
                }
            });
        }
    }

    @Override
    public ConcurrentHashMap<String, DeviceBean> getDeviceMap() {
        return deviceMap;
    }

    @Override
    public DeviceBean getDeviceByMac(String mac) {
        // Finds only main devices, because their key is the bare MAC; sub-devices need getDevice
        // with the composite key.
        return deviceMap.get(mac);
    }

    @Override
    public DeviceBean getDevice(String key) {
        return deviceMap.get(key);
    }

    @Override
    public boolean containsDevice(String key) {
        return deviceMap.containsKey(key);
    }

    @Override
    public List<DeviceBean> getGroupDevices(int groupId) {
        List<DeviceBean> devices = new ArrayList<DeviceBean>();
        for (DeviceBean device : deviceMap.values()) {
            if (device.getGroupId() == groupId) {
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    public List<DeviceBean> getSubDevices(String parentMac) {
        List<DeviceBean> devices = new ArrayList<DeviceBean>();
        for (DeviceBean device : deviceMap.values()) {
            // A null parentMac throws NullPointerException; devices with no main MAC never match.
            if (parentMac.equals(device.getMainMac())) {
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    public ConcurrentHashMap<String, DeviceBean> getCurrentHomeDevices() {
        ConcurrentHashMap<String, DeviceBean> homeDevices = new ConcurrentHashMap<String, DeviceBean>();
        // Returns only devices that are listed for the current home and also present in the map;
        // with no current home or no list, the result is an empty map.
        HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
        if (home != null) {
            List<HomeDeviceBean> list = GreeApplaction.getCacheStore().getHomeDevices(home.getId());
            if (list != null) {
                for (HomeDeviceBean homeDevice : list) {
                    String key = keyOf(homeDevice.getMac(), homeDevice.getPmac());
                    DeviceBean device = deviceMap.get(key);
                    if (device != null) {
                        homeDevices.put(key, device);
                    }
                }
            }
        }
        return homeDevices;
    }

    @Override
    public void setDeviceMapListener(DeviceMapListener listener) {
        deviceMapListener = listener;
    }

    /**
     * 设置数据库中保存的设备，并开始扫描
     */
    @Override
    public void setDevices(List<DeviceBean> devices) {
        // A device already stored under the same key is replaced by the database copy.
        for (DeviceBean device : devices) {
            deviceMap.put(keyOf(device.getMac(), device.getMainMac()), device);
        }
        deviceLib.setList(deviceMap);
        // StartScan waits about a second for the first replies, so it does not run on the
        // caller's (main) thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceLib.StartScan(SCAN_PERIOD, QUERY_PERIOD, scanListener);
            }
        }).start();
    }

    /**
     * 服务器返回的家庭设备：不在集合里的加入集合（离线状态），以便云端查询在线后控制
     */
    @Override
    public void updateDevices(HomeDeviceListBean homeDevices) {
        // A null device list leaves the map unchanged.
        if (homeDevices.getDevs() == null)
            return;
        for (HomeDeviceBean homeDevice : homeDevices.getDevs()) {
            String key = keyOf(homeDevice.getMac(), homeDevice.getPmac());
            DeviceBean device = deviceMap.get(key);
            if (device == null) {
                device = new DeviceBean();
                device.setMac(homeDevice.getMac());
                device.setCid(homeDevice.getMac());
                // An empty parent MAC marks a main device, which matches the key built above.
                device.setMainMac(StringUtils.isEmpty(homeDevice.getPmac()) ? "" : homeDevice.getPmac());
                device.setIsSubDev(!StringUtils.isEmpty(homeDevice.getPmac()));
                device.setPrivateKey(homeDevice.getKey());
                device.setMid(homeDevice.getMid());
                device.setDeviceName(homeDevice.getName());
                device.setBrand(homeDevice.getBrand());
                device.setCatalog(homeDevice.getCatalog());
                device.setVender(homeDevice.getVender());
                // -1 means no status yet, so isStatusReturned stays false until a reply sets 2 or
                // 3.
                device.setDeviceState(-1);
                setPluginInfo(device);
                deviceMap.put(key, device);
            } else if (StringUtils.isEmpty(device.getPrivateKey())) {
                device.setPrivateKey(homeDevice.getKey());
            }
        }
    }

    @Override
    public void removeDevice(String key) {
        // The key is removed from the local map and also passed to the core library's
        // removeDevice.
        deviceMap.remove(key);
        deviceLib.removeDevice(key);
    }

    /**
     * 设备移入分组（-1 为不分组）并保存
     */
    @Override
    public void updateGroupId(String mac, int groupId) {
        // The lookup uses the bare MAC, so a sub-device is not found and nothing is saved.
        DeviceBean device = deviceMap.get(mac);
        if (device != null) {
            GreeApplaction.getDeviceStore().updateDevice(GreeApplaction.getDeviceStore().updateDevice(device, groupId));
        }
    }

    /**
     * 删除分组时，组内设备变为不分组
     */
    @Override
    public void removeGroupDevices(int groupId) {
        for (DeviceBean device : deviceMap.values()) {
            // The -1 check means that a groupId of -1 changes nothing; each regrouped device is
            // saved on its own.
            if (device.getGroupId() != -1 && device.getGroupId() == groupId) {
                device.setGroupId(-1);
                GreeApplaction.getDeviceStore().updateDevice(device);
            }
        }
    }

    /**
     * 配置中的设备，等待状态返回
     */
    @Override
    public void setConfiguring(String key) {
        DeviceBean device = deviceMap.get(key);
        if (device != null) {
            // Setting -1 makes isStatusReturned return false until the next status reply.
            device.setDeviceState(-1);
        }
    }

    /**
     * A status reply moves a device to state 2 (LAN) or 3 (cloud).
     */
    @Override
    public boolean isStatusReturned(String key) {
        // A key that is not in the map gives false.
        DeviceBean device = deviceMap.get(key);
        return device != null && (device.getDeviceState() == 2 || device.getDeviceState() == 3);
    }

    @Override
    public String getDisplayName(String mac, String deviceName, String mid, boolean isSubDevice) {
        // Fallback order: the stored name, then the plugin's name for the current language, then
        // the MAC itself.
        if (!StringUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        // 没有名字时用插件中当前语言的设备名
        String pluginName = GreeApplaction.getPluginsManager().getDeviceNameByLang(mid);
        if (!StringUtils.isEmpty(pluginName)) {
            return pluginName;
        }
        return mac;
    }

    /**
     * Hands the stored session to the device stack, as updateUser does after a login; the region
     * is the one of the current server, whose host is used.
     */
    @Override
    public void init(long userId, String language, String region) {
        // userId, language and region are only logged; the stored token and the current server are
        // what reach the core.
        Logger.d(TAG, "init uid:" + userId + " lang:" + language + " region:" + region);
        updateUser(userId, GreeApplaction.getLocalStore().getToken(), GreeApplaction.getConfigStore().getCurrentServer());
    }

    /**
     * The core builds "http://" + host itself, so it gets the api host without a scheme.
     */
    @Override
    public void updateUser(long userId, String token, ServerBean server) {
        deviceLib.setUserInfo(userId, token, server.getApiHost());
    }

    @Override
    public void startSearch(String ssid, int scanPeriod) {
        Logger.d(TAG, "startSearch ssid:" + ssid);
        // Unlike setDevices, this calls StartScan on the caller's thread, with the given scan
        // period; ssid is only logged.
        deviceLib.StartScan(scanPeriod, QUERY_PERIOD, scanListener);
    }

    @Override
    public void refreshDevices() {
        deviceLib.reflashDeviceList();
    }

    @Override
    public void pause() {
        deviceLib.onPauseRun();
    }

    @Override
    public void resume() {
        deviceLib.onResumeRun();
    }

    @Override
    public void startLinkConfig(Context context, String ssid, String password, String disHost, boolean isDomestic, LinkConfigListener listener) {
        deviceLib.startAutoConfig(context, ssid, password, disHost, isDomestic, listener);
    }

    @Override
    public void stopLinkConfig() {
        deviceLib.stopAutoConfig();
    }

    @Override
    public String sendData(String key, String json) {
        // Blocking send through the core that returns its reply text.
        return deviceLib.SendDataToDeviceSync(key, json);
    }

    @Override
    public void sendCommandNoReply(String key, String json) {
        // Same kind of command, sent without waiting for a reply.
        deviceLib.SendDataToDevice(key, json);
    }

    @Override
    public String sendPublicCommand(String key, String json) {
        return deviceLib.SendDataToDeviceSyncPublic(key, json);
    }

    @Override
    public String sendDayPublicCommand(String key, String json) {
        return deviceLib.SendDataToDeviceSyncPublicForDay(key, json);
    }

    @Override
    public byte[] sendRawCommand(String key, String json) {
        // Returns the reply as raw bytes from the core.
        return deviceLib.SendDataToDeviceSyncPublicForPower(key, json);
    }

    @Override
    public String sendToDevice(String ip, int port, String json) {
        // Addresses a device by IP and port instead of by map key.
        return deviceLib.SendDataSync(ip, port, json);
    }

    @Override
    public String buildSwitchCmdJson(boolean powerOn, String subMac) {
        return deviceLib.getPowerOFF_CMD(powerOn, subMac);
    }

    @Override
    public void updateStates(String key, String statusJson) {
        // Passes statusJson to the core for the device stored under key.
        deviceLib.SyncDeviceH5States(key, statusJson);
    }
}
