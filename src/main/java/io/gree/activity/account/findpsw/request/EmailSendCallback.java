package io.gree.activity.account.findpsw.request;

import com.talveren.bean.EmailSmsSendResultBean;

/**
 * onSuccess may receive a null bean when the reply cannot be parsed.
 */
public interface EmailSendCallback {
    void onSuccess(EmailSmsSendResultBean bean);

    void onError();
}
