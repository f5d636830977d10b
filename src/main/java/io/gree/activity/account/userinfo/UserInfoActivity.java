/*
 * Shows the signed-in user's account details and lets them log out, change their password, delete
 * their account, edit their nickname and change their avatar. Name, email, uid, avatar and login
 * type are read from the local store, and editing actions act only when the stored login type is
 * 1. The avatar comes either from a URL or from Base64 image data. A URL is first looked up in a
 * per-user Base64 cache in SettingHelper. If nothing is cached, it is downloaded on a worker
 * thread into the bitmap field, and runnableUI then shows it and caches it. Picture selection goes
 * through PluginRegistry, and its result is passed to AvatarPresenter for upload.
 */
package io.gree.activity.account.userinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.helper.PluginRegistry;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.changepsw.ChangepswActivity;
import io.gree.activity.account.delete.DeleteAccountActivity;
import io.gree.activity.account.userinfo.presenter.AvatarPresenter;
import io.gree.activity.account.userinfo.view.AvatarView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;

public class UserInfoActivity extends ToolBarActivity implements AvatarView {

    private TextView tv_logout;
    private CircleImageView iv_head;
    private TextView tv_mp;
    private TextView tv_username;
    private TextView tv_mail;
    private AvatarPresenter presenter;
    private LoadingDialog dialog;
    private TextView tvNickname;
    private ImageView ivNicknameEdit;
    private LinearLayout llNickname;
    /**
     * Written by the download thread and read by runnableUI after the handler posts it; it stays
     * null until a download succeeds.
     */
    private Bitmap bitmap = null;

    private SettingHelper mSettingHelper;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_info;
    }
    @Override
    protected void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        ivNicknameEdit = (ImageView) findViewById(R.id.iv_nickname_edit);
        // Appends the stored name to the label text from the layout.
        tv_username.setText(tv_username.getText().toString() + " : " + GreeApplaction.getLocalStore().getUserName());
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        mSettingHelper = new SettingHelper(this);
        String dbAccount=GreeApplaction.getLocalStore().getEmail();
        // The email row is hidden when no email is stored.
        if(TextUtils.isEmpty(dbAccount)){
            tv_mail.setVisibility(View.GONE);
        }else{
            tv_mail.setText(tv_mail.getText().toString() + " : " + dbAccount);
        }
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_mp = (TextView) findViewById(R.id.tv_mp);
        // refreshUI below reads the nickname from the presenter, so the presenter must exist
        // before it runs.
        presenter = new AvatarPresenter(this, this);
        dialog = new LoadingDialog(this);
        toolBarBuilder.setBackgroundColor(R.color.red_fe);
        toolBarBuilder.setTitleRes(R.string.GR_Personal_Detail);
        refreshUI();
        setListener();
    }
    private void setListener() {
        // Delete Account is offered through the toolbar menu item, which refreshUI hides unless
        // the login type is 1.
        toolBarBuilder.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, DeleteAccountActivity.class));
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        tv_mp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangepswActivity.class);
                startActivity(intent);
            }
        });
        llNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nickname editing and avatar changes are ignored unless the stored login type is
                // 1.
                if (GreeApplaction.getLocalStore().getLoginType()==1) {
                    Intent intent = new Intent(UserInfoActivity.this, ModifyNicknameActivity.class);
                    // The same value is shown in tvNickname in refreshUI.
                    intent.putExtra("nickname", presenter.getNickname());
                    startActivity(intent);
                }
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GreeApplaction.getLocalStore().getLoginType()==1) {
                    // The chosen picture comes back through onActivityResult and then the
                    // PluginRegistry callback set below.
                    PluginRegistry.getInstance().selectPicture(UserInfoActivity.this);
                }
            }
        });
        PluginRegistry.getInstance().setCallback(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.d("PIC..........", result);
                // A null selection result is reported as a timeout instead of being uploaded.
                if (result != null){
                    presenter.uploadAvatar(result);
                }else {
                    showToast(getString(R.string.GR_Warning_Request_Timeout));
                }
            }

            @Override
            public void onFailure() {
                showToast(getString(R.string.GR_Warning_Request_Timeout));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the nickname and avatar are re-read. The screen
        // closes when the stored name is empty or the uid is 0 or less.
        refreshUI();
        if(TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName())||GreeApplaction.getLocalStore().getUid()<=0){
            finish();
        }
    }

    private void refreshUI() {
        // Login type 1 shows password change and Delete Account. Any other type hides those, plus
        // the nickname edit icon and the username row.
        if (GreeApplaction.getLocalStore().getLoginType()==1) {
            toolBarBuilder.setMenuText(R.string.GR_Delete_Account);
            tv_mp.setVisibility(View.VISIBLE);
        } else {
            tv_mp.setVisibility(View.INVISIBLE);
            toolBarBuilder.setMenuVisibility(View.INVISIBLE);
            ivNicknameEdit.setVisibility(View.INVISIBLE);
            tv_username.setVisibility(View.INVISIBLE);
        }
        // An empty nickname is replaced by the add-nickname prompt.
        String nickname = presenter.getNickname();
        if (!TextUtils.isEmpty(nickname) && !nickname.equals("")) {
            tvNickname.setText(nickname);
        } else {
            tvNickname.setText(getString(R.string.GR_Add_NickName));
        }
        setLoginIcon();
        // Whenever a server list exists, the config store's servers are reset on each UI refresh.
        if(GreeApplaction.getConfigStore().getServerList()!=null&& !GreeApplaction.getConfigStore().getServerList().isEmpty()){
            GreeApplaction.getConfigStore().resetServers();
        }
    }

    public void setLoginIcon() {
        String avatar = GreeApplaction.getLocalStore().getAvatar();
        // A uid of 0 or less gets the plain user icon; a signed-in user without an avatar gets the
        // picture placeholder.
        if(GreeApplaction.getLocalStore().getUid()<=0){
            iv_head.setImageResource(R.drawable.icon_user);
        }else {
            if (TextUtils.isEmpty(avatar) || avatar.equals("")) {
                iv_head.setImageResource(R.drawable.icon_user_pic);
            } else {
                refreshUserAvatar(avatar);
            }
        }
    }

    public void setUserName(String name) {
        tv_username.setText(name);
    }
    public void setUserIconUrl(String url) {
        // The same placeholder is used as both the loading image and the failure image.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_pic);
        FinalBitmap finalBitmap = FinalBitmap.create(this);
        finalBitmap.display(iv_head, url, bg, bg);
    }
    public void showDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.GR_Sure_Login_Out);
        dialog.prepare();
        dialog.setPositiveText(R.string.GR_OK);
        dialog.setNegativeText(R.string.GR_Cancel);
        // Only confirming triggers the presenter's logout; Cancel has no action of its own.
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                presenter.logout();
            }

            @Override
            public void onCancel(View v) {
            }
        });
        dialog.show();
    }
    public void setMail(String mail) {
        tv_mail.setText(mail);
    }
    @Override
    public void showToast(String msg) {
            ToastUtil.showLongToast(this, msg);
    }
    @Override
    public void finishActivity() {
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to PluginRegistry so it can deliver a picture selection to the
        // callback set in setListener.
        PluginRegistry.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PluginRegistry is obtained through getInstance and holds this activity's callback, so it
        // is released when the activity is destroyed.
        PluginRegistry.getInstance().release();
    }
    @Override
    public void showLoading() {
        dialog.show();
    }
    @Override
    public void hideLoading() {
        dialog.dismiss();
    }
    private void setUserImage(String Base64Str) {
        // Expects Base64-encoded image bytes. If they do not decode as an image, decodeByteArray
        // returns null and no picture is set.
        byte[] imageDataBytes = Base64.decode(Base64Str, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageDataBytes, 0, imageDataBytes.length);
        BitmapDrawable BitmapDrawableLogo = new BitmapDrawable(bitmap);
        iv_head.setImageDrawable(BitmapDrawableLogo);
    }

    @Override
    public void refreshUserAvatar(final String url) {
        // Values that are not URLs are treated as Base64 image data. For URLs the cache for the
        // current uid is checked first, so a download happens only when nothing is cached.
        if (ClickUtil.isUrl(url)){
            long userId= GreeApplaction.getLocalStore().getUid();
            String avatarEnCodePath=mSettingHelper.getAvatarPath(userId);
            if(avatarEnCodePath==null||avatarEnCodePath.equals("")){
                // Created on the calling thread, so runnableUI runs on that thread's looper; a
                // call from the UI thread gets its result back there.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url1 = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                            // Only the connect timeout is set, to 5 seconds.
                            conn.setConnectTimeout(5 * 1000);//设置请求超时为5s
                            conn.setRequestMethod("GET");//设置请求方式为GET
                            // On a non-200 response, bitmap keeps its earlier value (null on first
                            // use), and runnableUI then shows the placeholder.
                            if (conn.getResponseCode() == 200) {//判断请求url成功
                                InputStream inputStream = conn.getInputStream();//获取输入流
                                bitmap = BitmapFactory.decodeStream(inputStream);//根据输入流获取图片实体
                            }
                            // Posted after any response. An exception skips the post and is only
                            // logged, so the current image stays.
                            handler.post(runnableUI);
                        } catch (Exception e) {
                            Logger.d("...........", e.toString());
                        }
                    }
                }).start();
            }else{
                // The cached value is Base64 image data, so it goes through the same decoding path
                // as a non-URL avatar.
                setUserImage(avatarEnCodePath);
            }
        }else{
            setUserImage(url);
        }

    }

    //构建Runnable对象，在runnable中更新界面
    Runnable runnableUI = new Runnable() {
        // Runs on the handler's thread once the download thread has finished.
        @Override
        public void run() {
            //更新界面
            if (bitmap != null) {
                iv_head.setImageBitmap(bitmap);
                // Caches the downloaded image as Base64 under the current uid, so the next URL
                // avatar for this uid is decoded from the cache instead of downloaded.
                String avatar=ClickUtil.bitmapToBase64(bitmap);
                mSettingHelper.saveAvatar(avatar,GreeApplaction.getLocalStore().getUid());
            }else{
                // A failed download falls back to the same placeholder used for users without an
                // avatar.
                Resources resources = UserInfoActivity.this.getResources();
                Drawable drawable=resources.getDrawable(R.drawable.icon_user_pic);
                iv_head.setImageDrawable(drawable);
            }
        }

    };

}
