/*
 * Lets the signed-in user set a new password. The save button runs changePassword, which checks
 * the new password with the registration validator, then sends the stored uid with the old and the
 * new password to the change-password endpoint while a loading dialog is shown. The JSON answer is
 * parsed into GreeRetInfo and its code picks the toast; only code 200 also closes the screen.
 */
package io.gree.activity.account.changepsw;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.ApiManager;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.GreeRetInfo;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.register.validation.RegisterValidatorImpl;

/**
 * Changes the password of the signed-in account: a new password registration would refuse is
 * refused here too; otherwise the current and the new password are sent to the server, and the
 * screen closes once it answers 200.
 */
public class ChangepswActivity extends ToolBarActivity {


    private EditText etOldPsw;
    private EditText etNewPsw;
    private Button btnSave;
    /**
     * Shared by both callback paths, each of which dismisses it before showing a toast.
     */
    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_changepsw;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Change_Password);
        dialog = new LoadingDialog(this);
        etOldPsw = (EditText) findViewById(R.id.et_old_psw);
        etNewPsw = (EditText) findViewById(R.id.et_new_psw);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        // Read once, so the value that passed validation is the same value that is sent.
        String newPsw = etNewPsw.getText().toString();
        // There is no confirmation field, so the new password is its own confirmation.
        if (!new RegisterValidatorImpl(this).validatePassword(newPsw, newPsw)) {
            // A refused password ends here, before any dialog or request.
            return;
        }
        // The URL is the API manager's REST host with the change-password path appended, built
        // anew on each save.
        String url = GreeApplaction.getCoreLib().getApiManager().getRestApiHost() + ApiManager.PATH_CHANGE_PASSWORD;
        dialog.show();
        // The old password is not checked locally, so whatever was typed, an empty field included,
        // goes to the server, which decides whether it matches.
        GreeApplaction.getCoreLib().getApiManager().changePasswordRequest(url, GreeApplaction.getLocalStore().getUid(),
                etOldPsw.getText().toString(), newPsw, new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dialog.dismiss();
                        GreeRetInfo bean = JsonUtil.fromJson2(result, GreeRetInfo.class);
                        // An answer that does not parse into GreeRetInfo gets the same timeout
                        // toast as a failed request.
                        if (bean == null) {
                            ToastUtil.show(ChangepswActivity.this, R.string.GR_Warning_Request_Timeout);
                        } else if (bean.getR() == 200) {
                            ToastUtil.show(ChangepswActivity.this, R.string.GR_Save_Success);
                            finish();
                        } else {
                            // Any code other than 200 is turned into a message by APIErrParse, and
                            // the screen stays open for another try.
                            ToastUtil.show(ChangepswActivity.this, APIErrParse.parse(ChangepswActivity.this, bean.getR()));
                        }
                    }

                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                        ToastUtil.show(ChangepswActivity.this, R.string.GR_Warning_Request_Timeout);
                    }
                });
    }
}
