/*
 * Delivers the parsed account-check result or a request failure to the caller.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.bean.EmailRegisterVbResultBean;

public interface AccountCheckCallback {
    void onSuccess(EmailRegisterVbResultBean bean);

    void onError();
}
