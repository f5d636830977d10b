/*
 * Acts as the view of DeleteAccountPresenter: the confirm button only forwards to onConfirmClick,
 * and the presenter moves the screen through its stages by calling the getters, hideTip,
 * showConfirm, showLoading and hideLoading. The stage is kept in the layout itself: while llTip is
 * visible the reason stage is shown, hideTip swaps it for the password panel, and isHideTip reads
 * that back. The confirm dialog's OK runs presenter.deleteAccount, and deleteOkAction is the last
 * step once the deletion is done.
 */
package io.gree.activity.account.delete;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.delete.presenter.DeleteAccountPresenter;
import io.gree.activity.account.delete.view.DeleteAccountView;

/**
 * Deletes the account in two stages behind one button: first a reason is chosen (with optional
 * suggestions), then the password is typed and the deletion confirmed.
 */
public class DeleteAccountActivity extends ToolBarActivity implements DeleteAccountView {

    private LinearLayout llTip;
    private RadioGroup rgReason;
    private EditText etSuggestions;
    private LinearLayout llPassword;
    private EditText etPassword;
    private Button btnConfirm;
    private LoadingDialog dialog;
    private DeleteAccountPresenter presenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Delete_Account);
        dialog = new LoadingDialog(this);
        llTip = (LinearLayout) findViewById(R.id.ll_tip);
        rgReason = (RadioGroup) findViewById(R.id.rg_reason);
        etSuggestions = (EditText) findViewById(R.id.et_suggestions);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Created only after every view is found, because the presenter's calls read those views.
        presenter = new DeleteAccountPresenter(this);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onConfirmClick();
            }
        });
    }

    @Override
    public String getReason() {
        // With no radio button checked the group returns -1, the lookup finds no view, and the
        // reason becomes an empty string instead of a null.
        RadioButton checked = (RadioButton) findViewById(rgReason.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    @Override
    public String getSuggestions() {
        return etSuggestions.getText().toString();
    }

    @Override
    public boolean isCheckReason() {
        // -1 is the id RadioGroup reports when no button is checked.
        return rgReason.getCheckedRadioButtonId() != -1;
    }

    @Override
    public boolean isHideTip() {
        // GONE and INVISIBLE both count as hidden, so any non-visible tip means the password
        // stage.
        return llTip.getVisibility() != View.VISIBLE;
    }

    @Override
    public void hideTip() {
        // Both panels change in one step, so only one of them is visible at a time.
        llTip.setVisibility(View.GONE);
        llPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirm() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.GR_Delete_Account_Sure);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                presenter.deleteAccount();
            }

            // Cancelling sends nothing; the screen stays in the password stage with the typed
            // password kept.
            @Override
            public void onCancel(View v) {
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showT(int resId) {
        ToastUtil.show(this, resId);
    }

    @Override
    public String getInputPwd() {
        // Returned untrimmed, so leading and trailing spaces reach the presenter as typed.
        return etPassword.getText().toString();
    }

    /**
     * The account is gone on the server, so the local one is cleared too; the account screen below
     * closes by itself once no user is stored.
     */
    @Override
    public void deleteOkAction() {
        GreeApplaction.getLocalStore().clearAccount();
        finish();
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }
}
