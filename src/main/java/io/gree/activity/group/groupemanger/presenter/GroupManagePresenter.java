/*
 * Holds the group list loaded from the database and the adapter that shows it, and carries out
 * group deletion for GroupManageActivity. The long-press menu deletes one group after a confirm
 * dialog, and delete mode deletes every group whose tag is set. Both paths remove the group from
 * the shared list and delete it in the database by id. They then set groupId to -1 on each device
 * in the plugin store's map that belonged to that group, and save each changed device.
 */
package io.gree.activity.group.groupemanger.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.lib.util.Logger;
import com.talveren.widget.BottomMenuDialog;
import com.trane.airfi.home.R;

import io.gree.activity.group.groupemanger.adapter.GroupManageAdapter;
import io.gree.activity.group.groupemanger.contract.GroupManageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupManagePresenter {
    public List<GroupDeviceBean> groups;
    public GroupManageAdapter adapter;
    private GroupManageView view;
    /**
     * Filled by deleteChecked from the groups whose tag is set.
     */
    public List<GroupDeviceBean> checkedGroups = new ArrayList<>();
    private Context context;
    private GroupDeviceBean selectedGroup;

    public GroupManagePresenter(Context context, GroupManageView view) {
        this.context = context;
        this.view = view;
        loadGroups();
        // The adapter keeps this same list object, so removals made here show in the list after
        // notifyDataSetChanged.
        adapter = new GroupManageAdapter(context, groups);
        adapter.notifyDataSetChanged();
    }

    public void loadGroups() {
        groups = GreeApplaction.getDbManager().getGroups();
    }


    /**
     * position is captured by the dialog callbacks, so a delete removes whatever sits at that
     * index when the user confirms.
     */
    public void showGroupMenu(final int position) {
        selectedGroup = groups.get(position);
        String[] devicemenu = {"编辑", "删除"};
        BottomMenuDialog deviceBottomMenu = new BottomMenuDialog(context, devicemenu);
        deviceBottomMenu.show();
        deviceBottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemId, long id) {
                // Menu item 0 opens the group in the edit screen; item 1 asks for confirmation
                // before deleting.
                switch (itemId) {
                    case 0:
                        GroupManagePresenter.this.view.toActivity(selectedGroup);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("确认要删除这个组吗？");
                        builder.setPositiveButton(R.string.GR_Submit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // When the list is empty nothing is removed, but the adapter is
                                // still refreshed.
                                if (groups != null && groups.size() > 0) {
                                    GroupDeviceBean deviceBean = groups.remove(position);
                                    Logger.d("删除后长度",groups.size()+"");
                                    GreeApplaction.getDbManager().deleteGroup(deviceBean.getId());
                                    // Devices of the deleted group become ungrouped
                                    for (Map.Entry<String, DeviceBean> entry : GreeApplaction.getPluginStore().getDeviceMap().entrySet()) {
                                        int groupIds = entry.getValue().getGroupId();
                                        if (groupIds == deviceBean.getId()) {
                                            // Example: deleting the group with id 5 moves every
                                            // device whose groupId is 5 to -1 and saves it;
                                            // devices already at -1 are left alone.
                                            if(groupIds != -1){
                                                entry.getValue().setGroupId(-1);
                                                GreeApplaction.getDbManager().updateDevice(entry.getValue());
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.GR_Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                        break;
                }
            }
        });

    }


    public void selectAll() {
        // Marks every group through its tag only; checkedStates and the activity's CheckList are
        // not changed, and the count shown is the full list size.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setTag(true);
        }
        view.setTextView(R.id.delete_devicecount, groups.size() + "");
        adapter.notifyDataSetChanged();
    }

    public void deleteChecked() {
            // Collects each tagged group and clears every tag in the same pass. Example: groups A,
            // B, C with A and C tagged give checkedGroups [A, C], and after removeAll the list
            // holds only B.
            for(int i = 0; i < groups.size(); i++){
                if(groups.get(i).isTag()){
                    GroupDeviceBean deviceBean = groups.get(i);
                    checkedGroups.add(deviceBean);
                }
                groups.get(i).setTag(false);
                adapter.notifyDataSetChanged();
            }

                if(checkedGroups !=null && checkedGroups.size() > 0 ){
                    groups.removeAll(checkedGroups);
                    adapter.notifyDataSetChanged();
                    ConcurrentHashMap<String,DeviceBean> deviceBeanMap = GreeApplaction.getPluginStore().getDeviceMap();
                    for(int i = 0; i < checkedGroups.size();i++){
                        GreeApplaction.getDbManager().deleteGroup(checkedGroups.get(i).getId());
                        for (Map.Entry<String, DeviceBean> entry : deviceBeanMap.entrySet()) {
                            if(entry.getValue().getGroupId() != -1
                                    && entry.getValue().getGroupId() == checkedGroups.get(i).getId()){
                                entry.getValue().setGroupId(-1);
                                GreeApplaction.getDbManager().updateDevice(entry.getValue());
                            }
                        }
                        // Runs once per deleted group and rebuilds the activity, which creates a
                        // new presenter that reloads groups from the database.
                        view.initActivityView();
                    }
                }
            else {
                    // Reached when no group was tagged; shows a short toast and deletes nothing.
                    Toast.makeText(context, "请选择要删除的组或者数据列表不能为空", Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();
    }
}
