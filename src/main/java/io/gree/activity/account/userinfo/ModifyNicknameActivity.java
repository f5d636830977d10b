/*
 * Edits the user's nickname. The current value arrives in the "nickname" intent extra and prefills
 * the field. The right toolbar button sends the trimmed text to NicknamePresenter, and the left
 * one closes the screen. The activity also serves as the presenter's view, so the presenter
 * reports back through its toasts, loading dialog and finishActivity.
 */
package io.gree.activity.account.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.userinfo.presenter.NicknamePresenter;
import io.gree.activity.account.userinfo.view.NicknameView;

public class ModifyNicknameActivity extends ToolBarActivity implements NicknameView{

    private EditText etEditNickname;
    private String nickname;
    private NicknamePresenter presenter;
    private LoadingDialog dialog;
    private String preInputString;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initView() {
        presenter = new NicknamePresenter(this, this);
        dialog = new LoadingDialog(this);
        etEditNickname = (EditText) findViewById(R.id.et_edit_name);
        nickname = getIntent().getStringExtra("nickname");
        // The title depends on whether a nickname was passed in: the edit title for a non-empty
        // value, the add title otherwise.
        if (!TextUtils.isEmpty(nickname) && !nickname.equals("")) {
            toolBarBuilder.setTitleText(getString(R.string.GR_Edit_NickName));
            etEditNickname.setText(nickname);
            // Places the cursor after the prefilled text.
            etEditNickname.setSelection(etEditNickname.getText().toString().length());
        } else {
            toolBarBuilder.setTitleText(getString(R.string.GR_Add_NickName));
        }
        // The back arrow is hidden and the left text button, Cancel, takes over closing the
        // screen.
        toolBarBuilder.setBackIconVisibility(View.GONE);
        toolBarBuilder.setLeftText(getString(R.string.GR_Cancel));
        toolBarBuilder.setRightText(getString(R.string.GR_Save));
        preInputString = etEditNickname.getText().toString();
        setLister();

    }

    private void setLister() {
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 30-character limit is checked after trimming, so 30 characters padded with
                // spaces pass while 31 are rejected. An empty result is not blocked here and goes
                // to the presenter.
                String editNickname = etEditNickname.getText().toString().trim();
                if (editNickname.length() > 30) {
                    showToast(R.string.GR_Warning_NickName_Length);
                } else {
                    presenter.saveNickname(editNickname);
                }
            }
        });

        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the screen without saving.
                finish();
            }
        });
    }

    @Override
    public void showToast(int id) {
        ToastUtil.showToast(this, id);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showTextToast(this, msg);
    }

    @Override
    public void finishActivity() {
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
