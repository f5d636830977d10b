/*
 * Connects ManualConfigTipsActivity's annotated view fields to the views of its inflated layout
 * and wires the next-step button to startNext. bind looks up each id in source through the Finder,
 * casts the view to the field's type and stores it on target. unbind clears the same seven fields
 * so the activity no longer holds those views after teardown.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.trane.airfi.home.R;

public class ManualConfigTipsActivity$$ViewBinder<T extends ManualConfigTipsActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with an error naming the field when the id is absent from the
		// layout, so every id bound here must exist in the activity's layout.
		target.ivCtrlIcon = finder.castView(finder.findRequiredView(source, R.id.v_ctrl_icon,
				"field 'ivCtrlIcon'"), R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
		target.tvCtrlName = finder.castView(finder.findRequiredView(source, R.id.tv_ctrl_name,
				"field 'tvCtrlName'"), R.id.tv_ctrl_name, "field 'tvCtrlName'");
		target.tvConfigTips = finder.castView(finder.findRequiredView(source, R.id.tv_config_tips,
				"field 'tvConfigTips'"), R.id.tv_config_tips, "field 'tvConfigTips'");
		target.tvTipsTitle = finder.castView(finder.findRequiredView(source, R.id.tv_tips_title,
				"field 'tvTipsTitle'"), R.id.tv_tips_title, "field 'tvTipsTitle'");
		target.ivBg = finder.castView(finder.findRequiredView(source, R.id.iv_config_bg,
				"field 'ivBg'"), R.id.iv_config_bg, "field 'ivBg'");
		// llCtrlBtn is declared as a plain View, so the found view is stored without a cast.
		target.llCtrlBtn = finder.findRequiredView(source, R.id.ll_btn_ctrl,
				"field 'llCtrlBtn'");
		target.tvCtrlUp = finder.castView(finder.findRequiredView(source, R.id.tv_ctrl_up,
				"field 'tvCtrlUp'"), R.id.tv_ctrl_up, "field 'tvCtrlUp'");
		((View) finder.findRequiredView(source, R.id.btn_next_step,
				"method 'startNext'")).setOnClickListener(
						new DebouncingOnClickListener() {
							// The debouncing listener ignores a second click that arrives before
							// the first has been handled, so a quick double tap runs startNext
							// only once.
							@Override
							public void doClick(View view) {
								target.startNext();
							}
						});
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared here; the click listener set in bind stays on the button
		// view.
		target.ivCtrlIcon = null;
		target.tvCtrlName = null;
		target.tvConfigTips = null;
		target.tvTipsTitle = null;
		target.ivBg = null;
		target.llCtrlBtn = null;
		target.tvCtrlUp = null;
	}
}
