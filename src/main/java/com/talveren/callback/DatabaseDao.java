/*
 * Declares local database access for devices, groups, group commands, commands, BLE mesh entries,
 * plugins, pending sync devices and per-device key/value store rows. Several insert and add
 * methods return an int. Store rows are identified by a mac plus a key, and devices, groups and
 * commands by int ids. Scene commands are found by a string scene id and group commands by a home
 * id.
 */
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

public interface DatabaseDao {
    int insertDevice(DeviceBean deviceBean);

    int addBleMesh(BLEMESHListBean bleMeshListBean);

    int insertCmd(CmdDbBean cmdDbBean);

    int insertGroupCmd(GroupCmdBean groupCmdBean);

    int insertGroupDevice(GroupDeviceBean groupDeviceBean);

    /**
     * A plugin's value under key for a device; the same mac may hold many keys. Returns the new
     * row's id.
     */
    int addStore(String mac, String key, String value);

    DeviceBean getDevice(int devid);

    /**
     * This overload takes a group id and returns a DeviceBean, while the one-argument updateDevice
     * returns nothing.
     */
    DeviceBean updateDevice(DeviceBean deviceBean, int groupId);

    List<DeviceBean> getAllDevices();

    void insertPlugin(PluginsDbBean plugin);

    void addPendingDevice(SyncHomeDevice syncHomeDevice);

    /**
     * Takes the store rows as a single JSON string rather than as beans.
     */
    void addStoreList(String json);

    /**
     * Deletes one key of the mac, whereas deleteAllStore takes every key of the mac.
     */
    void deleteStore(String mac, String key);

    void updateDeviceInfo(String version, String mid, String headStatus, String controlStatus);

    /**
     * Uses the same mac-and-key pair as addStore, updateStore and deleteStore to find the row.
     */
    StoreDbBean queryStore(String mac, String key);

    List<GroupDeviceBean> getGroups();

    void deleteDeviceAt(int devid);

    void updateDevice(DeviceBean deviceBean);

    void removePendingDevice(SyncHomeDevice syncHomeDevice);

    void saveCmd(CmdDbBean cmdDbBean);

    void saveGroupCmd(GroupCmdBean groupCmdBean);

    void updateGroupDevice(GroupDeviceBean groupDeviceBean);

    void deleteAllStore(String mac);

    void updateStore(String mac, String key, String value);

    List<GroupCmdBean> getAllGroupCmds();

    List<DeviceBean> getDevicesByGroupId(int gid);

    /**
     * Returns every key of one mac, the same set that deleteAllStore removes.
     */
    List<StoreDbBean> queryAllStore(String mac);

    GroupDeviceBean getGroupDevice(int gdid);

    List<PluginsDbBean> getAllPlugins();

    List<CmdDbBean> getCmdsBySceneId(String sceneId);

    List<SyncHomeDevice> getPendingDevices();

    void deleteGroup(int gid);

    void deleteCmdsBySceneId(String sceneId);

    CmdDbBean getCmd(int cmdid);

    void reset();

    void deleteCmd(int cmdid);

    List<CmdDbBean> getCmdsByGroup(int gid);

    void deleteGroupCmd(int gcid);

    List<GroupCmdBean> getGroupCmdsByHomeId(int homeId);

    void deleteGroupCmdsByHomeId(int homeId);

    /**
     * Mesh entries are looked up and deleted by an int hash, not by a mac.
     */
    List<BLEMESHListBean> queryBleMesh(int bleHash);

    void deleteBleMesh(int bleHash);

    GroupCmdBean getGroupCmd(int gcid);
}
