/*
 * Binds the views of AutoConfigResultActivity's layout to that activity's fields, and releases
 * them again in unbind. bind looks up each id with findRequiredView, so any id missing from the
 * layout fails during binding and the message names the field. Fields typed as TextView, Button,
 * ProgressBar or ProgressWheel go through castView first, while plain View fields take the found
 * view as it is. unbind then sets every one of the same fields back to null.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.widget.ProgressWheel;
import com.trane.airfi.home.R;

public class AutoConfigResultActivity$$ViewBinder<T extends io.gree.activity.device.devicecfg.autocfg.AutoConfigResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the object the finder searches for the ids, normally the activity itself. Every
   * lookup here is required, so a layout without one of these ids stops at bind time instead of
   * leaving a null field that would crash later when the activity touches it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_icon_back, "field 'vIconBack'");
    target.vIconBack = view;
    view = finder.findRequiredView(source, R.id.v_result_display, "field 'vResultDisplay'");
    target.vResultDisplay = view;
    view = finder.findRequiredView(source, R.id.tv_result_display, "field 'tvResultDisplay'");
    // castView converts the found view to the field's declared type. If the view in the layout is
    // of another type, the error reports this id and field name instead of failing in a bare cast.
    target.tvResultDisplay = finder.castView(view, R.id.tv_result_display, "field 'tvResultDisplay'");
    view = finder.findRequiredView(source, R.id.tv_search_device, "field 'tvSearchDevice'");
    target.tvSearchDevice = finder.castView(view, R.id.tv_search_device, "field 'tvSearchDevice'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearch = view;
    view = finder.findRequiredView(source, R.id.tv_register_device, "field 'tvRegisterDevice'");
    target.tvRegisterDevice = finder.castView(view, R.id.tv_register_device, "field 'tvRegisterDevice'");
    view = finder.findRequiredView(source, R.id.ll_register, "field 'llRegister'");
    target.llRegister = view;
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view = finder.findRequiredView(source, R.id.ll_finish, "field 'llFinish'");
    target.llFinish = view;
    view = finder.findRequiredView(source, R.id.btn_manual, "field 'btnManual'");
    target.btnManual = finder.castView(view, R.id.btn_manual, "field 'btnManual'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
    view = finder.findRequiredView(source, R.id.v_register_device, "field 'vRegisterDevice'");
    target.vRegisterDevice = view;
    view = finder.findRequiredView(source, R.id.v_finish, "field 'vFinish'");
    target.vFinish = view;
    view = finder.findRequiredView(source, R.id.pb_config, "field 'pbConfig'");
    target.pbConfig = finder.castView(view, R.id.pb_config, "field 'pbConfig'");
    view = finder.findRequiredView(source, R.id.v_search_device, "field 'vSearchDevice'");
    target.vSearchDevice = view;
    view = finder.findRequiredView(source, R.id.pw_search_device, "field 'pwSearchDevice'");
    target.pwSearchDevice = finder.castView(view, R.id.pw_search_device, "field 'pwSearchDevice'");
    view = finder.findRequiredView(source, R.id.ll_tips_layout, "field 'llTipsLayout'");
    target.llTipsLayout = view;
    view = finder.findRequiredView(source, R.id.sc_tips_layout, "field 'scTipsLayout'");
    target.scTipsLayout = view;
  }

  /**
   * Clears the same eighteen fields that bind sets, so the activity stops holding its views after
   * unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.vIconBack = null;
    target.vResultDisplay = null;
    target.tvResultDisplay = null;
    target.tvSearchDevice = null;
    target.llSearch = null;
    target.tvRegisterDevice = null;
    target.llRegister = null;
    target.tvFinish = null;
    target.llFinish = null;
    target.btnManual = null;
    target.btnRetry = null;
    target.vRegisterDevice = null;
    target.vFinish = null;
    target.pbConfig = null;
    target.vSearchDevice = null;
    target.pwSearchDevice = null;
    target.llTipsLayout = null;
    target.scTipsLayout = null;
  }
}
