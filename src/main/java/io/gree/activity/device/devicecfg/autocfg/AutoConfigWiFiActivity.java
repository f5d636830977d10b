/*
 * Collects the home Wi-Fi name and password and hands them to the next configuration step.
 * WifiInfoPresenter does the work: it is created in initView, fills the form through
 * loadSavedWifi, and receives the entered values when the commit button is tapped. It calls back
 * into this view to set the fields and the remember checkbox, show toasts, or open
 * AutoConfigResultActivity with the SSID, password and appliance id. Every resume re-checks the
 * READ_PHONE_STATE permission, and a denial closes the screen.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.helper.PermissionRequester;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.autocfg.presenter.WifiInfoPresenter;
import io.gree.activity.device.devicecfg.autocfg.view.WifiInfoView;

public class AutoConfigWiFiActivity extends ToolBarActivity implements WifiInfoView {
    @Bind(R.id.et_wifi_ssid)
    EditText etWifiSsid;
    @Bind(R.id.et_wifi_pwd)
    EditText etWifiPwd;
    @Bind(R.id.cb_remember_pwd)
    CheckBox cbRememberPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.cb_pwd_look)
    CheckBox cbPwdLook;
    /**
     * Created once in initView; the commit listener and loadSavedWifi both depend on it being set
     * first.
     */
    private WifiInfoPresenter present;
    /**
     * Assigned only in initPermission, which runs at the end of initView; onResume dereferences
     * it.
     */
    private PermissionRequester permissionHelper;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_auto_wifi;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Confirm_Family_WiFi);
        present = new WifiInfoPresenter(this);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is sent as typed while the password is trimmed, so spaces around the
                // SSID are kept.
                present.connectWifi(getWiFiName(), getWifiPwd());
            }
        });
        ((TextView) findViewById(R.id.tv_title_tips)).setText(ResourceUtils.getStringById(R.string.GR_Select_Router) + "(" + ResourceUtils.getStringById(R.string.GR_Unsupport_Mode_WiFi) + ")");
        // A password input type can swap the font; resetting it here and after each toggle keeps
        // the field in the default typeface.
        etWifiPwd.setTypeface(Typeface.DEFAULT);
        present.loadSavedWifi();
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in clear text; unchecked masks it again.
                if (isChecked) {
                    etWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etWifiPwd.setTypeface(Typeface.DEFAULT);
                // Despite its name, this holds the current password text. It is used to put the
                // cursor back at the end after the input type change.
                String phone = etWifiPwd.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    etWifiPwd.setSelection(phone.length());
                }
            }
        });
        // In right-to-left locales the password text is aligned to the right edge.
        if (DeviceUtil.isRtl()) {
            etWifiPwd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        initPermission();

    }

    /**
     * Sets up a READ_PHONE_STATE request with request code 2. The rationale message replaces "%s"
     * with the app name. A grant needs no action, and a denial finishes the activity.
     */
    private void initPermission() {
        permissionHelper = new PermissionRequester(this, Manifest.permission.READ_PHONE_STATE);
        String message = ResourceUtils.getStringById(R.string.GR_Permission_Phone_State).replace("%s", ResourceUtils.getStringById(com.talveren.lib.R.string.app_name));
        permissionHelper.setMessage(message);
        permissionHelper.setTitleRes(R.string.GR_Setting);
        permissionHelper.setPositiveTextRes(R.string.GR_Back);
        permissionHelper.setRequestCode(2);
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(String permission) {

            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @OnClick(R.id.tv_remember_pwd)
    void checkRemember() {
        // Lets a tap on the label flip the checkbox, just like tapping the box itself.
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    @Override
    public void inputWifiName(String ssid) {
        etWifiSsid.setText(ssid);
    }

    @Override
    public void inputWifiPwd(String pwd) {
        etWifiPwd.setText(pwd);
    }

    public String getWifiPwd() {
        // Trimmed, so a password of only spaces is returned as an empty string.
        return etWifiPwd.getText().toString().trim();
    }

    public String getWiFiName() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setRememberCheck(boolean switchChecked) {
        cbRememberPwd.setChecked(switchChecked);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    /**
     * The argument is a string resource id, not literal text.
     */
    @Override
    public void showToast(int token_invalid) {
        ToastUtil.show(this, token_invalid);
    }

    @Override
    public void startAct(String ssid, String pwd) {
        // Passes on the values the presenter supplied rather than re-reading the form. The id
        // defaults to 0 when absent.
        Intent intent = new Intent(this, AutoConfigResultActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        GreeApplaction.getPluginStore().pause();
    }

    /**
     * The permission is checked on every resume, so revoking it in settings and returning leads to
     * the denial path, which finishes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        permissionHelper.checkPermission();
        GreeApplaction.getPluginStore().resume();
    }
}
