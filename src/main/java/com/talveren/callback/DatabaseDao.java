package com.talveren.callback;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Bean.SyncHomeDevice;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.db.StoreDbBean;

import java.util.List;

/**
 * Persistence contract for devices, commands, groups, stores, plugins and synced home devices;
 * implementations are not shown, so return values carry no documented meaning here.
 */
public interface DatabaseDao {
    int insertDevice(DeviceBean deviceBean);

    int insertBleMeshDevice(BLEMESHListBean bleMeshListBean);

    int insertCmd(CmdDbBean cmdDbBean);

    int insertGroupCmd(GroupCmdBean groupCmdBean);

    int insertGroupDevice(GroupDeviceBean groupDeviceBean);

    /**
     * A device can be matched on mac, deviceid and orid together, so the same mac may appear under
     * more than one orid.
     */
    int countDevices(String mac, String deviceid, String orid);

    DeviceBean getDevice(int devid);

    /**
     * Returns a DeviceBean, unlike the other updates; callers should use the returned bean rather
     * than assume the argument was changed.
     */
    DeviceBean updateDevice(DeviceBean deviceBean, int devid);

    List<DeviceBean> getAllDevices();

    void insertPlugin(PluginsDbBean plugin);

    void insertSyncHomeDevice(SyncHomeDevice syncHomeDevice);

    void deleteDevice(String mac);

    /**
     * Deletes by mac plus orid, whereas deleteDevice takes only the mac.
     */
    void deleteDeviceByKey(String mac, String orid);

    void updateDeviceInfo(String mac, String name, String alias, String sensor);

    StoreDbBean getStore(String mac, String adapter);

    List<GroupDeviceBean> getAllGroupDevices();

    void deleteDeviceAt(int devid);

    void removeDevice(DeviceBean deviceBean);

    void deleteSyncHomeDevice(SyncHomeDevice syncHomeDevice);

    void deleteCmd(CmdDbBean cmdDbBean);

    void deleteGroupCmd(GroupCmdBean groupCmdBean);

    void deleteGroupDevice(GroupDeviceBean groupDeviceBean);

    void deleteStore(String cmdid);

    void deleteDevices(String mac, String deviceid, String orid);

    List<GroupCmdBean> getAllGroupCmds();

    List<DeviceBean> getDevicesByGroup(int gid);

    List<StoreDbBean> getStores(String did);

    GroupDeviceBean getGroupDevice(int gdid);

    List<PluginsDbBean> getAllPlugins();

    List<CmdDbBean> getCmdsByDevice(String mac);

    List<SyncHomeDevice> getAllSyncHomeDevices();

    void deleteSyncHomeDeviceAt(int did);

    void deleteCmdsByDevice(String mac);

    CmdDbBean getCmd(int cmdid);

    void clearAllDevices();

    void deleteGroupAt(int gid);

    List<CmdDbBean> getCmdsByGroup(int gid);

    void deletePlugin(int pid);

    List<GroupCmdBean> getGroupCmdsByGroup(int gid);

    void deleteGroupDeviceAt(int errorid);

    List<BLEMESHListBean> getBleMeshDevices(int devId);

    void deleteBleMeshDevice(int cid);

    GroupCmdBean getGroupCmd(int gcid);
}
