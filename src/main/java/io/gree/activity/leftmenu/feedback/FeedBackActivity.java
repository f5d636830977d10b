/*
 * Screen where the user types feedback text and submits it to the server. initView wires the
 * submit button to comitFeedBack. That method validates the text and builds a FeedbackBean from
 * app, device and user info plus the intent's "mid" extra. It then sends the bean through the core
 * library's API manager. The toolbar's right action, hidden at start, opens a confirm dialog that
 * asks for CALL_PHONE permission and dials a number from resources; a denial with no rationale
 * left leads to a dialog pointing at app settings.
 */
package io.gree.activity.leftmenu.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.FeedbackResultBean;
import com.talveren.corelibrary.Bean.FeedbackBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.trane.airfi.home.R;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * Overrides the layout and view hooks of ToolBarActivity and uses its inherited toolBarBuilder.
 */
public class FeedBackActivity extends ToolBarActivity{


    /**
     * Feedback input, read once per submit attempt in comitFeedBack.
     */
    private EditText et_content;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        initThisToolBar();
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        et_content = (EditText) findViewById(R.id.et_content);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comitFeedBack();
            }
        });
        // Hides the right toolbar action; its call listener is still registered below.
        toolBarBuilder.setRightVisibility(View.GONE);

        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog dialog = new ConfirmDialog(FeedBackActivity.this);
                dialog.setHorizontalButtons();
                dialog.setCanceledOnTouchOutside();
                dialog.setPositiveText(R.string.GR_Call);
                dialog.setMessageRes(R.string.GR_Call_Phone);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        // RxPermissions emits true when CALL_PHONE is granted, prompting the user
                        // first if needed.
                        RxPermissions.getInstance(FeedBackActivity.this).request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if(aBoolean){
                                            //place the call
                                            String tele = getResources().getString(R.string.GR_Call_Phone);
                                            // Builds the tel: URI from the same string resource
                                            // the dialog shows as its message, so the displayed
                                            // text and the dialed number match.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tele));
                                            // Checks the permission again before starting
                                            // ACTION_CALL, which needs CALL_PHONE at run time.
                                            if (ActivityCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                startActivity(intent);
                                            }
                                        }else
                                        {
                                            //show setting dialog
                                            if(!ActivityCompat.shouldShowRequestPermissionRationale(FeedBackActivity.this, Manifest.permission.CALL_PHONE))
                                            {
                                                // shouldShowRequestPermissionRationale is false
                                                // after the user chose never to ask again, so only
                                                // then is the settings dialog shown; a plain denial
                                                // does nothing.
                                                showSettingDialog(FeedBackActivity.this);
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                dialog.show();


            }
        });
    }

    /**
     * Shows a dialog that can't be cancelled and whose positive button opens this app's settings
     * page, where the phone permission can be granted by hand.
     */
    private void showSettingDialog(final Activity activity){

        final String msg = ResourceUtils.getStringById(R.string.GR_Permission_Phone);
        ConfirmDialog mConfirmsetting = new ConfirmDialog(activity);
        // Each setter returns the dialog, so show() ends the chain.
        mConfirmsetting.setType(1).setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                AppInfoUtils.openAppSettings(activity);

            }

            @Override
            public void onCancel(View v) {

            }
        }).setMessage(msg).setCanCancel(false).setPositiveText(R.string.GR_Setting).show();
    }

    /**
     * Validates, then submits: empty text, whitespace-only text and text over 1200 chars each show
     * their own toast and return before any request. Example: "   " passes isEmpty but trims to
     * empty, so the second warning shows; 1201 chars hits the length check.
     */
    private void comitFeedBack() {
        final String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(this,getString(R.string.GR_Warning_Enter_Feedback));
            return;
        }else if(content.trim().isEmpty()) {
            ToastUtil.showToast(this,getString(R.string.GR_Warning_Not_Only_Contain_Space));
            return;
        }else if(content.length() > 1200) {
            ToastUtil.showToast(this,getString(R.string.GR_Warning_Feedback_length));
            return;
        }
        
        FeedbackBean bean = new FeedbackBean();
        // App name and version come from the application context; OS version, model and brand come
        // from android.os.Build.
        bean.setApp(AppInfoUtils.getAppName(GreeApplaction.getInstance()));
        bean.setAppVer(AppInfoUtils.getAppVersion(GreeApplaction.getInstance()));
        bean.setOs("android");
        bean.setTelModel(android.os.Build.MODEL);
        bean.setTelBand(android.os.Build.BRAND);
        bean.setOsVer(android.os.Build.VERSION.RELEASE);
        // Token, uid, user name and email are read from the application's current user info at
        // submit time.
        bean.setToken(GreeApplaction.getUserInfo().getToken());
        bean.setUid(GreeApplaction.getUserInfo().getUid());
        // Appends the mid extra right after the text with no separator; getMid returns "" when it
        // is absent, so the note is then just the text.
        bean.setNote(content+getMid());
        bean.setUserName(GreeApplaction.getUserInfo().getUserName());
        bean.setEmail(GreeApplaction.getUserInfo().getEmail());

        // Success is a result code of 200 in the JSON body; any other code shows a failure toast.
        // Both paths finish the activity, while a timeout only shows a toast and keeps the screen
        // open with the text still entered.
        GreeApplaction.getCoreLib().getApiManager().commitFeedback(bean, new PermissionCallback() {

            @Override
            public void onResponse(String data) {
                FeedbackResultBean result = JsonUtil.fromJson2(data, FeedbackResultBean.class);
                if(200 == result.getR()){
                    // Success uses the bottom-offset toast rather than ToastUtil.
                    ToastShowBottom( FeedBackActivity.this,getString(R.string.GR_Warning_Thankyou_Feedback));
                }else{
                    ToastUtil.showToast(FeedBackActivity.this,getString(R.string.GR_Warning_Submit_Feedback_Failed));
                }
                FeedBackActivity.this.finish();
            }

            @Override
            public void onTimeout() {
                ToastUtil.showToast(FeedBackActivity.this,getString(R.string.GR_Warning_Request_Timeout));
            }

        });
    }

    /**
     * get the "mid" extra from intent, never null
     */
    private String getMid() {
        Intent intent = getIntent();
        String mid = "";
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, which the check below turns
            // back into "".
            mid = intent.getStringExtra("mid");
        }
        if(mid == null){
            mid = "";
        }
        return mid;
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Feedback);
    }

    /**
     * Shows a short toast anchored at the bottom and raised by a seventh of the display height;
     * e.g. on a 1920-pixel-high display the y offset is 1920/7 = 274 after integer division.
     */
    public void ToastShowBottom(Context context, String msg){
        int height = getWindowManager().getDefaultDisplay().getHeight();

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, height/7);
        toast.show();
    }
}
