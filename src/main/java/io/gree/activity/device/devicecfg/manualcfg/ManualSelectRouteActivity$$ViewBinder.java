/*
 * Connects the select-route screen's layout to its activity. bind looks up each required view by
 * id in the source, casts it to its widget type and stores it in the matching field, then hooks
 * the remember-password label to checkRemember. unbind nulls the six fields afterwards so the
 * activity no longer holds those views.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.trane.airfi.home.R;

public class ManualSelectRouteActivity$$ViewBinder<T extends ManualSelectRouteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each of these
    // ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.et_config_ssid, "field 'etConfigSsid'");
    target.etConfigSsid = (EditText) finder.castView(view, R.id.et_config_ssid, "field 'etConfigSsid'");
    view = finder.findRequiredView(source, R.id.tv_wifi_choose, "field 'vWifiChoose'");
    target.vWifiChoose = (TextView) finder.castView(view, R.id.tv_wifi_choose, "field 'vWifiChoose'");
    view = finder.findRequiredView(source, R.id.et_config_pwd, "field 'etConfigPwd'");
    target.etConfigPwd = (EditText) finder.castView(view, R.id.et_config_pwd, "field 'etConfigPwd'");
    view = finder.findRequiredView(source, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    target.cbRememberPwd = (CheckBox) finder.castView(view, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = (Button) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.cb_pwd_look, "field 'cbPwdLook'");
    target.cbPwdLook = (CheckBox) finder.castView(view, R.id.cb_pwd_look, "field 'cbPwdLook'");
    // The label is not kept in a field; only a debounced click listener is attached, and it
    // toggles the remember checkbox through checkRemember.
    view = finder.findRequiredView(source, R.id.tv_remember_pwd, "method 'checkRemember'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkRemember();
      }
    });
  }

  /**
   * Only the six fields are cleared; the label's click listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.etConfigSsid = null;
    target.vWifiChoose = null;
    target.etConfigPwd = null;
    target.cbRememberPwd = null;
    target.btnCommit = null;
    target.cbPwdLook = null;
  }
}
