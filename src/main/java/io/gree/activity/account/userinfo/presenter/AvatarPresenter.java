/*
 * Drives the avatar and account screen: it signs the user out, reads the stored nickname and
 * uploads a new avatar. Each operation reads user state from the application-wide user manager and
 * reports back only through the AvatarView methods, so the screen holds no account logic. An
 * upload shows the loading indicator first and hides it in both the success and the failure
 * callback. The stored avatar changes only after the server answers with result code 200.
 */
package io.gree.activity.account.userinfo.presenter;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ModifyUserImageResultBean;
import com.talveren.corelibrary.Bean.ModifyUserImageBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;
import io.gree.activity.account.userinfo.logout.LogoutAction;
import io.gree.activity.account.userinfo.logout.LogoutActionImpl;
import io.gree.activity.account.userinfo.view.AvatarView;

public class AvatarPresenter {
    private AvatarView view;
    private LogoutAction logoutAction;
    private Context context;

    public AvatarPresenter(AvatarView view, Context context) {
        this.view = view;
        this.logoutAction = new LogoutActionImpl();
        this.context = context;
    }

    /**
     * The account is cleared first. The toast and finishActivity then follow unconditionally,
     * because the logout call returns nothing to check.
     */
    public void logout() {
        logoutAction.logout();
        view.showToast(context.getResources().getString(R.string.GR_Logout_Success));
        view.finishActivity();
    }

    public String getNickname() {
        return GreeApplaction.getUserManager().getNickname();
    }

    /**
     * userImage is sent as given and, on success, becomes both the displayed and the stored
     * avatar.
     */
    public void uploadAvatar(final String userImage) {
        view.showLoading();

        ModifyUserImageBean modifyUserImageBean = new ModifyUserImageBean();
        modifyUserImageBean.setUid(GreeApplaction.getUserManager().getUid());
        modifyUserImageBean.setAvatar(userImage);
        modifyUserImageBean.setToken(GreeApplaction.getUserManager().getToken());
        GreeApplaction.getCoreLib().getApiManager().modifyUserImage(modifyUserImageBean, new PermissionCallback() {

            @Override
            public void onSuccess(String responseBody) {
                Logger.d(".................UploadUserImage.....", responseBody);
                // A null parse result is shown as a timeout. Code 200 refreshes the view and the
                // stored avatar. Any other code shows a save failure.
                ModifyUserImageResultBean loginResultBean = JsonUtil.fromJson2(responseBody, ModifyUserImageResultBean.class);
                if (loginResultBean == null) {
                    view.showToast(context.getString(R.string.GR_Warning_Request_Timeout));
                } else if (loginResultBean != null && loginResultBean.getR() == 200) {
                    view.showToast(context.getString(R.string.GR_Save_Success));
                    view.refreshUserAvatar(userImage);
                    Logger.d("...............loginResultBean.getAvatar()-- userImage.............", userImage);
                    GreeApplaction.getUserManager().setAvatar(userImage);
                } else {
                    view.showToast(context.getString(R.string.GR_Save_Failed));
                }
                view.hideLoading();
            }

            @Override
            public void onFailed() {
                Logger.d(".................UploadUserImage.....", "Failed");
                view.hideLoading();
                view.showToast(context.getString(R.string.GR_Warning_Request_Timeout));
            }
        });
    }
}
