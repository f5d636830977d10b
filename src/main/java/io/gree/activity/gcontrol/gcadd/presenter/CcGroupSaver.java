/*
 * Saves a centralized-control group by checking the entered name, matching the group's stored
 * commands against the devices checked in the activity's adapter, and passing the reconciled list
 * to a CmdSync repository. The saveGroup method tags stored commands that belong to checked
 * devices. It overwrites them with edited data from the repository's list, deletes untagged ones
 * and adds commands for checked devices. It then builds or loads the GroupCmdBean. The
 * repository's callback reports the outcome back to the view.
 */
package io.gree.activity.gcontrol.gcadd.presenter;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.ui.ClickUtil;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gcadd.a.CmdSync;
import io.gree.activity.gcontrol.gcadd.a.CmdSyncCallback;
import io.gree.activity.gcontrol.gcadd.a.CmdSyncImpl;
import io.gree.activity.gcontrol.gcadd.b.CentralizedControlAddView;

import java.util.ArrayList;
import java.util.List;

public class CcGroupSaver {
    private CmdSync repository;
    private CentralizedControlAddActivity activity;
    private CentralizedControlAddView view;
    /**
     * Only appended to inside saveGroup and read only to test whether any device was chosen; it is
     * not reset between calls.
     */
    private List<DeviceBean> selectedDevices;
    /**
     * Replaced on each save, and reloaded from the database in edit mode before being handed to
     * the repository.
     */
    private GroupCmdBean groupCmd;
    private SettingHelper commandSender;
    public CcGroupSaver(CentralizedControlAddActivity activity, CentralizedControlAddView view){
        this.activity=activity;
        this.view=view;
        repository=new CmdSyncImpl();
        selectedDevices=new ArrayList<>();
        commandSender=new SettingHelper(activity);
    }
    public void saveGroup(ArrayList<DeviceBean> devices, boolean isEdit, int groupId,
                          List<CmdDbBean> savedCmds,GroupCmdBean group) {
        // Trimmed first, so a name made only of spaces fails the empty check below, and the length
        // limit of 30 counts the trimmed text.
        String groupName = view.getCCName().trim();
        if (TextUtils.isEmpty(groupName)) {
            //场景名为空
            view.showToastMsg(Constants.CC_GROUP_NAME_NULL);
        } else if (ClickUtil.getLength(groupName) > 30) {
            //场景名过长
            view.showToastMsg(Constants.CC_GROUP_NAME_TOO_LONG);
        } else {
            groupCmd = new GroupCmdBean();
            // Commands already stored for this group id; this list is tagged, pruned and extended
            // in place and becomes the list that is saved.
            List<CmdDbBean> cmds = GreeApplaction.getDbManager().getCmdsByGroup(groupId);

            List<CmdDbBean> noUseCmds = new ArrayList<CmdDbBean>();
            // The checked map is looked up by the same index as devices, so the device list must
            // be in the adapter's order.
            for (int i = 0; i < devices.size(); i++) {
                // 标记选中设备对应的已有指令
                if (activity.getmAdapter().getCheckedMap().get(i)) {
                    selectedDevices.add(devices.get(i));
                    for (int j = 0; j < cmds.size(); j++) {
                        CmdDbBean cmdDbBean = cmds.get(j);
                        // mac@mainMac 格式
                        if (cmdDbBean.getMac().contains("@")) {
                            // The stored mac is split at the first '@'. For example, "AA@BB" gives
                            // mac "AA" and main mac "BB", and both must equal the device's values
                            // for the command to be tagged.
                            String cmdMac = cmdDbBean.getMac().substring(0, cmdDbBean.getMac().indexOf("@"));
                            String cmdMainMac = cmdDbBean.getMac().substring(cmdDbBean.getMac().indexOf("@") + 1);
                            if (cmdMac.equals(devices.get(i).getMac()) && cmdMainMac.equals(devices.get(i).getMainMac())) {
                                cmdDbBean.setTag(true);
                                activity.getmAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // A command mac without '@' only needs to equal the device mac; the
                            // main mac is not compared.
                            if (devices.get(i).getMac().equals(cmdDbBean.getMac())) {
                                cmdDbBean.setTag(true);
                                activity.getmAdapter().notifyDataSetChanged();
                            }
                        }
                    }

                }

                activity.getmAdapter().notifyDataSetChanged();

            }
            if (selectedDevices.isEmpty()) {
                //未选中设备
                view.showToastMsg(Constants.CC_CHOOSE_DEVICE_NULL);
            } else {
                view.showLoading();
                // The count is taken before new commands are added, so the merge and delete loops
                // only visit commands that came from the database.
                int size = cmds.size();

                List<CmdDbBean> list = repository.getCmdList();

                // 用新编辑的指令数据覆盖同mac的已有指令
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < size; j++) {
                            // Entries are matched on the full mac string. The edited entry's json,
                            // mac, remark and data are copied onto the stored command, and the
                            // edited entry itself is written to the database.
                            if (list.get(i).getMac().equals(cmds.get(j).getMac())) {
                                CmdDbBean target = list.get(i);
                                CmdDbBean bean = cmds.get(j);
                                bean.setCmdjson(target.getCmdjson());
                                bean.setMac(target.getMac());
                                bean.setRemark(target.getRemark());
                                bean.setDat(target.getDat());
                                GreeApplaction.getDbManager().saveCmd(target);
                            }
                        }
                    }
                }


                // 删除未选中设备的指令
                for (int i = 0; i < size; i++) {
                    CmdDbBean bean = cmds.get(i);
                    // An untagged command belongs to no checked device, so it is deleted by id. It
                    // is collected rather than removed here so the indexes of this loop stay valid
                    // until removeAll runs.
                    if (!bean.isTag()) {
                        noUseCmds.add(bean);
                        GreeApplaction.getDbManager().deleteCmd(bean.getId());
                    }

                }
                cmds.removeAll(noUseCmds);

                for (int i = 0; i < devices.size(); i++) {
                    if (activity.getmAdapter().getCheckedMap().get(i)) {
                        // The repository may return null for a device, in which case nothing is
                        // added for that position.
                        CmdDbBean cmd=repository.createCmdForDevice(cmds,devices,i,groupId,false);
                        if(cmd!=null){
                            cmds.add(cmd);
                        }
                    }
                }
                // In edit mode the stored group is preferred, the passed-in group is the fallback,
                // and if both are null the save stops with a failure message.
                if (isEdit) {
                    groupCmd = GreeApplaction.getDbManager().getGroupCmd(groupId);
                    if (groupCmd == null) {
                        groupCmd = group;
                    }
                    if (groupCmd == null) {
                        view.hideLoading();
                        view.showToastMsg(activity.getString(R.string.GR_Save_Failed));
                        return;
                    }
                    groupCmd.setGroupname(groupName);
                    // The count reflects the list after deletions and additions, for example 3
                    // stored, 1 deleted and 2 added gives 3.
                    groupCmd.setCmdcount(cmds.size());

                } else {
                    groupCmd = new GroupCmdBean();
                    groupCmd.setGroupname(groupName);
                    groupCmd.setCmdcount(cmds.size());
                }

                // On onSaved the view shows success, scenes are uploaded and navigation carries
                // the saved group. Any onResult is shown as a failure and navigates with null.
                repository.saveGroup(commandSender,groupName, isEdit, groupId, cmds,
                        groupCmd,savedCmds,
                        new CmdSyncCallback() {
                            @Override
                            public void onSaved(GroupCmdBean groupCmd) {
                                view.setIsClickSave(false);
                                view.hideLoading();
                                view.showToastMsg(activity.getString(R.string.GR_Save_Success));
                                repository.uploadScenes();
                                view.toCCHomeActivity(groupCmd);
                            }

                            @Override
                            public void onResult(int state) {
                                view.setIsClickSave(false);
                                view.hideLoading();
                                view.showToastMsg(activity.getString(R.string.GR_Save_Failed));
                                view.toCCHomeActivity(null);

                            }
                        });


            }
        }
    }
    public void updateDeviceCmd(String selectedMac, String status, String wid, String connect, int pos) {
        // Passes the edit straight to the repository, whose list saveGroup later merges into the
        // stored commands.
        repository.updateCmd(selectedMac,status,wid,connect,pos);
    }
    public List<CmdDbBean> getCmdList(){
        // The same repository list that saveGroup uses to overwrite stored commands with matching
        // mac.
        return repository.getCmdList();
    }
}
