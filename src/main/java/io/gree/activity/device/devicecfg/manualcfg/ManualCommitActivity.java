/*
 * Runs a manual device network-configuration attempt and shows its progress and outcome. initView
 * reads the module and router network details from the launching intent, builds a presenter from
 * them, then starts a timed progress bar and the presenter. The presenter reports back through
 * configResult and lockTips, and both of those only post messages. A single handler applies those
 * messages to the views on its own thread and also drives the progress bar. Success shows the
 * device name and offers a return home. Failure or a progress timeout releases the presenter and
 * shows tips with a retry button, which starts the whole cycle again.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.AppExitHelper;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ProgressWheel;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualCommitPresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.ConfigResultCallback;
import io.gree.activity.home.HomeActivity;

public class ManualCommitActivity extends BaseActivity implements ConfigResultCallback {


    private static String TAG = "ManualCommitActivity";

    private ManualCommitPresenter presenter;
    /**
     * These are the message codes the handler dispatches on. Only their distinctness matters to
     * the handler.
     */
    private static final int TOHOME_W = 273;
    private static final int PROGRE_W = 274;
    private static final int CONFIGOK_W = 275;
    private static final int CONFIGFAIL_W = 276;
    private static final int LOCKTIPS_W = 277;


    @Bind(R.id.iv_with_wifi)
    ImageView ivWithWifi;
    @Bind(R.id.v_icon_back)
    View vIconBack;//!回退按键
    @Bind(R.id.tv_title)
    TextView tvTitle;//!标题
    @Bind(R.id.v_result_display)
    View vResultDisplay;//!完成结果提示
    @Bind(R.id.tv_result_display)
    TextView tvResultDisplay;//!完成结果提示
    @Bind(R.id.pb_config)
    ProgressBar pbConfig;
    @Bind(R.id.v_search_device)
    View vSearchDevice;//!搜索设备
    @Bind(R.id.pw_search_device)
    ProgressWheel pwSearchDevice;
    @Bind(R.id.tv_search_device)
    TextView tvSearchDevice;
    @Bind(R.id.ll_search)
    LinearLayout llSearch;
    @Bind(R.id.v_register_device)
    View vRegisterDevice;
    @Bind(R.id.tv_register_device)
    TextView tvRegisterDevice;
    @Bind(R.id.ll_register)
    LinearLayout llRegister;
    @Bind(R.id.v_finish)
    View vFinish;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.ll_finish)
    LinearLayout llFinish;
    @Bind(R.id.sc_tips_layout)
    ScrollView scTipsLayout;
    @Bind(R.id.btn_manual)
    Button btnManual;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.ll_tips_layout)
    LinearLayout llTipsLayout;


    private boolean isRun=false;

    private Context mcontent;
    /**
     * This is the delay in milliseconds between progress steps. Ticks run from 0 to 100 and the
     * 101st tick fails the attempt, so a first run times out after 101 × 1200 ms = 121.2 s, and a
     * retry after 101 × 800 ms = 80.8 s.
     */
    private int speed=1200;

    private ConfirmDialog confirmDialog;

    @Override
    protected void initView() {
        mcontent = this;

        tvTitle.setText(R.string.GR_Manual_Configuration);

        btnManual.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without an intent there are no network details to hand to the presenter, so the screen
        // closes at once.
        if (intent == null) {
            finish();
            return;
        }
        String model_ssid = intent.getStringExtra("model_ssid");
        // The scan types default to 0 when the extras are absent, and the two SSIDs and the
        // password may be null.
        int model_scanType = intent.getIntExtra("model_scanType", 0);
        String route_ssid = intent.getStringExtra("route_ssid");
        String route_psw = intent.getStringExtra("route_psw");
        int route_scanType = intent.getIntExtra("route_scanType", 0);

        isRun = true;
        presenter = new ManualCommitPresenter(this, model_ssid, model_scanType, route_ssid, route_psw, route_scanType);

        // The presenter has to exist before this point, because a progress timeout or a result
        // calls methods on it.
        startUpdate();
        presenter.start();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry uses the shorter step delay. showProgress restarts the bar from 0,
                // hideTips brings back the step rows, and presenter.start runs again on a
                // presenter that configFail has already released.
                speed=800;
                showProgress();
                hideTips();
                presenter.start();
            }
        });

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.GR_Are_You_Sure_You_Want_To_Leave)
                .setPositiveText(R.string.GR_OK)
                .setNegativeText(R.string.GR_Cancel)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View dialog) {
                        // The presenter is released before finishing so that it stops reporting
                        // results to a closing screen.
                        isRun = false;
                        presenter.release();
                        finish();
                    }

                    @Override
                    public void onCancel(View dialog) {
                    }
                });


        if (DeviceUtil.isRtl()) {
            // Mirrors the back icon horizontally for right-to-left layouts.
            vIconBack.setScaleX(-1f);
        }

        vIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //!弹出提示
                if (confirmDialog.isShowing() == false) {
                    confirmDialog.show();
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        isRun=false;
        stopUpdate();
        handler.removeMessages(PROGRE_W);
        // Removing all callbacks and messages stops the progress chain and drops any pending
        // result or lock messages, so no handler code touches views after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        presenter.release();
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_auto_result;
    }
    @Override
    public void configResult(String device_mac_adress) {


        Message msg = Message.obtain();
        msg.obj = device_mac_adress;
        if (device_mac_adress != null) {
            //!配网完成
            AppExitHelper.shutdownApp(GreeApplaction.getInstance());
            msg.arg1 = 101;
            msg.what = CONFIGOK_W;
        } else {
            msg.what = CONFIGFAIL_W;
        }

        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows its progress value and schedules the next value after the speed
            // delay, which forms a self-renewing chain that stopUpdate breaks by removing
            // PROGRE_W. For example, tick 100 still shows progress, and the tick after it calls
            // configFail.
            if (msg.what == PROGRE_W) {//进度条走进
                int progress = msg.arg1;
                if (progress <= 100) {
                    updateLineProgress(progress);
                    progress++;
                    Message message = Message.obtain();
                    message.what = PROGRE_W;
                    message.arg1 = progress;
                    handler.sendMessageDelayed(message,speed);
                }else{
                    configFail();
                }
            } else if (msg.what == TOHOME_W) {
                isRun=false;
                Logger.d(TAG,"配置结束");
                // msg.obj has to carry a Boolean here, because it is unboxed directly.
                boolean result = (boolean) msg.obj;
                if (result) {
                    ToastUtil.show(mcontent, R.string.GR_Config_Success);
                    ConfigOkToHome();
                } else {
                    ToastUtil.show(mcontent, R.string.GR_Config_Fail);
                    startActivity(new Intent(ManualCommitActivity.this, HomeActivity.class));
                }
            } else if (msg.what == CONFIGOK_W) {

                String device_mac_adress = (String) msg.obj;

                configOk(device_mac_adress);
            } else if (msg.what == CONFIGFAIL_W) {
                configFail();
            } else if (msg.what == LOCKTIPS_W) {
                String nickName = (String) msg.obj;
                String s = null;
                // An arg1 of 0 adds the lock-failed text, and 1 adds the lock-success text. Any
                // other value leaves s null, and showConfigTips then clears the tip text.
                int iLock = msg.arg1;
                if (iLock == 0) {
                    s = nickName + ResourceUtils.getStringById(R.string.GR_ConfigSuccess_LockFail);
                } else if (iLock == 1) {
                    s = nickName + ResourceUtils.getStringById(R.string.GR_Lock_Success);
                }

                showConfigTips(s);
            }
        }
    };

    public void toHome() {
        Intent intent = new Intent(ManualCommitActivity.this, HomeActivity.class);
        intent.putExtra("action", "refresh");
        startActivity(intent);
    }

    private void ConfigOkToHome()
    {
        Intent intent = new Intent(ManualCommitActivity.this, HomeActivity.class);
        intent.putExtra("action", "refresh");
        intent.putExtra("manual_config_ok",true);
        startActivity(intent);
    }

    /**
     * Adds a tip on a new line below any existing text. For example, existing "A" plus tip "B"
     * gives "A\nB". A null or empty tip clears the text instead.
     */
    public void showConfigTips(String tips) {

        if (TextUtils.isEmpty(tips)) {
            tvSearchDevice.setText("");
        } else {
            String str = tvSearchDevice.getText().toString();
            if ("".equals(str)) {
                tvSearchDevice.setText(tips);
            } else {
                str = str + "\n" + tips;
                tvSearchDevice.setText(str);
            }
        }
    }

    public void lockTips(String displayname, int isLock) {

        // Posted like configResult, so the caller's thread never touches the views.
        Message message = Message.obtain();
        message.what = LOCKTIPS_W;
        message.arg1 = isLock;
        message.obj = displayname;
        handler.sendMessage(message);
    }

    public void configOk(String mac) {

        // Stops the progress chain first, so a later tick cannot call configFail after a success.
        stopUpdate();
        doneProgress();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.icon_finish);
        DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
        // The display name is resolved from the device's MAC, name and mid. The last argument is
        // true only when the device has a non-empty main MAC.
        String nickName = GreeApplaction.getPluginStore().getDisplayName(deviceBean.getMac(), deviceBean.getDeviceName(),deviceBean.getMid(),deviceBean.getMainMac() != null && !"".equals(deviceBean.getMainMac()));
        String sSuccess = ResourceUtils.getStringById(R.string.GR_Auto_success_Tips1) + "\n" +
                nickName;
        tvResultDisplay.setText(sSuccess);

        // This dialog is separate from the leave dialog. Confirming it opens the home screen with
        // the success flag, and cancelling leaves the result on screen.
        ConfirmDialog dlg= new ConfirmDialog(this);
        dlg.setPositiveText(R.string.GR_OK)
                .setNegativeText(R.string.GR_Cancel)
                .setMessage(R.string.GR_Congratulate_Success_And_Back_Sure_Or_Cancel)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(View v) {

                    }

                    @Override
                    public void onConfirm(View v) {
                        ConfigOkToHome();
                    }
                })
                .show();
    }

    /**
     * Reached either through CONFIGFAIL_W or through the progress timeout. It releases the
     * presenter before the retry button can call start again.
     */
    public void configFail() {

        // stopUpdate removes pending ticks, so a failure reported through CONFIGFAIL_W cannot be
        // followed by a second failure from the timeout.
        presenter.release();
        stopUpdate();
        showTips();
        pbConfig.setVisibility(View.GONE);
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.icon_malfunction);
        tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
    }

    public void hideTips() {
        // This undoes showTips for a retry. It also hides the result icon and text that configFail
        // made visible, which showTips itself leaves alone.
        llSearch.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.VISIBLE);

        vResultDisplay.setVisibility(View.GONE);
        tvResultDisplay.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.GONE);
        scTipsLayout.setVisibility(View.GONE);
    }

    public void showTips() {

        // Only the step rows and the tip panels change here, and the result views keep whatever
        // state the caller gave them.
        llSearch.setVisibility(View.GONE);
        llRegister.setVisibility(View.GONE);
        llFinish.setVisibility(View.GONE);


        llTipsLayout.setVisibility(View.VISIBLE);
        scTipsLayout.setVisibility(View.VISIBLE);

    }


    public void updateLineProgress(int progress) {
        pbConfig.setProgress(progress);
    }

    public void startUpdate() {
        // arg1 0 restarts the chain from the beginning. The message goes out immediately, so the
        // first tick runs on the next pass of the handler.
        Message message = Message.obtain();
        message.what = PROGRE_W;
        message.arg1 = 0;
        handler.sendMessage(message);

    }

    public void stopUpdate() {
        // Removing pending PROGRE_W messages is what ends the tick chain. The bar is also hidden
        // and reset to 0.
        handler.removeMessages(PROGRE_W);
        pbConfig.setVisibility(View.GONE);
        updateLineProgress(0);
    }


    /**
     * 显示进行状态
     */
    public void showProgress() {
        // The bar has to be made visible again because stopUpdate hid it. The step indicators are
        // then reset to their in-progress look.
        pbConfig.setVisibility(View.VISIBLE);
        startUpdate();
        pwSearchDevice.setVisibility(View.VISIBLE);
        vSearchDevice.setVisibility(View.GONE);
        tvRegisterDevice.setTextColor(ResourceUtils.getColorById(R.color.font_6e));
        tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);
        tvFinish.setTextColor(ResourceUtils.getColorById(R.color.font_6e));
        vFinish.setVisibility(View.INVISIBLE);
        vRegisterDevice.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示完成状态
     */
    public void doneProgress() {
        // Marks all three steps as complete by showing their icons and giving their texts the main
        // colour.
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
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // The first back press only opens the leave dialog. A press while it is showing falls
        // through to the default back handling, and onDestroy still releases the presenter in that
        // case.
        if (confirmDialog.isShowing() == false) {
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

}
