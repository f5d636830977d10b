/*
 * Binds the Wi-Fi form of AutoConfigWiFiActivity to its views. bind fills five fields: the SSID
 * and password inputs, both checkboxes and the commit button. It also makes the "remember
 * password" label call checkRemember through a debounced listener. unbind nulls those fields after
 * use.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.trane.airfi.home.R;

public class AutoConfigWiFiActivity$$ViewBinder<T extends AutoConfigWiFiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_wifi_ssid, "field 'etWifiSsid'");
    target.etWifiSsid = finder.castView(view, R.id.et_wifi_ssid, "field 'etWifiSsid'");
    view = finder.findRequiredView(source, R.id.et_wifi_pwd, "field 'etWifiPwd'");
    target.etWifiPwd = finder.castView(view, R.id.et_wifi_pwd, "field 'etWifiPwd'");
    view = finder.findRequiredView(source, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    target.cbRememberPwd = finder.castView(view, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.cb_pwd_look, "field 'cbPwdLook'");
    target.cbPwdLook = finder.castView(view, R.id.cb_pwd_look, "field 'cbPwdLook'");
    // The label itself is not kept in a field; only its click is routed to the activity.
    view = finder.findRequiredView(source, R.id.tv_remember_pwd, "method 'checkRemember'");
    // Debouncing keeps a fast double tap from toggling the checkbox twice and leaving it
    // unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkRemember();
      }
    });
  }

  /**
   * The listener attached to tv_remember_pwd is not removed here; only the five fields are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.etWifiSsid = null;
    target.etWifiPwd = null;
    target.cbRememberPwd = null;
    target.btnCommit = null;
    target.cbPwdLook = null;
  }
}
