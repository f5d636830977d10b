/*
 * Delivers the parsed password-reset result or a request failure to the caller.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.bean.EmailForgetPwdResultBean;

public interface PasswordResetCallback {
    void onSuccess(EmailForgetPwdResultBean bean);

    void onError();
}
