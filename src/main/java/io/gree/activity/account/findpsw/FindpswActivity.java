/*
 * Handles the first step of password recovery. Clicks on the timer label and on the confirm button
 * go to FindPswEmailPresenter. The activity serves the presenter's screen calls: it returns the
 * typed email and code, shows loading, and maps integer result codes to toasts. startTimer turns
 * the label into a disabled 90-second countdown, driven by delayed handler messages that each
 * carry the seconds left. stopTimer restores the clickable label. toFindpswResetActivity opens the
 * reset screen with either email or phone extras and stops the countdown.
 */
package io.gree.activity.account.findpsw;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.findpsw.presenter.FindPswEmailPresenter;
import io.gree.activity.account.findpsw.reset.FindpswView;

/***
 * 忘记密码
 */
public class FindpswActivity extends ToolBarActivity implements FindpswView {

    private TextView tv_local_info;
    private EditText et_email;
    private EditText et_verificationcode;
    private Button btn_confirm;
    /**
     * The same label is also the "get code" button; while it counts down it is disabled, so no new
     * request can be made.
     */
    private TextView tvTimer; //倒计时X秒
    private View vLine;
    private FindPswEmailPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * This marks countdown ticks, so stopTimer can cancel every pending tick with removeMessages.
     */
    private static final int MSG_W = 123;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_findpsw;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        toolBarBuilder.setTitle(R.string.GR_Forget_Password);
        et_email = (EditText) findViewById(R.id.et_email);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Confirm stays enabled from the start, so empty or wrong input is left to the presenter's
        // checks and result codes.
        btn_confirm.setEnabled(true);
        tvTimer = (TextView) findViewById(R.id.tv_timer);

        presenter = new FindPswEmailPresenter(this, this);

        setListener();

        // In right-to-left layouts both inputs are aligned to the right.
        if (DeviceUtil.isRtl()) {
            et_email.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            et_verificationcode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private void setListener() {

        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This asks for a verification code; the presenter is expected to call startTimer
                // when the countdown should begin.
                presenter.checkAccount();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.verifyCode();
            }
        });
    }

    @Override
    public String getEmail() {
        return et_email.getText().toString();
    }

    @Override
    public String getVerification() {
        return et_verificationcode.getText().toString();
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
        } else if (Constants.FP_GET_VERIFY_SUCCESS == code) { //获取验证码成功
            ToastUtil.showById(this, R.string.GR_Warning_Send_Code_Success);

        } else if (Constants.FP_GET_VERIFY_FAIL == code) { //获取验证码失败
            ToastUtil.showById(this, R.string.GR_Fpsw_FailureVeriCode);
        } else if (Constants.FP_VERIFY_EMAIL_SUCCESS == code) { //邮箱校验成功
            ToastUtil.showById(this, R.string.GR_Fpsw_SuccessValidate);

        } else if (Constants.FP_VERIFY_EMAIL_FAIL == code) { //邮箱校验失败
            ToastUtil.showById(this, R.string.GR_Fpsw_FailValidate);
        } else if (Constants.FP_EMAIL_EMPTY == code) { //邮箱为空
            ToastUtil.showById(this, R.string.GR_Warning_Email_Cannot_Be_Empty);
        } else if (Constants.FP_WRONG_EMAIL_FORMAT == code) { //格式错误
            ToastUtil.showById(this, R.string.GR_Warning_Wrong_Email);

        } else if (Constants.FP_EMPTY_VALIDATECODE == code) { //验证码为空
            ToastUtil.showById(this, R.string.GR_Warning_Code_Cannot_Be_Empty);

        } else if (Constants.FP_CHOOSE_DISTRICT_NULL == code) { //区域为空
            ToastUtil.showById(this, R.string.GR_Warning_Choose_Regin);

        } else if (Constants.FP_EMAIL_UNREGISTER == code) { //邮箱未注册
            ToastUtil.showById(this, R.string.GR_Warning_Email_And_Region);
        } else if (Constants.FP_WARNING_NETWORK == code) { //网络未连接
            ToastUtil.showById(this, R.string.GR_Warning_Network);
        } else if (Constants.FP_GET_VALIDATECODE_FIRST == code) { //点击跳转提示先获取验证码
            ToastUtil.showById(this, R.string.GR_Warning_Get_Verification_Code);
        }
    }

    @Override
    public void toFindpswResetActivity(String smsId, long emailId, String localAccount) {
        Intent intent = new Intent(FindpswActivity.this, FindpswResetActivity.class);
        // The email path is taken only when smsId is null and emailId is non-zero; for example,
        // smsId "x" with emailId 5 takes the phone path. The extra keys match what
        // FindpswResetActivity reads.
        if (smsId == null && emailId != 0) {
            intent.putExtra("emailId", emailId);
            intent.putExtra("email", localAccount);
        } else {
            intent.putExtra("tel", localAccount);
            intent.putExtra("smsId", smsId);
        }
        startActivity(intent);
        // This screen is not finished, so the countdown is stopped here to leave a usable label if
        // the user comes back.
        stopTimer();
    }

    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void startTimer() {
        tvTimer.setEnabled(false);
        tvTimer.setTextColor(ResourceUtils.getColorById(R.color.font_54));
        tvTimer.setVisibility(View.VISIBLE);

        // The label shows 90 at once, and the first tick arrives one second later.
        tvTimer.setText(90 + ResourceUtils.getStringById(R.string.GR_Timer));
        Message m = Message.obtain();
        m.what = MSG_W;
        // The seconds left travel in obj as a boxed Integer, which handleMessage casts back.
        m.obj = 90;
        handler.sendMessageDelayed(m, 1000);
    }

    /**
     * The handler is created on the main thread with the activity, so each tick updates the label
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_W) {
                int code = (Integer) (msg.obj);
                // Worked trace: 90 becomes 89 after one second and so on down to 0, which is still
                // shown; the next tick gives -1 and calls stopTimer, about 91 seconds in all.
                code = code - 1;
                if (code >= 0) {
                    Message message = Message.obtain();
                    message.obj = code;
                    message.what = MSG_W;
                    handler.sendMessageDelayed(message, 1000);
                    tvTimer.setText(code + ResourceUtils.getStringById(R.string.GR_Timer));
                    tvTimer.setTextColor(ResourceUtils.getColorById(R.color.font_54));
                } else {
                    stopTimer();
                }
            }
            // Every message, not only countdown ticks, is also passed to the base handling.
            super.handleMessage(msg);
        }
    };

    public void stopTimer() {
        // This can run with no countdown active; removeMessages then has nothing to cancel and the
        // label is simply reset.
        tvTimer.setEnabled(true);
        tvTimer.setText(getString(R.string.GR_Get_Verification_Code));
        tvTimer.setTextColor(ResourceUtils.getColorById(R.color.blue_verification));
        handler.removeMessages(MSG_W);
        tvTimer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before destruction, so the handler does not update the label
        // of a destroyed screen.
        stopTimer();
        super.onDestroy();
    }
}
