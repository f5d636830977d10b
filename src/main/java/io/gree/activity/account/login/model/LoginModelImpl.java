/*
 * Checks login input and sends the login request through the core library's API manager, turning
 * its string result into a LoginResultBean for the LoginCallback. validateInput returns the code
 * of the first rule that fails and COMMON_SUBMIT_SUCCESS when none does;
 * LoginActivity.showToastMsg maps each of these codes to a message.
 */
package io.gree.activity.account.login.model;

import android.os.Build;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.LoginResultBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.LoginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.DeviceUtil;

public class LoginModelImpl implements LoginModel {


    @Override
    public int validateInput(String username, String password) {
        // Rules run in order and stop at the first failure. For example, "ab" with "123456" gives
        // ACCOUNT__USERNAME_AT_LEAST_3, and "abc" with "12345" gives ACCOUNT_PASSWORD_AT_LEAST_6.
        // The password is checked only after the username passes.
        if (TextUtils.isEmpty(username)) return Constants.ACCOUNT_INPUT_USERIS_NULL;
        if (username.length() < 3) {
            return Constants.ACCOUNT__USERNAME_AT_LEAST_3;
        }
        if (TextUtils.isEmpty(password)) return Constants.ACCOUNT_INPUT_PASSWORD_NULL;
        if (password.length() < 6) return Constants.ACCOUNT_PASSWORD_AT_LEAST_6;
        return Constants.COMMON_SUBMIT_SUCCESS;
    }

    @Override
    public void login(String username, String password, final LoginCallback callback) {

        // Besides the credentials, the request carries this device's id and its Build.MODEL
        // string.
        LoginBean loginBean=new LoginBean();
        loginBean.setUser(username);
        loginBean.setPsw(password);
        loginBean.setDevId(DeviceUtil.getDeviceId());
        loginBean.setDevModel(Build.MODEL);
        GreeApplaction.getCoreLib().getApiManager().loginRequest(loginBean,new PermissionCallback(){

            @Override
            public void onSuccess(String result) {
                Logger.d("LoginResult",result);
                //对其进行解析
                LoginResultBean loginResultBean=JsonUtil.fromJson2(result,LoginResultBean.class);
                callback.onSuccess(loginResultBean);

            }

            @Override
            public void onError() {
                // Every failure of the request is reported with the single code
                // COMMON_NETWORK_DELAY, which LoginActivity shows as the request-timeout warning.
                callback.onError(Constants.COMMON_NETWORK_DELAY);
            }

        });
    }

}
