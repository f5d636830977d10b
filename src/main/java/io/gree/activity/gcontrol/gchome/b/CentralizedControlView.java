/*
 * Declares the screen operations for centralized control: building and refreshing the group list,
 * opening the add screen, and showing a message from a resource id.
 */
package io.gree.activity.gcontrol.gchome.b;

import com.talveren.db.GroupCmdBean;

import java.util.ArrayList;
import java.util.List;

public interface CentralizedControlView {

	void initAddView();

	void initListLayout(List<GroupCmdBean> groupCmdBeanList);

	void createHomeIdDefaultGroup();

	void setAdapterData(List<GroupCmdBean> listData);

	void toCCAddActivity();

	void refreshUI();

	void refreshDeleteSuccessItemExpand(ArrayList<GroupCmdBean> groupCmdBeanList1);

	void showToastMsg(int msg);
}
