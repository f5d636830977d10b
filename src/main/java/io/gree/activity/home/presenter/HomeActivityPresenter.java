/*
 * Runs the home screen. It keeps the home switcher, fetches the devices of the chosen home, builds
 * the map of devices to show, mirrors server scenes and their commands into the local device
 * store, and sends a scene's commands to devices. The usual path is refreshHome, then setHomeList
 * for the header, then switchHome for the device request, then buildDeviceMap for the view.
 * buildDeviceMap may in turn call switchHome, refreshHome or refreshScenes. Several boolean fields
 * are shared across these callbacks to stop duplicate requests and repeat loads. RefreshEvent
 * messages from RxBus start the same paths, so subscribeRefresh must run before
 * unsubscribeRefresh.
 */
package io.gree.activity.home.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.HomeDeviceListBean;
import com.talveren.bean.SceneCmdResultBean;
import com.talveren.bean.SceneRequestResultBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.bean.VersionMessageBean;
import com.talveren.callback.HomeManager;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.LoginTelInfoBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.PrefUtils;
import com.talveren.helper.NetworkRequester;
import com.talveren.ui.DeviceUtil;
import com.talveren.widget.AdapterPopupWindow;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gchome.a.CmdResultListener;
import io.gree.activity.gcontrol.gchome.a.SceneListCallback;
import io.gree.activity.gcontrol.gchome.a.SceneRequestCallback;
import io.gree.activity.gcontrol.gchome.a.SceneServerCallback;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.home.model.RefreshCallback;
import io.gree.activity.home.model.SceneStore;
import io.gree.activity.home.model.SceneStoreImpl;
import io.gree.activity.home.view.HomeView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivityPresenter {

    private static String TAG = "HOMEACTIVITYPRESENTER";

    private HomeActivity activity;
    private BaseListAdapter<HomeBean> regionAdapter;
    private AdapterPopupWindow regionPopup;

    /**
     * Set when refreshHome first shows the loader for a missing current home, so later calls in
     * that state skip showLoading; it is cleared only on the logged-out path.
     */
    boolean homeLoading = false;

    private HomeView homeView;
    /**
     * Guard in switchHome so only one home-device request runs at a time; both of that request's
     * callbacks clear it.
     */
    boolean devicesRequesting = false;
    /**
     * Makes buildDeviceMap call refreshScenes on its first run only.
     */
    private boolean devicesInitialized = false;
    /**
     * Set by refreshScenes on any onLoaded result; until then, setHomeList with two or more homes
     * reloads scenes on each call.
     */
    private boolean sceneLoaded = false;
    /**
     * Set from outside through setRefreshing; setHomeList reads it to force one scene reload, then
     * clears it.
     */
    private boolean refreshing = false;

    /**
     * Assigned by subscribeRefresh; unsubscribeRefresh dereferences it, so it must be set first.
     */
    private Subscription refreshSubscription;

    private SceneStore sceneStore;

    /**
     * A type-0 refresh event sets this false so the next switchHome skips the loader; switchHome's
     * callbacks set it back to true.
     */
    private boolean showLoadingOnSwitch = true;


    public HomeActivityPresenter(HomeActivity activity, HomeView homeView){
        this.activity = activity;
        this.homeView = homeView;
        this.sceneStore = new SceneStoreImpl();
    }

    /**
     * Fits the header to the number of homes. With zero or one home, the switcher triangle is
     * hidden, the popup adapter is emptied and scenes always reload. With two or more, the adapter
     * gets the list and scenes reload only until a load succeeds or while refreshing is set. For
     * example, three homes with sceneLoaded true and refreshing false update the adapter and load
     * nothing.
     */
    public void setHomeList(List<HomeBean> list){
        if (list==null || list.size() ==0){
            homeView.hideShowTriangle(true);
            homeView.setHome(activity.getString(R.string.GR_My_House));
            // The adapter exists only after a list of two or more homes has arrived, hence the
            // null check.
            if (regionAdapter != null) {
                regionAdapter.setItems(null);
                regionAdapter.notifyDataSetChanged();
            }
            refreshScenes();

        }else if (list.size() ==1){
            homeView.hideShowTriangle(true);
            homeView.setHome(list.get(0).getName());
            if (regionAdapter != null) {
                regionAdapter.setItems(null);
                regionAdapter.notifyDataSetChanged();
            }
            // 刷新scene列表
            refreshScenes();


        }else {
            homeView.hideShowTriangle(false);
            if (regionAdapter!=null){
                regionAdapter.setItems(list);
                regionAdapter.notifyDataSetChanged();
                // The header shows the cache store's current home rather than an entry of the
                // list, and only on this branch; when the adapter is first built below, the header
                // text is left unchanged.
                homeView.setHome(GreeApplaction.getCacheStore().getCurrentHome().getName());
            }else {
                // The adapter and its popup are built once and then reused; later lists only
                // replace the adapter's items.
                regionAdapter = new BaseListAdapter<HomeBean>(activity,list,R.layout.item_pop_window_region) {
                    @Override
                    public void convert(ViewHolder2 holder, HomeBean homeBean) {
                        TextView textView = (TextView) holder.findViewById(R.id.tv_region_show);
                        textView.setText(homeBean.getName());
                    }
                };
                regionPopup = new AdapterPopupWindow(activity,regionAdapter);
                regionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Captured as final so the scene callback below uses the id of the clicked
                        // home.
                        final HomeBean home = (HomeBean) regionAdapter.getItem(i);
                        //Do Switch
                        switchHome(home);
                        // 隐藏Popupwindow
                        regionPopup.dismiss();
                        // 隐藏mask
                        homeView.hideMask();
                        //更新场景列表
                        loadSceneData(new SceneServerCallback() {
                            @Override
                            public void onLoaded(List<SceneServerBean> list) {
                                // loadSceneData reads the current home, which switchHome has just
                                // saved, so it loads the clicked home. The list shown comes from
                                // the group rows that loadSceneData wrote to the device store.
                                homeView.initSceneData(GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId()));

                            }

                            @Override
                            public void onEmpty() {
                                homeView.initSceneData(null);
                            }
                        });
                    }
                });
                regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        homeView.hideMask();
                    }
                });
            }
            // Clearing refreshing before the reload means the next list with several homes does
            // not reload again unless sceneLoaded is still false.
            if (!sceneLoaded||isRefreshing()){
                if (refreshing){
                    setRefreshing(false);
                }
                refreshScenes();
            }
        }

    }

    /**
     * Loads the current home's scenes from the server and rewrites that home's group rows in the
     * device store, then reports through callback. With no user name, a uid of 0 or less, or no
     * current home, the view gets null scenes and callback is never called. Every server outcome
     * calls createHomeIdDefaultGroup first. A 200 reply, with or without a value, or a 502 reply
     * goes to onLoaded with the list or null. A null result, any other code, or a failed request
     * goes to onEmpty.
     */
    private void loadSceneData(final SceneServerCallback callback) {
        final HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
        if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0 || (home == null)) {
            // Neither callback method runs on this path, so refreshScenes leaves sceneLoaded
            // false.
            homeView.initSceneData(null);
            return;
        } else {
            //加载服务器上的场景
            sceneStore.loadScenes(new SceneRequestCallback() {
                @Override
                public void onLoaded(SceneRequestResultBean result) {
                    Logger.d(".....切换刷新场景数据.....", String.valueOf(result));
                    if (result == null) {
                        homeView.createHomeIdDefaultGroup();
                        callback.onEmpty();
                    } else if (result.getR() == 200) {
                        if (result.getValue() != null && !result.getValue().equals("")) {
                            List<SceneServerBean> scenelist = JsonUtil.fromJsonList(result.getValue(), SceneServerBean.class);
                            // The home id is read again when the reply arrives and the rows are
                            // filed under it, while the skip test below uses the home captured
                            // when the call started.
                            int hid = GreeApplaction.getCacheStore().getCurrentHome().getId();
                            // All group rows of the home are deleted before reinserting, so a
                            // scene removed on the server also disappears locally.
                            GreeApplaction.getDeviceStore().deleteGroupCmdsByHomeId(hid);
                            homeView.createHomeIdDefaultGroup();
                            if (scenelist != null && scenelist.size() != 0) {
                                for (SceneServerBean sceneServerBean : scenelist) {
                                    // Server scenes whose id is scene_<homeId>_1 or
                                    // scene_<homeId>_2 are not inserted; for home 12 these are
                                    // scene_12_1 and scene_12_2.
                                    if (!sceneServerBean.getId().equals("scene_" + home.getId() + "_1") && !sceneServerBean.getId().equals("scene_" + home.getId() + "_2")) {
                                        GroupCmdBean groupCmdBean = new GroupCmdBean();
                                        groupCmdBean.setSceneId(sceneServerBean.getId());
                                        groupCmdBean.setGroupname(sceneServerBean.getName());
                                        groupCmdBean.setHomeId(hid);
                                        int rid = GreeApplaction.getDeviceStore().insertGroupCmd(groupCmdBean);
                                        groupCmdBean.setId(rid);
                                    }
                                }
                            }
                            callback.onLoaded(scenelist);
                        } else {
                            homeView.createHomeIdDefaultGroup();
                            callback.onLoaded(null);
                        }
                    } else if (result.getR() == 502) {
                        homeView.createHomeIdDefaultGroup();
                        callback.onLoaded(null);
                    } else {
                        homeView.createHomeIdDefaultGroup();
                        callback.onEmpty();
                    }
                }

                @Override
                public void onFailed() {
                    // network unavailable.
                    homeView.createHomeIdDefaultGroup();
                    callback.onEmpty();
                }
            });
        }
    }

    /**
     * The name, saved home and reset device store change at once, even when a request is already
     * running and this call returns early; the devices of the new home are then fetched when the
     * running request ends.
     */
    public void switchHome(final HomeBean home){
        homeView.setHome(home.getName());
        GreeApplaction.getCacheStore().saveHome(home);
        GreeApplaction.getDeviceStore().reset();
        if (devicesRequesting) return;
        if (showLoadingOnSwitch) {
            homeView.showLoading(false);
        }
        devicesRequesting = true;
        GreeApplaction.getCoreLib().getApiManager().getHomeDevRequest(GreeApplaction.getLocalStore().getToken(), GreeApplaction.getLocalStore().getUid(), home.getId(), new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                HomeDeviceListBean data = JsonUtil.fromJson2(result, HomeDeviceListBean.class);
                // On a non-200 reply nothing is cached and the view is not updated, but the flag
                // and loader are still reset below.
                if (data.getR() == 200) {
                    GreeApplaction.getCacheStore().setHomeDevices(home.getId(), data.getDevs());
                    GreeApplaction.getPluginStore().updateDevices(data);
                    // buildDeviceMap reads the devices just cached for the current home; it also
                    // refreshes the header and may start a scene load.
                    homeView.updateUI(buildDeviceMap());
                    notifyRefreshCompleted();
                }
                // Cleared before the follow-up call below, which would otherwise stop at the
                // devicesRequesting guard.
                devicesRequesting = false;
                homeView.hideLoading();
                if (!showLoadingOnSwitch) {
                    showLoadingOnSwitch = true;
                }
                HomeBean current = GreeApplaction.getCacheStore().getCurrentHome();
                // For example, if the user picks home 5 while the request for home 3 is running,
                // the reply for 3 arrives, the current home is 5, and switchHome(5) starts the
                // next request.
                if (current != null && current.getId() != home.getId()) {
                    switchHome(current);
                }
            }

            @Override
            public void onFailed() {
                devicesRequesting = false;
                homeView.hideLoading();
                if (!showLoadingOnSwitch) {
                    showLoadingOnSwitch = true;
                }
                HomeBean current = GreeApplaction.getCacheStore().getCurrentHome();
                if (current != null && current.getId() != home.getId()) {
                    switchHome(current);
                }
            }
        });
    }


    public boolean isHomeReady() {
        return GreeApplaction.getCacheStore().isHomeLoaded();
    }

    /**
     * Does nothing when logged out (uid 0) or before a list of two or more homes has built the
     * popup; the mask is shown only when the adapter holds items.
     */
    public void showRegionPopup(View clickView) {
        if (GreeApplaction.getLocalStore().getUid() == 0) return;
        if (regionPopup == null) return;
        regionPopup.show(clickView);
        if (regionAdapter.getCount() != 0) {
            homeView.showMask();
        }
    }

    /**
     * Called after a home's devices arrive; the view learns of completion only when sceneStore
     * reports it.
     */
    public void notifyRefreshCompleted() {
        sceneStore.refresh(new RefreshCallback() {
            @Override
            public void onRefreshCompleted() {
                homeView.refreshCompleted();
            }
        });
    }

    /**
     * While an update is running, only a tip is shown. Otherwise the view's version code is parsed
     * as an int and sent to the server. A 200 reply with a higher version shows the dialog and
     * stores UpdateVersion as true; any other reply stores false; a failed request leaves the flag
     * as it was. For example, a local code of 41 and a server version of 42 show the dialog, while
     * a server version of 41 stores false.
     */
    public void checkVersion(String appid,String channel) {
        if (GreeApplaction.getConfigStore().isUpdating()) {
            homeView.showTips(activity.getString(R.string.GR_Update_Content));
        } else {
            final int vol = Integer.parseInt(homeView.getVersionCode());
            GreeApplaction.getCoreLib().getApiManager().getVersionMessageForServer(appid,channel,vol, new PermissionCallback() {
                @Override
                public void onSuccess(String result) {
                    Logger.d(TAG,result);
                    Logger.d(TAG,homeView.getVersionCode());
                    VersionMessageBean data = JsonUtil.fromJson2(result, VersionMessageBean.class);
                    if (data.getR() == 200 && data.getVersion() > Integer.parseInt(homeView.getVersionCode())) {
                        homeView.showDialog(data);
                        setUpdateFlag("UpdateVersion",true);
                    } else {
                        setUpdateFlag("UpdateVersion",false);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Stored through PrefUtils under the given key in the application's context, so it outlives
     * this presenter.
     */
    public void setUpdateFlag(String key, boolean update) {
        PrefUtils.putBoolean(GreeApplaction.getInstance(), key, update);
    }

    /**
     * Has three cases. Logged in with no current home, it fetches the home list, fills the header
     * and switches to whatever home the cache store then holds as current. Logged in with a
     * current home, it only rebuilds the header from the cached list. Logged out (uid 0), it
     * resets the header and pushes a device map without any home devices.
     */
    public void refreshHome() {
        if (GreeApplaction.getLocalStore().getUid() != 0) {
            if (GreeApplaction.getCacheStore().getCurrentHome()==null){
                if (!homeLoading) {
                    homeLoading = true;
                    homeView.showLoading(false);
                    Logger.i("123","show");
                }
                GreeApplaction.getCacheStore().refreshHomeList(new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        setHomeList(GreeApplaction.getCacheStore().getHomeList().getHome());
                        homeView.hideLoading();
                        // switchHome dereferences its argument, so this depends on the refreshed
                        // list leaving a current home in the cache store.
                        switchHome(GreeApplaction.getCacheStore().getCurrentHome());
                        Logger.i("123","hide");
                    }

                    @Override
                    public void onFailed() {
                        Logger.i("123","hide");
                        homeView.hideLoading();
                    }
                });
            }else {
                setHomeList(GreeApplaction.getCacheStore().getHomeList().getHome());
            }
        } else {
            homeLoading = false;
            setHomeList(null);
            homeView.updateUI(buildDeviceMap());
        }
    }

    /**
     * Returns the devices to show, keyed by mac, or by mac@pmac when a home device has a parent
     * mac. Home devices are kept only if the plugin store's map holds them, and each is renamed
     * through getDisplayName. Devices with mid 80000 or 80001 are added from the whole plugin map
     * in any login state. If the map is still empty, the experience device is added. This method
     * has side effects: it refreshes the header, may start switchHome or refreshHome, and loads
     * scenes on its first call.
     */
    public ConcurrentHashMap<String, DeviceBean> buildDeviceMap() {
        //REFRESH HOME LIST
        setHomeList(GreeApplaction.getCacheStore().getHomeList().getHome());
        ConcurrentHashMap<String, DeviceBean> beanMap = GreeApplaction.getPluginStore().getDeviceMap();
        ConcurrentHashMap<String, DeviceBean> newBeanMap = new ConcurrentHashMap<String, DeviceBean>();
        if (GreeApplaction.getLocalStore().getUid() != 0) {
            HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();
            if (homeBean != null) {
                homeView.setHome(homeBean.getName());
                List<HomeDeviceBean> deviceBeanList = GreeApplaction.getCacheStore().getHomeDevices(homeBean.getId());
                if (deviceBeanList != null) {
                    DeviceBean deviceBean;
                    String mac;
                    for (HomeDeviceBean homeDeviceBean : deviceBeanList) {
                        if (TextUtils.isEmpty(homeDeviceBean.getPmac())) {
                            mac = homeDeviceBean.getMac();
                        } else {
                            // For example, mac "m1" with pmac "p1" gives the key "m1@p1"; the same
                            // key is used for the lookup and the result.
                            mac = homeDeviceBean.getMac() + "@" + homeDeviceBean.getPmac();
                        }
                        deviceBean = beanMap.get(mac);
                        if (deviceBean != null) {
                            deviceBean.setDeviceName(GreeApplaction.getPluginStore().getDisplayName(deviceBean.getMac(), deviceBean.getDeviceName(), deviceBean.getMid(), !TextUtils.isEmpty(deviceBean.getMainMac())));
                            newBeanMap.put(mac, deviceBean);
                        }
                    }
                } else {
                    // This home's devices are not cached yet, so a request starts and this call
                    // returns a map without them. The request's reply calls updateUI again with a
                    // rebuilt map.
                    switchHome(GreeApplaction.getCacheStore().getCurrentHome());
                }
            } else {
                // 刷新列表.
                refreshHome();
            }
        }
        DeviceBean deviceBean;
        for (Map.Entry<String, DeviceBean> entry : beanMap.entrySet()) {
            deviceBean = entry.getValue();
            // These devices are put under their own mac, so one already added under a mac@pmac key
            // can appear twice.
            if (deviceBean.getMid().equals("80000") || deviceBean.getMid().equals("80001")) {
                newBeanMap.put(deviceBean.getMac(), deviceBean);
            }
        }
        if (newBeanMap.size() == 0) {
            deviceBean = GreeApplaction.getPluginStore().getDevice(Constants.experience_Mac);
            if (deviceBean != null) {
                // State 2 is one of the two states that sendGroupCommands accepts for sending.
                deviceBean.setDeviceState(2);
                newBeanMap.put(Constants.experience_Mac, deviceBean);
            }
        }
        if (!devicesInitialized) {
            devicesInitialized = true;
            //调用服务器场景
            refreshScenes();
        }
        return newBeanMap;
    }

    /**
     * Sends each stored command of a scene on an io thread and reports every result to
     * cmdResultListener on the main thread. A command fails at once when its device is not in the
     * plugin store or its state is not 2 or 3. Otherwise it becomes a JSON request, followed by a
     * 500 ms pause. Each command yields one onNext, either right away or when its request replies
     * or stops retrying.
     */
    public void sendGroupCommands(final GroupCmdBean group, final List<CmdDbBean> cmdDbBeanList, final CmdResultListener cmdResultListener) {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                runCommands((Subscriber) o);
            }

            public void runCommands(final Subscriber<? super SceneCmdResultBean> subscriber) {
                final NetworkRequester networkRequester = new NetworkRequester();
                networkRequester.setObjectListener(new com.talveren.callback.Logger() {
                    @Override
                    public void logMessage(String s, Object... objects) {
                        // objects[1] is the SceneCmdResultBean passed as the last argument of
                        // requestJson below; the reply string becomes its result.
                        SceneCmdResultBean resultBean = (SceneCmdResultBean) objects[1];
                        resultBean.setResult(s);
                        subscriber.onNext(resultBean);
                    }

                    @Override
                    public void logWithTag(String s, String s1, Object... objects) {
                        // retry the command, giving up after the count passes 3
                        int time = (int) objects[0];
                        // The count starts at 0. Failures at counts 0 to 3 resend with the count
                        // raised by one, so a command is sent at most five times. After that the
                        // bean goes out with a null result and counts as a failure.
                        if (time <= 3) {
                            time++;
                            objects[0] = time;
                            networkRequester.requestJson(s, s1, objects);
                        } else {
                            SceneCmdResultBean resultBean = (SceneCmdResultBean) objects[1];
                            subscriber.onNext(resultBean);
                        }
                    }
                });
                for (int i = 0; i < cmdDbBeanList.size(); i = i + 1) {
                    CmdDbBean cmdDbBean = cmdDbBeanList.get(i);
                    DeviceBean deviceBean;
                    if (cmdDbBean.getMac().contains("@")) {
                        deviceBean = GreeApplaction.getPluginStore().getDevice(cmdDbBean.getMac());
                    } else {
                        deviceBean = GreeApplaction.getPluginStore().getDevice(cmdDbBean.getMac());
                    }
                    SceneCmdResultBean resultBean = new SceneCmdResultBean();
                    resultBean.setCmdDbBean(cmdDbBean);
                    if (deviceBean == null) {
                        subscriber.onNext(resultBean);
                    } else if (deviceBean.getDeviceState() == 2 || deviceBean.getDeviceState() == 3) {
                        // For a mac such as "m1@p1" the request goes to "p1", while the lookup
                        // above used the whole string. The count 0 and the result bean travel as
                        // objects[0] and objects[1] to the listener.
                        networkRequester.requestJson(cmdDbBean.getMac().contains("@") ? cmdDbBean.getMac().split("@")[1] : cmdDbBean.getMac(), cmdDbBean.getCmdjson(), Integer.valueOf(0), resultBean);
                        try {
                            // The pause blocks the io thread between sends, so dispatching four
                            // sendable commands takes at least two seconds.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        subscriber.onNext(resultBean);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("TAG", e.toString());
            }

            @Override
            public void onNext(Object o) {
                handleResult((SceneCmdResultBean) o);
            }

            public void handleResult(SceneCmdResultBean resultBean) {
                String result = resultBean.getResult();
                CmdDbBean cmdDbBean = resultBean.getCmdDbBean();
                // A null result means the device was missing, was not in state 2 or 3, or ran out
                // of retries.
                if (result == null) {
                    cmdResultListener.onCmdFailed(cmdDbBean.getMac());
                } else {
                    cmdResultListener.onCmdResult(result, cmdDbBean);
                }
            }
        });
    }

    /**
     * Loads the current home's scenes and gives the view that home's stored groups. Any onLoaded
     * result, even a null list after a 502 or an empty value, marks sceneLoaded. When
     * loadSceneData stops early, neither method runs.
     */
    public void refreshScenes(){
        loadSceneData(new SceneServerCallback() {
            @Override
            public void onLoaded(List<SceneServerBean> list) {
                sceneLoaded = true;
                // The current home is read again at reply time, so the groups shown belong to
                // whichever home is current then.
                HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
                if (home!=null){
                    homeView.initSceneData(GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(home.getId()));
                }else {
                    homeView.initSceneData(null);
                }
            }

            @Override
            public void onEmpty() {
                homeView.initSceneData(null);
            }
        });
    }

    /**
     * Fetches one scene's commands and replaces those stored for it. callback.onLoaded gets an
     * error text: a timeout for a null reply, a parsed API error for codes other than 200 and 502,
     * or a network warning when the request fails. callback.onEmpty signals that the store was
     * updated.
     */
    public void syncSceneCommands(final GroupCmdBean groupCmdBean, final SceneListCallback callback) {
        String sceneId = groupCmdBean.getSceneId();
        //Do Request
        sceneStore.loadSceneCommands(sceneId, new SceneRequestCallback() {
            @Override
            public void onLoaded(SceneRequestResultBean formatData) {
                if (formatData == null) {
                    callback.onLoaded(activity.getString(R.string.GR_Warning_Request_Timeout));
                } else if (formatData == null || (formatData.getR() != 200 && formatData.getR() != 502)) {
                    callback.onLoaded(APIErrParse.parse(activity, formatData.getR()));
                } else {
                    // Only an accepted reply replaces the stored commands; an error or timeout
                    // keeps them.
                    GreeApplaction.getDeviceStore().deleteCmdsBySceneId(groupCmdBean.getSceneId());
                    if (formatData.getValue() != null && !formatData.getValue().equals("")) {
                        List<CmdServerBean> cmdServerList = JsonUtil.fromJsonList(formatData.getValue(), CmdServerBean.class);
                        // A command whose device is not in the plugin store is dropped, so the
                        // stored scene can hold fewer commands than the server's.
                        for (CmdServerBean cmdServerBean : cmdServerList) {
                            DeviceBean bean;
                            if (cmdServerBean.getMac().contains("@")) {
                                bean = GreeApplaction.getPluginStore().getDevice(cmdServerBean.getMac());
                            } else {
                                bean = GreeApplaction.getPluginStore().getDevice(cmdServerBean.getMac());
                            }
                            if (bean != null) {
                                CmdDbBean cmdDbBean = new CmdDbBean();
                                cmdDbBean.setRemark(cmdServerBean.getRemark());
                                cmdDbBean.setCmdjson(cmdServerBean.getCmdjson());
                                cmdDbBean.setMac(cmdServerBean.getMac());
                                cmdDbBean.setDat(cmdServerBean.getDat());
                                // Each row is linked to both the group's local id and its scene
                                // id.
                                cmdDbBean.setGroupCmdId(groupCmdBean.getId());
                                cmdDbBean.setGroupSceneId(groupCmdBean.getSceneId());
                                int rid = GreeApplaction.getDeviceStore().insertCmd(cmdDbBean);
                                cmdDbBean.setId(rid);
                            }
                        }
                    }
                    callback.onEmpty();
                }
            }

            @Override
            public void onFailed() {
                callback.onLoaded(activity.getString(R.string.GR_Warning_Network));
            }
        });
    }

    /**
     * Listens on RxBus for RefreshEvent and handles each on the main thread. Type 0 refetches the
     * home list and then switches to the current home without the loader. Type 2 switches with
     * normal loader behaviour, type 3 updates the login icon and type 4 runs checkLoginDevice.
     * Other types, and any error from the bus, are ignored.
     */
    public void subscribeRefresh() {
        refreshSubscription = RxBus.getInstance().toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        handleEvent((RefreshEvent) o);
                    }

                    public void handleEvent(RefreshEvent refreshEvent) {
                        final HomeManager homeManager = GreeApplaction.getCacheStore();
                        switch (refreshEvent.getType()) {
                            case 0:
                                GreeApplaction.getCacheStore().refreshHomeList(new PermissionCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Not Need Show Loading
                                        showLoadingOnSwitch = false;
                                        // If a device request is already running, switchHome
                                        // returns early; that request's callback then sets
                                        // showLoadingOnSwitch back to true.
                                        switchHome(homeManager.getCurrentHome());
                                    }

                                    @Override
                                    public void onFailed() {
                                        homeView.showTips(activity.getString(R.string.GR_Warning_Request_Timeout));
                                    }
                                });
                                break;
                            case 2:
                                switchHome(homeManager.getCurrentHome());
                                break;
                            case 3:
                                homeView.setLoginIcon();
                                break;
                            case 4:
                                checkLoginDevice();
                                break;
                            default:
                                break;
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                    }
                });
    }

    /**
     * Asks which device last logged in and shows a dialog saying whether it was this device or
     * another model. No dialog appears when the reply has no devId, and a failed request is
     * ignored. The account is cleared as soon as the request starts, not when it returns, so it is
     * cleared whatever the outcome.
     */
    public void checkLoginDevice() {
        sceneStore.loadLoginTelInfo(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                LoginTelInfoBean telInfoBean = JsonUtil.fromJson2(result, LoginTelInfoBean.class);
                if (!TextUtils.isEmpty(telInfoBean.getDevId())) {
                    String msg;
                    if (telInfoBean.getDevId().equals(DeviceUtil.getDeviceId())) {
                        msg = activity.getString(R.string.GR_TokenInvalid_Devidissame);
                    } else {
                        msg = activity.getString(R.string.GR_TokenInvaild_Devidnotsame, telInfoBean.getDevModel());
                    }
                    homeView.showDialog(msg);
                }
            }

            @Override
            public void onFailed() {

            }
        });
        GreeApplaction.getLocalStore().clearAccount();
    }

    /**
     * Requires a prior subscribeRefresh, because refreshSubscription is dereferenced here.
     */
    public void unsubscribeRefresh(){
        if (!refreshSubscription.isUnsubscribed()){
            refreshSubscription.unsubscribe();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * setHomeList reads this flag to force one scene reload and then clears it.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
