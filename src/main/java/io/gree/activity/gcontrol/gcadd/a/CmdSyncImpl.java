/*
 * Syncs scene commands between the local device store and the home-data API. saveGroup turns each
 * CmdDbBean into a CmdServerBean and posts the list as JSON under the group's scene id. A new
 * group and its commands are stored before the request, and an edited one only after the server
 * returns r == 200. Any failure goes through restoreOnFailure before onResult(-2). updateCmd and
 * createCmdForDevice stage or insert per-device commands and share the cmdList field that
 * getCmdList exposes, while uploadScenes posts the home's scene names under a home-level key.
 */
package io.gree.activity.gcontrol.gcadd.a;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSyncImpl implements CmdSync {

    /**
     * Commands edited but not yet saved. updateCmd appends to or reorders this list, and
     * getCmdList hands out this same object, so changes a caller makes show up here.
     */
    private List<CmdDbBean> cmdList = new ArrayList<>();

    /**
     * backupbean holds the commands as they were before editing and is read only when a failure
     * restores the store.
     */
    @Override
    public void saveGroup(SettingHelper settingHelper,String addOrEdit, final boolean isUpdate, int number, final List<CmdDbBean> dbbeans, final GroupCmdBean groupCmdBean, final List<CmdDbBean> backupbean, final CmdSyncCallback cmdSyncCallback) {
        long uid = GreeApplaction.getLocalStore().getUid();
        String token = GreeApplaction.getLocalStore().getToken();
        HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();
        // The upload payload carries only mac, cmdjson, remark and dat; database ids and group
        // links stay local.
        final List<CmdServerBean> resultList = new ArrayList<>();
        for (CmdDbBean cmdDbBean2 : dbbeans) {
            CmdServerBean cmdServerBeans = new CmdServerBean();
            cmdServerBeans.setMac(cmdDbBean2.getMac());
            cmdServerBeans.setCmdjson(cmdDbBean2.getCmdjson());
            cmdServerBeans.setRemark(cmdDbBean2.getRemark());
            cmdServerBeans.setDat(cmdDbBean2.getDat());
            resultList.add(cmdServerBeans);
        }
        // A new group is inserted first to get its generated id, because the scene id embeds that
        // id: home 12 with id 5 gives "scene_12_5". The second save stores that scene id and the
        // home id on the row.
        if (!isUpdate) {
            int id = GreeApplaction.getDeviceStore().insertGroupCmd(groupCmdBean);
            groupCmdBean.setId(id);
            groupCmdBean.setSceneId("scene_" + homeBean.getId() + "_" + id);
            groupCmdBean.setHomeId(homeBean.getId());
            GreeApplaction.getDeviceStore().saveGroupCmd(groupCmdBean);
            // The commands are linked to the new group and saved before the request, so the create
            // branch of the callback can find them again by id.
            for (CmdDbBean cmdDbBean2 : dbbeans) {
                cmdDbBean2.setGroupSceneId(groupCmdBean.getSceneId());
                cmdDbBean2.setGroupCmdId(id);
                GreeApplaction.getDeviceStore().saveCmd(cmdDbBean2);
            }
        }
        GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());
        SetHomeDataBean setHomeDataBean = new SetHomeDataBean();
        setHomeDataBean.setUid(uid);
        setHomeDataBean.setToken(token);
        setHomeDataBean.setHomeId(homeBean.getId());
        // Each scene's command list is keyed by its own scene id, apart from the "scene_<homeId>"
        // key that uploadScenes writes.
        setHomeDataBean.setKey(groupCmdBean.getSceneId());
        setHomeDataBean.setValue(JsonUtil.toJson2(resultList));
        Logger.d(".............hehehehe....", setHomeDataBean.toString());
        GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(setHomeDataBean, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                // A null response is handled the same way as onFailure.
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // Success means the JSON field "r" parses to 200; any other code restores
                        // local data and reports -2.
                        String resultCode = jsonObject.get("r").toString();
                        int r = Integer.valueOf(resultCode);
                        if (r == 200) {
                            // An edited group touches the store only here, after the server has
                            // accepted the data.
                            if (isUpdate) {
                                //更新
                                GreeApplaction.getDeviceStore().saveGroupCmd(groupCmdBean);
                                for (CmdDbBean cmdDbBean : dbbeans) {
                                    cmdDbBean.setGroupCmdId(groupCmdBean.getId());
                                    cmdDbBean.setGroupSceneId(groupCmdBean.getSceneId());
                                    GreeApplaction.getDeviceStore().saveCmd(cmdDbBean);
                                }
                                cmdSyncCallback.onSaved(groupCmdBean);
                            } else {
                                //创建更新
                                for (int i = 0; i < dbbeans.size(); i++) {
                                    // Each command is re-read by id and saved again with the group
                                    // id and scene id, and one no longer in the store is skipped.
                                    CmdDbBean getDbBean = GreeApplaction.getDeviceStore().getCmd(dbbeans.get(i).getId());
                                    if (getDbBean != null ) {
                                        getDbBean.setGroupCmdId(groupCmdBean.getId());
                                        getDbBean.setGroupSceneId(groupCmdBean.getSceneId());
                                        GreeApplaction.getDeviceStore().saveCmd(getDbBean);
                                    }
                                }
                                cmdSyncCallback.onSaved(groupCmdBean);
                            }
                        } else {
                            restoreOnFailure(isUpdate, dbbeans, groupCmdBean, backupbean);
                            cmdSyncCallback.onResult(-2);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks "r" ends here, and neither callback is
                        // called.
                        e.printStackTrace();
                    }
                } else {
                    restoreOnFailure(isUpdate, dbbeans, groupCmdBean, backupbean);
                    cmdSyncCallback.onResult(-2);

                }
            }

            @Override
            public void onFailure() {
                restoreOnFailure(isUpdate, dbbeans, groupCmdBean, backupbean);
                cmdSyncCallback.onResult(-2);

            }
        });

    }

    // 同步失败时回滚本地数据
    private void restoreOnFailure(boolean isUpdate, List<CmdDbBean> dbbeans, GroupCmdBean groupCmdBean, List<CmdDbBean> backupbeans) {
        // A new group is undone by deleting its row. For an edit, saveGroup stored nothing before
        // the request, so only commands are reset: the current rows are deleted by id, and each
        // backup is inserted again as a new bean with its old id, group id and scene id.
        if (!isUpdate) {
            GreeApplaction.getDeviceStore().deleteGroupCmd(groupCmdBean.getId());
        } else {
            for (CmdDbBean cmdDbBean : dbbeans) {
                GreeApplaction.getDeviceStore().deleteCmd(cmdDbBean.getId());
            }
            for (CmdDbBean cmdDbBean : backupbeans) {
                CmdDbBean newcmdDbBean = new CmdDbBean();
                newcmdDbBean.setGroupCmdId(cmdDbBean.getGroupCmdId());
                newcmdDbBean.setMac(cmdDbBean.getMac());
                newcmdDbBean.setRemark(cmdDbBean.getRemark());
                newcmdDbBean.setDat(cmdDbBean.getDat());
                newcmdDbBean.setCmdjson(cmdDbBean.getCmdjson());
                newcmdDbBean.setId(cmdDbBean.getId());
                newcmdDbBean.setGroupSceneId(cmdDbBean.getGroupSceneId());
                GreeApplaction.getDeviceStore().insertCmd(newcmdDbBean);
            }
        }
    }

    @Override
    public void uploadScenes() {
        long uid = GreeApplaction.getLocalStore().getUid();
        String token = GreeApplaction.getLocalStore().getToken();
        HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();
        List<GroupCmdBean> scenList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());
        final List<SceneServerBean> resultscenList = new ArrayList<>();
        for (GroupCmdBean cmdDbBean : scenList) {
            // Every group of the home is sent as a name and id pair except scene ids
            // "scene_<homeId>_1" and "scene_<homeId>_2". With home 12, "scene_12_1" and
            // "scene_12_2" are left out and "scene_12_3" is sent.
            if (!cmdDbBean.getSceneId().equals("scene_" + homeBean.getId() + "_" + "1") && !cmdDbBean.getSceneId().equals("scene_" + homeBean.getId() + "_" + "2")) {
                SceneServerBean sceneServerBean = new SceneServerBean();
                sceneServerBean.setName(cmdDbBean.getGroupname());
                sceneServerBean.setId(cmdDbBean.getSceneId());
                resultscenList.add(sceneServerBean);
            }
        }
        SetHomeDataBean setHomeDataBean = new SetHomeDataBean();
        setHomeDataBean.setUid(uid);
        setHomeDataBean.setToken(token);
        setHomeDataBean.setHomeId(homeBean.getId());
        setHomeDataBean.setKey("scene_" + homeBean.getId());
        setHomeDataBean.setValue(JsonUtil.toJson2(resultscenList));
        Logger.d(".............hehehehe.SetHomeDataBean...", setHomeDataBean.toString());
        // The response and any failure are ignored, so callers get no result from this upload.
        GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(setHomeDataBean, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Records an edited command for mac in one of three ways, checked in this order: a staged
     * entry in cmdList, a stored command of the group, or a new row.
     */
    @Override
    public void updateCmd(String mac, String cmdjson, String remark, String dat, int groupID) {
        boolean isNullBack = true;
        boolean isNull = true;
        int i;

        List<CmdDbBean> itemlist = GreeApplaction.getDeviceStore().getCmdsByGroup(groupID);
        // A staged match is updated in place and moved to the end. add appends the same object,
        // then remove(i) drops its old slot, so [A, B, C] with B at index 1 becomes [A, C, B].
        for (i = 0; i < cmdList.size(); i++) {
            if (cmdList.get(i).getMac().equals(mac)) {
                CmdDbBean dbcmd = cmdList.get(i);
                dbcmd.setCmdjson(cmdjson);
                dbcmd.setMac(mac);
                dbcmd.setRemark(remark);
                dbcmd.setDat(dat);
                cmdList.add(dbcmd);
                cmdList.remove(i);
                isNull = false;
                isNullBack = false;
                break;
            }
        }
        // Without a staged match, the first stored command with this mac is loaded by id, edited
        // and added to cmdList; it is not written back to the store here. The break also ends this
        // search when a staged match was already found.
        for (i = 0; i < itemlist.size(); i++) {
            if (mac.equals(itemlist.get(i).getMac())) {
                if (isNull) {
                    CmdDbBean dbcmd = GreeApplaction.getDeviceStore().getCmd(itemlist.get(i).getId());
                    dbcmd.setCmdjson(cmdjson);
                    dbcmd.setMac(mac);
                    dbcmd.setRemark(remark);
                    dbcmd.setDat(dat);
                    cmdList.add(dbcmd);
                    isNullBack = false;
                }
                break;
            }
        }
        // With no match anywhere, the command is inserted straight into the store for groupID and
        // is not added to cmdList.
        if (isNullBack) {
            CmdDbBean dbcmd = new CmdDbBean();
            dbcmd.setCmdjson(cmdjson);
            dbcmd.setMac(mac);
            dbcmd.setRemark(remark);
            dbcmd.setGroupCmdId(groupID);
            dbcmd.setDat(dat);
            int id = GreeApplaction.getDeviceStore().insertCmd(dbcmd);
            dbcmd.setId(id);
        }
    }

    @Override
    public CmdDbBean createCmdForDevice(List<CmdDbBean> dbbeans, ArrayList<DeviceBean> deviceBeen, int index, int groupID, boolean isOpen) {
        String subMac = null;
        CmdDbBean dbcmd;
        boolean isNull = true;
        // isNull stays true only when no bean in dbbeans already targets deviceBeen.get(index).
        for (int i = 0; i < dbbeans.size(); i++) {
            // A mac containing "@" has the form "<sub mac>@<main mac>" and is split at the first
            // "@", so "A1@B2" matches only a device with mac "A1" and main mac "B2".
            if (dbbeans.get(i).getMac().contains("@")) {
                String tempMac = dbbeans.get(i).getMac().substring(0, dbbeans.get(i).getMac().indexOf("@"));
                String tempMainMac = dbbeans.get(i).getMac().substring(dbbeans.get(i).getMac().indexOf("@") + 1);
                if (tempMac.equals(deviceBeen.get(index).getMac()) && tempMainMac.equals(deviceBeen.get(index).getMainMac())) {
                    isNull = false;
                }
            } else {
                if (dbbeans.get(i).getMac().equals(deviceBeen.get(index).getMac())) {
                    isNull = false;
                }
            }
        }
        // Null is returned when a command for this device already exists.
        dbcmd = null;
        if (isNull) {
            dbcmd = new CmdDbBean();
            dbcmd.setGroupCmdId(groupID);
            // subMac stays null for a device that is not a sub-device, and buildSwitchCmdJson
            // receives that null.
            if (deviceBeen.get(index).getIsSubDev()) {
                subMac = deviceBeen.get(index).getMac();
                dbcmd.setMac(subMac + "@" + deviceBeen.get(index).getMainMac());
            } else {
                dbcmd.setMac(deviceBeen.get(index).getMac());
            }
            dbcmd.setRemark("");
            dbcmd.setDat("");
            dbcmd.setCmdjson(GreeApplaction.getPluginStore().buildSwitchCmdJson(isOpen, subMac));
            // The new command is inserted at once; it is added neither to dbbeans nor to cmdList.
            int id = GreeApplaction.getDeviceStore().insertCmd(dbcmd);
            dbcmd.setId(id);
        }
        return dbcmd;
    }

    /**
     * Returns the live field, not a copy.
     */
    @Override
    public List<CmdDbBean> getCmdList() {
        return cmdList;
    }
}
