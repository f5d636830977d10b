/*
 * Application entry point that starts the push, sharing and Facebook SDKs and lazily creates the
 * app-wide stores (database, device manager, server config, account, cache, plugin manager) as
 * static singletons. onCreate records the instance first, because each lazy getter passes that
 * instance to the constructor it calls. The heavy startup runs on an RxJava io thread. It loads
 * the saved devices and plugins from the database, registers a listener that writes plugin
 * additions and updates back to it, and starts the plugin manager. When plugins finish loading,
 * each saved device gets its plugin info, is handed to the device manager, and pluginsLoaded
 * becomes true.
 */
package com.talveren.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talveren.callback.ActivityHelper;
import com.talveren.callback.AccountInfo;
import com.talveren.callback.DatabaseDao;
import com.talveren.callback.DeviceManager;
import com.talveren.callback.HomeManager;
import com.talveren.callback.ServerManager;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.CoreLib;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnLoadedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.device2.DbManager;
import com.talveren.device2.SpeechServiceImpl;
import com.talveren.device2.UserAccount;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 项目主Application
 * 主要提供全局属性和数据的获取及初始化主程序
 *
 */
public class GreeApplaction extends Application {

    /**
     * 主线程Handler
     */
    private static Handler mainHandler;
    /**
     * 单例变量
     */
    private static GreeApplaction instance;
    /**
     * 数据库管理
     */
    private static DatabaseDao deviceStore;
    /**
     * 核心驱动库
     */
    private static CoreLib coreLib;
    /**
     * 设备管理者类
     */
    private static DeviceManager pluginStore;
    /**
     * 网络设备相关的管理
     */
    private static ActivityHelper netStore;
    private static String TAG = "GreeApplaction";
    /**
     * 本地用户相关的存储信息
     */
    private static AccountInfo localStore;
    /**
     * 缓存变量
     */
    private static HomeManager cacheStore;

    /**
     * Set in onCreate from whether the build is debuggable, and overwritten by setDebugMode2.
     */
    private static boolean debugMode = false;

    private static IPluginsManger pluginsManager;
    private static ServerManager configStore;

    /**
     * Stays false until the plugin manager's load callback has given the saved devices to the
     * device manager.
     */
    private static boolean pluginsLoaded = false;

    private static int mainThreadId;

    /**
     * 项目实际应用初始化上的一些操作
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that reaches a lazy getter, since each getter builds its store
        // with this instance.
        instance = this;
        mainThreadId = android.os.Process.myTid();
        //主线程Handler
        mainHandler = new Handler();
        debugMode = AppInfoUtils.isDebuggable(instance);
        // Release builds log only errors.
        if (!debugMode)
            Logger.logLevel = Log.ERROR;

        initJPush(debugMode);
        ShareSDK.initSDK(instance);

        // Exceptions thrown inside the background work reach onError below rather than this catch,
        // which only covers building and subscribing the chain.
        try {

            // The startup work runs on an io thread and is observed on the main thread; onCreate
            // returns without waiting, so code that needs device plugin info should check
            // isPluginsLoaded first.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    initInBackground(subscriber);
                }

                public void initInBackground(Subscriber<? super String> subscriber) {
                    FacebookSdk.setApplicationId(Constants.GR_Facebook_App_Id);
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    AppEventsLogger.activateApp(instance);

                    getConfigStore().initServers(instance);
                    getNetStore().registerReceiver(instance);
                    /**
                     * 获取保存在数据库的设备模块信息
                     */
                    final List<DeviceBean> devices = getDeviceStore().getAllDevices();

                    List<PluginsDbBean> plugins = getDeviceStore().getAllPlugins();
                    // A null result from the database becomes an empty list, so the plugin manager
                    // still starts with no known plugins.
                    if (plugins == null)
                        plugins = new ArrayList<>();
                    getPluginsManager().addUpdatePluginListener(new OnUpdatePluginsListener() {
                        @Override
                        public void updatePlugins(IsSuccessBean plugins, boolean isUpdata, int code) {

                        }

                        @Override
                        public void OnAddDb(PluginsDbBean pluginsDbBean) {
                            // Plugins the manager adds are saved to the database, so the next
                            // launch passes them back in through getAllPlugins.
                            getDeviceStore().insertPlugin(pluginsDbBean);
                        }

                        @Override
                        public void OnUpdateDb(UpdataPluginBean updataPluginBean) {
                            // Stores the new version, along with the head and control status JSON
                            // that the manager reports for that mid.
                            getDeviceStore().updateDeviceInfo(updataPluginBean.getVersion(), updataPluginBean.getMid(), getPluginsManager().getJsonforHeadStatus(updataPluginBean.getMid()), getPluginsManager().getJsonforControlStatus(updataPluginBean.getMid()));
                        }
                    });
                    getPluginsManager().setDebugMode(debugMode);
                    ApiAndHostBean bean = new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY", getConfigStore().getServerUrl());
                    /**
                     * 初始化并获取模块的控制数据
                     */
                    getPluginsManager().initPluginManage(bean, plugins, new OnLoadedListener() {
                        @Override
                        public void OnLoaded() {
                            /**
                             * 设置信息到具体的设备
                             */
                            Logger.d(TAG, "plugins init");
                            for (DeviceBean deviceBean : devices) {
                                com.talveren.device2.DeviceManager.setPluginInfo(deviceBean);
                                // Each restored device has its state reset to -1 before the list
                                // goes to the device manager.
                                deviceBean.setDeviceState(-1);
                            }
                            getPluginStore().setDevices(devices);
                            pluginsLoaded = true;
                        }
                    });
                    // No value is ever emitted, so onNext and handleResult never run; only
                    // onCompleted or onError follow.
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.d(TAG,e.toString());
                }

                @Override
                public void onNext(String s) {
                    handleResult(s);
                }

                public void handleResult(String result) {

                }

            });
        } catch (Exception e) {
            Log.e("gree.plus.init", e.toString());
        }


    }

    /**
     * 支持多dex文件 按需加载问题
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(base);
    }

    public static boolean isPluginsLoaded() {
        return pluginsLoaded;
    }

    /**
     * 本地数据库管理
     *
     * @return
     */
    public static DatabaseDao getDeviceStore() {
        // Created on first use with the application instance, like the other stores below, so none
        // of these getters should run before onCreate has set it.
        if (deviceStore == null) {
            deviceStore = new DbManager(instance);
        }
        return deviceStore;
    }

    /**
     * 获取核心驱动库
     *
     * @return
     */
    public static CoreLib getCoreLib() {
        if (coreLib == null) {
            coreLib = new CoreLib(instance);
        }
        return coreLib;
    }

    /**
     * 获取设备管理者
     *
     * @return
     */
    public static DeviceManager getPluginStore() {
        if (pluginStore == null) {
            pluginStore = new com.talveren.device2.DeviceManager(instance);
        }
        return pluginStore;
    }

    public static ServerManager getConfigStore() {
        if (configStore == null) {
            configStore = new com.talveren.device2.ServerManager();
        }
        return configStore;
    }

    public static IPluginsManger getPluginsManager() {
        // Taken from the core library, which is itself created lazily on its first call.
        if (pluginsManager == null)
            pluginsManager = getCoreLib().getPluginsManger();

        return pluginsManager;
    }

    /**
     * 获取本地数据
     *
     * @return
     */
    public static AccountInfo getLocalStore() {
        if (localStore == null) {
            localStore = new UserAccount(instance);
        }
        return localStore;
    }

    /**
     * 获取网络设备的操作信息
     *
     * @return
     */
    public static ActivityHelper getNetStore() {
        if (netStore == null) {
            netStore = new SpeechServiceImpl();
        }
        return netStore;
    }

    /**
     * 获取缓存管理者
     *
     * @return
     */
    public static HomeManager getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new com.talveren.device2.HomeManager();
        }
        return cacheStore;
    }

    /**
     * 判断本地是否存有登陆信息
     *
     * @return
     */
    public static boolean hasLocalData() {
        // A stored uid above zero counts as a saved login; zero or below means no account.
        return getLocalStore().getUid() > 0 ? true : false;
    }

    /**
     * The names the screens use for the stores above.
     */
    public static AccountInfo getUserInfo() {
        return getLocalStore();
    }

    public static AccountInfo getUserManager() {
        return getLocalStore();
    }

    public static DatabaseDao getDbManager() {
        return getDeviceStore();
    }

    public static DatabaseDao getGroupManager() {
        return getDeviceStore();
    }

    public static DeviceManager getDeviceManager() {
        return getPluginStore();
    }

    public static IPluginsManger getPluginManager() {
        return getPluginsManager();
    }

    public static HomeManager getHomeManager() {
        return getCacheStore();
    }

    /**
     * Unlike the other accessors this is an instance method, so callers reach it through
     * getInstance().
     */
    public IAPIManger getApiManager() {
        return getCoreLib().getApiManager();
    }

    /**
     * 获取应用实例
     *
     * @return
     */
    public synchronized static GreeApplaction getInstance() {
        // Returns null if called before onCreate has run.
        return instance;
    }


    private void initJPush(boolean debugModel) {
        JPushInterface.setDebugMode(debugModel); // 按传入的参数设置 JPush 的 Debug 模式
        JPushInterface.init(this);
    }

    /**
     * Switches test-server use, plugin debug mode and the log level together, then clears any
     * stored account, so changing modes also signs the user out.
     */
    public static void setDebugMode2(boolean debugMode) {
        GreeApplaction.debugMode = debugMode;
        getConfigStore().setUseTestServer(GreeApplaction.debugMode);
        getPluginsManager().setDebugMode(GreeApplaction.debugMode);
        if (debugMode) {
            // Debug mode lowers the logger level to 1; otherwise only errors are logged, the same
            // as onCreate's release setting.
            Logger.logLevel = 1;
        } else {
            Logger.logLevel = Log.ERROR;
        }
        if (GreeApplaction.hasLocalData()) {
            getLocalStore().clearAccount();
        }

    }
}
