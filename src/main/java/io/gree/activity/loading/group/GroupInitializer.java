package io.gree.activity.loading.group;

import com.talveren.helper.SettingHelper;

/**
 * 组、默认组、禁忌组初始化
 */

public interface GroupInitializer {
    /**
     * 组、默认组、禁忌组初始化
     * @param defGroupName 默认组名称
     * @param taposeGroupName 禁忌组名称
     */
    void initGroups(SettingHelper settingHelper, String defGroupName, String taposeGroupName);
}
