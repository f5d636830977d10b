/*
 * Email registration screen. It hosts the form fields bound by the view binder and passes the
 * user's taps to a RegisterPresenter: the timer label requests a code, and the button submits the
 * registration. It implements RegisterView so the presenter can read the fields' text, show toasts
 * and the loading dialog, start the 60-second resend countdown and move on to the home screen.
 * rxSubscription is the shared timer state. countDown creates it, and countRest cancels it and
 * restores the label. onDestroy calls countRest so the timer stops updating a destroyed view.
 */
package io.gree.activity.account.register;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.register.presenter.RegisterPresenter;
import io.gree.activity.account.register.view.RegisterView;
import io.gree.activity.home.HomeActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 邮箱注册
 */
public class RegisterActivity extends ToolBarActivity implements RegisterView {

    /**
     * Bound fields are package-private because the generated ViewBinder assigns them directly.
     */
    @Bind(R.id.et_email)
    EditText etEmail;//用户邮箱
    @Bind(R.id.et_username)
    EditText etUsername;//用户名
    @Bind(R.id.et_password)
    EditText etPassword;//密码
    @Bind(R.id.et_password_confirm)
    EditText etPasswordConfirm;//确认密码
    @Bind(R.id.view_district_bottom)
    View viewDistrictBottom;
    @Bind(R.id.btn_register)
    Button btnRegister;//注册按钮

    @Bind(R.id.v_pwd_look)
    CheckBox vPwdLook;//密码明文密文切换
    @Bind(R.id.v_confirm_pwd_look)
    CheckBox vConfirmPwdLook;//密码明文密文切换
    @Bind(R.id.rl_pwd_look)
    RelativeLayout rlPwdLook;//密码明文密文切换全部区域
    @Bind(R.id.rl_confirm_pwd_look)
    RelativeLayout rlConfirmPwdLook;//密码明文密文切换全部区域
    @Bind(R.id.et_input_code)
    EditText etInputCode;//验证码输入框
    @Bind(R.id.tv_timer)
    TextView tvTimer;

    /**
     * Created in initView, so showLoading and hideLoading must not run before initView.
     */
    private LoadingDialog dialog ;

    private RegisterPresenter mUserRegisterPresenter;

    /**
     * Holds the running countdown, or null if no countdown has been started yet.
     */
    private Subscription rxSubscription;

    @Override
    protected int getLayoutRes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.trane.airfi.home", PackageManager.GET_SIGNATURES);  //签名证书
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Register);

        // Dialog, presenter and listeners are all set up here. Their order puts the presenter in
        // place before any click can reach it.
        dialog = new LoadingDialog(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mUserRegisterPresenter = new RegisterPresenter(this, this);
        // Server selection is requested as soon as the screen is built, before any listener
        // exists.
        mUserRegisterPresenter.selectServer();
        setLister();
    }

    private void setLister() {

        // Tapping the timer label asks the presenter to check the account. The label is disabled
        // while the countdown runs, which blocks repeat requests.
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserRegisterPresenter.checkAccount();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserRegisterPresenter.verifyEmailCode();
            }
        });
        //密码明文密文切换
        rlPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePwd(etPassword, vPwdLook);
            }
        });
        rlConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePwd(etPasswordConfirm, vConfirmPwdLook);
            }
        });
    }

    @Override
    public void countDown() {

        // Emits 0 through 59 once a second, and the map turns these into 59 down to 0. The label
        // shows 60 at subscribe time, then 59 after one second and 0 after sixty, after which
        // onCompleted resets it.
        rxSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long time) {
                        return 59L - time;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        tvTimer.setText("60 " + ResourceUtils.getStringById(R.string.GR_Timer));
                        tvTimer.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion after the last value re-enables the label and restores the
                        // "get code" text.
                        countRest();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long time) {
                        showCountdown(time);
                    }

                    private void showCountdown(Long time) {
                        tvTimer.setText(time + " " + ResourceUtils.getStringById(R.string.GR_Timer));
                    }
                });

    }

    @Override
    public void countRest() {
        // Skips everything if the view was unbound, no countdown was ever started, or it was
        // already cancelled. Calling it twice, or from onDestroy after completion, is therefore
        // harmless.
        if (tvTimer != null && rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
            tvTimer.setEnabled(true);
            tvTimer.setText(R.string.GR_Get_Verification_Code);

        }
    }

    private void showOrHidePwd(EditText editText, CheckBox checkBox) {
        // Uses the state before toggling. A checked box means the password is currently visible,
        // so it is masked again, and an unchecked box reveals it.
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
        if (checked) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor at the end of the text after the transformation changes.
        editText.setSelection(editText.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getUserEmail() {
        // The getters return raw field text with no trimming or validation, leaving checks to the
        // presenter.
        return etEmail.getText().toString();
    }

    @Override
    public String getEmailVerify() {
        return etInputCode.getText().toString();
    }

    @Override
    public String getUserName() {
        return etUsername.getText().toString();
    }

    @Override
    public String getPsw() {
        return etPassword.getText().toString();
    }

    @Override
    public String getComfirmPsw() {
        return etPasswordConfirm.getText().toString();
    }

    @Override
    public void toMainActivity() {
        // The activity finishes, so pressing back from home does not return to registration.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void showToastMsg(String msg) {
        ToastUtil.show(this, msg);

    }

    @Override
    public void showToastMsg(int msgId) {
        // Two known codes map to fixed messages. Any other code is turned into text by
        // APIErrParse.
        if (Constants.COMMON_SUBMIT_SUCCESS == msgId) {
            ToastUtil.show(this, R.string.GR_Register_Success);
        } else if (Constants.COMMON_NETWORK_DELAY == msgId) {
            ToastUtil.show(this, R.string.GR_Warning_Request_Timeout);
        } else {
            ToastUtil.show(this, APIErrParse.parse(this, msgId));
        }
    }

    @Override
    public void showToastByR(int r) {
        // Same parsing as the fallback in showToastMsg(int), but shown through the error style of
        // toast.
        ToastUtil.showError(this, APIErrParse.parse(this, r));
    }

    @Override
    public void showToast(int stringRes) {
        ToastUtil.show(this, stringRes);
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its main-thread callbacks do not fire after the activity is
        // gone.
        countRest();
    }
}
