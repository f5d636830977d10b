/*
 * Login screen that reads an email and password from its inputs and hands the login itself to a
 * LoginPresenter built with this activity as its LoginView. Through the LoginView methods the
 * presenter can raise a loading dialog, show toasts chosen by int message code, and move to the
 * next screen. The "action" string extra of the launching intent decides both where a successful
 * login leads and what the toolbar back button does. initView must run first: it creates the
 * dialog and presenter, prefills the email, and wires every listener, including an RxBus
 * subscription that onDestroy later cancels.
 */
package io.gree.activity.account.login;

import android.content.Intent;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.findpsw.FindpswActivity;
import io.gree.activity.account.login.view.LoginView;
import io.gree.activity.account.login.presenter.LoginPresenter;
import io.gree.activity.account.register.RegisterActivity;
import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.message.MessageActivity;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends ToolBarActivity implements LoginView {
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.v_pwd_look)
    CheckBox vPwdLook;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_forget_password)
    Button btnForgetPassword;
    @Bind(R.id.rl_pwd_look)
    RelativeLayout rlPwdLook;
    /**
     * Created in initView, so showLoading and hideLoading depend on initView having run.
     */
    private LoadingDialog dialog;
    private LoginPresenter mUserLoginPresenter;
    /**
     * Set at the end of setLister; onDestroy reads it without a null check, so setLister must have
     * run before the activity is destroyed.
     */
    private Subscription rxSubscription;
    //存储登录类型
    private int loginType;

    /**
     * Stored user name from the application's user info, read once in initView and used only to
     * prefill the email field.
     */
    private String userName;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;

    }


    @Override
    public void initView() {
        toolBarBuilder.setTitle(R.string.GR_Login);
        toolBarBuilder.setRightText(R.string.GR_Register);
        dialog = new LoadingDialog(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUserLoginPresenter = new LoginPresenter(this, this);
        loginType = GreeApplaction.getUserInfo().getLoginType();
        userName = GreeApplaction.getUserInfo().getUserName();
        // Only login type 1 with a non-null stored name prefills the field; a 9-character name
        // puts the cursor at index 9, after its last character. Any other case clears the field.
        if (loginType == 1 && userName != null) {
            etEmail.setText(userName);
            etEmail.setSelection(userName.length());
        } else {
            etEmail.setText("");
        }
        // Runs before setLister, and the login button has no listener until then, so no login tap
        // can come before this call.
        mUserLoginPresenter.selectDefaultServer();
        setLister();
    }


    private void setLister() {
        toolBarBuilder.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        toolBarBuilder.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With action "pluginIntent" the back button opens HomeActivity before finishing;
                // any other action, null included, only finishes.
                if ("pluginIntent".equals(getAction())) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                } else
                    finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserLoginPresenter.login();
            }
        });

        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FindpswActivity.class));
            }
        });

        //密码显示切换
        rlPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHidePwd(etPassword, vPwdLook);

            }
        });

        //收到类型为1的刷新事件时自动关闭
        rxSubscription = RxBus.getInstance()
                .toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshEvent>() {
                               // observeOn moves delivery to the main thread, so finish runs on
                               // the UI thread; events of any type other than 1 are ignored.
                               @Override
                               public void call(RefreshEvent event) {
                                   if (event.getType() == 1) {
                                       //关闭登陆界面
                                       finish();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // Passing an error action, even an empty one, makes a stream error end
                            // the subscription quietly instead of raising RxJava's missing-handler
                            // exception.
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
    }

    /**
     * 此方法用于显示和隐藏密码
     *
     * @param edit     输入框
     * @param checkBox 是否显示密码的图标
     */
    private void showOrHidePwd(EditText edit, CheckBox checkBox) {
        // The checkbox is flipped first, and the old state picks the mode: if it was checked, the
        // text is masked again; if it was unchecked, it becomes checked and the password shows as
        // plain text.
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
        if (isChecked)//不选中
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        else
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the transformation changes, so
        // further typing appends.
        edit.setSelection(edit.getText().length());//设置edittext光标在最后面写字
    }

    @Override
    public String getEmail() {
        // Returns the raw text without trimming, so a field holding only spaces is not empty; the
        // model's length checks count those spaces.
        return etEmail.getText().toString();
    }

    @Override
    public String getPwd() {
        return etPassword.getText().toString();
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Maps the model's message codes to localized strings; a code not listed here shows no toast
     * at all.
     */
    @Override
    public void showToastMsg(int msgId) {
        if (Constants.ACCOUNT_INPUT_USERIS_NULL == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Username_Email_Empty);
        } else if (Constants.ACCOUNT__USERNAME_AT_LEAST_3 == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Username_Length);
        } else if (Constants.ACCOUNT_INPUT_PASSWORD_NULL == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Input_Password);
        } else if (Constants.ACCOUNT_PASSWORD_AT_LEAST_6 == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Password_Length);
        } else if (Constants.ACCOUNT_CHOOSE_DISTRICT_NULL == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Choose_Regin);
        } else if (Constants.COMMON_NETWORK_DELAY == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.COMMON_SUBMIT_SUCCESS == msgId) {
            ToastUtil.show(this, R.string.GR_Login_Success);
        }
    }

    @Override
    public void toHomeActivity() {

        // The action extra picks the target. For example, "config" waits 800 ms and then opens the
        // config tips screen, "message" opens MessageActivity, and a missing extra falls through
        // to HomeActivity.
        if ("feedback".equals(getAction())) {
            Intent intent = new Intent(LoginActivity.this, FeedBackActivity.class);
            intent.putExtra("mid", getIntent().getStringExtra("mid"));
            startActivity(intent);
            finish();

        } else if ("config".equals(getAction())) {//登陆之后，打开配置界面
            // After the delay the config tips screen opens only if the home data has loaded, and
            // the activity finishes in either case.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GreeApplaction.getCacheStore().isHomeLoaded()) {
                        Intent intent = new Intent(LoginActivity.this, AutoConfigTipsActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }, 800);


        } else if ("pluginIntent".equals(getAction())) {
            // For "pluginIntent" the activity only finishes and returns to whatever launched it.
            finish();
        } else if ("message".equals(getAction())) {
            startActivity(new Intent(this, MessageActivity.class));
            finish();
        } else if ("homemanager".equals(getAction())) {
            startActivity(new Intent(this, HomeManagerActivity.class));
            finish();
        } else {
            // Reached for any unlisted action and for a missing extra, since a literal's equals on
            // null is false.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void showLoading() {
        dialog.show();
    }


    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        // The server names are localised again whenever the screen resumes, as BaseActivity does.
        if (GreeApplaction.getConfigStore().getServerList() != null && !GreeApplaction.getConfigStore().getServerList().isEmpty()) {
            GreeApplaction.getConfigStore().resetServers();
        }
        super.onResume();
    }

    /**
     * Returns "" when there is no intent but null when the intent lacks the extra; every caller
     * compares with literal.equals, so both are handled.
     */
    public String getAction() {
        Intent intent = getIntent();
        return intent == null ? "" : intent.getStringExtra("action");
    }

    public String getUsername() {
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check means onDestroy never unsubscribes a subscription that has already ended.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

}
