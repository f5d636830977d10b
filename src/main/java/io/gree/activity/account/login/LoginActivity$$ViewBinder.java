/*
 * Connects the six widget fields of LoginActivity to views in its layout by id, and clears them
 * again on unbind. Each field is found with findRequiredView and then checked against its declared
 * widget type with castView.
 */
package io.gree.activity.account.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and then cast to the field's type. The string names the field
   * in the error raised when the id is absent from the layout or the view has another type, so a
   * layout change that drops one of these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = (EditText) finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.v_pwd_look, "field 'vPwdLook'");
    target.vPwdLook = (CheckBox) finder.castView(view, R.id.v_pwd_look, "field 'vPwdLook'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = (EditText) finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'btnForgetPassword'");
    target.btnForgetPassword = (Button) finder.castView(view, R.id.btn_forget_password, "field 'btnForgetPassword'");
    view = finder.findRequiredView(source, R.id.rl_pwd_look, "field 'rlPwdLook'");
    target.rlPwdLook = (RelativeLayout) finder.castView(view, R.id.rl_pwd_look, "field 'rlPwdLook'");
  }

  /**
   * Every field set in bind is reset to null, so after unbind the activity keeps no reference to
   * the views and any later read of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.etEmail = null;
    target.vPwdLook = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.btnForgetPassword = null;
    target.rlPwdLook = null;
  }
}
