/*
 * Binds the views of AutoConfigTipsActivity and wires its next-step button. bind looks up each
 * required view by resource id and casts it into the matching field of the target. It then
 * attaches a debounced click listener that calls startNext. unbind clears those same fields, so it
 * should run only after bind.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.trane.airfi.home.R;

public class AutoConfigTipsActivity$$ViewBinder<T extends AutoConfigTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    target.ivCtrlIcon = finder.castView(view, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    view = finder.findRequiredView(source, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    target.tvCtrlName = finder.castView(view, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    view = finder.findRequiredView(source, R.id.tv_config_tips, "field 'tvConfigTips'");
    target.tvConfigTips = finder.castView(view, R.id.tv_config_tips, "field 'tvConfigTips'");
    view = finder.findRequiredView(source, R.id.iv_config_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_config_bg, "field 'ivBg'");
    // The ll_btn_ctrl field is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.ll_btn_ctrl, "field 'llCtrlBtn'");
    target.llCtrlBtn = view;
    view = finder.findRequiredView(source, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    target.tvCtrlUp = finder.castView(view, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    // Only the btn_next_step button's click is bound here; the button itself is not stored in any
    // field of the target.
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'startNext'");
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap starts the next
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startNext();
      }
    });
  }

  /**
   * Only the six fields set in bind are cleared here; the listener set on btn_next_step stays on
   * that view.
   */
  @Override public void unbind(T target) {
    target.ivCtrlIcon = null;
    target.tvCtrlName = null;
    target.tvConfigTips = null;
    target.ivBg = null;
    target.llCtrlBtn = null;
    target.tvCtrlUp = null;
  }
}
