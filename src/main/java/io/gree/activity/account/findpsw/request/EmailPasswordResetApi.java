/*
 * Sends the email password reset by filling an EmailForgetPasswordBean with the email id, the
 * address and the new password and passing it to the application's API manager. The JSON reply is
 * parsed and handed to onSuccess unchanged, and the presenter treats a null result as a network
 * delay. A transport failure goes to onError.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.EmailForgetPwdResultBean;
import com.talveren.corelibrary.Bean.EmailForgetPasswordBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

public class EmailPasswordResetApi implements PasswordResetApi {
    @Override
    public void resetPassword(long emailId, String email, String newPsw, final PasswordResetCallback callback) {
        EmailForgetPasswordBean bean = new EmailForgetPasswordBean();
        bean.setEmailId(emailId);
        bean.setEmail(email);
        bean.setNewPsw(newPsw);

        GreeApplaction.getInstance().getApiManager().emailForgetPswRequest(bean, new PermissionCallback() {
            @Override
            public void onResponse(String json) {
                EmailForgetPwdResultBean bean2 = JsonUtil.fromJson2(json, EmailForgetPwdResultBean.class);
                callback.onSuccess(bean2);
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }
}
