/*
 * Declares the scene command-sync operations: saving a group's device commands locally and to the
 * home-data API, posting the scene list, and staging or creating per-device commands.
 */
package io.gree.activity.gcontrol.gcadd.a;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;

import java.util.ArrayList;
import java.util.List;

public interface CmdSync {

    void saveGroup(SettingHelper settingHelper,String addOrEdit, boolean isUpdate, int index, List<CmdDbBean> cmdDbBean, GroupCmdBean groupCmdBean,List<CmdDbBean> backupbean, CmdSyncCallback cmdSyncCallback);

    void uploadScenes();

    void updateCmd(String mac, String cmdjson, String remark, String dat, int groupID);

    CmdDbBean createCmdForDevice(List<CmdDbBean> dbbeans, ArrayList<DeviceBean> deviceBeen, int index, int groupID, boolean isOpen);

    List<CmdDbBean> getCmdList();
}
