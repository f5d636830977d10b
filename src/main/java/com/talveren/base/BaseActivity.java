/*
 * Gives every screen the same activity lifecycle. onCreate applies the stored theme and calls
 * initToolBar. It then sets the content from getLayoutId, or from getLayout when that returns 0,
 * plays the enter transition, binds views with ButterKnife, runs initView and finally colors the
 * status bar. Resume and pause are passed on to JPush, and the keyboard is hidden on pause and on
 * unhandled touches. getResources forces the font scale back to the default, so the system
 * font-size setting does not resize text.
 */
package com.talveren.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.util.InputUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.StatusBarUtil;
import com.talveren.ui.ThemeUtils;
import com.trane.airfi.home.R;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {


    private static String TAG = "GR_BaseActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认主题
        setDefaultTheme();
        // Runs before the layout is chosen, so a subclass can build here the view that getLayout
        // later returns, as ToolBarActivity does.
        initToolBar();
        int layoutId = getLayoutId();
        // 0 means there is no layout resource. In that case getLayout must supply the view; the
        // default getLayout returns null.
        if (layoutId == 0) {
            setContentView(getLayout());
        } else {
            setContentView(layoutId);
        }
        setDefaultAnim(true);
        // Binding must come after setContentView, because ButterKnife looks views up in the
        // content. It must also come before initView, so bound fields are ready there.
        setDefaultBind();
        initView();
        setDefaultStatus();

    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * getLayoutId方式加载布局，返回0时使用getLayout
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 主动加载一个view
     *
     * @return
     */
    protected View getLayout() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Calls resetServers on the config store only when its server list is non-null and
        // non-empty.
        if ((GreeApplaction.getConfigStore().getServerList() != null) && !GreeApplaction.getConfigStore().getServerList().isEmpty())
            GreeApplaction.getConfigStore().resetServers();
        JPushInterface.onResume(BaseActivity.this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化标题栏，需要时请覆写
     */
    protected void initToolBar() {
    }

    /**
     * 初始化状态栏在状态栏颜色变化或是其他需要直接在基础类而不是设别类设置的时候请覆写
     */
    protected void setDefaultStatus() {
        setStatusBarColorRes(R.color.black);
    }

    /**
     * 默认的界面动画true为进入动画，false为过出动画
     */
    protected void setDefaultAnim(boolean in) {
        // The left-animation setting wins over the in flag, so entering and finishing both use the
        // left pair.
        if (DeviceUtil.isLeftAnimation()) {
            overridePendingTransition(R.anim.act_left_in, R.anim.act_left_out);
        } else if (in) {
            //自定义动画
            overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        } else {
            // On exit the revealed activity gets no animation (0) and the closing one plays
            // act_out.
            overridePendingTransition(0, R.anim.act_out);
        }
    }

    /**
     * 触摸时隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent receives only touches that no view consumed, so tapping blank
        // space hides the keyboard.
        InputUtil.hideKeyboard(BaseActivity.this);
        return super.onTouchEvent(event);
    }

    /**
     * 绑定视图
     */
    protected void setDefaultBind() {
        ButterKnife.bind(this);
    }

    /**
     * 程序主题
     */
    protected void setDefaultTheme() {
        // Runs first in onCreate, because a theme must be set before any view is inflated.
        setTheme(ThemeUtils.getThemeStyle(ThemeUtils.getThemeIndex(this)));

    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    protected void setStatusBarColorRes(int color) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, color));
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit transition applies to this finish.
        setDefaultAnim(false);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called here only for its side effect of resetting a non-default font
        // scale; its return value is not needed.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //防止设置导致的字体变化
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    @Override
    protected void onDestroy() {
        // Unbinds before the base teardown, which drops the references ButterKnife holds to views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Returns true only when a running process is named exactly packageName and has
     * IMPORTANCE_FOREGROUND. A null process list gives false.
     */
    private boolean isAppOnForeground(String packageName) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Hides the keyboard while the activity is leaving the screen, then tells JPush the
        // activity is paused.
        InputUtil.hideKeyboard(BaseActivity.this);
        JPushInterface.onPause(this);
        super.onPause();
    }


}
