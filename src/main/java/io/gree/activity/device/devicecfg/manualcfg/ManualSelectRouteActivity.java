/*
 * First step of manual setup: the screen collects the router's network name and password, while a
 * presenter fills the name from a Wi-Fi scan and restores saved credentials. The activity serves
 * as the presenter's view, giving it the field contents plus the module SSID and scan type read
 * from the launching intent. The presenter calls back to fill fields, show toasts and open the
 * commit screen with five extras. Opening the network list first checks whether location must be
 * switched on, and destroying the screen releases the presenter.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.GpsUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualSelectRoutePresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.WifiSetupView;

/**
 * 手动配置
 * 第一步
 */
public class ManualSelectRouteActivity extends ToolBarActivity implements WifiSetupView {

    @Bind(R.id.et_config_ssid)
    EditText etConfigSsid;
    @Bind(R.id.tv_wifi_choose)
    TextView vWifiChoose;
    @Bind(R.id.et_config_pwd)
    EditText etConfigPwd;
    @Bind(R.id.cb_remember_pwd)
    CheckBox cbRememberPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.cb_pwd_look)
    CheckBox cbPwdLook;

    private ManualSelectRoutePresenter presenter;

    private LoadingDialog dialog;

    private String model_mac = "";
    private String model_ssid = "";
    private int model_ScanType;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_route_manual;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Manual_Configuration);
        TextView tv_title_tips = (TextView) findViewById(R.id.tv_title_tips);
        // The hint is the select-router text followed by the unsupported-mode note in parentheses.
        tv_title_tips.setText(ResourceUtils.getStringById(R.string.GR_Select_Router) + "(" + ResourceUtils.getStringById(R.string.GR_Unsupport_Mode_WiFi) + ")");

        // Password input types switch an EditText to a monospace typeface; resetting it keeps the
        // password in the default font, and the checkbox listener repeats this after each type
        // change.
        etConfigPwd.setTypeface(Typeface.DEFAULT);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so the empty defaults are then
            // replaced by null; a missing scan type becomes 0.
            model_mac = intent.getStringExtra("mac");
            model_ssid = intent.getStringExtra("ssid");
            model_ScanType = intent.getIntExtra("sacnType", 0);
        }

        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessageText(R.string.GR_Configuration);

        // The presenter casts this activity to a Context and starts scanning in its constructor,
        // so it is built only after the views and extras are ready.
        presenter = new ManualSelectRoutePresenter(this);

        vWifiChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the helper says location must be on, a dialog points the user to location
                // settings and the network list is not opened on that tap.
                if (GpsUtils.shouldOpenGps(ManualSelectRouteActivity.this)) {
                    checkGPS();
                } else {
                    presenter.showPopup(etConfigSsid);

                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.commit();
            }
        });

        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Checked shows the password as plain text, unchecked masks it; both keep the
                    // text class.
                    etConfigPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    etConfigPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                etConfigPwd.setTypeface(Typeface.DEFAULT);
                // After the type change the cursor is moved to the end of any existing text; empty
                // text is skipped.
                String affterGet = etConfigPwd.getText().toString();
                if (!TextUtils.isEmpty(affterGet)) {
                    etConfigPwd.setSelection(affterGet.length());
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the loading dialog in any way sets the presenter's cancelled flag.
                presenter.cancel();
            }
        });
    }

    private void checkGPS() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.GR_Open_GRS);
        dialog.setMessageText(R.string.GR_Please_Open_GRS);

        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                Intent mIntent = new Intent();
                // Confirm opens the system location settings; cancel only closes the dialog.
                mIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(mIntent);
            }

            @Override
            public void onCancel(View v) {
            }
        });
        dialog.show();
    }

    @OnClick(R.id.tv_remember_pwd)
    void checkRemember() {
        // Tapping the label flips the checkbox, so the whole row toggles remembering.
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getWifiSsid() {
        return etConfigSsid.getText().toString();
    }

    @Override
    public String getWifiPwd() {
        // The password is trimmed of surrounding whitespace, while the network name is returned as
        // typed.
        return etConfigPwd.getText().toString().trim();
    }

    @Override
    public void setRememberPwd(boolean paramBoolean) {
        cbRememberPwd.setChecked(paramBoolean);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    @Override
    public void inputWifiName(String text) {
        etConfigSsid.setText(text);
    }

    @Override
    public void inputWifiPwd(String text) {
        etConfigPwd.setText(text);
    }

    @Override
    public void showToast(int id) {
        ToastUtil.show(this, id);
    }

    public String getDeviceMac() {
        return model_mac;
    }

    @Override
    public String getModel_SSID() {
        return model_ssid;
    }

    @Override
    public int getModel_ScanType() {
        return model_ScanType;
    }

    @Override
    public void startNextAct(String model_ssid, int model_scanType, String route_ssid, String route_psw, int route_scanType) {
        // Passes the module and router data to the commit screen under these extra keys; the MAC
        // read from the launching intent is not among them.
        Intent intent = new Intent(this, ManualCommitActivity.class);
        intent.putExtra("model_ssid", model_ssid);
        intent.putExtra("model_scanType", model_scanType);
        intent.putExtra("route_ssid", route_ssid);
        intent.putExtra("route_psw", route_psw);
        intent.putExtra("route_scanType", route_scanType);
        startActivity(intent);
    }

    public void showT(int paramInt) {
        ToastUtil.show(this, paramInt);
    }


    @Override
    public void onDestroy() {
        // Releasing first sets the presenter's cancelled flag and stops its Wi-Fi scanner before
        // the activity is torn down.
        presenter.release();
        super.onDestroy();
    }
}
