/*
 * Screen that runs automatic Wi-Fi configuration of a device and shows its progress, success or
 * failure. initView creates the AutoConfigPresenter and at once starts configuration with the SSID
 * and password passed in the intent. The presenter reports back through the AutoConfigView
 * methods. startUpdate starts a one-second tick loop on the handler that advances the progress bar
 * and calls configFail once the timeout passes. configOk and configFail both stop the ticks. While
 * the progress bar is visible, both the back key and the back icon ask for confirmation before
 * leaving. onDestroy stops the presenter and clears all pending handler messages.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.AppExitHelper;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ProgressWheel;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.autocfg.presenter.AutoConfigPresenter;
import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;
import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoConfigResultActivity extends BaseActivity implements AutoConfigView {

    /**
     * Timeout in milliseconds. At one tick per 1000 ms this allows 120 ticks, which matches
     * pbConfig.setMax(120).
     */
    public static final int CONFIG_OUT_TIME = 120 * 1000;

    @Bind(R.id.v_icon_back)
    View vIconBack;
    @Bind(R.id.v_result_display)
    View vResultDisplay;
    @Bind(R.id.tv_result_display)
    TextView tvResultDisplay;
    @Bind(R.id.tv_search_device)
    TextView tvSearchDevice;
    @Bind(R.id.ll_search)
    View llSearch;
    @Bind(R.id.tv_register_device)
    TextView tvRegisterDevice;
    @Bind(R.id.ll_register)
    View llRegister;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.ll_finish)
    View llFinish;
    @Bind(R.id.btn_manual)
    Button btnManual;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.v_register_device)
    View vRegisterDevice;
    @Bind(R.id.v_finish)
    View vFinish;
    @Bind(R.id.pb_config)
    ProgressBar pbConfig;
    @Bind(R.id.v_search_device)
    View vSearchDevice;
    @Bind(R.id.pw_search_device)
    ProgressWheel pwSearchDevice;
    @Bind(R.id.ll_tips_layout)
    View llTipsLayout;
    @Bind(R.id.sc_tips_layout)
    View scTipsLayout;

    private ConfirmDialog confirmDialog;
    /**
     * Message codes the handler switches on: go home, progress tick, and configuration succeeded.
     */
    private final static int TOHOME_W = 257;
    private final static int PROGRE_W = 258;
    private final static int CONFIGOK_W = 259;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Messages
     * posted from configOk or startUpdate are therefore handled on that thread, which lets them
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == TOHOME_W){
                toHome();
            } else if(msg.what == PROGRE_W) {
                // msg.obj holds the tick count so far, starting at 0 from startUpdate. For
                // example, obj 0 gives progre 1, which sets progress 1 and reposts. At obj 120,
                // progre becomes 121 and 121000 > 120000, so the loop ends in configFail. The bar
                // therefore reaches its maximum of 120 just before timing out.
                int progre = (int) msg.obj + 1;
                if (progre * 1000 > CONFIG_OUT_TIME) {
                    handler.removeMessages(PROGRE_W);
                    pbConfig.setVisibility(View.GONE);
                    configFail();
                } else {
                    updateLineProgress(progre);
                    Message message = Message.obtain();
                    message.what = PROGRE_W;
                    message.obj = progre;
                    handler.sendMessageDelayed(message, 1000);
                }
            } else if(msg.what == CONFIGOK_W) {
                configOk_UpdateUI((ArrayList<String>)msg.obj);
            }
        }
    };

    private AutoConfigPresenter present;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_auto_result;
    }

    @Override
    protected void initView() {
        // The presenter must exist before startConfig and before any of the listeners below call
        // it.
        present = new AutoConfigPresenter(this);
        // The maximum counts ticks, not milliseconds, matching CONFIG_OUT_TIME / 1000.
        pbConfig.setMax(120);
        present.startConfig(getSsid(), getPwd());
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the step list and the progress display hidden by configFail before
                // configuration starts again.
                hideTips();
                showProgress();
                present.startConfig(getSsid(), getPwd());
            }
        });

        // An "id" extra of 1 hides the manual button. Otherwise the button pushes two screens at
        // once, with AutoConfigTipsActivity below and ManualConfigTipsActivity on top, so pressing
        // back from the manual tips lands on the auto tips.
        if (getIntent().getIntExtra("id", 0) == 1) {
            btnManual.setVisibility(View.GONE);
        } else {
            btnManual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutoConfigResultActivity.this, ManualConfigTipsActivity.class);
                    Intent intent1 = new Intent(AutoConfigResultActivity.this, AutoConfigTipsActivity.class);
                    Intent[] intents = {intent1, intent};
                    startActivities(intents);
                }
            });
        }
        // Mirrors the back arrow horizontally in right-to-left layouts.
        if(DeviceUtil.isRtl()) vIconBack.setScaleX(-1);
        vIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmDialog is assigned a few lines below, still inside initView, so it
                // already exists by the time a click arrives. The dialog only appears while
                // configuration is visibly running; otherwise the screen just closes.
                if(!confirmDialog.isShowing() && isShowProgress()) {
                    exitDialog();
                } else {
                    finish();
                }
            }
        });
        confirmDialog = new ConfirmDialog(AutoConfigResultActivity.this);
        confirmDialog.setMessageText(R.string.GR_Are_You_Sure_You_Want_To_Leave);
        confirmDialog.setConfirmText(R.string.GR_OK);
        confirmDialog.setCancelText(R.string.GR_Cancel);
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancelClick(View view) {

            }
            @Override
            public void onConfirmClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the "ssid" extra, which is null if the intent lacks it. The empty string is used
     * only when there is no intent.
     */
    public String getSsid() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("ssid") : "";
    }

    public String getPwd() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("pwd") : "";
    }

    @Override
    public void showToast(int id) {
        ToastUtil.show(this, id);
    }

    @Override
    public void showConfigTips(String msg) {
        // An empty or null message clears the label; any other message replaces its text.
        if (TextUtils.isEmpty(msg)) {
            tvSearchDevice.setText("");
        } else {
            String str = tvSearchDevice.getText().toString();
            tvSearchDevice.setText(msg);
        }
    }

    /**
     * Stops the tick loop so a timeout cannot fire after success. The screen update is posted as a
     * CONFIGOK_W message, so it runs on the handler's thread.
     */
    @Override
    public void configOk(List<String> data) {
        handler.removeMessages(PROGRE_W);
        AppExitHelper.shutdownApp(GreeApplaction.getInstance());
        Message message = Message.obtain();
        message.what = CONFIGOK_W;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Builds the result text as a header line followed by the display names of all configured
     * devices, separated by spaces. For example, MACs [m1, m2] give "<Tips1>\nName1 Name2". Each
     * MAC must resolve to a DeviceBean in the plugin store, because the bean is used without a
     * null check.
     */
    private void configOk_UpdateUI(ArrayList<String> data) {
        doneProgress();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.icon_finish);
        String tips = ResourceUtils.getStringById(R.string.GR_Auto_success_Tips1) + "\n";
        for (int i = 0; i < data.size(); i++) {
            String mac = data.get(i);
            DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
            String jname = GreeApplaction.getPluginStore().getDisplayName(deviceBean.getMac(), deviceBean.getDeviceName()
                    , deviceBean.getMid(), !TextUtils.isEmpty(deviceBean.getMainMac()));
            if (i == 0) {
                tips += jname;
            } else {
                tips += (" " + jname);
            }
        }
        tvResultDisplay.setText(tips);
        // Confirming goes to the home screen; cancelling keeps this result screen open.
        new ConfirmDialog(this).setConfirmText(R.string.GR_OK).setCancelText(R.string.GR_Cancel).setMessageText(R.string.GR_Congratulate_Success_And_Back_Sure_Or_Cancel)
                .setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancelClick(View view) {
                    }
                    @Override
                    public void onConfirmClick(View view) {
                        toHome();
                    }
                }).show();
    }

    /**
     * Stops the presenter and the ticks, then switches to the tips layout with the failure icon.
     * Hiding pbConfig also makes isShowProgress false, so back navigation no longer asks for
     * confirmation.
     */
    @Override
    public void configFail() {
        present.stopConfig();
        handler.removeMessages(PROGRE_W);
        showTips();
        pbConfig.setVisibility(View.GONE);
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.icon_malfunction);
        tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
    }

    /**
     * Reverses showTips: shows the three step rows and hides both the result display and the tips.
     */
    public void hideTips() {
        llSearch.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        vResultDisplay.setVisibility(View.GONE);
        tvResultDisplay.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.GONE);
        scTipsLayout.setVisibility(View.GONE);
    }

    public void showTips() {
        llSearch.setVisibility(View.GONE);
        llRegister.setVisibility(View.GONE);
        llFinish.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.VISIBLE);
        scTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The value is a tick count in the range 1 to 120, matching the bar's maximum.
     */
    public void updateLineProgress(int progre){
        pbConfig.setProgress(progre);
    }

    /**
     * Resets the step indicators to the searching state: spinner shown, step icons hidden and
     * later steps greyed out.
     */
    public void showProgress() {
        pbConfig.setVisibility(View.VISIBLE);
        pwSearchDevice.setVisibility(View.VISIBLE);
        vSearchDevice.setVisibility(View.GONE);
        tvRegisterDevice.setTextColor(ResourceUtils.getColorById(R.color.font_6e));
        tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);
        tvFinish.setTextColor(ResourceUtils.getColorById(R.color.font_6e));
        vFinish.setVisibility(View.INVISIBLE);
        vRegisterDevice.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks all three steps as done and hides both progress indicators.
     */
    public void doneProgress() {
        pbConfig.setVisibility(View.GONE);
        pwSearchDevice.setVisibility(View.GONE);
        vSearchDevice.setVisibility(View.VISIBLE);
        vRegisterDevice.setVisibility(View.VISIBLE);
        tvSearchDevice.setTextColor(ResourceUtils.getColorById(R.color.main));
        tvRegisterDevice.setTextColor(ResourceUtils.getColorById(R.color.main));
        tvFinish.setTextColor(ResourceUtils.getColorById(R.color.main));
        vFinish.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the tick chain with count 0. The first message is handled without delay, and each
     * tick schedules the next one a second later.
     */
    @Override
    public void startUpdate() {
        Message message = Message.obtain();
        message.what = PROGRE_W;
        message.obj = 0;
        handler.sendMessage(message);
    }

    public void exitDialog() {
        confirmDialog.show();
    }

    /**
     * pbConfig visibility serves as the "configuration in progress" flag for the back-navigation
     * checks.
     */
    public boolean isShowProgress() {
        return pbConfig.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens HomeActivity with a "refresh" action and the manual_config_ok flag set to true. This
     * screen is not finished here.
     */
    public void toHome() {
        Intent intent = new Intent();
        intent.putExtra("action", "refresh");
        intent.putExtra("manual_config_ok", true);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Always reports true.
     */
    @Override
    public boolean isDomestic() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared after the presenter is stopped, so no queued tick or success
        // message runs against a destroyed activity.
        present.stopConfig();
        present.cancel();
        handler.removeMessages(PROGRE_W);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only while configuration is running and the dialog is not already
        // open; otherwise back works normally.
        if (!confirmDialog.isShowing() && isShowProgress()) {
            exitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the plugin store in step with this screen's visibility.
        GreeApplaction.getPluginStore().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeApplaction.getPluginStore().resume();
    }
}
