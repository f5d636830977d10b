/*
 * Binds the registration screen's views into a RegisterActivity's fields and clears them again.
 * bind looks up each view by id in the source, casts it to the field's declared type and stores it
 * directly on the target, so those fields cannot be private. unbind sets the same twelve fields
 * back to null. A missing id makes findRequiredView fail, and the quoted field name is used in its
 * error message.
 */
package io.gree.activity.account.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view by id, then castView converts it to the field's type,
    // naming the field if the cast fails.
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    target.etPasswordConfirm = finder.castView(view, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    // No castView here, because viewDistrictBottom is declared as a plain View.
    view = finder.findRequiredView(source, R.id.view_district_bottom, "field 'viewDistrictBottom'");
    target.viewDistrictBottom = view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.v_pwd_look, "field 'vPwdLook'");
    target.vPwdLook = finder.castView(view, R.id.v_pwd_look, "field 'vPwdLook'");
    view = finder.findRequiredView(source, R.id.v_confirm_pwd_look, "field 'vConfirmPwdLook'");
    target.vConfirmPwdLook = finder.castView(view, R.id.v_confirm_pwd_look, "field 'vConfirmPwdLook'");
    view = finder.findRequiredView(source, R.id.rl_pwd_look, "field 'rlPwdLook'");
    target.rlPwdLook = finder.castView(view, R.id.rl_pwd_look, "field 'rlPwdLook'");
    view = finder.findRequiredView(source, R.id.rl_confirm_pwd_look, "field 'rlConfirmPwdLook'");
    target.rlConfirmPwdLook = finder.castView(view, R.id.rl_confirm_pwd_look, "field 'rlConfirmPwdLook'");
    view = finder.findRequiredView(source, R.id.et_input_code, "field 'etInputCode'");
    target.etInputCode = finder.castView(view, R.id.et_input_code, "field 'etInputCode'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_timer, "field 'tvTimer'");
  }

  /**
   * After this call every bound field is null, so any later activity code that touches them must
   * check for null first, as countRest does with tvTimer.
   */
  @Override public void unbind(T target) {
    target.etEmail = null;
    target.etUsername = null;
    target.etPassword = null;
    target.etPasswordConfirm = null;
    target.viewDistrictBottom = null;
    target.btnRegister = null;
    target.vPwdLook = null;
    target.vConfirmPwdLook = null;
    target.rlPwdLook = null;
    target.rlConfirmPwdLook = null;
    target.etInputCode = null;
    target.tvTimer = null;
  }
}
