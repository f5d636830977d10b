/*
 * Drawer menu fragment that shows the user's avatar and name and routes each menu tap to another
 * screen. initView builds a LeftMenuPresenter with this fragment as its view, draws the avatar and
 * subscribes the presenter. onResume asks the presenter to refresh user info, and onDestroy
 * unsubscribes it. onClick starts the target activity, sending some taps to login when no user or
 * local data exists, then closes the drawer after a 600 ms delay on an io thread. The avatar is a
 * Base64 string, either stored or fetched from a URL on a background thread, then decoded and
 * cached per uid in SettingHelper.
 */
package io.gree.activity.leftmenu.leftmenufragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.NetworkUtil;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.widget.CircleImageView;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.group.groupemanger.view.GroupManageActivity;
import io.gree.activity.leftmenu.leftmenufragment.presenter.LeftMenuPresenter;
import io.gree.activity.leftmenu.leftmenufragment.view.LeftMenuView;
import io.gree.activity.leftmenu.setting.SettingActivity;
import io.gree.activity.message.MessageActivity;
import io.gree.activity.webview.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The lint rule against non-default fragment constructors is silenced here and on the no-arg
 * constructor, since a second constructor takes the drawer.
 */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener,LeftMenuView{


    /**
     * Avatar written by the download thread in refreshHomeUserImage and read by runnableUI on the
     * main thread; it stays null if the fetch returned a non-200 code.
     */
    private Bitmap bitmap = null;
    /**
     * Drawer that hosts this menu; only the one-argument constructor sets it, and it is closed
     * after each click.
     */
    private DrawerLayout drawer;
    private TextView username_view;
    private CircleImageView btn_login;
    private TextView tv_version;
    /**
     * Stores the Base64 avatar per uid, so a downloaded image is reused instead of being fetched
     * again.
     */
    private SettingHelper mSettingHelper;

    private LeftMenuPresenter presenter;

    @SuppressLint("ValidFragment")
    public LeftMenuFragment(){

    }

    public LeftMenuFragment(DrawerLayout mLlDrawerMenu){
        this.drawer = mLlDrawerMenu;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_home_drawer;
    }

    @Override
    protected void initView(View view) {
        // The presenter gets this fragment as its LeftMenuView; subscribe2 runs at the end of
        // initView, after all listeners and the avatar are set.
        presenter = new LeftMenuPresenter(this);

        username_view = (TextView) view.findViewById(R.id.username_view);
        username_view.setOnClickListener(this);

        btn_login = (CircleImageView) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Must exist before setLoginIcon below, which may read the cached avatar through it.
        mSettingHelper = new SettingHelper(getContext());
        ((TextView)view.findViewById(R.id.btn_set)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btn_experience)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btn_cc)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btn_group)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btn_home_manager)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btn_help)).setOnClickListener(this);
        findView(R.id.btn_message).setOnClickListener(this);

        // Draws the avatar right away from local user info.
        setLoginIcon();

        presenter.subscribe2();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes user info each time the fragment resumes, e.g. on return from the login
        // screen.
        presenter.refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_experience:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://portal.vendor.example/content/wechat/main.html");
                intent.putExtra("title",getString(R.string.GR_Virtual_Manage));
                startActivity(intent);
                break;
            case R.id.btn_cc:
                // Centralized control and home manager need a network; without one a toast is
                // shown and nothing opens.
                if(NetworkUtil.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), CentralizedControlActivity.class));
                }else{
                    ToastUtil.showToastById(getContext(),R.string.GR_Warning_Network);
                }
                break;
            case R.id.btn_group:
                startActivity(new Intent(getActivity(), GroupManageActivity.class));
                break;
            case R.id.btn_home_manager:
                if(NetworkUtil.isNetworkAvailable(getContext())) {
                    // A user counts as logged in only with a non-empty name and a uid above zero;
                    // otherwise login opens with the extra action "homemanager".
                    if(!TextUtils.isEmpty(GreeApplaction.getUserInfo().getUserName()) && GreeApplaction.getUserInfo().getUid() > 0) {
                        startActivity(new Intent(getActivity(), HomeManagerActivity.class));
                    }else{
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        intent1.putExtra("action","homemanager");
                        startActivity(intent1);
                    }
                }else{
                    ToastUtil.showToastById(getContext(),R.string.GR_Warning_Network);
                }
                break;
            case R.id.btn_help:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("title", getString(R.string.GR_Help));
                // The help URL carries the device language and the app version as query
                // parameters.
                intent1.putExtra("url","http://help.vendor.example/app/?lang="+ DeviceUtil.getLanguage(getContext())+"&version="+AppInfoUtils.getAppVersion(getActivity()));
                startActivity(intent1);
                break;
            case R.id.btn_message:
                // The message entry checks for local data, not the name/uid test used by the other
                // entries.
                if(!GreeApplaction.hasLocalData()) {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    intent2.putExtra("action","message");
                    startActivity(intent2);
               }else {
                    Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent2);
                }
               break;
            case R.id.btn_login:
            case R.id.username_view:
                if(!TextUtils.isEmpty(GreeApplaction.getUserInfo().getUserName()) && GreeApplaction.getUserInfo().getUid() > 0) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
        // Runs after every tap, even for unmatched ids: it sleeps 600 ms on an io thread, then
        // completes on the main thread, where the drawer is closed.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The sleep blocks only the io worker; an interrupt is printed and the drawer
                    // still closes.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // The drawer is null if the fragment was built with the empty constructor, and
                // then nothing is closed.
                if (drawer != null) {
                    drawer.closeDrawers();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("TAG",e.toString());
            }

            @Override
            public void onNext(String s) {

            }
        });


    }

    /**
     * Chooses the avatar: a uid of 0 or less gets the guest icon, a user with no avatar gets the
     * plain picture icon, and any other value goes to refreshHomeUserImage.
     */
    @Override
    public void setLoginIcon() {
        // if the value is null or empty
        String value = GreeApplaction.getUserInfo().getAvatar();
        if(GreeApplaction.getUserInfo().getUid() <= 0){
            btn_login.setImageResource(R.drawable.icon_user);
        }else{
            if(TextUtils.isEmpty(value) || value.equals("")){
                btn_login.setImageResource(R.drawable.icon_user_pic);
            }else{
                refreshHomeUserImage(value);
            }

        }
    }

    /**
     * A URL avatar is first looked up in the per-uid cache; a hit decodes the cached Base64, and a
     * miss downloads it with a 5-second connect timeout. A non-URL value is decoded directly as
     * Base64.
     */
    private void refreshHomeUserImage(final String value) {
        //if the address is a url
        if (ClickUtil.isUrl(value)) {
            long homeId = GreeApplaction.getUserInfo().getUid();
            String im = mSettingHelper.getUserImage(homeId);
            if (im != null && !im.equals("")) {
                setUserImage(im);
            } else {
                // Created on the calling main thread, so posts from the worker run runnableUI on
                // that thread.
                final Handler handler = new Handler();
                new Thread(new Runnable() {//new thread to connect the url
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(value);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            int code = conn.getResponseCode();
                            if (code == 200) {
                                InputStream is = conn.getInputStream();
                                bitmap = BitmapFactory.decodeStream(is);
                            }
                            // Posted even after a non-200 response, so the UI falls back to the
                            // default picture; an exception skips the post and leaves the icon as
                            // it was.
                            handler.post(runnableUI);
                        } catch (Exception e) {
                            Logger.debug("...........", e.toString());
                        }
                    }
                }).start();
            }
        } else {
            setUserImage(value);
        }

    }

     /* To set the user icon. */
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // On success the bitmap is shown and saved as Base64 under the current uid, so later
            // calls hit the cache in refreshHomeUserImage.
            if (bitmap != null) {
                btn_login.setImageBitmap(bitmap);
                String image = ClickUtil.bitmapToBase64(bitmap);
                mSettingHelper.saveUserImage(image, GreeApplaction.getUserInfo().getUid());
            } else {
                btn_login.setImageDrawable(btn_login.getResources().getDrawable(R.drawable.icon_user_pic));
            }
        }
    };

    /**
     * Set user icon
     * @param srcImage Base64 encoded image
     */
    private void setUserImage(String srcImage) {
        // If the decoded bytes are not an image format BitmapFactory knows, bt is null.
        byte[] data = Base64.decode(srcImage, Base64.DEFAULT);
        Bitmap bt = BitmapFactory.decodeByteArray(data, 0, data.length);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bt);
        btn_login.setImageDrawable(bitmapDrawable);
    }

    @Override
    public void setUserName(String user) {
        // The values "UnLogin" and "NNameNull" are markers mapped to the not-logged-in and
        // add-nickname prompts; any other value is shown as is.
        if(user.equals("UnLogin")){
            username_view.setText(getString(R.string.GR_Not_Login));
        }else if(user.equals("NNameNull")){
            username_view.setText(getString(R.string.GR_Add_NickName));
        }else {
            username_view.setText(user);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with subscribe2 in initView.
        presenter.unsubscribe();
    }
}
