/*
 * Declares the local input checks run before registration and the asynchronous registration
 * request, which reports through a callback.
 */
package io.gree.activity.account.register.validation;

import com.talveren.corelibrary.Bean.RegisterBean;
import com.talveren.lib.callback.PermissionCallback;

public interface RegisterValidator{
    boolean validateUsername(String uname);
    boolean validateEmail(String email);
    boolean validatePassword(String pwd1,String pwd2);
    void registerAccount(RegisterBean registerBean, final PermissionCallback callback);
}
