/*
 * Shows the automatic-configuration tip screen for one kind of appliance, chosen by the integer
 * "id" extra of the launching Intent. initView sets up the toolbar and calls displayById, which
 * picks the icon, background, name and tip texts. setImgSize resizes the icon for that id. The
 * same id is passed on to the manual-configuration screen from the toolbar's right button, and to
 * AutoConfigWiFiActivity from the next-step button. The app's plugin store is paused and resumed
 * along with this activity.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.DensityUtils;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;

/**
 * Desc: 自动配置界面
 */
public class AutoConfigTipsActivity extends ToolBarActivity {


    /**
     * These fields are filled by the view binder above; the binder fails if any of these views is
     * missing from the layout.
     */
    @Bind(R.id.v_ctrl_icon)
    ImageView ivCtrlIcon;
    @Bind(R.id.tv_ctrl_name)
    TextView tvCtrlName;
    @Bind(R.id.tv_config_tips)
    TextView tvConfigTips;
    @Bind(R.id.iv_config_bg)
    ImageView ivBg;
    @Bind(R.id.ll_btn_ctrl)
    View llCtrlBtn;
    @Bind(R.id.tv_ctrl_up)
    TextView tvCtrlUp;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_auto_tips;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Automatic_Configuration);
        toolBarBuilder.setRightText(R.string.GR_Manual);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoConfigTipsActivity.this, ManualConfigTipsActivity.class);
                // Forwards the same appliance id so the manual screen shows tips for the same
                // device kind.
                intent.putExtra("id", getId());
                startActivity(intent);
            }
        });
        displayById(getId());
    }

    /**
     * Id 0 only shows the button row and keeps the layout's own icon and texts. Ids 1 to 12 each
     * set their own icon, tips and size. Any other id changes nothing. Id 1 leaves the background
     * and name text as the layout gives them. Id 9 does not call setImgSize, so its icon keeps the
     * layout's size.
     */
    private void displayById(int id) {
        if (id == 0) {
            llCtrlBtn.setVisibility(View.VISIBLE);
        } else if (id == 1) {
            setImgSize(1);
            ivCtrlIcon.setImageResource(R.drawable.icon_commercial_ctrl);
            tvConfigTips.setText(R.string.GR_Commercial_AC_Configuration);
        } else if (id == 2) {
            setImgSize(2);
            ivCtrlIcon.setImageResource(R.drawable.icon_fridge_ctrl);
            ivBg.setImageResource(R.drawable.bg_fridge_config);
            tvCtrlName.setText(R.string.GR_Bridge_Control);
            tvConfigTips.setText(R.string.GR_Bridge_Auto_Configuration);
        } else if (id == 3) {
            //洗衣机配置
            setImgSize(3);
            ivCtrlIcon.setImageResource(R.drawable.icon_washer_ctrl);
            ivBg.setImageResource(R.drawable.bg_washer_config);
            tvCtrlName.setText(R.string.GR_Washer);
            tvConfigTips.setText(R.string.GR_Washer_Configuration);
        } else if (id == 4) {
            setImgSize(4);
            ivCtrlIcon.setImageResource(R.drawable.icon_cooker_ctrl);
            ivBg.setImageResource(R.drawable.bg_cooker_config);
            tvCtrlName.setText(R.string.GR_Cooker_Control);
            tvConfigTips.setText(R.string.GR_Cooker_Auto_Configuration);
        } else if (id == 5) {
            setImgSize(5);
            ivCtrlIcon.setImageResource(R.drawable.icon_cleaner_ctrl);
            ivBg.setImageResource(R.drawable.bg_cleaner_config);
            tvCtrlName.setText(R.string.GR_Cleaner_Control);
            tvConfigTips.setText(R.string.GR_Cleaner_Auto_Configuration);
        } else if (id == 6) {
            //净水器
            setImgSize(6);
            ivCtrlIcon.setImageResource(R.drawable.icon_purifier_ctrl);
            ivBg.setImageResource(R.drawable.bg_purifier_config);
            tvCtrlName.setText(R.string.GR_WaterPurifier_Control);
            tvConfigTips.setText(R.string.GR_WaterPurifier_Configuration);
        } else if (id == 7) {
            //除湿机
            setImgSize(7);
            ivCtrlIcon.setImageResource(R.drawable.icon_dehumidifier_ctrl);
            ivBg.setImageResource(R.drawable.bg_dehumidifier_config);
            tvCtrlName.setText(R.string.GR_Dehumidifier);
            tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration);
        } else if (id == 8) {
            //油烟机配置
            setImgSize(8);
            ivCtrlIcon.setImageResource(R.drawable.icon_cookerhood_ctrl);
            ivBg.setImageResource(R.drawable.bg_cookerhood_config);
            tvCtrlName.setText(R.string.GR_CookerHood_Control);
            tvConfigTips.setText(R.string.GR_CookerHood_Auto_Configuration);
        } else if (id == 9) {//消毒柜
            ivCtrlIcon.setImageResource(R.drawable.icon_disinfector_ctrl);
            ivBg.setImageResource(R.drawable.bg_disinfector_config);
            tvCtrlName.setText(R.string.GR_Disinfector);
            tvConfigTips.setText(R.string.GR_Disinfector_Configuration);
        } else if (id == 10) {// 燃气热水器
            setImgSize(10);
            ivCtrlIcon.setImageResource(R.drawable.icon_hotwater_ctrl);
            ivBg.setImageResource(R.drawable.bg_hotwater_config);
            tvCtrlName.setText(R.string.GR_HotWater);
            tvConfigTips.setText(R.string.GR_HotWater_Configuration);
        } else if (id == 11) {// 燃气热水锅炉
            setImgSize(11);
            ivCtrlIcon.setImageResource(R.drawable.icon_gasboiler_ctrl);
            ivBg.setImageResource(R.drawable.bg_gasboiler_config);
            tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
            tvConfigTips.setText(R.string.GR_GasBoiler_Auto_Configuration);
        } else if (id == 12) {// 加湿器
            setImgSize(12);
            ivCtrlIcon.setImageResource(R.drawable.icon_humidifier_ctrl);
            ivBg.setImageResource(R.drawable.bg_humidifier_config);
            tvCtrlName.setText(R.string.GR_Humidifier_Press_Key);
            tvConfigTips.setText(R.string.GR_Humidifier_Auto_Configuration);
        }
    }

    /**
     * Converts fixed dp sizes to pixels for the icon. For example, id 3 gives 280 x 250 dp. Ids 1,
     * 4, 5, 7, 8, 10 and 11 share 200 x 250 dp. An id that matches no branch re-applies the
     * current params unchanged.
     */
    private void setImgSize(int id) {
        // The cast assumes the icon's parent in the layout is a RelativeLayout; any other parent
        // type would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCtrlIcon.getLayoutParams();
        if (id == 0) {
            layoutParams.width = DensityUtils.dip2px(this, 182.7f);
            layoutParams.height = DensityUtils.dip2px(this, 195.6f);
        } else if (id == 2) {
            layoutParams.width = DensityUtils.dip2px(this, 180);
            layoutParams.height = DensityUtils.dip2px(this, 300);
        } else if (id == 1 || id == 4 || id == 5 || id == 8 || id == 10 || id == 7 || id == 11) {
            layoutParams.width = DensityUtils.dip2px(this, 200);
            layoutParams.height = DensityUtils.dip2px(this, 250);
        } else if (id == 3) {
            layoutParams.width = DensityUtils.dip2px(this, 280);
            layoutParams.height = DensityUtils.dip2px(this, 250);
        } else if (id == 6 || id == 12) { //加湿器 净水器
            layoutParams.width = DensityUtils.dip2px(this, 356);
            layoutParams.height = DensityUtils.dip2px(this, 316.8f);
            // Ids 6 and 12 also stretch the image to fill the whole 356 x 316.8 dp box.
            ivCtrlIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Editing the params object alone does not trigger a relayout; setting it back does.
        ivCtrlIcon.setLayoutParams(layoutParams);
    }

    /**
     * Switches the tips between three controller variants. Ids 0 and 1 share the 182.7 x 195.6 dp
     * icon size and the button row, and differ only in the button label and tip text. Id 2 hides
     * the row and borrows the 280 x 250 dp size of setImgSize(3).
     */
    private void changeTips(int ctrlId) {
        if (ctrlId == 0) {//空调
            setImgSize(0);
            llCtrlBtn.setVisibility(View.VISIBLE);
            tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
            ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
            tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
            tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips3);
        } else if (ctrlId == 1) {
            setImgSize(0);
            llCtrlBtn.setVisibility(View.VISIBLE);
            tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
            ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
            tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
            tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips5);
        } else if (ctrlId == 2) {//触摸屏控制器
            setImgSize(3);
            llCtrlBtn.setVisibility(View.GONE);
            ivCtrlIcon.setImageResource(R.drawable.icon_ac_touch_ctrl);
            tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
            tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips6);
        }
    }

    /**
     * Called through the binder's debounced listener on btn_next_step. The Wi-Fi screen receives
     * the same appliance id.
     */
    @OnClick(R.id.btn_next_step)
    void startNext() {
        Intent intent = new Intent(this, AutoConfigWiFiActivity.class);
        intent.putExtra("id", getId());
        startActivity(intent);
    }

    /**
     * Falls back to 0 when there is no Intent or no "id" extra, so a bare launch takes the id 0
     * branch of displayById.
     */
    private int getId() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getIntExtra("id", 0);
        } else {
            return 0;
        }
    }


    /**
     * Pausing the plugin store here, and resuming it in onResume, keeps it in step with this
     * screen's foreground state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GreeApplaction.getPluginStore().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeApplaction.getPluginStore().resume();
    }
}
