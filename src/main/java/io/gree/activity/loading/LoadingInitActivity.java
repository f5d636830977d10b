/*
 * A launch screen that gates startup on the storage write permission, then routes to the guide or
 * the home screen. onResume asks the permission requester to check. On success, a screen that is
 * not the task root simply closes; otherwise the crash handler is initialized and the presenter's
 * waitForReady is called. The presenter reports back through toAct, which posts a message to a
 * main-thread handler. That handler calls toActivity unless the screen has been destroyed.
 */
package io.gree.activity.loading;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.helper.CrashHandler;
import com.talveren.helper.PermissionRequester;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;

import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.callback.LoadingCallback;
import io.gree.activity.loading.presenter.LoadingInitPresenter;

public class LoadingInitActivity extends BaseActivity implements LoadingCallback {

    /**
     * Never reassigned here, so onBackPressed ignores Back while it stays true.
     */
    private boolean isLoadingStart = true;
    private LoadingInitPresenter initPresenter;
    private PermissionRequester permissionHelper;
    private SettingHelper mSettingHelper;
    private boolean mDestroyed;

    /**
     * The handler is created on the activity's thread, so toActivity runs there; the mDestroyed
     * check stops navigation from a destroyed screen.
     */
    private Handler mainHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDestroyed) {
                return;
            }
            toActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    protected void setDefaultStatus() {
    }

    @Override
    protected void setDefaultBind() {
    }

    @Override
    protected void setDefaultTheme() {
    }

    @Override
    protected int getLayoutId() {
        // With the empty overrides above, a layout id of 0 means this screen gives no layout
        // resource.
        return 0;
    }

    @Override
    protected void setDefaultAnim(boolean defaultAnim) {
        if (!defaultAnim) {
            // Only an exit animation is set; the entering screen gets none.
            overridePendingTransition(0, R.anim.act_out);
        }
    }

    @Override
    protected void initView() {
        mSettingHelper = new SettingHelper(this);
        initPresenter = new LoadingInitPresenter(this, this);
        permissionHelper = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String appName = ResourceUtils.getStringById(com.talveren.lib.R.string.app_name);
        String content = ResourceUtils.getStringById(R.string.GR_Permission_Storage);
        // Every literal "%s" in the message is replaced with the app name.
        content = content.replace("%s", appName);
        permissionHelper.setMessage(content);
        permissionHelper.setTitleRes(R.string.GR_Setting);
        permissionHelper.setCallback(new PermissionCallback() {

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String result) {
                // When other activities sit below this one in the task, this screen closes instead
                // of repeating startup.
                if (!LoadingInitActivity.this.isTaskRoot()) {
                    LoadingInitActivity.this.finish();
                } else {
                    CrashHandler.getInstance().init(GreeApplaction.getInstance());
                    initPresenter.waitForReady();
                }
            }
        });
    }

    private void toActivity() {
        if (!mSettingHelper.shouldSkipGuide()) {
            Intent intent = new Intent();
            intent.setClass(this, LoadingActivity.class);
            // checkBackHome is called before the guide is started and this screen finishes.
            initPresenter.checkBackHome();
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the permission is checked again whenever the screen comes back.
        permissionHelper.checkPermission();
    }

    @Override
    public void onBackPressed() {
        if (!isLoadingStart) {
            super.onBackPressed();
        }
    }

    @Override
    public void toAct() {
        // The handler reads neither what nor obj, so any posted message leads to toActivity.
        Message message = Message.obtain();
        message.obj = 0;
        message.what = 0;
        mainHanlder.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Drops queued messages so a pending toAct cannot navigate; mDestroyed covers a message
        // already being handled.
        mainHanlder.removeCallbacksAndMessages(null);
    }

}
