/*
 * Implements the registration checks by testing each rule in order. On the first broken rule it
 * shows that rule's toast and returns false; true means every rule passed and nothing was shown.
 * registerAccount only relays the server request and its callback.
 */
package io.gree.activity.account.register.validation;

import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.RegisterBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.trane.airfi.home.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterValidatorImpl implements RegisterValidator {
    private Context context;

    public RegisterValidatorImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean validateUsername(String uname) {
        // Rules run in order: empty, shorter than 3, then the character check. For "ab" only the
        // length toast appears, whatever the character check would say.
        if (TextUtils.isEmpty(uname)) {
            ToastUtil.showToast(context, R.string.GR_Warning_Username_Email_Empty);
        } else if (uname.length() < 3) {
            ToastUtil.showToast(context, R.string.GR_Warning_Username_Length);
        } else if (!ClickUtil.isValidUsername(uname)){
            ToastUtil.showToast(context, R.string.GR_Username_Exist_Emo);
        }else{
            return true;
        }
        return false;
    }

    @Override
    public boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(context, R.string.GR_Warning_Email_Cannot_Be_Empty);
        } else {
            Pattern p = Pattern.compile("^[A-Za-z0-9](([_.-]?[a-zA-Z0-9]+)*)@([A-Za-z0-9]+)(([.-]?[a-zA-Z0-9]+)*).([A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(email);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtil.showToast(context, R.string.GR_Warning_Wrong_Email);
            }
        }
        return false;
    }

    @Override
    public boolean validatePassword(String pwd1, String pwd2) {
        // The match with the confirmation is checked last, so a short password reports its length
        // even when the two entries differ.
        if (TextUtils.isEmpty(pwd1)) {
            ToastUtil.showToast(context, R.string.GR_Warning_Input_Password);
        } else if (pwd1.length() < 6) {
            ToastUtil.showToast(context, R.string.GR_Warning_Password_Length);
        } else if(!ClickUtil.isValidPassword(pwd1)){
            ToastUtil.showToast(context, R.string.GR_Pwd_Exist_Emo);
        }else if (!pwd1.equals(pwd2)) {
            ToastUtil.showToast(context, R.string.GR_Warning_Password_Different);
        } else {
            return true;
        }
        return false;
    }
    @Override
    public void registerAccount(RegisterBean registerBean, final PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().registerRequest(registerBean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
