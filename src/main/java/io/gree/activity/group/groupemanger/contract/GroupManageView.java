/*
 * Lets GroupManagePresenter rebuild the screen, open a group for editing and set the
 * selected-count text.
 */
package io.gree.activity.group.groupemanger.contract;

import com.talveren.db.GroupDeviceBean;

public interface GroupManageView {
    public void initActivityView();
    public void toActivity(GroupDeviceBean groupDeviceBean);
    public void setTextView(int id, String operat);
}
