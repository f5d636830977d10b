/*
 * Builds the device list for creating or editing a device group and saves the user's choice, using
 * each DeviceBean's tag as its selected flag. loadDevices fills devices; saveGroup later reads the
 * tags back, checks the name and selection, writes the group row and each device's group id, and
 * closes the screen. A group id of -1 means the device is in no group.
 */
package io.gree.activity.group.groupedit.c;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.lib.util.Logger;
import com.trane.airfi.home.R;

import io.gree.activity.group.groupedit.b.GroupEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupEditPresenter {

  private Context context;

  private GroupEditView view;

  public List<DeviceBean> devices;

  /**
   * Cleared at the start of every save.
   */
  private List<DeviceBean> selectedDevices = new ArrayList<>();

  public GroupEditPresenter(Context context, GroupEditView view) {
    this.context = context;
    this.view = view;
    devices = new ArrayList<>();
  }

  /**
   * A null groupDeviceBean means a new group is being created; otherwise that group is being
   * edited.
   */
  public void loadDevices(final GroupDeviceBean groupDeviceBean, final ConcurrentHashMap<String, DeviceBean> concurrentHashMap) {
    if (groupDeviceBean == null) {
      for (Map.Entry<String, DeviceBean> entry : concurrentHashMap.entrySet()) {
        // Only devices that have status data and belong to no group (id -1) are offered.
        if (entry.getValue().getStatusJsonParameter() == null
                || entry.getValue().getStatusJsonParameter().equals("")) {
          concurrentHashMap.remove(entry.getValue());
        } else {
          if (entry.getValue().getGroupId() == -1) {
            devices.add(entry.getValue());
            Logger.d("没创建组的时候剩余数量", devices.size() + "");
          }
        }
      }
      if (devices.size() == 0) {
        // When no device is free, the view is asked to show the hint.
        view.setVisib(R.id.editgroup_hint, View.VISIBLE);
      }
    } else {
      view.setTitle("编辑");
      view.setText(groupDeviceBean.getGroupname());
      // The edited group's own devices come from the database first, then free devices are
      // appended after them.
      List<DeviceBean> deviceBeans = GreeApplaction.getDbManager().getDevicesByGroupId(groupDeviceBean.getId());
      devices.addAll(deviceBeans);
      for (Map.Entry<String, DeviceBean> entry : concurrentHashMap.entrySet()) {
        if (entry.getValue().getStatusJsonParameter() == null
                || entry.getValue().getStatusJsonParameter().equals("")) {
          concurrentHashMap.remove(entry.getValue());
        } else {
          if (entry.getValue().getGroupId() == -1) {
            devices.add(entry.getValue());
          }
        }
      }
      for (int j = 0; j < devices.size(); j++) {
        if (devices.get(j).getGroupId() != -1) {
          // Devices already in the edited group start out selected.
          if (devices.get(j).getGroupId() == groupDeviceBean.getId()) {
            devices.get(j).setTag(true);
          }
        }
      }
    }
  }

  public void saveGroup(String savegroupname, final GroupDeviceBean groupDeviceBean) {
    selectedDevices.clear();
    if (groupDeviceBean == null) {//new group not exist,create new group
      // Tags are cleared as they are read, so a rejected save leaves no device checked.
      for (int n = 0; n < devices.size(); n++) {
        if (devices.get(n).isTag()) {
          DeviceBean bean = devices.get(n);
          selectedDevices.add(bean);
        }
        devices.get(n).setTag(false);
      }

      // Example: name "" or no device tagged gives a toast and stores nothing.
      if (savegroupname.equals("") || (selectedDevices.size()) <= 0) {
        Toast.makeText(context, "组名不能为空并且必须选择一台设备", Toast.LENGTH_SHORT).show();
      } else {
        GroupDeviceBean groupDeviceBean1 = new GroupDeviceBean();
        groupDeviceBean1.setGroupname(savegroupname);
        groupDeviceBean1.setDevicecount(selectedDevices.size());

        // The new row's id is written to each chosen device, both on the device manager's object
        // and through updateGroupId.
        int groupId = GreeApplaction.getDbManager().insertGroupDevice(groupDeviceBean1);
        for (int i = 0; i < selectedDevices.size(); i++) {
          GreeApplaction.getDeviceManager().getDevice(selectedDevices.get(i).getMac()).setGroupId(groupId);
          GreeApplaction.getDeviceManager().updateGroupId(selectedDevices.get(i).getMac(), groupId);
        }
        view.finishActivity();
      }
    } else {//if exist a group,edit it
      if (TextUtils.isEmpty(savegroupname)) {
        Toast.makeText(context, "组名不能为空", Toast.LENGTH_SHORT).show();
      } else {
        // The group row is read again by id before it is renamed and counted.
        GroupDeviceBean groupDeviceBean1 = GreeApplaction.getDbManager().getGroupDevice(groupDeviceBean.getId());
        Logger.d("该组下的设备", groupDeviceBean1.getDevicecount() + "");
        groupDeviceBean1.getId();
        groupDeviceBean1.setGroupname(savegroupname);
        // Untagged devices are moved out of any group in storage only after the selection is
        // validated, so nothing is changed when the save is rejected.
        for (int m = 0; m < devices.size(); m++) {
          if (devices.get(m).isTag()) {
            DeviceBean bean = devices.get(m);
            selectedDevices.add(bean);
            Logger.d("选中的设备7777777", selectedDevices.size() + "");
          } else {
            devices.get(m).setTag(false);
          }
        }

        if (selectedDevices.size() <= 0) {
          Toast.makeText(context, "必须选择至少一台设备", Toast.LENGTH_SHORT).show();
        } else {
          // Any device left unchecked is stored as belonging to no group (-1).
          for (int m = 0; m < devices.size(); m++) {
            if (!devices.get(m).isTag()) {
              GreeApplaction.getDeviceManager().updateGroupId(devices.get(m).getMac(), -1);
            }
          }
          for (int k = 0; k < selectedDevices.size(); k++) {
            // Each selected device gets the edited group's id, both in memory and in storage.
            if (selectedDevices.get(k).isTag()) {
              selectedDevices.get(k).setGroupId(groupDeviceBean1.getId());
              GreeApplaction.getDeviceManager().updateGroupId(selectedDevices.get(k).getMac(), groupDeviceBean1.getId());
            } else {
              selectedDevices.get(k).setGroupId(-1);
              selectedDevices.get(k).setTag(false);
            }
          }
          // Example: three devices left checked give a device count of 3.
          groupDeviceBean1.setDevicecount(selectedDevices.size());
          GreeApplaction.getDbManager().updateGroupDevice(groupDeviceBean1);
          view.finishActivity();
        }
      }
    }
  }
}
