/*
 * Reports a login outcome: the parsed result bean, or an int error code.
 */
package io.gree.activity.account.login.model;

import com.talveren.bean.LoginResultBean;

public interface LoginCallback {
    void onSuccess(LoginResultBean loginEntity);
    void onError(int error);
}
