/*
 * Screen for editing one device. It finds the device in the plugin store by its MAC, or by MAC
 * plus parent MAC for a sub-device, and shows its name, MAC, mid, plugin version, firmware version
 * and server area. The Save action sends the trimmed name through DeviceEditPresenter, the
 * firmware row opens FirmwareUpdateActivity, and Delete unbinds the device from the current home
 * or removes it locally. The presenter reports back through the DeviceEditView methods
 * (setVersion, getFirmwareCode, displayArea, showToastMsg). macAddress, pmac and device are set in
 * initView and used by every later handler.
 */
package io.gree.activity.device.deviceedit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.NetworkUtil;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ListDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.device.deviceedit.model.ResultCallback;
import io.gree.activity.device.deviceedit.presenter.DeviceEditPresenter;
import io.gree.activity.device.deviceedit.view.DeviceEditView;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceEditActivity extends ToolBarActivity implements DeviceEditView {
    @Bind(R.id.tv_macAddress)
    TextView tvMacAddress;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.et_deviceName)
    EditText etDeviceName;
    @Bind(R.id.tv_firmwareVersion)
    TextView tvFirmwareVersion;
    @Bind(R.id.btn_delDevice)
    Button btnDelDevice;
    @Bind(R.id.ll_area)
    View llArea;
    @Bind(R.id.tv_tvPluginVer)
    TextView tv_tvPluginVer;
    @Bind(R.id.tv_macMid)
    TextView tvMid;

    /**
     * Groups from the device store. Their order matches the indexes shown by showDialog.
     */
    private List<GroupDeviceBean> list;
    private List<ServerBean> serverList;
    private DeviceEditPresenter mDeviceEditPresenter;
    private String macAddress;
    /**
     * Parent (main) device MAC. It is non-empty only when the edited device is a sub-device.
     */
    private String pmac = "";
    private String firmwareCode;
    private DeviceBean device;
    /**
     * Lock flag read from the device in initView and written back in onResume.
     */
    private int deviceLockState;   //锁定标示
    private int deviceGroup;
    private String preInputString;

    LoadingDialog loading;
    /**
     * Group id the device had when the screen opened.
     */
    private int preGroupId;
    Context context;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_device_edit;
    }

    @Override
    protected void initView() {
        // Kept so the async delete callbacks can show toasts.
        context = this;
        // With no network the screen closes at once, and none of the fields below are initialised.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastMsg(R.string.GR_Warning_Network);
            finish();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            macAddress = getIntent().getStringExtra("mac");    //获取设备Mac地址
            pmac = getIntent().getStringExtra("pmac");
            // For a sub-device, the whole device map is scanned for the first bean whose main MAC
            // equals pmac and whose MAC equals macAddress. A plain device is fetched directly by
            // its MAC.
            if(pmac != null && !pmac.equals("")) {
                Map<String, DeviceBean> deviceMap = GreeApplaction.getPluginStore().getDeviceMap();
                for (Map.Entry<String, DeviceBean> deviceBeanEntry : deviceMap.entrySet()) {
                    DeviceBean deviceBean = deviceBeanEntry.getValue();
                    if (deviceBean.getMainMac() != null && deviceBean.getMainMac().equals(pmac) && deviceBean.getMac().equals(macAddress)) {
                        device = deviceBean;
                        break;
                    }
                }
            } else {
                device = GreeApplaction.getPluginStore().getDevice(macAddress);    //获取要设置的设备对象
            }
            loading = new LoadingDialog(this);
            String mid = device.getMid();
            preGroupId = device.getGroupId();
            // The last argument is true when the device has a main MAC, so sub-devices may get a
            // different display name.
            String preDeviceName = GreeApplaction.getPluginStore().getDisplayName(device.getMac(), device.getDeviceName(), device.getMid(), !TextUtils.isEmpty(device.getMainMac()) ? true : false);
            deviceLockState = device.getDeviceLock();//获取设备锁定标示
            deviceGroup = device.getGroupId();
            toolBarBuilder.setTitle(ResourceUtils.getStringById(R.string.GR_Editor) + "  " + preDeviceName);
            toolBarBuilder.setRightText(R.string.GR_Save);
            tvMacAddress.setText(getString(R.string.GR_MAC) + ": " + macAddress);
            etDeviceName.setText(preDeviceName);
            // Puts the cursor after the pre-filled name.
            etDeviceName.setSelection(etDeviceName.getText().toString().length());

            // Created only after the name field is filled, because the presenter reads values back
            // through this view.
            mDeviceEditPresenter = new DeviceEditPresenter(this, this);

            mDeviceEditPresenter.fetchFirmwareInfo();
            // Snapshot of the name as first shown, before any edits.
            preInputString = etDeviceName.getText().toString();

            // Store key format: the MAC alone, or "mac@pmac" for a sub-device (for example "aa"
            // with pmac "bb" gives "aa@bb"). Save and delete build the same key.
            String deviceKey = macAddress;
            /*获取插件缓存*/
            if (!TextUtils.isEmpty(pmac)) {
                deviceKey = macAddress + "@" + pmac;
            }
            DeviceBean deviceCache = GreeApplaction.getPluginStore().getDevice(deviceKey);

            String version = GreeApplaction.getPluginsManager().getPluginVersion(deviceCache.getMid());

            tv_tvPluginVer.setText("V" + version);
            // For example, mid "10001" and version "1.2" show as the Mid label followed by ":
            // 10001-v1.2".
            tvMid.setText(getString(R.string.GR_Mid)+": " + mid+"-"+"v"+ version);

            list = GreeApplaction.getDeviceStore().getGroups();
            // Listeners are installed after list and the views are ready.
            setLister();

            serverList = GreeApplaction.getConfigStore().getServerList();
            // The area row is hidden when there is no server list. Otherwise the device's server
            // is mapped to an area code and then to a name. If no name is known locally, the
            // presenter loads it and reports through displayArea.
            if (null == serverList || serverList.size() == 0) {
                llArea.setVisibility(View.GONE);
            } else {
                String areaId = GreeApplaction.getConfigStore().getAreaCode(device.getSvr());
                String area = GreeApplaction.getConfigStore().getAreaName(areaId);
                if (TextUtils.isEmpty(area)) {
                    mDeviceEditPresenter.loadArea(macAddress);
                } else {
                    tvArea.setText(area);
                }
            }
            if(DeviceUtil.shouldAlignLeft()) {
                tvFirmwareVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }

    }

    @Override
    protected void onResume() {
        // Writes the saved lock flag back onto the shared device bean before the activity resumes.
        device.setDeviceLock(deviceLockState);
        super.onResume();
    }

    private void setLister() {
        // Sub-devices allow 3 fewer characters: 30 - 3 = 27.
        int number = 30; //输入长度限制为30

        if (!TextUtils.isEmpty(pmac)) {
            number -= 3;
        }

        InputFilter[] filters = {new InputFilter.LengthFilter(number)};
        etDeviceName.setFilters(filters);

        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before checking. An empty name, or a name whose
                // ClickUtil.getLength exceeds 40, only shows a toast and nothing is saved.
                String deviceName = etDeviceName.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    showToastMsg(Constants.INPUT_DEVICE_NAME);
                } else if (ClickUtil.getLength(deviceName) > 40) {
                    showToastMsg(Constants.DEVICE_NAME_TOO_LONG);
                } else {
                    Logger.d("==============================", etDeviceName.getText().toString());

                    String macKey = macAddress;
                    if (!TextUtils.isEmpty(pmac)) {
                        macKey += "@" + pmac;
                    }
                    // The loading dialog stays up until one of the save callbacks dismisses it.
                    loading.show();

                    mDeviceEditPresenter.saveDevice(macKey, deviceName, deviceLockState, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // On success it waits 300 ms before dismissing the dialog and closing
                            // the screen.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    finish();
                                }
                            }, 300);
                        }

                        @Override
                        public void onFailure() {
                            // On failure only the dialog is dismissed, so the user stays on the
                            // screen and can retry.
                            loading.dismiss();
                        }
                    });
                }
            }
        });
        ((LinearLayout) tvFirmwareVersion.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler sits on the firmware text's parent row. It passes the version
                // text currently shown and the code last given to getFirmwareCode, which may still
                // be null if none has arrived.
                if (!NetworkUtil.isNetworkAvailable(DeviceEditActivity.this)) {
                    showToastMsg(R.string.GR_Warning_Network);
                    return;
                }
                toFirmwareUpdateActivity(macAddress, getFirmwareVersion(), firmwareCode);
            }
        });
        btnDelDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs the network; the confirm dialog does the actual work.
                if (!NetworkUtil.isNetworkAvailable(DeviceEditActivity.this)) {
                    showToastMsg(R.string.GR_Warning_Network);
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public String getDeviceName() {
        return etDeviceName.getText().toString().trim();
    }

    /**
     * 获取Mac地址
     *
     * @return 当前设备Mac
     */
    @Override
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * 获取当前固件版本
     *
     * @return 当前固件版本
     */
    public String getFirmwareVersion() {
        // Reads back whatever setVersion last wrote into the view.
        return tvFirmwareVersion.getText().toString(); // 获取当前固件版本
    }

    @Override
    public void setVersion(String version) {
        tvFirmwareVersion.setText(version); // 设置版本号
    }

    @Override
    public void getFirmwareCode(String code) {
        // Despite the name, this stores the code that is later sent to the firmware update screen.
        firmwareCode = code;
    }

    /**
     * 显示Toast提示
     *
     * @param id 编码
     */
    @Override
    public void showToastMsg(int id) {
        // Known Constants codes map to fixed strings. Any other id is treated as a string
        // resource, as with R.string.GR_Notice_Not_Owner from the delete flow.
        if (Constants.SAVE_SUCCESS == id) { //保存成功
            ToastUtil.show(this, R.string.GR_Save_Success);
        } else if (Constants.SAVE_FAILED == id) {    //保存失败
            ToastUtil.show(this, R.string.GR_Save_Failed);
        } else if(Constants.DEVICE_NETWORK_DELAY == id) {
            ToastUtil.show(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.DELETE_DEVICE == id) {    //删除设备成功
            ToastUtil.show(this, R.string.GR_Delete_Device_Success);
        } else if (Constants.INPUT_DEVICE_NAME == id) {  //请输入机器名称
            ToastUtil.show(this, R.string.GR_Warning_Device_Name);
        } else if (Constants.DEVICE_NAME_TOO_LONG == id) { //设备名字长度错误
            // The message is filled with the device-name label and 30.
            ToastUtil.show(this, String.format(getString(R.string.GR_Warning_Device_Name_Too_Long), getString(R.string.GR_Device_Name), 30));
        } else if (Constants.DEVICE_WARMING_NETWORK == id) { //请检查网络
            ToastUtil.show(this, R.string.GR_Warning_Network);
        } else {
            ToastUtil.show(this, id);
        }
    }

    private void showDialog() {
        // Names are built in list order, so a clicked position indexes the same group in list.
        String[] groupNames = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            groupNames[j] = list.get(j).getGroupname();
        }
        ListDialog dialog = new ListDialog(DeviceEditActivity.this, groupNames);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GreeApplaction.getPluginStore().updateGroupId(device.getMac(), list.get(position).getId());
            }
        });
        dialog.show();
    }

    public void showConfirmDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.GR_Notice);
        // The "%d" placeholder is removed rather than filled.
        confirmDialog.setMessage(getString(R.string.GR_Notice_Confirm_Device).replace("%d", ""));
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                //删除设备逻辑
                List<String> subDevMac = new ArrayList<>();
                String deviceKey = macAddress;
                if (!TextUtils.isEmpty(pmac)) {
                    deviceKey = macAddress + "@" + pmac;
                }
                DeviceBean deviceCache = GreeApplaction.getPluginStore().getDevice(deviceKey);
                // The unbind request carries one entry: the plain MAC for a main device, or
                // "mac@mainMac" taken from the cached bean for a sub-device.
                if (deviceCache.getMainMac() == null || "".equals(deviceCache.getMainMac())) {
                    subDevMac.add(macAddress);
                } else {
                    subDevMac.add(deviceCache.getMac() + "@" + deviceCache.getMainMac());
                }
                loading.show();
                // With no current home, the device is only removed from the plugin store and no
                // request is sent.
                if (GreeApplaction.getCacheStore().getCurrentHome() == null) {
                    GreeApplaction.getPluginStore().removeDevice(deviceKey);
                    showToastMsg(Constants.DELETE_DEVICE);    //删除设备成功
                    toHomeActivity();
                    loading.dismiss();
                } else {
                    // Only the home owner may delete. Anyone else gets a toast and nothing is
                    // removed.
                    if (GreeApplaction.getCacheStore().getCurrentHome().getOwner() != GreeApplaction.getLocalStore().getUid()) {
                        showToastMsg(R.string.GR_Notice_Not_Owner);
                        loading.dismiss();
                    } else {
                        // Sub-devices use the sub-device unbind call. On success the "mac@pmac"
                        // entry is removed.
                        if (deviceCache.getMainMac() != null && !"".equals(deviceCache.getMainMac())) {
                            GreeApplaction.getCoreLib().getApiManager().unBindSubDevHomeDeviceRequest(GreeApplaction.getLocalStore().getToken(), GreeApplaction.getLocalStore().getUid(), GreeApplaction.getCacheStore().getCurrentHome().getId(), subDevMac, new PermissionCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    GreeApplaction.getPluginStore().removeDevice(macAddress + "@" + pmac);
                                    showToastMsg(Constants.DELETE_DEVICE);    //删除设备成功
                                    toHomeActivity();
                                    loading.dismiss();
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the device is kept and the user stays on this
                                    // screen.
                                    ToastUtil.showLong(context, R.string.GR_Warning_Request_Timeout);
                                    loading.dismiss();
                                }
                            });
                        } else {
                            // Main devices use the device unbind call. On success the device is
                            // removed from the plugin store and from the current home in the cache
                            // store.
                            GreeApplaction.getCoreLib().getApiManager().unBindDevHomeDeviceRequest(GreeApplaction.getLocalStore().getToken(), GreeApplaction.getLocalStore().getUid(), GreeApplaction.getCacheStore().getCurrentHome().getId(), subDevMac, new PermissionCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    GreeApplaction.getPluginStore().removeDevice(macAddress);
                                    GreeApplaction.getCacheStore().unbindDevice(GreeApplaction.getCacheStore().getCurrentHome().getId(), macAddress, "");
                                    showToastMsg(Constants.DELETE_DEVICE);    //删除设备成功
                                    toHomeActivity();
                                    loading.dismiss();
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtil.showLong(context, R.string.GR_Warning_Request_Timeout);
                                    loading.dismiss();
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onCancel(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 跳转到首页
     */
    public void toHomeActivity() {
        // Leaves the edit screen for the home screen after a delete.
        startActivity(new Intent(this, HomeActivity.class));   //跳转到首页
        finish();
    }

    /**
     * 跳转到固件更新界面
     */
    public void toFirmwareUpdateActivity(String macAddress, String firmwareVersion, String firmwareCode) {
        Intent intent = new Intent(this, FirmwareUpdateActivity.class);
        intent.putExtra("mac", macAddress);
        // pmac is taken from the field, not from the parameters, so the update screen can rebuild
        // the sub-device key.
        intent.putExtra("pmac", pmac);
        intent.putExtra("version", firmwareVersion);
        intent.putExtra("code", firmwareCode);
        startActivity(intent);
    }

    /**
     * 关闭当前activity
     */
    public void closeActivity() {
        // Hides the soft keyboard before closing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finish();
    }

    @Override
    public void displayArea(String svrCode) {
        // The row is hidden when the code is empty or maps to no area name. Otherwise it uses the
        // same two-step lookup as initView: server code to area code to name.
        if (TextUtils.isEmpty(svrCode)) {
            llArea.setVisibility(View.GONE);
        } else {
            String svr = GreeApplaction.getConfigStore().getAreaCode(svrCode);
            String area = GreeApplaction.getConfigStore().getAreaName(svr);
            if (TextUtils.isEmpty(area)) {
                llArea.setVisibility(View.GONE);
            } else {
                tvArea.setText(area);
            }
        }
    }

    @Override
    public String getPmac() {
        // Null when the intent carried no "pmac" extra.
        return pmac;
    }
}
