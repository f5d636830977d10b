/*
 * Adapts a device list into rows that show a check toggle, the device name, the remark of any
 * command set for the device, and a button that hands the device's mid, mac and dat to the
 * activity. Check state lives in checkedMap, keyed by row position, and initCheckedState seeds it
 * from the group's stored commands. Each getView reloads the group's commands from the device
 * store and then scans extraCmds, so a staged command's remark and dat win over the stored ones.
 * Toggling a row redraws the list and calls activity.refreshChooseDevice.
 */
package io.gree.activity.gcontrol.gcadd.c;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.ui.ClickUtil;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {
    private CentralizedControlAddActivity activity;

    private LayoutInflater inflater;

    /**
     * Reassigned on every getView, so it refers to the row being bound only during that call.
     */
    private ViewHolder2 holder;
    private ArrayList<DeviceBean> devices;
    private boolean loadExisting;// 是否从之前的情景进来，是则按之前的数据勾选，否则全部不勾选
    /**
     * Id of the group whose stored commands seed the checks and supply remarks.
     */
    private int groupCmdId;
    private List<CmdDbBean> dbCmds;// 之前已添加的 ，里边的有mac地址 和 数据库id

    private List<CmdDbBean> extraCmds;// 新增的 Command

    /**
     * Maps row position to its checked flag; initCheckedState gives every position of devices an
     * entry, and getView unboxes that entry directly.
     */
    private Map<Integer, Boolean> checkedMap = null;

    public DeviceListAdapter(CentralizedControlAddActivity activity, ArrayList<DeviceBean> devices ,boolean loadExisting,int groupCmdId,List<CmdDbBean> extraCmds) {
        this.activity = activity;
        this.devices = devices;
        this.loadExisting = loadExisting;
        this.groupCmdId = groupCmdId ;
        this.extraCmds=extraCmds;
        inflater = LayoutInflater.from(activity);
        checkedMap = new HashMap<>();
        // Runs after devices, loadExisting and groupCmdId are assigned, because it reads all
        // three.
        initCheckedState();
    }

    /**
     * Replaces the staged commands without calling notifyDataSetChanged, so rows show them on the
     * next redraw.
     */
    public void setCmdList(List<CmdDbBean> cmdList) {
        this.extraCmds = cmdList;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        final DeviceBean bean = devices.get(position);
        // A new row inflates the layout and caches its views in the tag; a reused row takes its
        // holder back from the tag.
        if (convertview == null) {
            holder = new ViewHolder2();
            convertview = inflater.inflate(R.layout.centralized_control_add_item_layout, null);
            holder.stateLayout = convertview.findViewById(R.id.ll_device_state);
            holder.checkBox = convertview.findViewById(R.id.cb_device_choose);
            holder.constantLayout = convertview.findViewById(R.id.ll_device_constant);
            holder.checkStateLayout = convertview.findViewById(R.id.ll_device_check_state);
            holder.nameText = convertview.findViewById(R.id.tv_device_name);
            holder.showText = convertview.findViewById(R.id.tv_device_show);
            holder.switchButton = convertview.findViewById(R.id.btn_device_switch);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder2) convertview.getTag();
        }
        // The remark text is cleared only while the activity reports that save was not clicked;
        // below, it is written only when a command matches this device.
        if(!activity.getIsClickSave()){
            holder.showText.setText("");
        }
        //勾选布局触摸
        holder.checkStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this position's flag, redraws all rows, then calls
                // activity.refreshChooseDevice.
                if(checkedMap.get(position)){
                    checkedMap.put(position,false);
                }else {
                    checkedMap.put(position,true);
                }
                notifyDataSetChanged();
                activity.refreshChooseDevice();
            }
        });
        holder.checkBox.setChecked(checkedMap.get(position));
        final boolean textEmpty;
        // The group's commands are reloaded from the store on every bind and kept in this field,
        // and the switch listener reads the field at click time.
        dbCmds = GreeApplaction.getDeviceStore().getCmdsByGroup(groupCmdId);
        if (dbCmds != null && dbCmds.size() != 0) {// 从已添加列表，如果有
            for (int i = 0; i < dbCmds.size(); i++) {
                // For "A1@B2", subMac is "A1" and mainMac is "B2"; both must equal the device's
                // mac and main mac.
                if (dbCmds.get(i).getMac().contains("@")) { // 子设备
                    String subMac = dbCmds.get(i).getMac().substring(0, dbCmds.get(i).getMac().indexOf("@"));// 子设备的mac地址
                    String mainMac = dbCmds.get(i).getMac().substring(dbCmds.get(i).getMac().indexOf("@") + 1);// 子设备对应的主设备的mac地址
                    if (subMac.equals(bean.getMac()) && mainMac.equals(bean.getMainMac())) {
                        holder.showText.setText(dbCmds.get(i).getRemark());
                    }
                } else {
                    if (dbCmds.get(i).getMac().equals(bean.getMac())) {
                        holder.showText.setText(dbCmds.get(i).getRemark());
                    }
                }
            }
        }

        // Staged commands are scanned after stored ones, and a later match overwrites the text, so
        // the last matching staged remark wins.
        if (extraCmds != null && extraCmds.size() != 0) {// 从已添加列表，如果有
            for (int i = 0; i < extraCmds.size(); i++) {
                if (extraCmds.get(i).getMac().contains("@")) { // 子设备
                    String subMac = extraCmds.get(i).getMac().substring(0, extraCmds.get(i).getMac().indexOf("@"));// 子设备的mac地址
                    String mainMac = extraCmds.get(i).getMac().substring(extraCmds.get(i).getMac().indexOf("@") + 1);// 子设备对应的主设备的mac地址
                    if (subMac.equals(bean.getMac()) && mainMac.equals(bean.getMainMac())) {
                        holder.showText.setText(extraCmds.get(i).getRemark());
                    }
                } else {
                    if (extraCmds.get(i).getMac().equals(bean.getMac())) {
                        holder.showText.setText(extraCmds.get(i).getRemark());
                    }
                }
            }
        }
        // textEmpty is judged on the text left after both scans, so a matching command with an
        // empty remark counts as no custom command.
        if (TextUtils.isEmpty(holder.showText.getText())) {
            holder.constantLayout.setVisibility(View.GONE);
            textEmpty = true;
        } else {
            holder.constantLayout.setVisibility(View.VISIBLE);
            textEmpty=false;
        }
        //跳转指令弹框
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtil.isClickAllowed(500) refuses are dropped.
                if (!ClickUtil.isClickAllowed(500)){
                    return;
                }
                String mac;
                // The mac is built in the same "mac@mainMac" form that stored commands use, so the
                // activity gets the key that commands are matched by.
                if (bean.getIsSubDev()) {
                    mac = bean.getMac() + "@" + bean.getMainMac();
                } else {
                    mac = bean.getMac();
                }
                String mid = bean.getMid();
                //展示默认指令弹框
                if (textEmpty) {
                    // With no remark shown, the activity gets an empty dat.
                    activity.toGetDevviceCMDActivity(mid, mac, "");
                } else {//展示自定义指令弹框
                    // dat is found in the same order as the remark: stored commands first, then
                    // staged ones, with the last match winning.
                    String dat = "";
                    if (dbCmds != null && dbCmds.size() != 0) {// 从已添加列表，如果有
                        for (int i = 0; i < dbCmds.size(); i++) {
                            if (dbCmds.get(i).getMac().contains("@")) { // 子设备
                                String subMac = dbCmds.get(i).getMac().substring(0, dbCmds.get(i).getMac().indexOf("@"));// 子设备的mac地址
                                String mainMac = dbCmds.get(i).getMac().substring(dbCmds.get(i).getMac().indexOf("@") + 1);// 子设备对应的主设备的mac地址
                                if (subMac.equals(bean.getMac()) && mainMac.equals(bean.getMainMac())) {
                                    dat = dbCmds.get(i).getDat();
                                }
                            } else {
                                if (dbCmds.get(i).getMac().equals(bean.getMac())) {
                                    dat = dbCmds.get(i).getDat();
                                }
                            }
                        }
                    }

                    if (extraCmds != null && extraCmds.size() != 0) {// 从已添加列表，如果有
                        for (int i = 0; i < extraCmds.size(); i++) {
                            if (extraCmds.get(i).getMac().contains("@")) { // 子设备
                                String subMac = extraCmds.get(i).getMac().substring(0, extraCmds.get(i).getMac().indexOf("@"));// 子设备的mac地址
                                String mainMac = extraCmds.get(i).getMac().substring(extraCmds.get(i).getMac().indexOf("@") + 1);// 子设备对应的主设备的mac地址
                                if (subMac.equals(bean.getMac()) && mainMac.equals(bean.getMainMac())) {
                                    dat = extraCmds.get(i).getDat();
                                }
                            } else {
                                if (extraCmds.get(i).getMac().equals(bean.getMac())) {
                                    dat = extraCmds.get(i).getDat();
                                }
                            }
                        }
                    }
                    activity.toGetDevviceCMDActivity(mid, mac, dat);

                }
            }
        });

        //按勾选状态设置指令按钮
        if(checkedMap.get(position)){
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
            holder.switchButton.setClickable(true);
        }else {
            // An unchecked row hides the button with INVISIBLE, which keeps its layout space, and
            // greys the name with font_6e.
            holder.switchButton.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.font_6e));
            holder.switchButton.setClickable(false);
        }

        holder.nameText.setText(bean.getDeviceName());
        return convertview;
    }

    /**
     * Every position starts unchecked, so checkedMap has an entry for each row. When loadExisting
     * is true, each device matched by a stored command of groupCmdId is then checked, using the
     * same sub-device split as getView.
     */
    private void initCheckedState(){
        for(int i=0;i<devices.size();i++){
            checkedMap.put(i,false);
        }
        if(loadExisting){
            List<CmdDbBean> dbbeans = GreeApplaction.getDeviceStore().getCmdsByGroup(groupCmdId);
            for(int i=0;i<dbbeans.size();i++){
                for(int j=0;j<devices.size();j++){
                    if (dbbeans.get(i).getMac().contains("@")) { // 子设备
                        String subMac = dbbeans.get(i).getMac().substring(0, dbbeans.get(i).getMac().indexOf("@"));// 子设备的mac地址
                        String mainMac = dbbeans.get(i).getMac().substring(dbbeans.get(i).getMac().indexOf("@") + 1);// 子设备对应的主设备的mac地址
                        if (subMac.equals(devices.get(j).getMac()) && mainMac.equals(devices.get(j).getMainMac())) {
                            checkedMap.put(j,true);
                        }
                    }else {
                        if (devices.get(j).getMac().equals(dbbeans.get(i).getMac())) {
                            checkedMap.put(j,true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, so a caller sees later toggles.
     */
    public Map<Integer,Boolean> getCheckedMap(){
        return checkedMap;
    }

    /**
     * Holds a row's views so that reused rows skip findViewById.
     */
    public class ViewHolder2 {
        public LinearLayout stateLayout;
        public CheckBox checkBox;
        private LinearLayout checkStateLayout;
        public LinearLayout constantLayout;
        public TextView nameText;
        public TextView showText;
        public TextView switchButton;
    }
}
