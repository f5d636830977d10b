/*
 * Makes sure the device store holds group records with ids 1 and 2, and records their ids in the
 * settings. The first is the default group and the second the taboo group. Existing groups are
 * scanned first; a missing one is inserted with the given name, a command count of 0 and home id
 * -1. The id returned by the insert is then stored. The settings are saved once at the end.
 */
package io.gree.activity.loading.group;

import com.talveren.application.GreeApplaction;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;

import java.util.List;

/**
 * 组、默认组、禁忌组初始化
 */

public class DefaultGroupInitializer implements GroupInitializer {
    @Override
    public void initGroups(SettingHelper settingHelper, String defGroupName, String taposeGroupName) {

        boolean groupOneExist = false;//默认组是否存在
        boolean groupTwoExist = false;//非法指令组是否存在
        List<GroupCmdBean> list = GreeApplaction.getDeviceStore().getAllGroupCmds();

        // A null or empty list leaves both flags false, so both groups are created.
        if (list != null && list.size() > 0) {
            for (GroupCmdBean groupbe : list) {
                if (groupbe.getId() == 1) {
                    groupOneExist = true;
                    settingHelper.setDefaultGroupId(1);
                } else if (groupbe.getId() == 2) {
                    groupTwoExist = true;
                    settingHelper.setTabooGroupId(2);
                }
            }
        }
        if (!groupOneExist) {
            GroupCmdBean groupb = new GroupCmdBean();
            groupb.setGroupname(defGroupName);
            groupb.setCmdcount(0);
            groupb.setHomeId(-1);
            groupb.setSceneId("scene_-1");
            // The insert's returned value is cast to int and recorded as the default id, so the
            // stored id may differ from 1.
            int id = (int) GreeApplaction.getDeviceStore().insertGroupCmd(groupb);
            groupb.setId(id);
            settingHelper.setDefaultGroupId(id);
        }

        if (!groupTwoExist) {
            GroupCmdBean groupTwo = new GroupCmdBean();
            groupTwo.setGroupname(taposeGroupName);
            groupTwo.setCmdcount(0);
            groupTwo.setHomeId(-1);
            groupTwo.setSceneId("scene_-2");
            // As above, the taboo id becomes whatever id the insert returns, not necessarily 2.
            int id = (int) GreeApplaction.getDeviceStore().insertGroupCmd(groupTwo);
            groupTwo.setId(id);
            settingHelper.setTabooGroupId(id);
        }
        // A single save writes both ids after every branch has run.
        settingHelper.save();
    }
}
