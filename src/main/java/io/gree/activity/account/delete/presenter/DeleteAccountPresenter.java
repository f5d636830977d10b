/*
 * Runs account deletion in two clicks on the same confirm button, using the view's isHideTip state
 * to tell which stage it is in. While the tip is still shown, a click only checks that a reason is
 * ticked and then hides the tip. Once the tip is hidden, a click checks that a password was typed
 * and asks the view to show a confirmation. deleteAccount then sends the user name, password and
 * combined reason through the API manager, shows loading until the callback fires, and turns the
 * reply into a toast.
 */
package io.gree.activity.account.delete.presenter;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeleteAccountBean;
import com.talveren.lib.bean.DeleteResultBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import io.gree.activity.account.delete.view.DeleteAccountView;

public class DeleteAccountPresenter {
    private DeleteAccountView view;

    public DeleteAccountPresenter(DeleteAccountView view) {
        this.view = view;
    }

    public void onConfirmClick() {

        // A true result means the reason stage is finished, so only the password is checked on
        // this click.
        if (view.isHideTip()) {
            if (TextUtils.isEmpty(view.getInputPwd())) {
                view.showT(R.string.GR_Warning_Input_Password);
                return;
            }
            // This only asks the view to confirm; the request goes out when the view later calls
            // deleteAccount.
            view.showConfirm();
        } else {
            checkReason();
        }
    }

    private void checkReason() {
        if (!view.isCheckReason()) {
            view.showT(R.string.GR_Warning_Delete_Account_Cause);
            return;
        }
        view.hideTip();
    }

    public void deleteAccount() {
        String pwd = view.getInputPwd();
        DeleteAccountBean deleteAccountBean = new DeleteAccountBean();
        deleteAccountBean.setUser(GreeApplaction.getUserInfo().getUserName());
        deleteAccountBean.setPsw(pwd);
        // Reason and suggestions are joined with no separator, so "A" and "B" become "AB".
        String reason = view.getReason() + view.getSuggestions();
        deleteAccountBean.setReason(reason);
        view.showLoading();
        GreeApplaction.getInstance().getApiManager().deleteAccountRequest(deleteAccountBean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                // An empty reply body gets the same timeout message as onFailure.
                if (!TextUtils.isEmpty(result)) {
                    DeleteResultBean deleteResultBean = JsonUtil.fromJson2(result, DeleteResultBean.class);
                    // Success needs both r and suc to equal 200; r of 419 has its own message, and
                    // any other reply shows the generic failure.
                    if (deleteResultBean.getR() == 200 && deleteResultBean.getSuc() == 200) {
                        view.deleteOkAction();
                        view.showT(R.string.GR_Delete_Account_Success);
                    } else if (deleteResultBean.getR() == 419) {
                        view.showT(R.string.GR_R_419);
                    } else {
                        view.showT(R.string.GR_Delete_Account_Failed);
                    }
                } else {
                    view.showT(R.string.GR_Warning_Request_Timeout);
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showT(R.string.GR_Warning_Request_Timeout);
            }
        });
    }
}
