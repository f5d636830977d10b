/*
 * Shows the about screen: the app name and version with a debug suffix, a "New" badge beside the
 * check-version entry, and entries to check for updates and to rate the app in a market app. Two
 * hidden gestures switch modes: eight counted taps on the blank toolbar right text toggle the
 * app-wide debug mode, and eight counted taps on the icon toggle the plugin debug mode. Each
 * gesture zeroes the other's counter, so only one tap sequence advances at a time. Update checks
 * go through VersionUpdatePresenter, which calls back through the VersionUpdateView methods here
 * to show loading, toasts, the badge and a confirm dialog that starts the download.
 */
package io.gree.activity.leftmenu.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.VersionMessageBean;
import com.talveren.helper.NetworkUtils;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.NewVersionTip;
import com.trane.airfi.home.R;

import java.util.List;

import io.gree.activity.leftmenu.setting.update.VersionUpdatePresenter;
import io.gree.activity.leftmenu.setting.view.VersionUpdateView;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

public class SettingAboutActivity extends ToolBarActivity implements View.OnClickListener, VersionUpdateView {

    private ImageView icon_Gree;
    private TextView versionCode;
    private TextView check_Version;
    private TextView rightTv;
    private LoadingDialog loadingDialog;
    private NewVersionTip newVersionTip;
    private TextView review;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting_about;
    }

    /**
     * Number of counted taps that triggers a mode toggle. Both counters are compared with ==, so a
     * toggle fires exactly at 8 and the counter is then reset to 0.
     */
    private static int FLAG = 8;

    //to debug
    private int count;
    /**
     * Counts icon taps toward the plugin debug toggle, while count tracks toolbar taps.
     */
    private int pluginCount = 0;
    private VersionUpdatePresenter presenter;

    @Override
    protected void initView() {
        // The presenter is created first because initBadgeView, called below, reads a stored
        // setting through it.
        presenter = new VersionUpdatePresenter(this);
        loadingDialog = new LoadingDialog(this);

        icon_Gree = (ImageView) findViewById(R.id.iv_icon_gree);
        versionCode = (TextView) findViewById(R.id.tv_versionCode);
        check_Version = (TextView) findViewById(R.id.tv_check_Version);
        review = (TextView) findViewById(R.id.tv_review);
        newVersionTip = new NewVersionTip(this);
        // The badge attaches to the same check-version view that check_Version holds.
        newVersionTip.setTargetView(findViewById(R.id.tv_check_Version));
        icon_Gree.setOnClickListener(this);
        check_Version.setOnClickListener(this);
        review.setOnClickListener(this);

        // initBadgeView needs presenter and newVersionTip, and initVersionCodeShow needs
        // versionCode, so all three calls come after the lookups above.
        initThisToolBar();
        initBadgeView();
        initVersionCodeShow();
    }

    /**
     * App debug mode is checked before plugin debug mode, so when both are on the label shows only
     * the " debug" suffix.
     */
    public void initVersionCodeShow(){
        // debug
        if (GreeApplaction.getConfigStore().isDebugMode()) {
            showVersionName(" debug");
        } else if(GreeApplaction.getPluginsManager().getDebugMode()) {
            showVersionName(" plugin debug");
        } else {
            showVersionName("");
        }
    }


    public void initBadgeView() {
        //setting badgeGravity
        newVersionTip.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        //setting badgeMargin
        newVersionTip.setBadgeMargin(0, 0, 25, 0);
        //setting badgeTextSize
        newVersionTip.setTextSize(12);
        // The badge starts hidden and becomes visible only when the presenter reports the stored
        // "UpdateVersion" flag as true.
        newVersionTip.setText("New");
        newVersionTip.setVisibility(View.INVISIBLE);
        if (presenter.getBooleanSetting("UpdateVersion")) {
            showVersionTip();
        }
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitleText(ResourceUtils.getStringById(R.string.GR_About) + " " + ResourceUtils.getStringById(com.talveren.lib.R.string.app_name));
        // A right text made only of spaces gives the toolbar a blank but tappable area for the
        // debug gesture, and its width comes from the number of spaces.
        toolBarBuilder.setRightText("                   ");
        // back padding 30 for debug mode
        toolBarBuilder.setBackPadding(30);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // debug
                pluginCount = 0;
                // A tap is counted only when checkClickInterval(1500) returns false, so whether it
                // counts depends on that timing check.
                if (!ClickUtil.checkClickInterval(1500)) {
                    count++;
                }
                // Example: with count at 7, an eighth counted tap makes it 8, the mode flips and
                // count returns to 0 for the next sequence.
                if (count == FLAG) {
                    count = 0;
                    // Toggles from the current app debug setting. When it is on, it is turned off
                    // and the suffix is cleared. When it is off, it is turned on and " debug" is
                    // shown. The toast reports the new mode.
                    if (GreeApplaction.getConfigStore().isDebugMode()) {
                        GreeApplaction.setDebugMode2(false);
                        showVersionName("");
                        ToastUtil.showMessage(SettingAboutActivity.this, "已切换到 正常 模式");
                    } else {
                        GreeApplaction.setDebugMode2(true);
                        showVersionName(" debug");
                        ToastUtil.showMessage(SettingAboutActivity.this, "已切换到 测试 模式");
                    }
                }
            }
        });
    }

    private void showVersionName(String debug) {
        // The label is the app name, two spaces, the version name and then the suffix, such as "
        // debug", " plugin debug" or an empty string.
        versionCode.setText(ResourceUtils.getStringById(com.talveren.lib.R.string.app_name) + "  " + AppInfoUtils.getVersionName(SettingAboutActivity.this) + debug);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_gree:
                // plugin debug
                count = 0;
                // This uses the same counting rule as the toolbar gesture, but on pluginCount.
                if (!ClickUtil.checkClickInterval(1500)) {
                    pluginCount++;
                }
                if (pluginCount == FLAG) {
                    pluginCount = 0;
                    // When plugin debug is on and app debug mode is also on, only app debug mode
                    // is turned off, through setDebugMode2(false), and the plugin manager's flag
                    // is not touched here. Otherwise the plugin flag itself is cleared. In both
                    // cases the label loses its suffix.
                    if (GreeApplaction.getPluginsManager().getDebugMode()) {
                        if (GreeApplaction.getConfigStore().isDebugMode()) {
                            GreeApplaction.setDebugMode2(false);
                        } else {
                            GreeApplaction.getPluginsManager().setDebugMode(false);
                        }
                        ToastUtil.showMessage(this, "已切换到 正常 插件模式");
                        showVersionName("");
                    } else {
                        GreeApplaction.getPluginsManager().setDebugMode(true);
                        ToastUtil.showMessage(this, "已切换到 测试 插件模式");
                        showVersionName(" plugin debug");
                    }
                }
                break;
            case R.id.tv_check_Version:
                // The version check runs only when the write-storage permission is granted. A
                // refusal only writes a log entry.
                RxPermissions.getInstance(this)
                        .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                String versionCode = AppInfoUtils.getVersionCode(SettingAboutActivity.this);
                                // parseInt throws NumberFormatException if the reported version
                                // code is not a plain integer.
                                int vc = Integer.parseInt(versionCode);
                                if (aBoolean) {
                                    // The arguments are a fixed "en" language code, this app's
                                    // package name and the numeric version code.
                                    presenter.checkVersion("en", getPackageName(), vc);
                                } else {
                                    Logger.log("TAG", "no");
                                }
                            }
                        });
                break;
            case R.id.tv_review:
                if (hasAnyMarketInstalled(this)) {
                    // The market URI points at this app's own package, and it is opened only after
                    // hasAnyMarketInstalled finds a handler. Otherwise a toast is shown.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, R.string.GR_App_Market);
                }
                break;
        }
    }

    /**
     * has an app market installed
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        // Probes with a market details URI for a fixed package id and counts any activity that
        // resolves it under MATCH_DEFAULT_ONLY as a market app. An empty list means there is none.
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    public String getVersionCode() {
        // Logs the version code at error level, then reads it again to return it.
        Log.e("versionCode", AppInfoUtils.getVersionCode(SettingAboutActivity.this) + "");
        return AppInfoUtils.getVersionCode(SettingAboutActivity.this);
    }

    @Override
    public void showToastMessage(int resId) {
        // The resource id is resolved to text here before the toast is shown.
        ToastUtil.show(this, getString(resId));
    }

    @Override
    public void showDialog(final VersionMessageBean versionMessage) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.GR_Found_New_Version);
        dialog.setConfirmText(R.string.GR_Update_Immediately);
        dialog.setupButtons();
        // On Wi-Fi the message is just the description. Otherwise a not-on-Wi-Fi notice follows it
        // after a blank line.
        if (NetworkUtils.isWifiConnected(SettingAboutActivity.this)) {
            dialog.setMessage(versionMessage.getDes());
        } else {
            dialog.setMessage(versionMessage.getDes() + "\n\n" + getString(R.string.GR_DownLoad_Not_WiFi));
        }
        // dialog callBack
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                // Confirm does not dismiss the dialog. It shows a toast and passes the version
                // message's URL to the config store's download.
                ToastUtil.show(SettingAboutActivity.this,getString(R.string.GR_Update_Title));
                // The download starts from the URL in the version message.
                GreeApplaction.getConfigStore().downloadUpdate(versionMessage.getUrl());
            }

            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showVersionTip() {
        newVersionTip.setVisibility(View.VISIBLE);
    }

    public void hideVersionTip() {
        // Hides the badge again, reversing showVersionTip.
        newVersionTip.setVisibility(View.INVISIBLE);
    }
}
