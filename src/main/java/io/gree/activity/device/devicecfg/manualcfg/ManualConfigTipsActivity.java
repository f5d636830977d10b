/*
 * Shows the manual-configuration tips screen: a control image, a background and two texts chosen
 * from the integer extras "id" and "tag" of the starting intent. initView reads "id" and lets
 * displayById fill the views for the device ids it knows. Only when "id" is absent or 0 does it
 * fall back to changeTips, which picks one of three tips by "tag". Most cases resize the control
 * icon through setImgSize before setting its image. The next-step button, wired by the generated
 * binder, opens ManualSelectDeviceActivity, and the shared plugin store is paused and resumed
 * together with this screen.
 */
package io.gree.activity.device.devicecfg.manualcfg;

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

public class ManualConfigTipsActivity extends ToolBarActivity {

	/**
	 * Views filled by the generated binder once the layout from getLayoutRes is inflated; they are
	 * null before binding and after unbind.
	 */
	@Bind(R.id.v_ctrl_icon)
	ImageView ivCtrlIcon;

	@Bind(R.id.tv_ctrl_name)
	TextView tvCtrlName;

	@Bind(R.id.tv_config_tips)
	TextView tvConfigTips;

	@Bind(R.id.tv_tips_title)
	TextView tvTipsTitle;

	@Bind(R.id.iv_config_bg)
	ImageView ivBg;

	/**
	 * Button row that holds tvCtrlUp; only changeTips shows or hides it, so for non-zero ids it
	 * keeps whatever visibility the layout gives it.
	 */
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
		toolBarBuilder.setTitleRes(R.string.GR_Manual_Configuration);
		tvTipsTitle.setText(R.string.GR_Manual_Configuration_Tips1);
		// getId yields 0 when the extra or the intent is missing, and displayById has no branch
		// for 0, so with id 0 the screen is filled entirely by changeTips below.
		int id = getId();
		displayById(id);
		if (id == 0) {
			// A missing "tag" defaults to 0, the first remote-control tip.
			int tag = getIntent().getIntExtra("tag", 0);
			changeTips(tag);
		}
	}

	/**
	 * Ids 0, 1 and anything above 11 match no branch and leave every view untouched; each matching
	 * branch sets icon, background, name and tips together.
	 */
	private void displayById(int id) {
		// id selects the device type whose control image and tips are shown
		if (id == 2) {
			setImgSize(id);
			ivCtrlIcon.setImageResource(R.drawable.icon_fridge_ctrl);
			ivBg.setImageResource(R.drawable.bg_fridge_config);
			tvCtrlName.setText(R.string.GR_Bridge_Control);
			tvConfigTips.setText(R.string.GR_Bridge_Manual_Configuration);
		} else if (id == 3) { // 洗衣机
			setImgSize(id);
			ivCtrlIcon.setImageResource(R.drawable.icon_washer_ctrl);
			ivBg.setImageResource(R.drawable.bg_washer_config);
			tvCtrlName.setText(R.string.GR_Washer);
			tvConfigTips.setText(R.string.GR_Washer_AP_Configuration);
		} else if(id == 4){
			setImgSize(id);

			ivCtrlIcon.setImageResource(R.drawable.icon_cooker_ctrl);
			ivBg.setImageResource(R.drawable.bg_cooker_config);
			tvCtrlName.setText(R.string.GR_Cooker_Control);
			tvConfigTips.setText(R.string.GR_Cooker_Manual_Configuration);
		}else if(id == 5){
			setImgSize(id);

			ivCtrlIcon.setImageResource(R.drawable.icon_cleaner_ctrl);
			ivBg.setImageResource(R.drawable.bg_cleaner_config);

			tvCtrlName.setText(R.string.GR_Cleaner_Control);
			tvConfigTips.setText(R.string.GR_Cleaner_Manual_Configuration);

		}else if(id == 6){
			setImgSize(id);

			ivCtrlIcon.setImageResource(R.drawable.icon_purifier_ctrl);
			ivBg.setImageResource(R.drawable.bg_purifier_config);

			tvCtrlName.setText(R.string.GR_WaterPurifier_Control);
			tvConfigTips.setText(R.string.GR_WaterPurifier_AP_Configuration);

		}else if(id == 7){
			setImgSize(id);
			ivCtrlIcon.setImageResource(R.drawable.icon_dehumidifier_ctrl);
			ivBg.setImageResource(R.drawable.bg_dehumidifier_config);
			tvCtrlName.setText(R.string.GR_Dehumidifier);
			tvConfigTips.setText(R.string.GR_Dehumidifier_AP_Configuration);

		}else if(id == 8){
			setImgSize(id);

			ivCtrlIcon.setImageResource(R.drawable.icon_cookerhood_ctrl);
			ivBg.setImageResource(R.drawable.bg_cookerhood_config);
			tvCtrlName.setText(R.string.GR_CookerHood_Control);
			tvConfigTips.setText(R.string.GR_CookerHood_AP_Configuration);

		}else if(id == 9){
			// This branch skips setImgSize, so the icon keeps the size it has from the layout.
			ivCtrlIcon.setImageResource(R.drawable.icon_disinfector_ctrl);
			ivBg.setImageResource(R.drawable.bg_disinfector_config);
			tvCtrlName.setText(R.string.GR_Disinfector);
			tvConfigTips.setText(R.string.GR_Disinfector_AP_Configuration);

		}else if(id == 10){
			setImgSize(id);
			ivCtrlIcon.setImageResource(R.drawable.icon_hotwater_ctrl);
			ivBg.setImageResource(R.drawable.bg_hotwater_config);
			tvCtrlName.setText(R.string.GR_HotWater);
			tvConfigTips.setText(R.string.GR_HotWater_AP_Configuration);
		}else if(id == 11) {
			setImgSize(id);
			ivCtrlIcon.setImageResource(R.drawable.icon_gasboiler_ctrl);
			ivBg.setImageResource(R.drawable.bg_gasboiler_config);
			tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
			tvConfigTips.setText(R.string.GR_GasBoiler_Manual_Configuration);
		}

	}
	/**
	 * Requires the icon's parent to be a RelativeLayout, or the cast fails. Sizes are written in
	 * dp and converted to pixels; for example id 3 gives 280 x 250 dp. Ids with no branch, such as
	 * 9, write the params back unchanged.
	 */
	private void setImgSize(int id) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCtrlIcon.getLayoutParams();
		// id 0 is tested in a separate if because none of the else-if branches below match it; it
		// is the size used for the remote-control image in changeTips.
		if(id == 0){
			params.width = DensityUtils.dpToPx(this,182.7f);
			params.height = DensityUtils.dpToPx(this,195.6f);
		}
		if(id == 2) {
			params.width = DensityUtils.dpToPx(this, 180);
			params.height = DensityUtils.dpToPx(this, 300);
		}else if(id == 4 || id == 5 || id == 8 || id == 10 || id ==7 || id ==11){
			params.width = DensityUtils.dpToPx(this, 200);
			params.height = DensityUtils.dpToPx(this, 250);
		}else if(id == 3){
			params.width = DensityUtils.dpToPx(this, 280);
			params.height = DensityUtils.dpToPx(this, 250);
		}else if(id == 6){
			params.width = DensityUtils.dpToPx(this, 356);
			params.height = DensityUtils.dpToPx(this, 316.8f);
			// Only id 6 changes the scale type, stretching the image to fill the box; nothing here
			// resets it.
			ivCtrlIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ivCtrlIcon.setLayoutParams(params);
	}
	/**
	 * Tags 0 and 1 show the remote-control image with the button row visible and differ only in
	 * the key text and the tip. Tag 2 shows the touch-panel image, hides the row and borrows the
	 * id 3 size, 280 x 250 dp. Any other tag changes nothing.
	 */
	private void changeTips(int tag) {
		if(tag == 0){
			setImgSize(0);
			llCtrlBtn.setVisibility(View.VISIBLE);
			tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
			ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
			tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
			tvConfigTips.setText(R.string.GR_Manual_Configuration_Tips3);
		}else if(tag == 1){
			setImgSize(0);
			llCtrlBtn.setVisibility(View.VISIBLE);
			tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
			ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
			tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
			tvConfigTips.setText(R.string.GR_Manual_Configuration_Tips5);
		}else if(tag == 2){
			setImgSize(3);
			llCtrlBtn.setVisibility(View.GONE);
			ivCtrlIcon.setImageResource(R.drawable.icon_ac_touch_ctrl);
			tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
			tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips7);
		}
	}


	/**
	 * Pushes the device-selection screen without finishing this one, so going back returns to
	 * these tips.
	 */
	@OnClick(R.id.btn_next_step)
	void startNext(){
		startActivity(new Intent(this,ManualSelectDeviceActivity.class));
	}

	/**
	 * Checks the intent for null before reading it and returns 0 when there is none, the same
	 * default as a missing extra.
	 */
	private int getId(){
		Intent intent = getIntent();
		if(intent !=null){
			return intent.getIntExtra("id", 0);
		}else{
			return 0;
		}
	}
	/**
	 * The shared plugin store is paused and resumed in step with this screen, each time after the
	 * superclass call.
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
