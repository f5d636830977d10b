/*
 * Screen that shows a device's current firmware version, asks for the newest one and lets the user
 * start an upgrade. It reads the device identifiers and current version from the launching intent,
 * then hands the logic to FirmwarePresenter. The presenter calls back through the
 * FirmwareUpgradeView methods here to show dialogs, toasts, the latest version and the download
 * URL. The URL field is pre-filled by the presenter but stays editable, and whatever it holds at
 * confirm time is what gets submitted. A successful upgrade opens the home screen and closes this
 * one.
 */
package io.gree.activity.device.deviceedit;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.util.NetworkUtil;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.device.deviceedit.presenter.FirmwarePresenter;
import io.gree.activity.device.deviceedit.view.FirmwareUpgradeView;
import io.gree.activity.home.HomeActivity;

/**
 * FirmwareUpdateActivity 固件升级页面
 */
public class FirmwareUpdateActivity extends ToolBarActivity implements FirmwareUpgradeView {
    @Bind(R.id.et_firURL)
    EditText etFirURL;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_latestVersion)
    TextView tvLatestVersion;
    @Bind(R.id.btn_firmUpdate)
    Button btnFirmUpdate;
    @Bind(R.id.ll_lastest_version)
    LinearLayout llLastestVersion;
    private LoadingDialog loadingDialog;
    private FirmwarePresenter mFirmwareUpdatePresenter;

    /**
     * The four values below come from intent extras in initView and are only read afterwards,
     * through the getters the presenter calls.
     */
    private String firmwareCode;
    private String mac;
    private String pmac;
    private String version;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initView() {
        mac = getIntent().getStringExtra("mac");
        pmac = getIntent().getStringExtra("pmac");
        version = getIntent().getStringExtra("version");
        // firmwareCode must be set before fetchLatestVersion runs, because the presenter reads it
        // back through getFirmwareCode to choose which version list to query.
        firmwareCode = getIntent().getStringExtra("code");

        toolBarBuilder.setTitle(R.string.GR_Firmware_Update);
        //LoadingDialog 加载对话框
        loadingDialog = new LoadingDialog(this);
        //显示当前版本号
        tvVersion.setText(version);
        // The loading dialog is created above, before the presenter exists, since
        // fetchLatestVersion immediately calls showProgressDialog.
        mFirmwareUpdatePresenter = new FirmwarePresenter(this, this);
        //查询最新版本
        mFirmwareUpdatePresenter.fetchLatestVersion(pmac);

        setLister();

        // On tablets both version labels are left-aligned and vertically centred instead of
        // keeping the layout's gravity.
        if (com.talveren.ui.DeviceUtil.isTablet()) {
            tvVersion.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            tvLatestVersion.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void setLister() {
        btnFirmUpdate.setOnClickListener(new View.OnClickListener() { //固件升级
            @Override
            public void onClick(View v) {
                // Without a connection the presenter is never asked. The numeric constant resolves
                // to the int overload of showToastMsg, which maps it to the network warning
                // string.
                if (!NetworkUtil.isNetworkConnected(FirmwareUpdateActivity.this)) {  //["网络错误"]
                    showToastMsg(Constants.FIRM__WARMING_NETWORK);
                } else {
                    mFirmwareUpdatePresenter.checkUpdate(); //检查更新
                }
            }
        });
    }

    /**
     * 是否确定更新
     * 显示提示对话框
     */
    @Override
    public void showConfirmDialog() {

        // Either button closes the dialog; cancel also dismisses it explicitly.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.GR_DevUpd_Update_Confirm);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                // Hands off to the presenter, which shows the loading dialog and posts the upgrade
                // request.
                mFirmwareUpdatePresenter.submitUpdate();  //确定更新
            }

            @Override
            public void onCancel(View v) {
                confirmDialog.dismiss();  //点击了取消,弹窗消失
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示加载条
     */
    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    /**
     * 关闭加载条
     */
    @Override
    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    public void showToastMsg(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showToastMsg(int msg_flag) {
        if (Constants.MAC_ADDRESS_URL_NULL == msg_flag) { //请输入固件地址
            ToastUtil.showToast(this, R.string.GR_Warning_Enter_Firmware_URL);
        } else if (Constants.MAC_ADDRESS_URL_NETWORK_DELAY == msg_flag) {  //["请求超时"]
            ToastUtil.showToast(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.MAC_ADDRESS_URL_FORMAT == msg_flag) {    //["请输入正确的固件地址"]
            ToastUtil.showToast(this, R.string.GR_DevUpd_WrongFirUrl);
        } else if (Constants.MAC_LATEST_VERSION == msg_flag) {       //["当前已是新版本,无须升级"]
            ToastUtil.showToast(this, R.string.GR_Current_New_Version);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS == msg_flag) {  //["固件升级成功"]
            ToastUtil.showToast(this, R.string.GR_Fireware_Update_Sucess);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_FAILED == msg_flag) {    //["固件升级失败"]
            ToastUtil.showToast(this, R.string.GR_Fireware_Update_Failed);
        } else if (Constants.FIRM__WARMING_NETWORK == msg_flag) {      //["网络错误"]
            ToastUtil.showToast(this, R.string.GR_Warning_Network);
        } else if (Constants.FIRM__NO_FIRMWARE == msg_flag) {      //["当前无最新固件版本"]
            ToastUtil.showToast(this, R.string.GR_Warning_No_Firmware_Version);
        }
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getPmac() {
        return pmac;
    }

    @Override
    public String getFirmwareCode() {
        return firmwareCode;
    }

    @Override
    public String getUrlAddress() {
        // Read at check and submit time, so manual edits to the pre-filled address are honoured.
        return etFirURL.getText().toString();
    }

    @Override
    public void setUrlAddress(String url) {
        etFirURL.setText(url);
        // Places the cursor after the last character so the user can append to the address.
        etFirURL.setSelection(etFirURL.getText().toString().length());
    }

    @Override
    public void latestVersion(String latest) {
        // The label gets a V prefix, so 1.2 becomes V1.2. The presenter strips the first character
        // again before comparing, and it submits the prefixed text as the version.
        tvLatestVersion.setText("V" + latest);
    }

    @Override
    public String getLatestVersion() {
        // Returns the label text with its prefix, or an empty string while no latest version has
        // been shown. The presenter treats empty as no firmware available.
        return tvLatestVersion.getText().toString().isEmpty() ? "" : tvLatestVersion.getText().toString();
    }

    @Override
    public String currentVersion() {
        return tvVersion.getText().toString();
    }

    @Override
    public void toHomeActivity() {
        // finish() removes this screen from the back stack once the upgrade has succeeded.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
