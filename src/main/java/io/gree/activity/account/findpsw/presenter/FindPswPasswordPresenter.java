/*
 * Checks a new password and sends it by one of two paths: when the reset view holds a phone
 * number, a phone reset goes out with the SMS id; otherwise the email reset goes through a
 * PasswordResetApi with the email id and address the view holds. A 200 result shows success and
 * opens login, other codes become APIErrParse messages, and a null parse is reported as a network
 * delay. togglePasswordVisibility separately switches the password field between masked and plain
 * text.
 */
package io.gree.activity.account.findpsw.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.EmailForgetPwdResultBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.PhoneForgetPasswordBean;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.ClickUtil;
import com.trane.airfi.home.R;

import io.gree.activity.account.findpsw.request.EmailPasswordResetApi;
import io.gree.activity.account.findpsw.request.PasswordResetApi;
import io.gree.activity.account.findpsw.request.PasswordResetCallback;
import io.gree.activity.account.findpsw.reset.ResetPswView;

public class FindPswPasswordPresenter {
    private long emailId;
    private String email;

    private ResetPswView view;
    /**
     * Always an EmailPasswordResetApi here, used only on the email path.
     */
    private PasswordResetApi api;

    private Activity activity;

    public FindPswPasswordPresenter(Activity view, ResetPswView presenter) {
        this.view = presenter;
        api = new EmailPasswordResetApi();
        activity = view;
    }

    /**
     * Only the first failing check is shown, so the order matters: empty, shorter than 6
     * characters, containing emoji, then a mismatch with the confirmation. For example "abc12"
     * stops at the length check even if the confirmation differs, while "abcdef" with "abcdeg"
     * reaches the mismatch toast.
     */
    public void resetPassword() {
        String newPsw = view.getNewPsw();
        String confirmPsw = view.getConfirmPsw();
        if (TextUtils.isEmpty(newPsw)) {
            view.showToast(Constants.FP_INPUT_PASSWORLD);
        } else if (newPsw.length() < 6) {
            view.showToast(Constants.FP_PASSWORLD_LENGTH);
        } else if(!ClickUtil.containsNoEmoji(newPsw)){
            view.showToast(activity.getResources().getString(R.string.GR_Pwd_Exist_Emo));
        } else if (!newPsw.equals(confirmPsw)) {
            view.showToast(Constants.FP_WRONG_CONFIRM_PASSWORLD);
        } else {
            String tel = view.getTel();
            // An empty phone number selects the email path below.
            if (!TextUtils.isEmpty(tel)) {
                String smsId = view.getSmsId();
                PhoneForgetPasswordBean bean = new PhoneForgetPasswordBean();
                bean.setSmsId(smsId);
                bean.setTel(tel);
                bean.setNewPsw(newPsw);
                // This path parses the raw JSON itself instead of going through PasswordResetApi.
                GreeApplaction.getInstance().getApiManager().phoneForgetPswRequest(bean, new PermissionCallback() {
                    @Override
                    public void onResponse(String json) {
                        view.hideLoading();
                        EmailForgetPwdResultBean bean = JsonUtil.fromJson2(json, EmailForgetPwdResultBean.class);
                        if (bean == null) {
                            view.showToast(Constants.FP_NETWORK_DELAY);
                        } else if (bean.getR() == 200) {
                            view.showToast(Constants.FP_EMAIL_RESET_SUCCESS);
                            view.toLoginActivity();
                        } else {
                            view.showToast(APIErrParse.parse(activity, bean.getR()));
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.showToast(Constants.FP_NETWORK_DELAY);
                        view.hideLoading();
                    }
                });
            } else {
                // Copied into fields before the asynchronous call, so they hold the values that
                // were sent.
                emailId = view.getEmailId();
                email = view.getEmail();
                view.showLoading();
                api.resetPassword(emailId, email, newPsw, new PasswordResetCallback() {
                    @Override
                    public void onSuccess(EmailForgetPwdResultBean bean) {
                        if (bean == null) {
                            view.showToast(Constants.FP_NETWORK_DELAY);
                        } else {
                            if (bean != null && bean.getR() == 200) {
                                view.showToast(Constants.FP_EMAIL_RESET_SUCCESS);
                                view.toLoginActivity();
                            } else {
                                view.showToast(APIErrParse.parse(activity, bean.getR()));
                            }
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onError() {
                        view.showToast(Constants.FP_NETWORK_DELAY);
                        view.hideLoading();
                    }
                });
            }
        }
    }

    /**
     * Uses the checkbox state from before the flip: a box that was checked becomes unchecked and
     * masks the text, and an unchecked box becomes checked and shows it.
     */
    public void togglePasswordVisibility(EditText input, CheckBox action) {
        boolean checked = action.isChecked();
        action.setChecked(!checked);
        if(checked){
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character once the transformation has changed.
        input.setSelection(input.getText().length());
    }
}
