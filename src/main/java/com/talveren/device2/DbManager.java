/*
 * Implements DatabaseDao on top of DbUtil's save2, update2, findAll2, findById2, findAllByWhere2
 * and deleteByWhere2, with one group of calls per table: devices, homes (GroupDeviceBean),
 * commands, command groups, plugins, key-value store rows, pending sync devices and BLE mesh
 * entries. Text filter values pass through sqlString before being joined into where clauses, while
 * int values are joined as they are. Each insert method that returns an id is synchronized and
 * reads its table back after saving. Several methods act as upserts by deleting or updating rows
 * that share a mac or mid before saving, and reset trims command groups back to the two ids kept
 * by SettingHelper.
 */
package com.talveren.device2;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.callback.DatabaseDao;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Bean.SyncHomeDevice;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.db.StoreDbBean;
import com.talveren.helper.DbUtil;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;

import java.util.List;

public class DbManager implements DatabaseDao {
	/**
	 * Tag for the Logger output in updateDevice(DeviceBean).
	 */
	private static String TAG = "DbManager";
	/**
	 * Passed to every DbUtil call and held for the manager's lifetime.
	 */
	private Context context;
	private final String syncFileName="syn.data";
	public DbManager(Context context) {
		this.context = context;
	}

	/**
	 * Quotes a value as an SQL string literal by doubling each single quote, so O'Neil becomes
	 * 'O''Neil'; a null value becomes the text 'null' through String.valueOf, so it matches only
	 * rows holding that literal text.
	 */
	private static String sqlString(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public synchronized int insertDevice(DeviceBean device) {
		// Saves, then reloads the whole device table and returns the id of the last element of
		// that list, or 0 when the list is null or empty; synchronized so two inserts through this
		// manager cannot interleave between the save and the readback.
		DbUtil.save2(context, device);
		List<DeviceBean> deviceList = getAllDevices();
		if (deviceList != null && deviceList.size() > 0)
			return deviceList.get(deviceList.size() - 1).getId();
		else
			return 0;

	}

	@Override
	public DeviceBean getDevice(int id) {
		return DbUtil.findById2(context, DeviceBean.class, id);
	}

	/**
	 * Returns the first row whose mac equals web_mac, or null when there is none; any further
	 * matches are ignored.
	 */
	public DeviceBean getDeviceByMac(String web_mac) {
		List<DeviceBean> deviceList = DbUtil.findAllByWhere2(context,
				DeviceBean.class, "mac=" + sqlString(web_mac));
		if (deviceList != null && deviceList.size() > 0)
			return deviceList.get(0);
		return null;
	}

	@Override
	public void updateDevice(DeviceBean device) {
		try {
			// Upsert keyed by mac: an existing row keeps its id and has each listed field
			// overwritten from device, otherwise device is inserted as a new row. Any exception is
			// only logged through Logger.d and is not rethrown.
			DeviceBean oldDevice = getDeviceByMac(device.getMac());
			if (oldDevice != null) {
				oldDevice.setDeviceName(device.getDeviceName());
				
				oldDevice.setDeviceState(device.getDeviceState());
				oldDevice.setH5path(device.getH5path());
				oldDevice.setGroupId(device.getGroupId());
				oldDevice.setStatusJsonParameter(device
						.getStatusJsonParameter());
				oldDevice.setFullStatusJsonParameter(device
						.getFullStatusJsonParameter());
				oldDevice.setSubDeviceCount(device.getSubDeviceCount());
				oldDevice.setDeviceLock(device.getDeviceLock());
				oldDevice.setIP(device.getIP());
				oldDevice.setMac(device.getMac());
				oldDevice.setPrivateKey(device.getPrivateKey());
				oldDevice.setSvr(device.getSvr());
				oldDevice.setStatusJsonForH5(device.getStatusJsonForH5());
				oldDevice.setPort(device.getPort());
				oldDevice.setMid(device.getMid());
				
				DbUtil.update2(context, oldDevice);
			} else {
				insertDevice(device);
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
	}

	@Override
	public void deleteDeviceAt(int id) {
		// Deletes by integer id; an id with no row deletes nothing.
		DbUtil.deleteByWhere2(context, DeviceBean.class, "id=" + id);
	}

	@Override
	public List<DeviceBean> getAllDevices() {
		return (List<DeviceBean>) DbUtil.findAll2(context, DeviceBean.class);
	}

	@Override
	public List<DeviceBean> getDevicesByGroupId(int groupId) {
		List<DeviceBean> deviceList = DbUtil.findAllByWhere2(context,
				DeviceBean.class, "groupId=" + groupId);
		return deviceList;
	}

	@Override
	public synchronized int  insertGroupDevice(GroupDeviceBean device) {
		// Same save-and-read-back pattern as insertDevice, over the GroupDeviceBean table.
		DbUtil.save2(context, device);
		List<GroupDeviceBean> groupList = getGroups();
		if (groupList != null && groupList.size() > 0)
			return groupList.get(groupList.size() - 1).getId();
		else
			return 0;
	}

	@Override
	public GroupDeviceBean getGroupDevice(int id) {
		return DbUtil.findById2(context, GroupDeviceBean.class, id);
	}

	@Override
	public void updateGroupDevice(GroupDeviceBean device) {
		DbUtil.update2(context, device);
	}

	@Override
	public void deleteGroup(int id) {
		DbUtil.deleteByWhere2(context, GroupDeviceBean.class, "id=" + id);
	}

	/**
	 * Moves a device to another home and keeps per-home device counts. A groupId of -1 means the
	 * device had no home. In that case only the new home's count goes up. Otherwise the old home's
	 * count goes down, and the old home row is deleted instead of dropping to 0, and the new home's
	 * count goes up. The device itself
	 * is not saved here; the caller must persist the returned bean.
	 */
	@Override
	public DeviceBean updateDevice(DeviceBean oldDevice, int homeId) {
		GroupDeviceBean newHomeBean = getGroupDevice(homeId);
		int oldHome = oldDevice.getGroupId();
		// When the home is unchanged, no counts move and the device is returned untouched.
		if (oldHome != homeId) {
			if (oldHome == -1) {
				// In this branch newHomeBean is used without a null check, so homeId must name an
				// existing home row.
				newHomeBean.setDevicecount(newHomeBean.getDevicecount() + 1);
				updateGroupDevice(newHomeBean);
			} else {
				GroupDeviceBean oldHomeBean = getGroupDevice(oldHome);
				// The old home row must exist here. Example: moving a device from home 3 with
				// count 1 to home 5 with count 2 deletes home 3, sets home 5 to 3, and sets the
				// device's groupId to 5.
				if (oldHomeBean.getDevicecount() == 1) {
					deleteGroup(oldHome);
				} else {
					oldHomeBean
							.setDevicecount(oldHomeBean.getDevicecount() - 1);
					updateGroupDevice(oldHomeBean);
				}
				// A missing new home is skipped here, but the device still receives homeId below.
				if (newHomeBean != null) {
					newHomeBean.setDevicecount(newHomeBean.getDevicecount() + 1);
					updateGroupDevice(newHomeBean);
				}
			}
			oldDevice.setGroupId(homeId);
		}
		return oldDevice;
	}

	@Override
	public List<GroupDeviceBean> getGroups() {
		return (List<GroupDeviceBean>) DbUtil.findAll2(context,
				GroupDeviceBean.class);
	}

	@Override
	public synchronized int  insertCmd(CmdDbBean cmd) {
		// Same save-and-read-back pattern, over the command table.
		DbUtil.save2(context, cmd);
		List<CmdDbBean> roomList = getAllCmds();
		if (roomList != null && roomList.size() > 0)
			return roomList.get(roomList.size() - 1).getId();
		else
			return 0;
	}

	@Override
	public CmdDbBean getCmd(int id) {
		return DbUtil.findById2(context, CmdDbBean.class, id);
	}

	@Override
	public void saveCmd(CmdDbBean cmd) {
		DbUtil.update2(context, cmd);
	}

	@Override
	public void deleteCmd(int id) {
		DbUtil.deleteByWhere2(context, CmdDbBean.class, "id=" + id);
	}

	public List<CmdDbBean> getAllCmds() {
		return (List<CmdDbBean>) DbUtil.findAll2(context, CmdDbBean.class);
	}

	@Override
	public List<CmdDbBean> getCmdsByGroup(int groupSceneId) {
		return (List<CmdDbBean>) DbUtil.findAllByWhere2(context,
				CmdDbBean.class, "groupCmdId=" + groupSceneId);
	}
	
	@Override
	public List<CmdDbBean> getCmdsBySceneId(String mac) {
		// The value is matched as a quoted string against the groupSceneId column, not against any
		// mac column.
		return (List<CmdDbBean>) DbUtil.findAllByWhere2(context,
				CmdDbBean.class, "groupSceneId=" + sqlString(mac));
	}
	@Override
	public void deleteCmdsBySceneId(String mac) {
		// Deletes every command whose groupSceneId equals the given text.
		DbUtil.deleteByWhere2(context, CmdDbBean.class, "groupSceneId=" + sqlString(mac));
	}

	@Override
	public synchronized int  insertGroupCmd(GroupCmdBean cmd) {
		DbUtil.save2(context, cmd);
		List<GroupCmdBean> pluginList = getAllGroupCmds();
		if (pluginList != null && pluginList.size() > 0)
			return pluginList.get(pluginList.size() - 1).getId();
		else
			return 0;
	}

	@Override
	public void saveGroupCmd(GroupCmdBean cmd) {
		DbUtil.update2(context, cmd);
	}

	@Override
	public void deleteGroupCmd(int id) {
		DbUtil.deleteByWhere2(context, GroupCmdBean.class, "id=" + id);
	}

	@Override
	public void deleteGroupCmdsByHomeId(int mid) {
		// Removes all command groups of one home; command rows in the command table are not
		// touched here.
		DbUtil.deleteByWhere2(context, GroupCmdBean.class, "homeId=" + mid);
	}

	@Override
	public List<GroupCmdBean> getAllGroupCmds() {
		return (List<GroupCmdBean>) DbUtil.findAll2(context,
				GroupCmdBean.class);
	}

	@Override
	public List<GroupCmdBean> getGroupCmdsByHomeId(int homeId) {
		return (List<GroupCmdBean>) DbUtil.findAllByWhere2(context,
				GroupCmdBean.class, "homeId=" + homeId);
	}

	@Override
	public GroupCmdBean getGroupCmd(int id) {
		// Looks up by id through a where query, returning the first match or null instead of
		// failing when the id is absent.
		List<GroupCmdBean> scenes = DbUtil.findAllByWhere2(context,
				GroupCmdBean.class, "id=" + id);
		if (scenes != null && scenes.size() != 0)
			return scenes.get(0);
		return null;
	}

	@Override
	public void insertPlugin(PluginsDbBean plugin) {
		// Upsert keyed by mid: stored rows with the same mid are deleted before the new plugin is
		// saved. The first loop pass already removes all of them, and later passes delete nothing.
		List<PluginsDbBean> scenes = DbUtil.findAllByWhere2(context,
				PluginsDbBean.class, "mid=" + sqlString(plugin.getMid()));
		if (scenes != null && scenes.size() > 0) {
			for(PluginsDbBean p:scenes){
				DbUtil.deleteByWhere2(context, PluginsDbBean.class, "mid=" + sqlString(p.getMid()));
			}
			
		}
		DbUtil.save2(context, plugin);
	}
	
	@Override
	public void updateDeviceInfo(String version,String mid,String status1,String status2){
		// Only version and the two status JSON fields change. A plugin row for mid must already
		// exist, because getPluginByMid reads element 0 of its query result.
		PluginsDbBean plugin=getPluginByMid(mid);
		plugin.setVersion(version);
		plugin.setStatueJson(status1);
		plugin.setStatueJson2(status2);
		DbUtil.update2(context, plugin);

	
	}

	@Override
	public List<PluginsDbBean> getAllPlugins() {
		return (List<PluginsDbBean>) DbUtil.findAll2(context,
				PluginsDbBean.class);
	}

	public PluginsDbBean getPluginByMid(String mid) {
		List<PluginsDbBean> scenes = DbUtil.findAllByWhere2(context,
				PluginsDbBean.class, "mid=" + sqlString(mid));
		// With no matching row, get(0) throws IndexOutOfBoundsException, so callers need an
		// existing mid.
		return scenes.get(0);
	}

	@Override
	public synchronized int addStore(String mac, String key,
			String value) {
		
		// Builds a fresh row on every call, so the same mac and key can be stored more than once.
		// Returns the id of the last row for that mac, or -1 (not 0 as in the other inserts) when
		// none is found.
		StoreDbBean countStore=new StoreDbBean();
		countStore.setValue(value);
		countStore.setMac(mac);
		countStore.setKey(key);
		DbUtil.save2(context, countStore);
		List<StoreDbBean> deviceList = queryAllStore(countStore.getMac());
		if (deviceList!=null&&deviceList.size()>0)
			return deviceList.get(deviceList.size()-1).getId();
		else
			return -1;
	}

	@Override
	public void addStoreList(String jSon) {
		try {
			List<StoreDbBean> devices = JsonUtil.fromJsonList(jSon,
					StoreDbBean.class);
			// Each parsed row is saved as it is. An exception from parsing or saving ends the loop
			// without any report, and rows saved before it remain.
			for (StoreDbBean devicesInDB : devices) {

				DbUtil.save2(context, devicesInDB);
			}
			
		} catch (Exception e) {

		}
	}

	@Override
	public void deleteStore(String eth0, String deviceStateKey) {
		// Deletes only rows matching both mac and key.
		DbUtil.deleteByWhere2(context, StoreDbBean.class, "mac=" +
				sqlString(eth0) + " and key=" + sqlString(deviceStateKey));
	}

	@Override
	public void deleteAllStore(String mac) {
		DbUtil.deleteByWhere2(context, StoreDbBean.class, "mac=" + sqlString(mac));
	}

	@Override
	public StoreDbBean queryStore(String ethMac, String key) {
		// Returns the first of possibly several rows with the same mac and key, or null.
		List<StoreDbBean> allStores=  DbUtil.findAllByWhere2(context, StoreDbBean.class, "mac=" + sqlString(ethMac) + " and key=" + sqlString(key));
		if(allStores!=null&&allStores.size()>0){
			return allStores.get(0);
			
		}else{
			return null;
		}
	}

    @Override
    public List<StoreDbBean> queryAllStore(String ethMac) {
       return (List<StoreDbBean>) DbUtil.findAllByWhere2(context, StoreDbBean.class, "mac=" + sqlString(ethMac));
    }

	public void updateStore(StoreDbBean cloudBean) {
		DbUtil.update2(context,cloudBean);
	}

	@Override
	public void updateStore(String ethMac,String key, String newRecord) {
		// The row for ethMac and key must exist; queryStore returns null otherwise, and setValue
		// would then throw NullPointerException.
		StoreDbBean store=queryStore(ethMac,key);
		store.setValue(newRecord);
		updateStore(store);
	}

	// 已经同步的设备
	@Override
	public List<SyncHomeDevice> getPendingDevices() {
		return (List<SyncHomeDevice>) DbUtil.findAll2(context,
				SyncHomeDevice.class);
	}

	@Override
	public void addPendingDevice(SyncHomeDevice syn) {

		// Same delete-then-save upsert as insertPlugin, keyed by mac.
		List<SyncHomeDevice> synList = DbUtil.findAllByWhere2(context,
				SyncHomeDevice.class, "mac=" + sqlString(syn.getMac()));
		if (synList != null && synList.size() > 0) {
			for (SyncHomeDevice d : synList) {
				DbUtil.deleteByWhere2(context, SyncHomeDevice.class, "mac="
						+ sqlString(d.getMac()));
			}
		}
		DbUtil.save2(context, syn);
	}
	
	@Override
	public void removePendingDevice(SyncHomeDevice syn) {
		// Removes every row carrying syn's mac, whatever its other fields hold.
		DbUtil.deleteByWhere2(context, SyncHomeDevice.class, "mac="
				+ sqlString(syn.getMac()));
	}

	@Override
	public void reset() {
		// Keeps the command groups whose id equals SettingHelper's default or fallback group id
		// and deletes the rest. Each kept group loses all its commands and gets cmdcount 0. All
		// calls go through GreeApplaction.getDeviceStore() rather than through this instance.
		SettingHelper settings = new SettingHelper(context);
		List<GroupCmdBean> groups = GreeApplaction
				.getDeviceStore().getAllGroupCmds();
		for (GroupCmdBean group : groups) {
			if (group.getId() != settings.getDefaultGroupId()
					&& group.getId() != settings.getFallbackGroupId()) {
				//删除拉下的插件列表
				GreeApplaction
						.getDeviceStore().deleteGroupCmd(
								group.getId());
			} else {
				//删除插件下的设备列表
				List<CmdDbBean> devices = GreeApplaction
						.getDeviceStore().getCmdsByGroup(group.getId());
				for (CmdDbBean device : devices) {
					GreeApplaction.getDeviceStore().deleteCmd(
							device.getId());
				}
				
				//将数据库中设备数目设置为０
				   group.setCmdcount(0); 
				   GreeApplaction.getDeviceStore().saveGroupCmd(group);

			}
		}

	}

	
    @Override
    public synchronized int addBleMesh(BLEMESHListBean bleMeshDevice) {
        // Same save-and-read-back pattern, over the BLE mesh table.
        DbUtil.save2(context, bleMeshDevice);
        List<BLEMESHListBean> deviceList = getAllBleMeshItems();
        if (deviceList!=null&&deviceList.size()>0) {
            return deviceList.get(deviceList.size()-1).getId();
        } else
            return 0;
    }
	
	public List<BLEMESHListBean> getAllBleMeshItems() {
        return (List<BLEMESHListBean>) DbUtil.findAll2(context,
                BLEMESHListBean.class);
    }
	
    @Override
    public List<BLEMESHListBean> queryBleMesh(int bleHash) {
        // bleHash is an int, so it is joined without quoting; several entries can share one hash
        // and are all returned.
        return (List<BLEMESHListBean>) DbUtil.findAllByWhere2(context,
                BLEMESHListBean.class, "bleHash="+bleHash);
    }
    
    @Override
    public void deleteBleMesh(int bleHash) {
        // Deletes every entry with that hash.
        DbUtil.deleteByWhere2(context, BLEMESHListBean.class, "bleHash=" +bleHash);
    }
    
    

}
