/*
 * Drives the login screen: validates the email and password held by the view, sends them through
 * the model, and on an accepted reply saves the account data to the application's local and plugin
 * stores before moving to the home screen. Every outcome reaches the view as a toast code. It can
 * also select a server from the configured list by its id.
 */
package io.gree.activity.account.login.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.LoginResultBean;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.util.SignHelper;
import com.talveren.ui.AppExitHelper;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.login.view.LoginView;
import io.gree.activity.account.login.model.LoginCallback;
import io.gree.activity.account.login.model.LoginModel;
import io.gree.activity.account.login.model.LoginModelImpl;

import java.util.List;

public class LoginPresenter {
    private LoginView view;
    private LoginModel model;
    private LoginActivity activity;

    public LoginPresenter(LoginActivity activity, LoginView view) {
        this.view = view;
        model = new LoginModelImpl();
        this.activity = activity;
    }

    public void login() {
        // If the validation result is not the success constant, it is shown directly as the toast
        // code.
        int returnValue = model.validateInput(view.getEmail(), view.getPwd());
        if (returnValue == Constants.COMMON_SUBMIT_SUCCESS) {
            view.showLoading();

            model.login(view.getEmail(), view.getPwd(), new LoginCallback() {

                @Override
                public void onSuccess(LoginResultBean bean) {
                    // A null bean is reported the same way as a network error.
                    if (bean == null) {
                        view.showToastMsg(Constants.COMMON_NETWORK_DELAY);
                    } else {
                        // Only a reply code of 200 counts as a login. Any other code is turned
                        // into a message by APIErrParse.
                        if (bean != null && bean.getR() == 200) {
                            view.showToastMsg(Constants.COMMON_SUBMIT_SUCCESS);
                            String pwd = view.getPwd();
                            // The stored value is hash(hash(pwd) + pwd), not the plain password.
                            // The same value is passed to both savePasswordHash and saveLoginInfo.
                            pwd = SignHelper.hash(SignHelper.hash(pwd) + pwd);
                            //本地存储用户信息与该双重哈希值
                            GreeApplaction.getLocalStore().savePasswordHash(pwd);
                            GreeApplaction.getLocalStore().saveUserNameAndEmail(bean.getUname(), bean.getEmail());
                            GreeApplaction.getLocalStore().setAvatar(bean.getAvatar());
                            GreeApplaction.getLocalStore().saveLoginInfo(view.getEmail(), pwd, bean.getUid(), bean.getUname(), bean.getToken(), 1,
                                    bean.getNickName(), bean.getUtype(), bean.getOpenId());
                            // The plugin store pairs the new uid and token with the currently
                            // selected server, so a server picked by selectDefaultServer applies
                            // only if it was chosen before this point.
                            GreeApplaction.getPluginStore().updateUser(bean.getUid(), bean.getToken(), GreeApplaction.getConfigStore().getCurrentServer());
                            AppExitHelper.shutdownApp(activity);
                            view.toHomeActivity();

                        } else {
                            view.showToastMsg(APIErrParse.parse(activity, bean.getR()));
                        }

                    }
                    // Runs after both branches, so loading is hidden for a null bean, a successful
                    // login, or an API error code.
                    view.hideLoading();
                }

                @Override
                public void onError(int absEnpic) {
                    view.showToastMsg(Constants.COMMON_NETWORK_DELAY);
                    view.hideLoading();
                }

            });

        } else {
            view.showToastMsg(returnValue);
            view.hideLoading();

        }
    }

    /**
     * Scans the whole list without stopping. If several entries have id 4, the last one stays
     * selected. If none do, the current server is left unchanged.
     */
    public void selectDefaultServer() {
        List<ServerBean> list = GreeApplaction.getConfigStore().getServerList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 4) {
                GreeApplaction.getConfigStore().setServer(list.get(i));
            }

        }
    }

}
