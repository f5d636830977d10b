/*
 * Wraps three account-recovery requests made through the application's API manager: the account
 * check, sending an email code and checking that code. Each method builds its request bean. On a
 * response it parses the JSON into the matching result bean and passes it straight to the caller's
 * onSuccess, and on failure it calls onError. No state is kept between calls, so
 * FindPswEmailPresenter decides the order of the steps.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.EmailRegisterVbResultBean;
import com.talveren.bean.EmailSendResultBean;
import com.talveren.bean.EmailVerifyResultBean;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.EmailSmsSendBean;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

public class FindPswApi {
    public void checkAccount(AccountAvailableBean accountAvailableBean, final AccountCheckCallback callback) {
        GreeApplaction.getInstance().getApiManager().checkAccountRequest(accountAvailableBean, new PermissionCallback() {
            @Override
            public void onResponse(String json) {
                EmailRegisterVbResultBean bean2 = JsonUtil.fromJson2(json, EmailRegisterVbResultBean.class);
                callback.onSuccess(bean2);
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }

    /**
     * The email goes in the request bean and the language code is passed with it; the result bean
     * supplies the email id that verifyEmail later needs.
     */
    public void sendEmailSms(String lang, long emailId, String email, final EmailSendCallback callback) {
        EmailSmsSendBean bean = new EmailSmsSendBean();
        bean.setEmail(email);

        GreeApplaction.getInstance().getApiManager().emailSmsSendRequest(lang, bean, new PermissionCallback() {
            @Override
            public void onResponse(String json) {
                EmailSendResultBean bean2 = JsonUtil.fromJson2(json, EmailSendResultBean.class);
                callback.onSuccess(bean2);
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }

    /**
     * Pairs the email id from a successful send with the code the user typed.
     */
    public void verifyEmail(long emailId, String code, final EmailVerifyCallback callback) {
        EmailVerifyBean bean = new EmailVerifyBean();
        bean.setEmailId(emailId);
        bean.setEmailVc(code);

        GreeApplaction.getInstance().getApiManager().emailVerifyRequest(bean, new PermissionCallback() {
            @Override
            public void onResponse(String json) {
                EmailVerifyResultBean bean2 = JsonUtil.fromJson2(json, EmailVerifyResultBean.class);
                callback.onSuccess(bean2);
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }
}
