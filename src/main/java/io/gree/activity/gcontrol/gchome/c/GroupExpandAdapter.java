/*
 * Shows command groups as an expandable list in which each group has exactly one child row holding
 * a nested list of that group's commands. setGroupList mirrors each GroupCmdBean into a GroupItem
 * and resets the checked state of every position. The first time a group's child row is rendered,
 * it builds a CmdListAdapter from the stored commands of the group's scene whose devices still
 * exist, and keeps that adapter on the GroupItem so execution progress and results survive later
 * renders. Group rows pass name and execute taps to the activity, and in choose mode they show a
 * checkbox on every group except the two default ones.
 */
package io.gree.activity.gcontrol.gchome.c;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.ui.DeviceUtil;
import com.talveren.widget.MyListView;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Same order and size as groupCmds, so one position indexes both lists.
     */
    private List<GroupItem> groups;

    private CentralizedControlActivity activity;

    /**
     * Checked flag for each group position; every position must hold a value, because lookups
     * unbox it directly.
     */
    private Map<Integer, Boolean> checkedStates = null;

    private LayoutInflater inflater;

    /**
     * Both holders are reassigned on every render and refer only to the row currently being bound.
     */
    private GroupHolder groupHolder;
    private ChildHolder childHolder;

    /**
     * The caller's list, kept so the edit action can pass the original bean for a position.
     */
    private List<GroupCmdBean> groupCmds;

    private SettingHelper sceneHelper;
    /**
     * Home read at construction; its id forms the default scene ids that choose mode and
     * initCheckedStates test.
     */
    private HomeBean home;
    /**
     * When true, group rows show a checkbox for each non-default group; otherwise the checkbox
     * area is hidden.
     */
    public boolean chooseMode = false;

    public GroupExpandAdapter(CentralizedControlActivity activity, List<GroupCmdBean> list) {
        this.activity = activity;
        setGroupList(list);
        inflater = LayoutInflater.from(activity);
        sceneHelper = new SettingHelper(activity);
        home = GreeApplaction.getCacheStore().getCurrentHome();
    }

    /**
     * Rebuilding the items drops every cached command adapter, so the nested lists start over, and
     * all checked states reset to false.
     */
    public void setGroupList(List<GroupCmdBean> list) {
        groupCmds = list;
        groups = new Vector<GroupItem>();

        for (GroupCmdBean dbBean : list) {
            GroupItem item = new GroupItem();
            item.setId(dbBean.getId());
            item.setCmdcount(dbBean.getCmdcount());
            item.setGroupname(dbBean.getGroupname());
            item.setSceneId(dbBean.getSceneId());
            item.setHomeId(dbBean.getHomeId());
            groups.add(item);
        }
        checkedStates = new HashMap<>();
        clearCheckedStates();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child: the row that hosts its nested command list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        groupHolder = new GroupHolder();
        final GroupItem item = groups.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.centralized_control_item_layout, null);
            groupHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.rl_control_head);
            groupHolder.chooseLayout = (LinearLayout) convertView.findViewById(R.id.ll_choose_checkBox);
            groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_edit_show_picture);
            groupHolder.executeButton = (Button) convertView.findViewById(R.id.tv_execute);
            groupHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            groupHolder.dividerView = (TextView) convertView.findViewById(R.id.tv_item_divider);
            // In right-to-left layouts the name is aligned to the right.
            if (DeviceUtil.isRtl()) {
                groupHolder.nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.nameText.setText(item.getGroupname());

        // An expanded group hides its divider and uses the background that joins its head to the
        // child row.
        if (isExpanded) {
            groupHolder.dividerView.setVisibility(View.GONE);
            groupHolder.headLayout.setBackgroundResource(R.drawable.shape_cc_background_item);
        } else {
            groupHolder.dividerView.setVisibility(View.VISIBLE);
            groupHolder.headLayout.setBackgroundResource(R.drawable.shape_cc_background);
        }

        if (chooseMode) {
            // The user counts as logged out when the stored user name is empty or the uid is 0 or
            // less; in that case the two default groups are found by the ids SettingHelper holds.
            if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0) {
                if (item.getId() == sceneHelper.getFirstDefaultGroupId() || item.getId() == sceneHelper.getSecondDefaultGroupId()) {
                    groupHolder.chooseLayout.setVisibility(View.GONE);
                } else {
                    groupHolder.chooseLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // When logged in, the defaults are the groups whose scene id is "scene_<home
                // id>_1" or "_2", for example "scene_7_1" and "scene_7_2" for home 7.
                if (item.getSceneId().equals("scene_" + home.getId() + "_1") ||
                        item.getSceneId().equals("scene_" + home.getId() + "_2")) {
                    groupHolder.chooseLayout.setVisibility(View.GONE);
                } else {
                    groupHolder.chooseLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            groupHolder.chooseLayout.setVisibility(View.GONE);
        }

        groupHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickNameExpandList(groupPosition, false);
            }
        });

        groupHolder.chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag for this position; the activity then recounts the chosen groups
                // and, if it is not in the choose-all state, rebuilds its choose-all view.
                if (checkedStates.get(groupPosition)) {
                    checkedStates.put(groupPosition, false);
                } else {
                    checkedStates.put(groupPosition, true);
                }
                notifyDataSetChanged();
                activity.refreshChooseDevice();
                if (!activity.getIsChooseAll()) {
                    activity.initChooseAllView();
                }
            }
        });

        // A group gets its command adapter only when its child row is first rendered, and
        // selectGroup needs that adapter.
        if (item.getChildAdapter() != null) {
            if (!isExpanded) {
                //如果加载完毕，并且处于收缩状态则把该item设置为选中
                selectGroup(groupPosition);
            }
        }

        groupHolder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickNameExpandList(groupPosition, true);
            }
        });

        // The checkbox mirrors checkedStates for this position.
        if (checkedStates.get(groupPosition)) {
            groupHolder.checkBox.setChecked(true);
            notifyDataSetChanged();
        } else {
            groupHolder.checkBox.setChecked(false);
            notifyDataSetChanged();
        }

        // INVISIBLE keeps the button's space in the row while the activity is not in edit mode.
        if (!activity.getIsEdit()) {
            groupHolder.executeButton.setVisibility(View.INVISIBLE);
        } else {
            groupHolder.executeButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final GroupItem item = groups.get(groupPosition);
        final String groupName = groups.get(groupPosition).getGroupname();
        childHolder = new ChildHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_expand_item_list_layout, null);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // The views are looked up again on every call and stored on the holder.
        childHolder.editButton = (Button) convertView.findViewById(R.id.tv_edit);
        childHolder.listView = (MyListView) convertView.findViewById(R.id.lv_control_list_content);


        // The first render builds the adapter from the stored commands of the group's scene and
        // keeps only those whose device the plugin store finds; with 5 stored commands and 2
        // devices gone, the nested list shows 3 rows.
        if (item.getChildAdapter() == null) {
            List<CmdDbBean> dbBeanList = GreeApplaction.getDeviceStore().getCmdsBySceneId(groups.get(groupPosition).getSceneId());
            List<CmdDbBean> newList = new ArrayList<CmdDbBean>();
            for (CmdDbBean bean : dbBeanList) {
                DeviceBean deviceBean;
                if (bean.getMac().contains("@")) {
                    deviceBean = GreeApplaction.getPluginStore().getDevice(bean.getMac());
                } else {
                    deviceBean = GreeApplaction.getPluginStore().getDevice(bean.getMac());
                }
                if (deviceBean != null) {
                    newList.add(bean);
                }
            }

            CmdListAdapter cmdAdapter = new CmdListAdapter(activity);
            cmdAdapter.setData(newList);
            childHolder.listView.setAdapter(cmdAdapter);

            // Kept on the group so later renders, as well as selectGroup, markGroupExecuting and
            // setSendResult, use this same adapter and its row state.
            item.setChildAdapter(cmdAdapter);
            item.setGroupPosition(groupPosition);
        } else {
            GreeApplaction.getDeviceStore().getCmdsBySceneId(groups.get(groupPosition).getSceneId());
            // Later renders reattach the cached adapter, so rows keep their execution state and
            // the command list stays fixed until setGroupList rebuilds the items.
            CmdListAdapter adapter = item.getChildAdapter();
            childHolder.listView.setAdapter(adapter);
            item.resetChildAdapter(adapter);
        }

        childHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the groupCmds entry at the same position, which matches because groups
                // and groupCmds are built from the same list.
                activity.editToCCAdd(groupName, item.getId(), groupCmds.get(groupPosition));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sets every position to false, which also gives each position the entry that the click and
     * render code unbox.
     */
    public void clearCheckedStates() {
        for (int i = 0; i < groups.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Needs the group's child adapter, which is null until the group's child row has been
     * rendered; marks every command row for the one-time selected background.
     */
    public void selectGroup(int groupPosition) {
        GroupItem item = groups.get(groupPosition);
        item.getChildAdapter().selectAll(item.getChildAdapter());
    }

    /**
     * Has the same precondition as selectGroup and puts every command row of the group into the
     * executing state.
     */
    public void markGroupExecuting(int groupPosition) {
        GroupItem item = groups.get(groupPosition);
        item.getChildAdapter().markAllExecuting(item.getChildAdapter());
    }

    /**
     * Sends a device's outcome to the group's command rows with that mac; the group's child
     * adapter must already exist.
     */
    public void setSendResult(int groupPosition, String mac, boolean successful) {
        GroupItem item = groups.get(groupPosition);
        item.getChildAdapter().updateResult(item.getChildAdapter(), mac, successful);
    }

    class GroupItem extends GroupCmdBean {

        private CmdListAdapter childAdapter;
        /**
         * Position recorded when the child adapter is created.
         */
        private int groupPosition;

        public CmdListAdapter getChildAdapter() {
            return childAdapter;
        }

        public void setChildAdapter(CmdListAdapter childAdapter) {
            this.childAdapter = childAdapter;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void resetChildAdapter(CmdListAdapter adapter) {
            this.childAdapter = adapter;
        }
    }

    /**
     * Refreshes the list, then returns the group's command adapter, which is null for a group
     * whose child row has not been rendered.
     */
    public CmdListAdapter getChildAdapter(int groupPosition) {
        this.notifyDataSetChanged();
        return groups.get(groupPosition).getChildAdapter();
    }

    /**
     * Checks every group except the two defaults, using the same logged-out and logged-in rules as
     * choose mode; 4 groups with the defaults at positions 0 and 1 give false, false, true, true.
     */
    public void initCheckedStates() {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0) {
                if (groups.get(i).getId() == sceneHelper.getFirstDefaultGroupId() || groups.get(i).getId() == sceneHelper.getSecondDefaultGroupId()) {
                    checkedStates.put(i, false);
                } else {
                    checkedStates.put(i, true);
                }
            } else {
                if (groups.get(i).getSceneId().equals("scene_" + home.getId() + "_1") ||
                        groups.get(i).getSceneId().equals("scene_" + home.getId() + "_2")) {
                    checkedStates.put(i, false);
                } else {
                    checkedStates.put(i, true);
                }
            }
        }
    }

    /**
     * Returns the live map, so changes the caller makes show in the checkboxes on the next render.
     */
    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public class GroupHolder {

        public LinearLayout headLayout;
        public CheckBox checkBox;
        public TextView nameText;
        public Button executeButton;
        public TextView dividerView;
        public LinearLayout chooseLayout;
    }

    /**
     * Views of a group's single child row, looked up again on each render.
     */
    public class ChildHolder {

        public MyListView listView;
        public Button editButton;
    }
}
