/*
 * Validates and saves a new nickname for the signed-in user. saveNickname rejects empty input
 * locally. Otherwise it builds a user-info request from the user manager's token, uid, email, user
 * type and openid plus the new nickname, and sends it. On result code 200 the nickname is stored
 * locally and the screen closes. Other codes are shown through APIErrParse, and unparsable
 * responses take the same path as a network failure.
 */
package io.gree.activity.account.userinfo.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ModifyNicknameResultBean;
import com.talveren.corelibrary.Bean.ModifyUserInfoBean;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;
import io.gree.activity.account.userinfo.view.NicknameView;

public class NicknamePresenter {
    private NicknameView view;
    private Context context;

    public NicknamePresenter(NicknameView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void saveNickname(final String nickname) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the server and no loading
        // indicator is shown.
        if (TextUtils.isEmpty(nickname)) {
            view.showToast(R.string.GR_Input_NickName);
            return;
        }
        view.showLoading();
        ModifyUserInfoBean modifyUserInfoBean = new ModifyUserInfoBean();
        modifyUserInfoBean.setToken(GreeApplaction.getUserManager().getToken());
        modifyUserInfoBean.setUid(GreeApplaction.getUserManager().getUid());
        modifyUserInfoBean.setTel("");
        modifyUserInfoBean.setSmsId(111111L);
        modifyUserInfoBean.setNickname(nickname);
        modifyUserInfoBean.setEmailId(111111L);
        modifyUserInfoBean.setEmail(GreeApplaction.getUserManager().getEmail());
        modifyUserInfoBean.setUtype(GreeApplaction.getUserManager().getUtype());
        modifyUserInfoBean.setOpenid(GreeApplaction.getUserManager().getOpenid());
        GreeApplaction.getCoreLib().getApiManager().modifyNicknameRequest(modifyUserInfoBean, new PermissionCallback() {
            @Override
            public void onSuccess(String body) {
                ModifyNicknameResultBean modifyNicknameResultBean = JsonUtil.fromJson2(body, ModifyNicknameResultBean.class);
                // Delegating to onFailed hides the loading indicator and shows the timeout toast,
                // so a null parse does not leave the spinner showing.
                if (modifyNicknameResultBean == null) {
                    onFailed();
                    return;
                }
                if (modifyNicknameResultBean.getR() == 200) {
                    view.showToast(R.string.GR_Save_Success);
                    // The local nickname is updated only on code 200, after the server has
                    // accepted it.
                    GreeApplaction.getUserManager().setNickname(nickname);
                    view.finishActivity();
                } else {
                    view.showToast(APIErrParse.parse(context, modifyNicknameResultBean.getR()));
                }
                view.hideLoading();
            }

            @Override
            public void onFailed() {
                view.hideLoading();
                view.showToast(R.string.GR_Warning_Request_Timeout);
            }
        });
    }
}
