/*
 * Declares the local device layer: lifecycle hooks, LAN scanning that reports to an
 * OnScanDeviceListener, Wi-Fi provisioning that reports to a LinkConfigListener, and sending
 * commands to a device by mac, either waiting for a String or byte[] reply or sending without one.
 * The device table is a ConcurrentHashMap of DeviceBean keyed by String, the same type
 * OnScanDeviceListener receives, so that map can be shared across threads.
 */
package com.talveren.corelibrary.Interface;

import android.content.Context;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.callback.BleSearchCallback;

import java.util.concurrent.ConcurrentHashMap;


public interface IDevicesManage {

    void onResumeRun();

    void onPauseRun();

    void notifyNetworkNotConnected();


    void setIsShow(String mac, boolean show);

    void setLockState(String lockState,int state,String mac);

    String getPowerOFF_CMD(boolean state,String mac);

    void SyncDeviceH5States(String mac,String data);


    String SendDataToDeviceSyncPublicForDay(String mac,String cmd);

    String SendDataToDeviceSyncPublic(String mac, String cmd);

    byte[] SendDataToDeviceSyncPublicForPower(String mac, String cmd);

    void SendDataToBLEDeviceSync(String mac, String data, BleSearchCallback callback);

    /**
     * Addresses a device by IP and an int type instead of by mac.
     */
    String SendDataSync(String _IP,int type,String cmd);

  void   setList  (ConcurrentHashMap<String, DeviceBean> list);

    void setUserInfo(long userId,String boxId,String token);

    void startAutoConfig(Context context, String s, String s1, String s2, boolean isJson, final LinkConfigListener listener);

    void stopAutoConfig();

    boolean StopScan();

    void SetSearchParam(String key, String serverip);


    void reflashDeviceList();

    void removeDevice(final String mac);



    void setDeviceStates(String mac, int state);

    void init(String productAdds, String ipAdds);

    void reBindDevices();

    boolean StartScan(int mode, int clear, OnScanDeviceListener listener);

    String SendDataToDeviceSync(String mac,String cmd);

    void SendDataToDevice(String mac,String cmd);

    boolean lockDevice(String mac,boolean state);

    /**
     * Declared as an instance method, so an existing instance is needed before it can be called.
     */
    IDevicesManage getInstance();
    String DecryptData(String data);

}
