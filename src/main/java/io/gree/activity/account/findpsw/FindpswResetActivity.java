/*
 * Handles the second step of password recovery. It reads the account identifiers passed by
 * FindpswActivity and shows the email, or the phone number when no email is given. It exposes the
 * two typed passwords and the identifiers to FindPswPasswordPresenter, maps its integer result
 * codes to toasts, and shows or hides the loading dialog when asked. Each eye toggle hands its
 * field and checkbox to the presenter. toLoginActivity asks the user where to go next and finishes
 * this screen either way.
 */
package io.gree.activity.account.findpsw;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.findpsw.presenter.FindPswPasswordPresenter;
import io.gree.activity.account.findpsw.reset.ResetPswView;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.account.login.LoginActivity;

/***
 * 重新设置密码
 */
public class FindpswResetActivity extends ToolBarActivity implements ResetPswView {
    private TextView etEmail;
    private EditText et_newpsw;
    private EditText et_confirmpsw;
    private Button btn_confirm;

    private CheckBox vNewPwdLook, vConfirmPwdLook;
    private RelativeLayout rlNewPwdLook, rlConfirmPwdLook;
    private LoadingDialog dialog;
    private String email, tel, smsId;
    private long emailId;
    private FindPswPasswordPresenter presenter;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_findpsw_reset;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // With no emailId extra, as on the phone path, the value falls back to 0 and email stays
        // null.
        emailId = intent.getLongExtra("emailId", 0L);
        email = intent.getStringExtra("email");
        tel = intent.getStringExtra("tel");
        smsId = intent.getStringExtra("smsId");
        toolBarBuilder.setTitle(R.string.GR_Forget_Password);
        dialog = new LoadingDialog(this);
        etEmail = (TextView) findViewById(R.id.tv_email);
        // The email is shown first; if both email and tel are empty, the label keeps its layout
        // text.
        if (!TextUtils.isEmpty(email)) {
            etEmail.setText(email);
        } else if (!TextUtils.isEmpty(tel)) {
            etEmail.setText(tel);
        }
        et_newpsw = (EditText) findViewById(R.id.et_newpsw);
        et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        vNewPwdLook = (CheckBox) findViewById(R.id.v_newpwd_look);
        vConfirmPwdLook = (CheckBox) findViewById(R.id.v_confirmpwd_look);

        // Taps are caught by these surrounding layouts, not by the checkboxes; each checkbox is
        // passed to the presenter along with its field.
        rlNewPwdLook = (RelativeLayout) findViewById(R.id.rl_newpwd_look);
        rlConfirmPwdLook = (RelativeLayout) findViewById(R.id.rl_confirmpwd_look);

        //设置EditText再使用点显隐密码功能后，可以自定义字体
        et_newpsw.setTypeface(Typeface.DEFAULT);
        et_confirmpsw.setTypeface(Typeface.DEFAULT);

        // The presenter is created before setListener, because the click handlers call it
        // directly.
        presenter = new FindPswPasswordPresenter(this, this);

        setListener();

        // In right-to-left layouts the password inputs are aligned to the right.
        if (DeviceUtil.isRtl()) {
            et_newpsw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            et_confirmpsw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }


    private void setListener() {
        rlNewPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle acts on one field and its own checkbox, so the two fields switch
                // visibility separately.
                presenter.togglePasswordVisibility(et_newpsw, vNewPwdLook);
            }
        });
        rlConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.togglePasswordVisibility(et_confirmpsw, vConfirmPwdLook);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks such as empty password, length, mismatch and emoji are reported back
                // through showToast(int) with the matching code.
                presenter.resetPassword();
            }
        });
    }

    @Override
    public String getNewPsw() {
        return et_newpsw.getText().toString();
    }

    @Override
    public String getConfirmPsw() {
        return et_confirmpsw.getText().toString();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showText(this, message);
    }

    @Override
    public void showToast(int code) {
        // Each known code maps to one string resource; a code that matches no branch shows no
        // toast.
        if (Constants.FP_NETWORK_DELAY == code) { //网络延时
            ToastUtil.showById(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.FP_EMAIL_RESET_SUCCESS == code) {//重置密码成功
            ToastUtil.showById(this, R.string.GR_Fpsw_Success);

        } else if (Constants.FP_EMAIL_RESET_FAIL == code) {//重置密码失败
            ToastUtil.showById(this, R.string.GR_Fpsw_Fail);

        } else if (Constants.FP_INPUT_PASSWORLD == code) {//密码为空:
            ToastUtil.showById(this, R.string.GR_Warning_Input_Password);
        } else if (Constants.FP_PASSWORLD_LENGTH == code) {//密码长度错误
            ToastUtil.showById(this, R.string.GR_Warning_Password_Length);

        } else if (Constants.FP_WRONG_CONFIRM_PASSWORLD == code) { //两次密码不匹配
            ToastUtil.showById(this, R.string.GR_Warning_Password_Different);

        } else if (Constants.FP_INPUT_PASSWORLD_EXIST_EMO == code) { //密码包含表情
            ToastUtil.showById(this, R.string.GR_Pwd_Exist_Emo);
        }
    }

    /**
     * This closes the screen with no navigation and no dialog, unlike toLoginActivity.
     */
    public void finishActivity() {
        this.finish();
    }

    /**
     * These getters return the values read in initView, so a missing extra gives 0 or null.
     */
    @Override
    public long getEmailId() {
        return emailId;
    }


    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getTel() {
        return tel;
    }

    @Override
    public String getSmsId() {
        return smsId;
    }

    @Override
    public void toLoginActivity() {
        // A new dialog is built on each call.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContent(R.string.GR_Password_Reset);
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirmClick(View v) {
                // Confirm goes to login and cancel goes to home; both finish this screen, so Back
                // does not return to the reset form.
                startActivity(new Intent(FindpswResetActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onCancelClick(View v) {
                startActivity(new Intent(FindpswResetActivity.this, HomeActivity.class));
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showLoading() {
        // The presenter shows this dialog around its request and hides it through hideLoading.
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }


}
