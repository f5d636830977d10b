/*
 * Delivers the parsed email-code check result or a request failure to the caller.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.bean.EmailVerifyResultBean;

public interface EmailVerifyCallback {
    void onSuccess(EmailVerifyResultBean bean);

    void onError();
}
