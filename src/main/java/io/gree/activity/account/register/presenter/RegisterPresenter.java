/*
 * Drives account registration in three server round trips. checkAccount validates the name and
 * email locally and asks the server whether both are free. sendEmailCode then mails a code and
 * stores the returned emailId. verifyEmailCode later checks the typed code against that emailId
 * and, on success, registerAccount submits the account. The emailId field is the shared state
 * linking the send step to the later steps, so verification only works after a successful send. On
 * registration success the derived password hash and login details are saved locally before the
 * app is shut down and the main screen opened.
 */
package io.gree.activity.account.register.presenter;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.EmailSendResultBean;
import com.talveren.bean.EmailVerifyResultBean;
import com.talveren.bean.LoginResultBean;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.EmailSmsSendBean;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.RegisterBean;
import com.talveren.corelibrary.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.SignHelper;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.AppExitHelper;

import io.gree.activity.account.register.validation.RegisterValidator;
import io.gree.activity.account.register.validation.RegisterValidatorImpl;
import io.gree.activity.account.register.view.RegisterView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter {
    private RegisterView view;
    /**
     * Id returned by the email-send call; it stays 0 until a send succeeds and is reused by both
     * verification and registration.
     */
    private long emailId;
    private RegisterValidator validator;

    public RegisterPresenter(RegisterView view, Context context) {
        this.view = view;
        // The validator shows its own toast for each failed check, so the presenter only branches
        // on the boolean results.
        validator = new RegisterValidatorImpl(context);
    }


    //验证信息
    public void checkAccount() {
        // The && short-circuits, so an invalid username shows only its own toast and the email is
        // not checked at all.
        if (validator.validateUsername(view.getUserName()) && validator.validateEmail(view.getUserEmail())) {
            final AccountAvailableBean accountAvailableBean = new AccountAvailableBean();
            // The phone field is sent as an empty string; only the name and email are submitted
            // for checking.
            accountAvailableBean.setTel("");
            accountAvailableBean.setEmail(view.getUserEmail());
            accountAvailableBean.setUname(view.getUserName());
            view.showLoading();
            GreeApplaction.getCoreLib().getApiManager().checkAccountRequest(accountAvailableBean, new PermissionCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject queryReturnBody = new JSONObject(result);
                        int r = queryReturnBody.getInt("r");
                        // Any r other than 200 goes to the view as a message code. A 200 reply
                        // checks the name first, so a taken name is reported even when the email
                        // is also taken.
                        if (r == 200) {
                            // A reply without the IsUnameAvailable key counts as an available
                            // name.
                            if (queryReturnBody.has("IsUnameAvailable") && !queryReturnBody.getBoolean("IsUnameAvailable")) {//用户名是否可用
                                view.hideLoading();
                                view.showToast(R.string.GR_R_10404);
                            } else if (queryReturnBody.has("IsEmailAvailable")) {//邮箱是否可用
                                boolean isEmailAvailable = queryReturnBody.getBoolean("IsEmailAvailable");
                                if (!isEmailAvailable) {
                                    view.hideLoading();
                                    view.showToast(R.string.GR_R_10503);
                                } else {
                                    //如果用户账号可用，则发送邮箱验证码
                                    view.hideLoading();
                                    // Loading is hidden before the send because sendEmailCode
                                    // shows progress through the view's countdown instead of the
                                    // loading dialog.
                                    sendEmailCode();
                                }
                            }
                        } else {
                            view.hideLoading();
                            view.showToastMsg(r);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showToastMsg(Constants.COMMON_NETWORK_DELAY);
                        view.hideLoading();
                    }
                }

                @Override
                public void onFailure() {
                    view.showToastMsg(Constants.COMMON_NETWORK_DELAY);
                    view.hideLoading();
                }
            });
        }
    }

    //选择服务器
    public void selectServer() {
        // Scans the whole list and makes each entry with id 4 the current server, so with
        // duplicates the last one wins and with none the current server is left unchanged.
        List<ServerBean> serverBeanList = GreeApplaction.getConfigStore().getServerList();
        for (int i = 0; i < serverBeanList.size(); i++) {
            if (serverBeanList.get(i).getId() == 4) {
                GreeApplaction.getConfigStore().setServer(serverBeanList.get(i));
            }
        }
    }

    //发送验证邮箱
    private void sendEmailCode() {
        final String muser_email = view.getUserEmail();
        EmailSmsSendBean sendBean = new EmailSmsSendBean();
        sendBean.setEmail(muser_email);
        //倒计时
        view.countDown();
        // The countdown started just before this request runs while it is pending, and only
        // onFailure resets it, so a reply with r other than 200 leaves it running. The language
        // argument is fixed to "en".
        GreeApplaction.getCoreLib().getApiManager().emailSmsSendRequest("en", sendBean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                final EmailSendResultBean emailSmsSendResultBean = JsonUtil.fromJson2(result, EmailSendResultBean.class);
                // If the reply cannot be parsed, nothing is shown and emailId keeps its previous
                // value.
                if (emailSmsSendResultBean != null) {
                    int r = emailSmsSendResultBean.getR();
                    if (r == 200) {//成功
                        // Overwrites any earlier id, so only the code from the latest successful
                        // send can be verified.
                        emailId = emailSmsSendResultBean.getEmailId();
                        view.showToast(com.trane.airfi.home.R.string.GR_Warning_Send_Code_Success);
                    } else {
                        view.showToastByR(r);
                    }
                }
            }

            @Override
            public void onFailure() {
                view.countRest();
                view.showToast(com.trane.airfi.home.R.string.GR_Warning_Request_Timeout);
            }
        });
    }

    //校验邮箱验证码
    public void verifyEmailCode() {
        // Only the password pair is validated here; the name and email were checked in
        // checkAccount and are read from the view again in registerAccount.
        if (validator.validatePassword(view.getPsw(), view.getComfirmPsw())) {
            view.showLoading();
            //校验邮箱验证码
            final EmailVerifyBean emailVerifyBean = new EmailVerifyBean();
            emailVerifyBean.setEmailId(emailId);
            //验证码
            emailVerifyBean.setEmailVc(view.getEmailVerify());
            GreeApplaction.getCoreLib().getApiManager().emailVerifyRequest(emailVerifyBean, new PermissionCallback() {
                @Override
                public void onSuccess(String result) {
                    final EmailVerifyResultBean verifyResultBean = JsonUtil.fromJson2(result, EmailVerifyResultBean.class);
                    if (verifyResultBean != null) {
                        // On success the loading dialog stays up, because registerAccount hides it
                        // when its own request ends.
                        if (verifyResultBean.getR() == 200) {
                            registerAccount();
                        } else {
                            view.hideLoading();
                            view.showToast(com.trane.airfi.home.R.string.GR_Warning_Code_Error);
                        }
                    } else {
                        view.hideLoading();
                        view.showToast(com.trane.airfi.home.R.string.GR_Warning_Request_Timeout);
                    }
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.showToast(com.trane.airfi.home.R.string.GR_Warning_Request_Timeout);
                }
            });
        }
    }

    //注册账号
    private void registerAccount() {
        RegisterBean registerBean = new RegisterBean();
        // Captured as a final local so the callback derives the stored hash from the same password
        // that was sent.
        final String muser_password = view.getPsw();
        registerBean.setUname(view.getUserName());
        registerBean.setEmail(view.getUserEmail());
        registerBean.setEmailId(emailId);
        registerBean.setPsw(muser_password);
        // The request goes through the validator, which forwards both callback outcomes unchanged.
        validator.registerAccount(registerBean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                LoginResultBean registerResult = JsonUtil.fromJson2(result, LoginResultBean.class);
                view.hideLoading();
                // Parse failure leaves registerResult null; it is reported as a timeout.
                if (registerResult == null) {
                    view.showToast(com.trane.airfi.home.R.string.GR_Warning_Request_Timeout);
                    return;
                }
                int r = registerResult.getR();
                if (r == 200) {//注册成功
                    view.showToast(com.trane.airfi.home.R.string.GR_Register_Success);
                    //获取登录密码
                    String dbPwd = SignHelper.encrypt(muser_password);
                    // signPwd = encrypt(dbPwd + password), where dbPwd = encrypt(password) from
                    // the line above; this hash, not the password, is what gets saved.
                    String signPwd = SignHelper.encrypt(dbPwd + muser_password);
                    GreeApplaction.getLocalStore().savePasswordHash(signPwd);
                    GreeApplaction.getLocalStore().saveUserNameAndEmail(registerResult.getUname(), registerResult.getEmail());
                    // Saves the server-returned email, uid, name and token together with the same
                    // signPwd hash.
                    GreeApplaction.getLocalStore().saveLoginInfo(registerResult.getEmail(), signPwd, registerResult.getUid(), registerResult.getUname(), registerResult.getToken(), 1, "", "", "");
                    GreeApplaction.getPluginStore().updateUser(registerResult.getUid(), registerResult
                            .getToken(), GreeApplaction.getConfigStore().getCurrentServer());
                    // The cast requires the view object to be a Context; the app is shut down
                    // before the main activity is requested.
                    AppExitHelper.shutdownApp((Context) view);
                    view.toMainActivity();
                } else {
                    view.showToastByR(r);
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showToast(com.trane.airfi.home.R.string.GR_Warning_Request_Timeout);
            }
        });
    }
}
