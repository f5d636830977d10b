/*
 * Shows the settings screen with a vibration switch, a theme switch and an entry that opens the
 * about screen. The vibration switch writes straight to SoundSettings and vibrates once when it is
 * turned on. The theme switch stores theme index 1 or 0 and restarts this activity. svTheme is
 * filled by the generated view binder rather than by findViewById, so initView relies on that
 * binding having already run.
 */
package io.gree.activity.leftmenu.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.talveren.helper.SoundSettings;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.ui.ThemeUtils;
import com.talveren.widget.SwitchView;
import com.trane.airfi.home.R;

public class SettingActivity extends ToolBarActivity implements View.OnClickListener {

    @Bind(R.id.sv_theme)
    SwitchView svTheme;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initThisToolBar();
        //vibration
        TextView tvVibration = (TextView) findViewById(R.id.tv_vibration);
        SwitchView svVibration = (SwitchView) findViewById(R.id.sv_vibration);
        // The switch starts from the stored vibration setting, so it matches what SoundSettings
        // currently holds.
        svVibration.setOn(SoundSettings.isVibrationEnabled());
        svVibration.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean on) {
                SoundSettings.setVibrationEnabled(on);
                if (on) {
                    SoundSettings.vibrate();
                }
            }
        });

        // theme
        if (ThemeUtils.getThemeIndex(this) == 0) {
            svTheme.setOn(false);
        } else {
            svTheme.setOn(true);
        }
        svTheme.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean on) {
                // On maps to index 1 and off maps to index 0, matching the check above.
                switchTheme(on ? 1 : 0);
            }
        });

        TextView tvAbout = (TextView) findViewById(R.id.tv_about);
        // This builds the same "About" plus app name text that the about screen uses as its
        // toolbar title.
        tvAbout.setText(ResourceUtils.getStringById(R.string.GR_About) + " " + ResourceUtils.getStringById(com.talveren.lib.R.string.app_name));
        tvAbout.setOnClickListener(this);

        if (DeviceUtil.isRtl()) {
            // mirror for right-to-left layouts
            svVibration.setScaleX(-1);
            ((ImageView) findViewById(R.id.setting_more)).setScaleX(-1);
        }
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitleRes(R.string.GR_Setting);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_about:
                intent = new Intent(this, SettingAboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void switchTheme(int index) {
        ThemeUtils.setThemeIndex(this, index);
        // A fresh instance is started and this one is finished, so the screen is rebuilt after the
        // new theme index is stored.
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }
}
