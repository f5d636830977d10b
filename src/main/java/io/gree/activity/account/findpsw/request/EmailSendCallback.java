/*
 * Delivers the parsed email-code send result or a request failure to the caller.
 */
package io.gree.activity.account.findpsw.request;

import com.talveren.bean.EmailSendResultBean;

public interface EmailSendCallback {
    void onSuccess(EmailSendResultBean bean);

    void onError();
}
