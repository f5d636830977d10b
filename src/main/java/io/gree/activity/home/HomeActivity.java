/*
 * Runs the home screen: a two-column device grid, a horizontal strip of scene shortcuts, a
 * left-menu drawer, the user avatar and app update prompts. HomeActivityPresenter does the data
 * work, the activity implements HomeView so the presenter can call back into it, and HomeAdapter
 * receives the presenter to act on single items. Device-map changes from the plugin store are
 * posted to mainHanlder and are applied only while the activity is resumed, when showListData
 * rebuilds the map through the presenter. Scene shortcuts are picked from stored group commands
 * according to login state and current home. Tapping one may sync its commands first, then sends
 * them and shows each device's result in a dialog. Lifecycle methods pair setup with teardown for
 * the network receiver, the service binding, plugin-store pause/resume and the presenter's refresh
 * subscription.
 */
package io.gree.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ant.liao.GifView;
import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.bean.HomeBean;
import com.talveren.bean.ShadowBean;
import com.talveren.bean.VersionMessageBean;
import com.talveren.callback.DeviceMapListener;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.bean.CControlSendCmdResultBean;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.DensityUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.NetworkUtil;
import com.talveren.lib.util.StringUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.PushNotifier;
import com.talveren.ui.ResourceUtils;
import com.talveren.ui.ShadowBackground;
import com.talveren.ui.highlight.HighLight;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.SceneExecuteDialog;
import com.trane.airfi.home.R;
import com.unity3d.player.UnityPlayer;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gchome.a.CmdResultListener;
import io.gree.activity.gcontrol.gchome.a.SceneListCallback;
import io.gree.activity.home.adapter.HomeAdapter;
import io.gree.activity.home.presenter.HomeActivityPresenter;
import io.gree.activity.home.view.HomeView;
import io.gree.activity.leftmenu.leftmenufragment.LeftMenuFragment;
import io.gree.activity.unity.GreeUnityActivity;
import io.gree.service.bgService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

/**
 * Acts as the pull-to-refresh listener, the click handler for the header and selection-mode
 * controls, and the HomeView the presenter reports to.
 */
public class HomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HomeView {
    private static String TAG = "Home";
    private boolean resumed = false;
    private static final String FL_LEFT_MENU = "FL_LEFT_MENU";
    private View btnAdd;
    private CircleImageView headimg;
    private TextView tvAll;
    private TextView tvCancel;
    private RecyclerView mRecyclerView;
    private Button btnDelete;
    private TextView title;
    private View triangle;
    private SwipeRefreshLayout refreshLayout;
    private HomeAdapter adapter;
    private View tvNetError;
    private HomeActivityPresenter presenter;
    private DrawerLayout drawer;
    private LoadingDialog loading;
    private LinearLayout ll_head_mask;
    /*
     * 场景列表数据
     */

    private GifView home_scene_more_show ;
    /**
     * The scroll view that holds ll_scene_content; each scene tile is half the screen wide, so
     * only two tiles fit in view at once.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout ll_scene_content;
    private HighLight mHightLight;

    /**
     * mBaseAdapter and myList hold the state of the scene execution currently shown.
     * showBottomSceneExcuteView replaces both, and the callbacks in executeCmd update myList and
     * then redraw through mBaseAdapter.
     */
    private BaseAdapter mBaseAdapter;
    /**
     * One progress record per command of the running scene, matched to rows and to command results
     * by MAC, not by command id.
     */
    private Vector<SceneCmdItem> myList;
    private SettingHelper mSettingHelper;

    /*
     * 缓存服务器传来的头像箭离线显示
     */
    private Bitmap bitmap = null;
    /**
     * Posted to the main thread after the avatar download. A decoded bitmap is shown and also
     * saved as Base64 under the current uid. A null bitmap, left by a non-200 response or a failed
     * decode, falls back to the default user picture.
     */
    Runnable runnableUI = new Runnable(){
        @Override
        public void run() {
            if(bitmap != null){
                headimg.setImageBitmap(bitmap);
                String headImageBase64Str = ClickUtil.bitmapToBase64(bitmap);
                mSettingHelper.saveAvatar(headImageBase64Str, GreeApplaction.getLocalStore().getUid());
            }else{
                headimg.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_pic));
            }
        }
    };
    private LinearLayout llHomeLayout;
    /**
     * Registered in initView and unregistered in onDestroy. When connectivity is lost it shows the
     * offline banner. When connectivity returns it hides the banner and asks the plugin store to
     * refresh devices.
     */
    public BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only CONNECTIVITY_ACTION, so this check is a guard. Every
            // broadcast the receiver gets should match it.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
                    showNetError();
                } else {
                    hideNetError();
                    GreeApplaction.getPluginStore().refreshDevices();
                }

            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        Logger.d(TAG, "initView");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        btnAdd = findViewById(R.id.btn_homeadd);

        headimg = (CircleImageView) findViewById(R.id.homeheadimg);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        tvAll = (TextView) findViewById(R.id.tv_left_text);
        tvCancel = (TextView) findViewById(R.id.tv_right_text);
        llHomeLayout = (LinearLayout)findViewById(R.id.ll_home_layout);

        //初始帮助设置
        mSettingHelper = new SettingHelper(this);
        //场景控件 -*-
        ll_scene_content = (LinearLayout)findViewById(R.id.ll_scene_content);
        home_scene_more_show = (GifView)findViewById(R.id.home_scene_more_show);
        //加载gif动画
        home_scene_more_show.setGifImage(R.drawable.home_scene_arrow_dynamic);
        home_scene_more_show.setShowDimension(DensityUtils.dp2px(this, 28.0F), DensityUtils.dp2px(this, 28.0F));
        mScrollView = (HorizontalScrollView)findViewById(R.id.hsv_scene);

        title = ((TextView) findViewById(R.id.id_hometitle));
        title.setOnClickListener(this);
        triangle = findViewById(R.id.id_triangle);
        triangle.setOnClickListener(this);
        ll_head_mask = (LinearLayout) findViewById(R.id.ll_head_mask);
        setLoginIcon();
        tvNetError = findViewById(R.id.tv_network_error);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_refresh);
        refreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two columns, so devices appear two per row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(OrientationHelper.VERTICAL);

        presenter = new HomeActivityPresenter(this,this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts with an empty map. Later calls to updateUI replace it with the map
        // built by the presenter.
        ConcurrentHashMap<String, DeviceBean> map = new ConcurrentHashMap<String, DeviceBean>();
        adapter = new HomeAdapter(HomeActivity.this, map, presenter);
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);



        btnAdd.setOnClickListener(this);
        headimg.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        presenter.setHomeList(null);

        addFragmentToLeftMenu();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy. Registering again without unregistering first would leak the
        // receiver.
        registerReceiver(netWorkReceiver, intentFilter);

        // Consumes touches that reach the home layout itself, so they do not fall through to views
        // underneath.
        setDefaultTouch();

        long userId = GreeApplaction.getLocalStore().getUid();
        String lang = DeviceUtil.getLanguage(this);
        // The plugin store is started with the user id, language and server region only when a
        // device language could be read.
        if (!StringUtils.isEmpty(lang)) {
            GreeApplaction.getPluginStore().init(userId, lang,GreeApplaction.getConfigStore().getCurrentServer().getRegion());
        }

        // Without local account data, the push service gets the alias "0" and a tag set holding
        // only "0".
        if (!GreeApplaction.hasLocalData()) {
            JPushInterface.setAlias(this, "0", null);
            Set<String> uset = new LinkedHashSet<String>();
            uset.add("0");
            JPushInterface.setTags(this, uset, null);
        }
        // The callback only wraps the map in a W_REFRESH message. The work happens in mainHanlder,
        // on the main thread where the handler was created.
        GreeApplaction.getPluginStore().setDeviceMapListener(new DeviceMapListener() {
            @Override
            public void onDevicesChanged(ConcurrentHashMap<String, DeviceBean> obj) {
                Message message =Message.obtain();
                message.obj=obj;
                message.what=W_REFRESH;
                mainHanlder.sendMessage(message);
            }
        });

        //检测版本更新
        if (mSettingHelper.shouldCheckUpdate()){
            checkUpdateAPP();
        } else {
            //设置已检测完毕
            mSettingHelper.setUpdateChecked();
        }

        // In right-to-left layouts the title triangle is rotated 90 degrees and the scene arrow
        // GIF is mirrored, so both point the right way.
        if (DeviceUtil.isRtl()) {
            triangle.setRotation(90);
            home_scene_more_show.setScaleX(-1);
        }
        RxBus.getInstance().post(new RefreshEvent(1));
        // The offline back-home and leave-home groups are created only while settings report that
        // they have not been created yet.
        if (!mSettingHelper.isDefaultGroupCreated()){
            isHasCreateDefaultCCGroup();
        }
        presenter.subscribeRefresh();


        // The connection callbacks are empty, so binding only keeps bgService alive with
        // BIND_AUTO_CREATE while this activity exists. onDestroy unbinds it using the same conn.
        Intent it=new Intent(this, bgService.class);
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(it, conn, BIND_AUTO_CREATE);

    }

    /**
     * Message code for device-map refreshes passed through mainHanlder.
     */
    private static final int W_REFRESH = 1110;
    private ServiceConnection conn=null;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates it. The
     * activity is constructed on the main thread, so handleMessage runs there.
     */
    private Handler mainHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case W_REFRESH:
                    // The map in the message is cast back only to be handed to showListData, which
                    // rebuilds its own map from the presenter.
                    ConcurrentHashMap<String, DeviceBean> obj = (ConcurrentHashMap<String, DeviceBean>) msg.obj;
                    showListData(obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Converts dp to pixels against the base context's display density.
     */
    private int dp2px(int dpValue) {
        return DensityUtils.dp2px(getBaseContext(), dpValue);
    }

    /**
     * Removes the highlight overlay and then runs the version check.
     */
    public void closeTipView(View v) {
        mHightLight.remove();
        checkUpdateAPP();
    }

    /**
     * Makes sure the two offline scene groups exist. Stored group id 1 counts as back-home and id
     * 2 as leave-home. Any missing one is inserted with home id -1 and scene id "scene_-1" or
     * "scene_-2". For example, stored groups with ids 1 and 5 set GoHomeId to 1 and leave
     * LeaveHomeId at 0. So only a leave-home group is inserted, and the id it gets is saved as the
     * leave-home id.
     */
    private void isHasCreateDefaultCCGroup() {
        List<GroupCmdBean> mList = GreeApplaction.getDeviceStore().getAllGroupCmds();
        int GoHomeId = 0;
        int LeaveHomeId = 0;
        String goHomeTitle = getResources().getString(R.string.GR_Back_Home);
        String leaveHomeString = getResources().getString(R.string.GR_Leave_Home);
        // A null or empty list leaves both markers at 0, so both groups are inserted.
        if (mList!=null&&mList.size()>0){
            for (GroupCmdBean item:mList){
                if (item.getId()==1){
                    mSettingHelper.setBackHomeGroupId(1);
                    GoHomeId=1;
                }else if (item.getId()==2){
                    mSettingHelper.setLeaveHomeGroupId(2);
                    LeaveHomeId=2;
                }
            }
        }
        if (GoHomeId==0){
            GroupCmdBean bean = new GroupCmdBean();
            bean.setGroupname(goHomeTitle);
            bean.setCmdcount(0);
            bean.setHomeId(-1);
            bean.setSceneId("scene_-1");
            // The row id returned by the insert is saved in settings. initSceneData later uses it
            // to recognise these groups when offline.
            int id = GreeApplaction.getDeviceStore().insertGroupCmd(bean);
            bean.setId(id);
            mSettingHelper.setBackHomeGroupId(id);
        }
        if (LeaveHomeId==0){
            GroupCmdBean bean = new GroupCmdBean();
            bean.setGroupname(leaveHomeString);
            bean.setCmdcount(0);
            bean.setHomeId(-1);
            bean.setSceneId("scene_-2");
            int id = GreeApplaction.getDeviceStore().insertGroupCmd(bean);
            bean.setId(id);
            mSettingHelper.setLeaveHomeGroupId(id);
        }

        // The group ids set above are only written to storage by this commit.
        mSettingHelper.commit();

    }

    /**
     * 检测版本更新
     */
        private void checkUpdateAPP(){
            // Always sends the fixed language "en" with the package name, whatever the device
            // language is.
            presenter.checkVersion("en",getPackageName());
        }

    /**
     * The fragment is replaced under the tag FL_LEFT_MENU, so calling this again from onNewIntent
     * swaps in a fresh menu instead of stacking another one.
     */
    private void addFragmentToLeftMenu() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_left_menu, new LeftMenuFragment(drawer), FL_LEFT_MENU);
        ft.commit();
    }


    @Override
    public void setLoginIcon(){
        String imgPath = GreeApplaction.getLocalStore().getAvatar();
        if(GreeApplaction.getLocalStore().getUid()<=0){
            headimg.setImageResource(R.drawable.icon_user);return;
        }
        if(imgPath==null||imgPath.equals("")||TextUtils.isEmpty(imgPath)){
            headimg.setImageResource(R.drawable.icon_user_pic);return;
        }
        refreshHomeUserImage(imgPath);
    }


    /**
     * Only the resumed check and the presenter's current data decide what is shown. The map passed
     * in is not read; a fresh one comes from presenter.buildDeviceMap.
     */
    public void showListData(ConcurrentHashMap<String, DeviceBean> deviceConcurrentHashMap) {
        // resumed is true only from the end of onResume until onPause, onStop or onDestroy.
        // Refreshes delivered while the screen is in the background are dropped.
        if (resumed) {
            // An invalid token is reported to the presenter before the list is rebuilt.
            if(GreeApplaction.getLocalStore().isTokenInvalid()){
                presenter.checkLoginDevice();
            }
            ConcurrentHashMap<String, DeviceBean> localDevices = presenter.buildDeviceMap();
            updateUI(localDevices);
        }
    }



   

    @Override
    public void updateUI(ConcurrentHashMap<String, DeviceBean> targetList) {
        adapter.updateList(targetList);
    }

    /**
     * Returns whatever map the adapter holds now, which is the last one given to updateUI.
     */
    public ConcurrentHashMap<String, DeviceBean> getAdapterList() {
        return adapter.getList();
    }

    /**
     * The "action" extra "config" tells LoginActivity why it was opened.
     */
    public void startLoginAct() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("action", "config");
        startActivity(intent);
    }

    public void startAddDeviceAct() {
        startActivity(new Intent(this, AutoConfigTipsActivity.class));
    }

    @Override
    public void refreshCompleted(){
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showDelete() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btnDelete.setVisibility(View.VISIBLE);
        tvAll.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.GONE);
        headimg.setVisibility(View.GONE);
    }

    /**
     * Reverses showDelete. It also resets the delete label to zero, so leaving the mode never
     * keeps a stale count.
     */
    public void hideDelete() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        btnDelete.setVisibility(View.GONE);
        showCount(0);
        tvAll.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        headimg.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCount(int count) {
        if(count==0) {
            btnDelete.setTextColor(ResourceUtils.getColorById(R.color.gray));
            btnDelete.setText(R.string.GR_Delete);
        }else{
            btnDelete.setTextColor(ResourceUtils.getColorById(R.color.red_fe));
            String deleteString = getString(R.string.GR_Delete);
            btnDelete.setText(deleteString + "(" + count + ")");
        }
    }

    /**
     * A URL avatar is taken from the cached path when one is stored, and otherwise downloaded on a
     * background thread. Any other value is treated as Base64 image data and decoded directly.
     */
    private void refreshHomeUserImage(String imagePath){
        if (ClickUtil.isUrl(imagePath)) {
            final long userId = GreeApplaction.getLocalStore().getUid();

            String cachePath = mSettingHelper.getAvatarPath(userId);
            if(cachePath==null||cachePath.equals("")){
                final String urlStr = imagePath;
                // This Handler is created on the calling (main) thread, so runnableUI, posted from
                // the worker thread, runs where views may be touched.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            URL url = new URL(urlStr);
                            HttpURLConnection con  = (HttpURLConnection) url.openConnection();
                            // The connection attempt gives up after 5000 ms. No read timeout is
                            // set.
                            con.setConnectTimeout(5*1000);
                            con.setRequestMethod("GET");
                            if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                                InputStream inputStream = con.getInputStream();
                                bitmap = BitmapFactory.decodeStream(inputStream) ;
                            }
                            // Posted whether or not the status was 200. Without a new bitmap,
                            // runnableUI shows the default picture.
                            handler.post(runnableUI);
                        }catch(Exception e){
                            Logger.d("...........",e.toString());
                        }
                    }
                }).start();
            }else {
                setUserImage(cachePath);
            }
        }else {
            setUserImage(imagePath);
        }
    }
    /**
     * Decodes Base64 with flag 0 (Base64.DEFAULT). Base64.decode throws IllegalArgumentException
     * on malformed input. decodeByteArray returns null for bytes that are not an image, which
     * leaves the drawable without a bitmap.
     */
    private void setUserImage(String head){
        byte []bytes=Base64.decode(head, 0);
        Bitmap bitmaph = BitmapFactory.decodeByteArray(bytes, 0, bytes.length );
        BitmapDrawable bd = new  BitmapDrawable(bitmaph);
        headimg.setImageDrawable(bd);
    }

    /**
     * Shows the offline banner. It is hidden again by hideNetError, from the receiver or from
     * onResume.
     */
    public void showNetError() {

        tvNetError.setVisibility(View.VISIBLE);

    }

    public void hideNetError() {

        tvNetError.setVisibility(View.GONE);
    }

    @Override
    public String getVersionCode() {
       return AppInfoUtils.getVersionCode(this);
    }

    @Override
    public void showDialog(VersionMessageBean versionMessageBean) {
        final VersionMessageBean bean = versionMessageBean;
        final int version = versionMessageBean.getVersion();
        if (mSettingHelper.shouldShowUpdate(version)){
            final ConfirmDialog dialog = new ConfirmDialog(this);

            // The extra note is added only when Wi-Fi is not connected, since mobile data may be
            // used for the download.
            if (com.talveren.helper.NetworkUtils.isWifiConnected(this)){
                dialog.setMessage(versionMessageBean.getDes());
            } else {
                String text = versionMessageBean.getDes() + "\n\n" + getString(R.string.GR_DownLoad_Not_WiFi);
                dialog.setMessage(text);
            }
            dialog.setTitleText(R.string.GR_Found_New_Version);
            dialog.hideNegativeButton();
            dialog.setPositiveText(R.string.GR_Update_Immediately);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    // Confirm starts the download. Clearing the dismiss listener keeps a later
                    // dismiss from triggering it.
                    dialog.setOnDismissListener(null);
                    ToastUtil.showToast(HomeActivity.this, getString(R.string.GR_Update_Title));
                    GreeApplaction.getConfigStore().downloadUpdate(bean.getUrl());
                }

                @Override
                public void onCancel(View v) {
                    mSettingHelper.ignoreVersion(version);
                    dialog.dismiss();
                }
            });
            // A forced upgrade makes the dialog non-cancelable and switches it to type 1. Key
            // handling is replaced below.
            if (versionMessageBean.isForceUpgrade()){
                dialog.setCancelEnabled(false);
                dialog.setType(1);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of Back is acted on, so one press is handled once
                        // rather than on both down and up. Returning true consumes every key, so
                        // the dialog itself never closes on Back.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                            // Forwarding to the activity's onBackPressed applies its drawer,
                            // selection and press-again-to-exit handling while the dialog stays
                            // open.
                            HomeActivity.this.onBackPressed();
                        }
                        return true;
                    }
                });
            }
            dialog.show();
        }
    }

    @Override
    public void showDialog(String msg) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(msg);
        dialog.setType(1);
        dialog.setPositiveText(R.string.GR_OK);
        dialog.show();
    }

    @Override
    public void showTips(String msg){
        ToastUtil.showTip(this,msg);
    }

    @Override
    public void setHome(String name){
        URLDecoder.decode(name);
        title.setText(name);
    }


    @Override
    public void showLoading(boolean isCanTouch) {
        if (loading == null) {
            loading = new LoadingDialog(this);
        }
        loading.setCancelable(isCanTouch);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void hideShowTriangle(boolean grey){
        if (grey)
        triangle.setVisibility(View.GONE);
        else
            triangle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMask(){
        ll_head_mask.setVisibility(View.GONE);
    }
    @Override
    public void showMask(){
        ll_head_mask.setVisibility(View.VISIBLE);
    }




    /**
     * Opens the Unity screen for the device whose MAC is passed as the "mac" extra.
     */
    public void toUnity(String mac){
        Intent it=new Intent(this, GreeUnityActivity.class);
        it.putExtra("mac",mac);
        startActivity(it);
    }

    @Override
    public void createHomeIdDefaultGroup(){
        HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
        boolean isHasCreateDefaultId =false;
        if (home!=null){
            List<GroupCmdBean> list = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId());
            if(list!=null){
                if (list.size() != 0) {
                    for (GroupCmdBean item : list) {
                        if (item.getSceneId().equals("scene_" + home.getId() + "_1")) {
                            isHasCreateDefaultId=true;
                            break;
                        }
                        if (item.getSceneId().equals("scene_" + home.getId() + "_2")) {
                            isHasCreateDefaultId=true;
                            break;
                        }
                    }
                    if (!isHasCreateDefaultId){
                        //当前家庭下面无场景。创建默认场景。1 回家  2 离家
                        createScene(home);
                    }
                }else {
                    createScene(home);
                }
            }else {
                createScene(home);
            }
        }



    }

    /**
     * Inserts back-home and then leave-home groups for the home, each with zero commands and the
     * suffix _1 or _2. These are the scene ids that initSceneData and the tile icons look for.
     */
    private void createScene(HomeBean home){
        String backHome = getResources().getString(R.string.GR_Back_Home);
        String leaveHomeString = getResources().getString(R.string.GR_Leave_Home);
        GroupCmdBean bean = new GroupCmdBean();
        bean.setGroupname(backHome);
        bean.setCmdcount(0);
        bean.setSceneId("scene_" + home.getId() + "_1");
        bean.setHomeId(home.getId());
        int id =GreeApplaction.getDeviceStore().insertGroupCmd(bean);
        bean.setId(id);

        GroupCmdBean bean2 = new GroupCmdBean();
        bean2.setGroupname(leaveHomeString);
        bean2.setCmdcount(0);
        bean2.setSceneId("scene_" + home.getId() + "_2");
        bean2.setHomeId(home.getId());
        int id2 =GreeApplaction.getDeviceStore().insertGroupCmd(bean2);
        bean2.setId(id2);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_text:
                // The count is read after selectAll so the delete label shows the new selection.
                adapter.selectAll();
                int devices = adapter.getSeletedDeviceCount();
                showCount(devices);
                break;

            case R.id.tv_right_text:
                hideDelete();
                adapter.resetSelected();
                break;
            case R.id.btn_homeadd:
                // Without local account data the add button leads to login. Otherwise devices can
                // be added only when the presenter reports the home as ready.
                if (!GreeApplaction.hasLocalData()) {
                    startLoginAct();
                } else {
                    boolean homeReady = presenter.isHomeReady();
                    if (homeReady) {
                        startAddDeviceAct();
                    } else {
                        ToastUtil.showToast(this, R.string.GR_Warning_IS_Not_Your_Home);
                    }
                }
                break;
            case R.id.homeheadimg:
                // START follows layout direction, so the drawer opens from the right in
                // right-to-left layouts.
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            case R.id.id_triangle:
            case R.id.id_hometitle:
                presenter.showRegionPopup(title);
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void confirmDelete() {
        final int selectedCount = adapter.getSeletedDeviceCount();
        ConfirmDialog dialog = new ConfirmDialog(this);
        if (selectedCount != 0) {
            // An empty string from querySelectDeviceLock means no selected device is locked. The
            // confirm path below is the same for both messages.
            if (!adapter.querySelectDeviceLock().equals("")) {
                dialog.setType(2);
                dialog.setMessage(getResources().getString(R.string.GR_DevUpd_Locked_Dialog_Del).replace("%s",adapter.querySelectDeviceLock()));
            } else {
                dialog.setType(2);
                // The format string takes the count as an integer argument. The lint suppression
                // on this method covers this call.
                dialog.setMessage(String.format(ResourceUtils.getStringById(R.string.GR_Notice_Confirm_Device), selectedCount));
            }

            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    // selectedCount is captured when the dialog opens, so later changes to the
                    // selection do not affect this check.
                    if(selectedCount >0){
                        adapter.deleteSeletedItem();
                        adapter.resetSelected();
                        HomeActivity.this.hideDelete();
                        //请求列表
                        GreeApplaction.getCacheStore().refreshHomeList(null);
                    }

                }//删除多个设备
                @Override
                public void onCancel(View v) {
                }
            });

            dialog.show();
        }
    }

    /**
     * Builds the push tag set from the MAC of every device in the plugin store's map. HashSet
     * drops duplicates, and the call sets the tags for the application context to this set.
     */
    private void setJPushTags() {
        ConcurrentHashMap<String, DeviceBean> devices = GreeApplaction.getPluginStore().getDeviceMap();
        Set<String> tags = new HashSet<String>();
        for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
            DeviceBean device = devices.get(entry.getKey());
            tags.add(device.getMac());
        }
        JPushInterface.setTags(GreeApplaction.getInstance(), tags, null);
    }



    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (adapter.isShowMask()) {
            hideDelete();
            adapter.resetSelected();
        } else {
            final int TIME_OUT = 2000;
            if (ClickUtil.isFastClick(TIME_OUT)) {
                ToastUtil.showToast(this, R.string.GR_Press_Again_Exit);
            } else {
                super.onBackPressed();
            }
        }
    }
    @Override
    public void finish() {
        if (UnityPlayer.currentActivity != null) {
            UnityPlayer.currentActivity.finish();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRefresh() {
        presenter.notifyRefreshCompleted();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.setRefreshing(true);
        getAction(intent);
        setLoginIcon();
        addFragmentToLeftMenu();
    }

    /**
     * A null Intent is ignored. When "manual_config_ok" is true after binding a device, the
     * adapter and list are refreshed. If the adapter reports new plugins, the user is offered the
     * plugin download.
     */
    private void getAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        if ("refresh".equals(action)) {
        }

        //绑定新设备
        boolean isManualConfigSuccess = intent.getBooleanExtra("manual_config_ok",false);
        if (isManualConfigSuccess){
            adapter.notifyDataSetChanged();
            showListData(GreeApplaction.getPluginStore().getDeviceMap());
            if (adapter.getNewPluginCount() > 0) {
                showConfigDialog();
            }
        }
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.d(TAG, "onResume");

        presenter.refreshHome();
        presenter.notifyRefreshCompleted();
        presenter.refreshScenes();
        super.onResume();
        HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
        if (home!=null){
            title.setText(home.getName());
        }
        setLoginIcon();
        if (home==null){
            // With no current home, null sends initSceneData down its offline branch.
            initSceneData(null);
        } else {
            initSceneData(GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId()));
        }

        // The banner is re-checked here because connectivity broadcasts may have been missed while
        // the activity was not in front.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNetError();
        }else {
            hideNetError();
        }
        // Paired with pause in onPause, so the plugin store only runs its updates while this
        // screen is in front.
        GreeApplaction.getPluginStore().resume();
        resumed = true;
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so refreshes still queued in the handler are dropped by
        // showListData.
        resumed = false;
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        unbindService(conn);
        PushNotifier.clearNotifications(GreeApplaction.getInstance());
        resumed = false;
        unregisterReceiver(netWorkReceiver);
        // The null token removes every pending callback and message, so no W_REFRESH reaches the
        // destroyed activity.
        mainHanlder.removeCallbacksAndMessages(null);
        adapter.removePluginListener();
        super.onDestroy();
        presenter.unsubscribeRefresh();
        Logger.d(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        GreeApplaction.getPluginStore().pause();
        Logger.d(TAG, "onPause");
    }

    //设备更新，提示用户去更新
    public void showConfigDialog(){
        // Offers a plugin download for newly found devices. On Wi-Fi, confirm downloads directly.
        // On mobile data, the adapter asks again through its own dialog. With no network, a
        // warning tip is shown.
        final ConfirmDialog dialog = new ConfirmDialog(HomeActivity.this);
        dialog.setMessage(getString(R.string.GR_Find_New_Device));
        dialog.setTitle(getString(R.string.GR_Notice));
        dialog.setGravity(Gravity.START);
        dialog.setPositiveText(R.string.GR_Update_Immediately);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                if (com.talveren.helper.NetworkUtils.isWifiConnected(HomeActivity.this)){
                    HomeActivity.this.adapter.downLoadPlugin();
                } else if (com.talveren.helper.NetworkUtils.isMobileConnected(HomeActivity.this)){
                    HomeActivity.this.adapter.showDownLoadDialog();
                } else {
                    ToastUtil.showTip(HomeActivity.this,getString(R.string.GR_Warning_Network));
                }
                // The adapter and device list are refreshed after every confirm, whichever network
                // branch ran.
                HomeActivity.this.adapter.notifyDataSetChanged();
                HomeActivity.this.showListData(GreeApplaction.getPluginStore().getDeviceMap());
            }

            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returning true makes the home layout consume any touch its children do not handle.
     */
    protected void setDefaultTouch() {
        llHomeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }



    //初始化集中控制场景
    @Override
    public void initSceneData(List<GroupCmdBean> groups){
        // Chooses which groups become scene tiles. Offline means no token, a uid of 0 or less, or
        // no current home; in that case only groups whose ids match the stored back-home or
        // leave-home ids are kept. Online, a non-empty groups list is used as given. An empty or
        // null list falls back to stored groups, and when those are empty too, to the current
        // home's "_1" and "_2" scene ids.
        List<GroupCmdBean> goupBeans = GreeApplaction.getDeviceStore().getAllGroupCmds();
        HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
        List<GroupCmdBean> homeGoupBeans = new ArrayList<GroupCmdBean>();
        //（1）第一种情况，当前APP为离线状态
        if(TextUtils.isEmpty(GreeApplaction.getLocalStore().getToken())
                ||(GreeApplaction.getLocalStore().getUid()<=0)
                ||(home==null)){
                    // When the full list is null or empty, a lookup by home id -1 is tried, which
                    // is where the offline default groups were inserted.
                    if (goupBeans==null){
                        goupBeans = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(-1);
                    } else if (goupBeans.size()==0){
                        goupBeans = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(-1);
                    }
            for (GroupCmdBean goupBeansItem : goupBeans){
                if (goupBeansItem.getId() == mSettingHelper.getLeaveHomeGroupId()
                        || goupBeansItem.getId() == mSettingHelper.getBackHomeGroupId()){
                    homeGoupBeans.add(goupBeansItem);
                }
            }
            groups = homeGoupBeans;
        } else {//（2）第二种情况，当前APP为在线状态，有home
            // An empty list that was passed in is replaced by the current home's stored default
            // scenes, with ids ending "_1" or "_2".
            if(groups!=null){//条件四：服务器场景集合存在数据
                if (groups.size()==0){
                    List<GroupCmdBean> homeGroups = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId());
                    for (GroupCmdBean goupBeansItem : homeGroups != null ? homeGroups : new ArrayList<GroupCmdBean>()){
                        if (goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_1")
                                ||goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_2") ){
                            homeGoupBeans.add(goupBeansItem);
                        }
                    }
                    groups = homeGoupBeans;
                }
            }else {//条件三：服务器场景集合不存在
                // With no list passed in, the current home's stored groups are used. If that is
                // empty or null, the full stored list is filtered to this home's default scene ids
                // instead.
                groups=GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId());
                if (goupBeans == null) {
                    goupBeans = new ArrayList<GroupCmdBean>();
                }
                if(groups!=null){
                    if (groups.size()==0){
                        for (GroupCmdBean goupBeansItem :goupBeans){
                            if (goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_1")
                                    ||goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_2") ){
                                homeGoupBeans.add(goupBeansItem);
                            }
                        }
                        groups = homeGoupBeans;
                    }
                }else {
                    for (GroupCmdBean goupBeansItem :goupBeans){
                        if (goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_1")
                                ||goupBeansItem.getSceneId().equals("scene_"+home.getId()+"_2") ){
                            homeGoupBeans.add(goupBeansItem);
                        }
                    }
                    groups = homeGoupBeans;
                }
            }
        }


        // More than two tiles overflow the two half-width slots, so the animated arrow hints at
        // scrolling.
        if (groups.size()>2){
            home_scene_more_show.setVisibility(View.VISIBLE);
        }else {
            home_scene_more_show.setVisibility(View.GONE);
        }
        // Tiles are rebuilt only when there are at least two groups. With fewer, the views built
        // earlier stay in place.
        if (groups.size()>=2) {
            //移除之前旧的View，更新一下场景显示内容
            ll_scene_content.removeAllViews();

            for (int i = 0; i < groups.size(); i++) {
                final GroupCmdBean item = groups.get(i);
                // Default groups are renamed with the current language's strings, so stored names
                // follow the locale. For example, for home 7, "scene_7_1" always shows the
                // back-home label.
                if (item.getSceneId().equals("scene_-1")) {
                    item.setGroupname(getString(R.string.GR_Back_Home));
                } else if (item.getSceneId().equals("scene_-2")) {
                    item.setGroupname(getString(R.string.GR_Leave_Home));
                } else if (home != null && item.getSceneId().equals("scene_"+home.getId()+"_1")) {
                    item.setGroupname(getString(R.string.GR_Back_Home));
                } else if (home != null && item.getSceneId().equals("scene_"+home.getId()+"_2")) {
                    item.setGroupname(getString(R.string.GR_Leave_Home));
                }
                View bgView = LayoutInflater.from(this).inflate(R.layout.activity_home_scene_item, null);
                RelativeLayout rlItem = (RelativeLayout) bgView.findViewById(R.id.rl_scene_item);
                ImageView ivIcon = (ImageView) bgView.findViewById(R.id.iv_home_scene_item);
                TextView tvName = (TextView) bgView.findViewById(R.id.tv_home_scene_item_name);

                tvName.setText(item.getGroupname());

                // Each tile gets a 2 dp shadow with 2 dp rounded corners, drawn by
                // ShadowBackground.
                ShadowBean shadowLayer = new ShadowBean()
                        .setShadowColor(Color.parseColor("#cfcfcf"))
                        .setShadowRadius(DensityUtils.dp2px(this, 2.0F));
                float roundX = DensityUtils.dp2px(this, 2.0F);
                ShadowBackground.create(shadowLayer, rlItem, roundX, roundX);
                //第一种情况,是否包含离线状态
                if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getToken())
                        ||(GreeApplaction.getLocalStore().getUid() <= 0)
                        || (home == null)){
                // Offline tiles are matched to icons by the stored group ids.
                if (item.getId() == mSettingHelper.getBackHomeGroupId()) {
                    ivIcon.setImageResource(R.drawable.iv_go_home);
                } else if (item.getId() == mSettingHelper.getLeaveHomeGroupId()) {
                    ivIcon.setImageResource(R.drawable.iv_leave_home);
                }else {
                    ivIcon.setImageResource(R.drawable.iv_default_home);
                }
                    }else {
                //第二种情况，是否含有服务器场景
                if (home!=null){
                    // Online tiles are matched to icons by scene id suffix, where "_1" is
                    // back-home and "_2" is leave-home. Any other scene gets the default icon.
                    if (item.getSceneId().equals("scene_"+home.getId()+"_1")){
                        ivIcon.setImageResource(R.drawable.iv_go_home);
                    }else if (item.getSceneId().equals("scene_"+home.getId()+"_2")){
                        ivIcon.setImageResource(R.drawable.iv_leave_home);
                    }else {
                        ivIcon.setImageResource(R.drawable.iv_default_home);
                    }
                }
            }
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //执行场景，首先同步下cmd不为空的，再执行相关
                //判断是否是离线状态或者是否登录了
                if ((!TextUtils.isEmpty(GreeApplaction.getLocalStore().getToken()))&&(GreeApplaction.getLocalStore().getUid()>0)){
                    showLoading(false);
                    presenter.syncSceneCommands( item, new SceneListCallback() {
                        @Override
                        public void onEmpty() {
                            hideLoading();
                            executeSceneData(item);
                        }

                        @Override
                        public void onLoaded(String msg) {
                        hideLoading();
                            ToastUtil.showToast(HomeActivity.this,msg);
                       }
                    });
                    }else {
                    executeSceneData(item);
                        }
                    }
                });

                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                // Half the display width per tile, so two tiles fill the screen.
                int width = wm.getDefaultDisplay().getWidth() / 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlItem.setLayoutParams(params);
                ll_scene_content.addView(bgView);
            }
        }

    }

    /**
     * Loads the scene's stored commands and keeps those whose MAC resolves to a device in the
     * plugin store. For example, three commands with one device removed show two rows. With no
     * device left, the add screen opens in edit mode, pre-filled with this group's name, id, scene
     * id and JSON.
     */
    private void executeSceneData(GroupCmdBean item){
        final List<CmdDbBean> cmds = GreeApplaction.getDeviceStore().getCmdsBySceneId(item.getSceneId());
        List<CmdDbBean> availableDevice = new ArrayList<CmdDbBean>();
        for (CmdDbBean bean : cmds) {
            DeviceBean deviceBean;
            if (bean.getMac().contains("@")) {
                deviceBean = GreeApplaction.getPluginStore().getDevice(bean.getMac());
            } else {
                deviceBean = GreeApplaction.getPluginStore().getDevice(bean.getMac());
            }
            if (deviceBean != null) {
                availableDevice.add(bean);
            }
        }
        if (availableDevice.size() != 0) {
            showBottomSceneExcuteView(item, availableDevice);
        } else {//无设备，跳转到添加场景页面
            Intent intent = new Intent(this, CentralizedControlAddActivity.class);
            intent.putExtra("INTENT_CC_ADD", item.getGroupname());
            intent.putExtra("INTENT_CC_ADD_EDIT", true);
            intent.putExtra("INTENT_CC_ADD_EDIT_ID", item.getId());
            intent.putExtra("from_home_scene", true);
            intent.putExtra("editCCSceneId_Add",item.getSceneId());
            intent.putExtra("cmdBean_intent", JsonUtil.toJson2(item));
            startActivity(intent);
        }
    }

    /**
     * Adds the done and success flags that the execute dialog reads to draw each row's status.
     */
    class SceneCmdItem extends CmdDbBean{
        private boolean done = false ; //任务是否完成
        private boolean success = false ; //任务是否执行成功
        public boolean isDone() {
            return done;
        }
        public void setDone(boolean done) {
            this.done = done;
        }
        public boolean isSuccess() {
            return success;
        }
        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Copies each command into a SceneCmdItem for status tracking. The list adapter draws rows
     * from cmdList, then looks up each row's status in myList by MAC. Commands are sent before the
     * dialog opens. Their results mark myList entries and redraw the rows.
     */
    private void showBottomSceneExcuteView(GroupCmdBean item,List<CmdDbBean> cmdList){

        myList = new Vector<SceneCmdItem>();
        for(CmdDbBean dd : cmdList){
            SceneCmdItem ssa = new SceneCmdItem();
            ssa.setRemark(dd.getRemark());
            ssa.setMac(dd.getMac());
            ssa.setCmdjson(dd.getCmdjson());
            ssa.setGroupCmdId(dd.getGroupCmdId());
            ssa.setGroupSceneId(dd.getGroupSceneId());
            ssa.setId(dd.getId());
            myList.add(ssa);
        }
        // mBaseAdapter must be assigned before executeCmd, because result callbacks call
        // notifyDataSetChanged on it.
        mBaseAdapter = new BaseListAdapter<CmdDbBean>(this, cmdList,R.layout.activity_home_scene_execute) {
            @Override
            public void convert(ViewHolder2 holder, CmdDbBean item) {
                DeviceBean deviceBean;
                if (item.getMac().contains("@")) {
                    deviceBean = GreeApplaction.getPluginStore().getDevice(item.getMac());
                } else {
                    deviceBean = GreeApplaction.getPluginStore().getDevice(item.getMac());
                }
                TextView tvName = (TextView)holder.findViewById(R.id.tv_scene_deviceName);
                ImageView ivImage = (ImageView)holder.findViewById(R.id.iv_scene_device_img);
                ImageView ivExcuteImg = (ImageView)holder.findViewById(R.id.iv_scene_device_execute_img);
                ProgressBar pbProgress = (ProgressBar)holder.findViewById(R.id.pb_executing_progress);
                // A MAC with no device shows the not-exist text in red, no device icon, no
                // progress bar and the failure mark.
                if (deviceBean == null) {
                    tvName.setText(HomeActivity.this.getString(R.string.GR_CC_Device_Not_Exist));
                    tvName.setTextColor(HomeActivity.this.getResources().getColor(R.color.red_two));
                    ivImage.setImageBitmap(null);
                    pbProgress.setVisibility(View.GONE);
                    ivExcuteImg.setImageResource(R.drawable.icon_red_no);
                } else {
                    tvName.setText(deviceBean.getDeviceName());
                    tvName.setTextColor(HomeActivity.this.getResources().getColor(R.color.font_54));
                    ivImage.setImageBitmap(GreeApplaction.getPluginsManager().getDeviceIcon(deviceBean.getMid()));
                }
                // Every myList entry with this row's MAC is checked. Once done, the progress bar
                // is hidden and a yes or no icon shows the result.
                for(SceneCmdItem fff : myList){
                    if(fff.getMac().equals( item.getMac())){
                        if(fff.isDone() ){//已经执行完
                            pbProgress.setVisibility(View.GONE);
                            if(fff.isSuccess())
                                ivExcuteImg.setImageResource(R.drawable.icon_blue_yes);
                            else
                                ivExcuteImg.setImageResource(R.drawable.icon_red_no);
                        }
                    }
                }
            }
        };
        executeCmd(item,cmdList);
        final SceneExecuteDialog dialog = new SceneExecuteDialog(this,mBaseAdapter);
        // Touching outside does not close the dialog. The confirm button is hidden when the dialog
        // opens.
        dialog.setCanceledOnTouchOutside(false);
        String tempStr = getString(R.string.GR_IS_Exec_Scene);
        // The scene name replaces %s in the title string.
        dialog.setTitle(tempStr.replace("%s",item.getGroupname()));
        dialog.setConfirmVisible(false);
        dialog.setConfirmText(getString(R.string.GR_I_Know));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /*
     * 执行场景命令
     */
    private void executeCmd(GroupCmdBean groupCmdBean, List<CmdDbBean> itemCmds){
        // A result counts as success only when it is non-empty, parses into
        // CControlSendCmdResultBean and getR() is 200. An empty result, a failed parse or any
        // other code, such as 400, marks the row failed.
        presenter.sendGroupCommands(groupCmdBean, itemCmds, new CmdResultListener() {
            @Override
            public void onCmdResult(String cmdResult, CmdDbBean item) {
                boolean succ = false;
                if(!StringUtils.isEmpty(cmdResult)){
                    CControlSendCmdResultBean bean = JsonUtil.fromJson2(cmdResult, CControlSendCmdResultBean.class);
                    if(bean!=null){
                        if(bean.getR()==200){
                            succ= true;
                        }
                    }
                }
                // Every entry with the result's MAC is marked, so two commands for the same device
                // share one status.
                for(SceneCmdItem ic : myList){
                    if(ic.getMac().equals(item.getMac())){
                        ic.setDone(true);
                        ic.setSuccess(succ);
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
            }
            @Override
            public void onCmdFailed(String mac) {
                for(SceneCmdItem ic : myList){
                    if(ic.getMac().equals(mac)){
                        ic.setDone(true);
                        ic.setSuccess(false);
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
            }
        });
    }
}
