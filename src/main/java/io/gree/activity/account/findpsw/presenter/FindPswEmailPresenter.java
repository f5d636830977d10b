/*
 * Drives the email step of password recovery: checkAccount validates the entered address and asks
 * the server whether it belongs to an account, and for a registered account it calls
 * sendVerifyCode; verifyCode then checks the typed code and opens the reset screen. A successful
 * send writes emailId, codeSent and verifiedEmail, and verifyCode reads them, so the calls must
 * run in that order. The user sees the outcome through FindpswView toasts, progress dialogs and
 * navigation.
 */
package io.gree.activity.account.findpsw.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.EmailRegisterVbResultBean;
import com.talveren.bean.EmailSendResultBean;
import com.talveren.bean.EmailVerifyResultBean;
import com.talveren.bean.SmsCodeResultBean;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import io.gree.activity.account.findpsw.request.AccountCheckCallback;
import io.gree.activity.account.findpsw.request.EmailSendCallback;
import io.gree.activity.account.findpsw.request.EmailVerifyCallback;
import io.gree.activity.account.findpsw.request.FindPswApi;
import io.gree.activity.account.findpsw.reset.FindpswView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPswEmailPresenter {
    private FindpswView view;
    private FindPswApi api;

    /**
     * Server id of the sent email code; it stays 0 until a send succeeds, and verifyCode skips the
     * email check while it is 0.
     */
    private long emailId;
    /**
     * When non-empty, verifyCode takes the SMS verification path instead of the email one.
     */
    private String smsId;
    private boolean codeSent = false;
    /**
     * Address the last code was sent to; verifyCode rejects the code if the field has since been
     * changed to a different address.
     */
    private String verifiedEmail;

    private Activity activity;

    public FindPswEmailPresenter(Activity view, FindpswView findpswView) {
        this.view = findpswView;
        api = new FindPswApi();
        activity = view;
    }

    private boolean isEmailValid() {
        String email = view.getEmail();
        Pattern p = Pattern.compile("^[A-Za-z0-9](([_.-]?[a-zA-Z0-9]+)*)@([A-Za-z0-9]+)(([.-]?[a-zA-Z0-9]+)*).([A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    /**
     * Validation runs in a fixed order, empty and then format, and each failure shows its own
     * toast and stops; only valid input reaches the server.
     */
    public void checkAccount() {
        final String tel = view.getEmail();
        if (TextUtils.isEmpty(tel)) {
            view.showToast(Constants.FP_EMAIL_EMPTY);
        } else if (!isEmailValid()) {
            view.showToast(Constants.FP_WRONG_EMAIL_FORMAT);
        } else {
            view.showProgressDialog();
            AccountAvailableBean bean = new AccountAvailableBean();
            bean.setUname("");
            // Input without '@' is treated as a phone number
            final boolean phoneLogin = !tel.contains("@");
            if (phoneLogin) {
                bean.setTel(tel);
                bean.setEmail("");
            } else {
                bean.setTel("");
                bean.setEmail(tel);
            }
            // On 200 the account counts as registered when the server reports the tel or email as
            // not available, and that leads straight to sending the code; an available value means
            // no such account exists.
            api.checkAccount(bean, new AccountCheckCallback() {
                @Override
                public void onSuccess(EmailRegisterVbResultBean bean) {
                    view.dismissProgressDialog();
                    if (bean.getR() == 200) {
                        if ((phoneLogin && !bean.isTelAvailable()) ||
                                (!phoneLogin && !bean.isEmailAvailable())) {
                            sendVerifyCode();
                        } else {
                            view.showToast(Constants.FP_EMAIL_UNREGISTER);
                        }
                    } else {
                        // Any other result code is turned into a message by APIErrParse.
                        view.showToast(APIErrParse.parse(activity, bean.getR()));
                    }
                }

                @Override
                public void onError() {
                    view.showToast(Constants.FP_WARNING_NETWORK);
                    view.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Sends a code to the current email with the language fixed to "en", and dismisses the
     * progress dialog on every outcome.
     */
    public void sendVerifyCode() {
        final String email = view.getEmail();
        api.sendEmailSms("en", emailId, email, new EmailSendCallback() {
            @Override
            public void onSuccess(EmailSendResultBean bean) {
                if (bean == null) {
                    view.showToast(Constants.FP_NETWORK_DELAY);
                } else {
                    if (bean != null && bean.getR() == 200) {
                        view.showToast(Constants.FP_GET_VERIFY_SUCCESS);
                        view.startTimer();
                        // Records what verifyCode depends on: the email id from the server, the
                        // exact address used and the sent flag. None of these change when the send
                        // fails.
                        emailId = bean.getEmailId();
                        verifiedEmail = email;
                        codeSent = true;
                    } else {
                        view.showToast(APIErrParse.parse(activity, bean.getR()));
                    }
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onError() {
                view.showToast(Constants.FP_NETWORK_DELAY);
                view.dismissProgressDialog();
            }
        });

    }

    /**
     * Checks run in order: empty email, format, code not yet sent, empty code, address changed
     * since sending; the first failure shows a toast and stops. When all pass, the SMS path runs
     * if smsId is set, otherwise the email path runs if emailId is non-zero, and if neither holds
     * nothing happens.
     */
    public void verifyCode() {
        String verification = view.getVerification();
        final String email = view.getEmail();
        if (TextUtils.isEmpty(email)) {
            view.showToast(Constants.FP_EMAIL_EMPTY);
        } else if (!isEmailValid()) {
            view.showToast(Constants.FP_WRONG_EMAIL_FORMAT);
        } else if (!codeSent) {
            view.showToast(Constants.FP_GET_VALIDATECODE_FIRST);
        } else if (TextUtils.isEmpty(verification)) {
            view.showToast(Constants.FP_EMPTY_VALIDATECODE);
        } else if (!verifiedEmail.equals(email)) {
            view.showToast(activity.getString(R.string.GR_Warning_Code_Error));
        } else if (!TextUtils.isEmpty(smsId)) {
             view.showProgressDialog();
        SmsVerifyBean bean = new SmsVerifyBean();
        bean.setSmsId(smsId);
        bean.setSmsVc(verification);

        // The raw JSON reply is parsed here; a 200 opens the reset screen with the SMS id and an
        // email id of 0, and a null parse result is shown as a network delay.
        GreeApplaction.getInstance().getApiManager().verifyCodeRequest(bean, new PermissionCallback() {
            @Override
            public void onResponse(String s) {
                view.dismissProgressDialog();

                SmsCodeResultBean bean = JsonUtil.fromJson2(s, SmsCodeResultBean.class);
                if (bean != null) {
                    int r = bean.getR();
                    if (r == 200) {
                        view.toFindpswResetActivity(smsId, 0, email);
                    } else {
                        view.showToast(APIErrParse.parse(activity, r));
                    }
                } else {
                    view.showToast(Constants.FP_NETWORK_DELAY);
                }
            }

            @Override
            public void onFailure() {
                view.dismissProgressDialog();
                view.showToast(Constants.FP_NETWORK_DELAY);
            }
        });
        } else if (emailId != 0L) {
            view.showProgressDialog();
            // A 200 opens the reset screen with a null SMS id plus the stored emailId and address,
            // which the email reset uses later.
            api.verifyEmail(emailId, verification, new EmailVerifyCallback() {
                @Override
                public void onSuccess(EmailVerifyResultBean bean) {
                    view.dismissProgressDialog();
                    if (bean == null) {
                        view.showToast(Constants.FP_NETWORK_DELAY);
                    } else {
                        if (bean != null && bean.getR() == 200) {
                            view.showToast(Constants.FP_VERIFY_EMAIL_SUCCESS);
                            view.toFindpswResetActivity(null, emailId, email);
                        } else {
                            view.showToast(APIErrParse.parse(activity, bean.getR()));
                        }
                    }
                }

                @Override
                public void onError() {
                    view.dismissProgressDialog();
                    view.showToast(Constants.FP_NETWORK_DELAY);
                }
            });
        }
    }
}
