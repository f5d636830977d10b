/*
 * Reports a login result bean on success, or a failure without data.
 */
package io.gree.activity.loading.group;

import com.talveren.bean.LoginResultBean;

public interface LoginCallback {
    public void onSuccess(LoginResultBean resultBean);

    public void onFailure();
}
