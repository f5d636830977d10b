/*
 * Creates a new group of device commands, or edits an existing one. initView reads the intent
 * extras: the edit flag, scene id, group JSON, group id and name. It then lists the current home's
 * devices after filtering, deletes the stored commands of group -1 and binds a DeviceListAdapter.
 * Per-device commands come from gcDeviceActivity, which is started with request code 88. When it
 * returns, CcGroupSaver updates its command list and the adapter is reloaded from that list.
 * Tapping save hands everything to CcGroupSaver.saveGroup. The CcGroupSaver is built with this
 * activity as its view, and the view methods let it read the name, show toasts and the loading
 * dialog, and navigate away.
 */
package io.gree.activity.gcontrol.gcadd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.ToastUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gcDeviceCmd.gcDeviceActivity;
import io.gree.activity.gcontrol.gcadd.c.DeviceListAdapter;
import io.gree.activity.gcontrol.gcadd.presenter.CcGroupSaver;
import io.gree.activity.gcontrol.gcadd.b.CentralizedControlAddView;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CentralizedControlAddActivity extends ToolBarActivity implements CentralizedControlAddView {

    private boolean isFromHomeScene; //是否从首页场景进入
    private String titleName;

    //代表编辑的集控id
    private int editCCId;
    /**
     * This is the scene id of the group being edited. It loads the original commands, and it is
     * compared with "scene_<homeId>_1" and "_2" to lock the name field.
     */
    private String eidtCCSceneId;
    private CcGroupSaver mAddPresenter;
    /**
     * Taken once from the presenter for the adapter; after each command return, the adapter gets
     * the presenter's current list through setCmdList instead.
     */
    private List<CmdDbBean> updateCmdList;
    private String preInputString;
    /**
     * Holds the mac given to the last gcDeviceActivity launch; a value containing '@' is reused in
     * place of the mac that activity returns.
     */
    private String settingMac;
    //点击保存时置为 true
    private boolean isClickSave = false;
    /**
     * This is the request code for gcDeviceActivity, and only results carrying it are passed to
     * updateDeviceCmd.
     */
    private static int RESULTCODE = 88;
    private ListView deviceList;
    private TextView chooseNum;
    private EditText editName;
    private TextView noDeviceHint;
    private ArrayList<DeviceBean> mDeviceList;
    private DeviceListAdapter mAdapter;
    private SettingHelper mSettingHelper;

    private TextView mDeleteShow;
    private TextView mSplitSelectNumber;
    /**
     * Holds the commands already stored for the edited scene, or an empty list when adding;
     * saveGroup receives it.
     */
    private List<CmdDbBean> originalCmdList;
    private GroupCmdBean intentGroup; // 通过 Intent 传入的 groupCmdBean
    private boolean isEditIntent; // 用来区别编辑和新增，true 为编辑集控，false 为新建集控

    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_centralized_control_add;
    }

    @Override
    protected void initView() {

        isEditIntent = getIntent().getBooleanExtra("INTENT_CC_ADD_EDIT", false);
        eidtCCSceneId = getIntent().getStringExtra("editCCSceneId_Add");
        String cmdBeanString = getIntent().getStringExtra("cmdBean_intent");
        intentGroup = JsonUtil.fromJson2(cmdBeanString, GroupCmdBean.class);
        if (isEditIntent) {
            toolBarBuilder.setTitle(R.string.GR_Concentrate_Control_Edit);
        } else {
            toolBarBuilder.setTitle(R.string.GR_Add_Central_Control);
        }
        toolBarBuilder.setRightText(R.string.GR_Save);

        dialog = new LoadingDialog(this);
        mSettingHelper = new SettingHelper(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the name field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAddPresenter = new CcGroupSaver(this, this);
        updateCmdList = mAddPresenter.getCmdList();

        mDeviceList = new ArrayList<>();
        isFromHomeScene = getIntent().getBooleanExtra("from_home_scene", false);
        editCCId = getIntent().getIntExtra("INTENT_CC_ADD_EDIT_ID", -1);
        titleName = getIntent().getStringExtra("INTENT_CC_ADD");
        // The plugin store is refreshed before the device map is read, so the list below is built
        // from the refreshed state.
        GreeApplaction.getPluginStore().refreshDevices();

        ConcurrentHashMap<String, DeviceBean> deviceBeanMap = GreeApplaction.getPluginStore().getCurrentHomeDevices();

        Logger.d(".........getCurrentHomeDeviceList...", JsonUtil.toJson2(deviceBeanMap));
        HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();//当前的首页
        //编辑时根据传入的 sceneId 获取原有命令列表
        if (isEditIntent) {
            originalCmdList = GreeApplaction.getDeviceStore().getCmdsBySceneId(eidtCCSceneId);
        } else {
            originalCmdList = new ArrayList<>();
        }
        for (Map.Entry<String, DeviceBean> deviceBeanEntry : deviceBeanMap.entrySet()) {
            DeviceBean deviceBean = deviceBeanEntry.getValue();
            // A device is kept only when its status JSON is non-null and non-empty, its mid is not
            // 80000, 80001 or 28A80, and its mac is not Constants.experience_Mac. The null check
            // comes first so that isEmpty is never called on null.
            if (deviceBean.getStatusJsonParameter() != null
                    && !deviceBean.getMid().equals("80000")
                    && !deviceBean.getMac().equals(Constants.experience_Mac)
                    && !deviceBean.getMid().equals("80001")
                    && !deviceBean.getMid().equals("28A80")
                    && !deviceBean.getStatusJsonParameter().isEmpty()) {

                mDeviceList.add(deviceBean);
            }
        }

        //删除 -1 对应的命令记录
        List<CmdDbBean> cmdDbBeanList = GreeApplaction.getDeviceStore().getCmdsByGroup(-1);
        // Every command stored under group id -1 is deleted by id before the list is shown.
        for (int i = 0; i < cmdDbBeanList.size(); i++) {
            CmdDbBean cmdDb = cmdDbBeanList.get(i);
            GreeApplaction.getDeviceStore().deleteCmd(cmdDb.getId());
        }

        deviceList = (ListView) findViewById(R.id.lv_device_list_add);
        chooseNum = (TextView) findViewById(R.id.tv_choose_device_num);
        editName = (EditText) findViewById(R.id.et_edit_name);
        noDeviceHint = (TextView) findViewById(R.id.tv_no_device_hint);

        mDeleteShow = (TextView) findViewById(R.id.tv_delete_show);
        mSplitSelectNumber = (TextView) findViewById(R.id.tv_selected_number_split);


        if (mDeviceList.size() == 0) {
            noDeviceHint.setVisibility(View.VISIBLE);
        } else {
            noDeviceHint.setVisibility(View.GONE);
        }
        // When a name is passed in and there is no token, no positive uid or no current home, the
        // field is locked if editCCId equals either default group id. Otherwise an edit of
        // "scene_<homeId>_1" or "_2" is locked; for example, home 5 and scene "scene_5_2" is
        // locked. In every editable case the cursor is placed after the existing name.
        if (titleName != null) {
            editName.setText(titleName);
            if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getToken()) || GreeApplaction.getLocalStore().getUid() <= 0 || homeBean == null) {
                if (editCCId == mSettingHelper.getFirstDefaultGroupId() || editCCId == mSettingHelper.getSecondDefaultGroupId()) {
                    editName.setFocusable(false);
                } else {
                    editName.setFocusable(true);
                    editName.setSelection(editName.getText().toString().length());
                }
            } else {
                if (isEditIntent) {
                    if (eidtCCSceneId.equals("scene_" + homeBean.getId() + "_1")
                            || eidtCCSceneId.equals("scene_" + homeBean.getId() + "_2")) {
                        editName.setFocusable(false);
                    } else {
                        editName.setFocusable(true);
                        editName.setSelection(editName.getText().toString().length());
                    }
                } else {
                    editName.setFocusable(true);
                    editName.setSelection(editName.getText().toString().length());
                }
            }

        } else {
            editName.setFocusable(true);
        }
        preInputString = editName.getText().toString();
        // The adapter gets the filtered devices, the edit flag, the group id and the presenter's
        // command list, and refreshChooseDevice reads it right after.
        mAdapter = new DeviceListAdapter(this, mDeviceList, isEditIntent, editCCId, updateCmdList);
        deviceList.setAdapter(mAdapter);
        refreshChooseDevice();
        setLister();
    }


    private void setLister() {
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.canClick(2000) filters out repeated taps. isClickSave is set before
                // saveGroup, so it is already true while the presenter runs.
                if (ClickUtil.canClick(2000)) {

                    isClickSave = true;
                    mAddPresenter.saveGroup(mDeviceList, isEditIntent, editCCId, originalCmdList, intentGroup);

                }

            }
        });
    }

    /**
     * Counts the true values that the checked map holds for keys 0 through size-1. For example,
     * {0:true, 1:false, 2:true} gives 2, which shows the counter, delete label and separator; a
     * count of 0 hides all three.
     */
    public void refreshChooseDevice() {
        int deviceNum = 0;
        Set<Integer> deviceMap = mAdapter.getCheckedMap().keySet();
        for (int i = 0; i < deviceMap.size(); i++) {
            if (mAdapter.getCheckedMap().get(i)) {
                deviceNum++;
            }

        }

        if (deviceNum == 0) {
            mDeleteShow.setVisibility(View.GONE);
            chooseNum.setVisibility(View.GONE);
            mSplitSelectNumber.setVisibility(View.GONE);
        } else {
            mDeleteShow.setVisibility(View.VISIBLE);
            chooseNum.setVisibility(View.VISIBLE);
            mSplitSelectNumber.setVisibility(View.VISIBLE);
            chooseNum.setText(String.valueOf(deviceNum));
        }
    }

    public DeviceListAdapter getmAdapter() {
        return mAdapter;

    }

    @Override
    protected void onResume() {
        // Device data is refreshed and the list redrawn on each return to this screen, before
        // super.onResume runs.
        GreeApplaction.getPluginStore().refreshDevices();
        mAdapter.notifyDataSetChanged();
        super.onResume();


    }

    @Override
    public String getCCName() {
        // Returns the raw field text with no trimming or checks.
        return editName.getText().toString();
    }

    @Override
    public void toCCHomeActivity(GroupCmdBean groupCmdBean) {
        // Coming from the home scene, the screen goes to HomeActivity without the group. Otherwise
        // it opens CentralizedControlActivity with "intendfrom" true and the group's JSON under
        // "changeSceneIdGroup". Both paths finish this screen.
        if (isFromHomeScene) { //首页进来则直接跳转
            Intent intent = new Intent();
            intent.setClass(CentralizedControlAddActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(CentralizedControlAddActivity.this, CentralizedControlActivity.class);
            intent.putExtra("intendfrom", true);

            intent.putExtra("changeSceneIdGroup", JsonUtil.toJson2(groupCmdBean));

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showToastMsg(int msg) {
        // Maps the three Constants codes to their string resources; any other code shows no toast.
        if (Constants.CC_GROUP_NAME_NULL == msg) {
            ToastUtil.show(this, R.string.GR_Enter_CC_Name);
        } else if (Constants.CC_CHOOSE_DEVICE_NULL == msg) {
            ToastUtil.show(this, R.string.GR_Select_One);
        } else if (Constants.CC_GROUP_NAME_TOO_LONG == msg) {
            ToastUtil.show(this, R.string.GR_Warning_Length_Limit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Without result data, nothing is updated and the adapter is not reloaded.
            if (data == null) {
                return;
            }
            // Only request code 88 updates commands; data from any other request still reloads the
            // adapter from the presenter's list.
            if (RESULTCODE == requestCode) {
                String mac;
                // Example: settingMac "abc@def" is sent as is, rather than the "mac" extra from
                // the result, so the combined form is kept.
                if (settingMac != null && settingMac.contains("@")) {
                    mac = settingMac;

                } else {
                    mac = data.getStringExtra("mac");
                }
                String cmds = data.getStringExtra("cmdjson");
                String remark = data.getStringExtra("remark");
                String dat = data.getStringExtra("dat");
                // Any exception in this block is logged, and the adapter is then left without the
                // refresh below.
                mAddPresenter.updateDeviceCmd(mac, cmds, remark, dat, editCCId);
            }

            // The adapter is reloaded from the presenter's current list on every result that
            // carries data.
            mAdapter.setCmdList(mAddPresenter.getCmdList());
            mAdapter.notifyDataSetChanged();
        } catch (Exception err) {
            Logger.d("onActivityResult", String.valueOf(err));
        }
    }

    /**
     * Stores the mac for onActivityResult, then starts gcDeviceActivity with mid, mac and dat,
     * which there become the control.html URL parameters.
     */
    public void toGetDevviceCMDActivity(String mid, String mac, String dat) {
        this.settingMac = mac;
        Intent it = new Intent();
        it.setClass(this, gcDeviceActivity.class);
        it.putExtra("mid", mid);
        it.putExtra("mac", mac);
        it.putExtra("dat", dat);
        startActivityForResult(it, RESULTCODE);

    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    /**
     * Becomes true on a save tap and stays true until setIsClickSave changes it.
     */
    public boolean getIsClickSave() {
        return isClickSave;
    }

    @Override
    public void setIsClickSave(boolean isClickSaves) {
        this.isClickSave = isClickSaves;
    }
}
