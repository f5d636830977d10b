/*
 * Installs, loads and upgrades plugin packages kept under the app's files directory. It holds two
 * shared structures: a list of plugin records (dbPlugins) and a map from module id to loaded
 * plugin entry point (plugins). initPluginManage fills both, unpacking the bundled release.zip
 * whenever the stored version code differs, and the lookup methods read from them. Downloads and
 * upgrades run on RxJava io threads: fetch the zip through the API manager, unpack it into
 * Plugins, read its config, tell listeners about the record, then load its dex, with results
 * delivered on the main thread as IsSuccessBean codes. initPluginManage must run before any
 * download or upgrade, because only it creates the plugins map.
 */
package com.talveren.corelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.Interface.IDexManage;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnCheckFinishedListener;
import com.talveren.corelibrary.Interface.OnLoadedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.utils.BitmapUtils;
import com.talveren.lib.utils.FileUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.PrefUtils;
import com.talveren.lib.util.StringUtils;
import com.talveren.pluginsinerface.IPluginIndex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PluginsManager implements IPluginsManger {

    private static String TAG = "PluginsManager";
    /**
     * Static, so every instance shares it; setDebugMode also pushes the value to the API manager.
     */
    private static boolean debugMode = false;
    private Context context;
    /**
     * The files directory plus "/assets". Zips land at root/<mid>.zip and are unpacked under
     * root/Plugins/<mid>.
     */
    private String pluginRootPath;
    /**
     * Raw collection created lazily as a HashSet, so registering the same listener twice has no
     * effect. It stays null until the first add, so every notify path checks for null.
     */
    private Collection listeners;
    /**
     * initPluginManage replaces this with the caller's dbList, so later additions and removals
     * here change the caller's list too.
     */
    private List<PluginsDbBean> dbPlugins = new ArrayList();
    /**
     * Null until initPluginManage runs; until then getPluginByMID returns null.
     */
    private HashMap<String, IPluginIndex> plugins;
    /**
     * Keyed by mid and holding both decoded icons. This class only ever puts entries, so the first
     * decode for a mid is what later calls return.
     */
    private HashMap<String, IconPair> iconCache;
    IDexManage dexManager;
    IAPIManger apiManager;

    /**
     * The API manager is fetched once from CoreLib's instance, so CoreLib must be ready before
     * this object is built.
     */
    public PluginsManager(Context c) {
        context = c;
        pluginRootPath = context.getFilesDir().getAbsolutePath() + "/assets";
        iconCache = new HashMap<String, IconPair>();
        dexManager = new DexPluginLoader();
        apiManager = CoreLib.getInstance().getApiManager();
    }

    /**
     * Scans text, not parsed JSON. It splits on colons, takes the piece after the first piece
     * containing DeviceName, cuts it at the first comma, and strips quotes and closing braces. For
     * {"DeviceName":"Lamp","x":1} the pieces are {"DeviceName", "Lamp","x" and 1}, which yields
     * Lamp. If no key matches, it returns an empty string. It returns null on any exception, such
     * as the key sitting in the last piece. A name containing a colon or comma is cut short.
     */
    private String parseDeviceName(String json) {
        String strDeciceName = "";
        String strResult = "";
        try {
            String[] strJson = json.split(":");
            for (int i = 0; i < strJson.length; i++) {
                Logger.verbose("strResult", strJson[i]);
                if (strJson[i].contains("DeviceName")) {
                    strDeciceName = strJson[i + 1];
                    Logger.verbose("strDeciceName:", strDeciceName);
                    strResult = strDeciceName.split(",")[0].replace("\"", "");
                    if (strResult.contains("}"))
                        strResult = strResult.replace("}", "");
                    break;
                }
            }
            return strResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null item with isFinish true and progress 100 marks the end of a batch.
     */
    private void notifyUpdate(final IsSuccessBean item, final boolean isFinish, final int progress) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((OnUpdatePluginsListener) it.next()).updatePlugins(item, isFinish, progress);
            }
        }
    }

    /**
     * finished, currentIndex and pluginCount are shared between the Rx io thread and the polling
     * thread of DownloadProgressTask; finished is the only thing that stops that polling loop.
     */
    private boolean finished = false;
    private boolean downloading = false;
    private int pluginCount = 0;
    private int currentIndex = 0;

    /**
     * Asks the server which of list need downloading, then downloads, unpacks, records and loads
     * each plugin it returns. fromDb true means the mids already have records and loaded plugins,
     * so listeners get OnUpdateDb with the server bean and the old instance is destroyed before
     * replacement.
     */
    private void downloadPlugins(final ApiAndHostBean apiAndHostBean, final List<UpdataPluginBean> list, final boolean fromDb) {
        Observable.create(new Observable.OnSubscribe<IsSuccessBean>() {
            @Override
            public void call(Subscriber<? super IsSuccessBean> subscriber) {
                // A blocking network call, made on the io scheduler.
                CheckPluginVersionResultBean result = apiManager.checkPluginVersion(apiAndHostBean, list);
                List pluginList = new ArrayList();
                // Code 3 for no reply or a non-200 result, code 0 for nothing to download. These
                // branches emit one code and never complete, so no final 100 notification follows.
                if (result == null) {
                    subscriber.onNext(new IsSuccessBean("", 3));
                } else if (result.getR() != 200) {
                    subscriber.onNext(new IsSuccessBean("", 3));
                } else if (result.getPlugins() == null) {
                    subscriber.onNext(new IsSuccessBean("", 0));
                } else if (result.getPlugins().size() == 0) {
                    subscriber.onNext(new IsSuccessBean("", 0));
                } else {
                    // Collects the requested entries the server returned. After removeAll, list
                    // keeps only mids the server did not return, and a non-empty remainder
                    // triggers a trailing code 0.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < result.getPlugins().size(); j++) {
                            if (result.getPlugins().get(j).getMid().equals(list.get(i).getMid()))
                                pluginList.add(list.get(i));
                        }
                    }
                    list.removeAll(pluginList);
                    // Set before the progress task starts, because its percentage divides by this
                    // count.
                    pluginCount = result.getPlugins().size();
                    DownloadProgressTask progressTask = new DownloadProgressTask();
                    progressTask.execute();
                    for (int i = 0; i < result.getPlugins().size(); i++) {
                        // currentIndex counts plugins already handled. With 3 plugins, index 1
                        // gives the poller a base of 33 percent.
                        finished = false;
                        downloading = true;
                        currentIndex = i;
                        UpdataPluginBean bean = result.getPlugins().get(i);
                        String mid = bean.getMid();
                        String zipPath = pluginRootPath + "/" + mid + ".zip";
                        String folderPath = pluginRootPath + "/Plugins";
                        String downLoadUrl = bean.getUrl();
                        boolean isdownSuccess = false;
                        try {
                            // Only an IOException leaves isdownSuccess false, which falls through
                            // to the failure code 1 below.
                            apiManager.downPlugin(downLoadUrl, zipPath);
                            isdownSuccess = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isdownSuccess) {
                            try {
                                FileUtils.unzipPlugin(new File(zipPath), folderPath, mid);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unpack failure reports code 1 for this mid and moves on to
                                // the next plugin.
                                subscriber.onNext(new IsSuccessBean(mid, 1));
                                continue;
                            }
                            PluginsDbBean db = null;
                            try {
                                // A config read failure is only logged; the dex load below is
                                // still attempted, and no record is added.
                                db = PluginConfigReader.readPlugin(mid, pluginRootPath);
                                if (fromDb)
                                    notifyDbChange(bean, true);
                                else
                                    notifyDbChange(db, false);
                                dbPlugins.add(db);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            IPluginIndex plugIn = dexManager.dynamicLoadJar(context, getPluginPath(), mid);
                            if (plugIn != null) {
                                if (fromDb)
                                    plugins.get(mid).destory();
                                plugins.put(mid, plugIn);
                                // Code 2 means loaded; continue skips the failure code at the end
                                // of the loop.
                                subscriber.onNext(new IsSuccessBean(mid, 2));
                                continue;
                            }
                        }
                        subscriber.onNext(new IsSuccessBean(mid, 1));
                    }
                    if (list.size() != 0)
                        subscriber.onNext(new IsSuccessBean("", 0));
                    // Completion is reached only on this branch. The poller is cancelled once
                    // every plugin has been handled.
                    subscriber.onCompleted();
                    progressTask.cancel(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IsSuccessBean>() {
            @Override
            public void onCompleted() {
                // Set on the main thread; this ends the poller's while loop.
                finished = true;
                downloading = false;
                notifyUpdate(null, true, 100);
            }

            // Exceptions thrown by the emitting code end up here and are ignored, so listeners get
            // no final notification for them.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(IsSuccessBean isSuccessBean) {
                // Uses the index at delivery time, which may already have moved past the plugin
                // being reported. With currentIndex 2 of 4, listeners get 50.
                int percent = 0;
                if (pluginCount > 0) {
                    percent = currentIndex * 100 / pluginCount;
                }
                notifyUpdate(isSuccessBean, false, percent);
            }
        });
    }

    /**
     * isUpdate picks the callback and the cast. OnUpdateDb needs an UpdataPluginBean and OnAddDb a
     * PluginsDbBean, so passing the other type fails the cast.
     */
    private void notifyDbChange(Object item, final boolean isUpdate) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                if (isUpdate)
                    ((OnUpdatePluginsListener) it.next()).OnUpdateDb((UpdataPluginBean) item);
                else
                    ((OnUpdatePluginsListener) it.next()).OnAddDb((PluginsDbBean) item);
            }
        }
    }

    @Override
    public void addUpdatePluginListener(final OnUpdatePluginsListener listener) {
        if (listeners == null) {
            listeners = new HashSet();
        }
        listeners.add(listener);

    }

    /**
     * Wraps the single mid and version in a one-item list and queries on an io thread. The
     * listener is called on the main thread with whatever came back, null included. If the sleep
     * is interrupted, nothing is delivered.
     */
    @Override
    public void checkSrvPluginVersion(final ApiAndHostBean apiAndHostBean, String mid, String version, final OnCheckFinishedListener listener) {
        final List<UpdataPluginBean> checkList = new ArrayList<UpdataPluginBean>();
        UpdataPluginBean updataPluginBean = new UpdataPluginBean();
        updataPluginBean.setMid(mid);
        updataPluginBean.setVersion(version);
        checkList.add(updataPluginBean);
        Observable.create(new Observable.OnSubscribe<CheckPluginVersionResultBean>() {
            @Override
            public void call(Subscriber<? super CheckPluginVersionResultBean> subscriber) {
                try {
                    CheckPluginVersionResultBean bean = apiManager.checkPluginVersion(apiAndHostBean, checkList);
                    // Waits three seconds after the reply before handing it on.
                    Thread.sleep(3000);
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CheckPluginVersionResultBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CheckPluginVersionResultBean checkPluginVersionResultBean) {
                listener.onCheckComplete(checkPluginVersionResultBean);
            }
        });
    }

    /**
     * Each mid is sent with an empty version string, and fromDb false means every loaded plugin is
     * treated as a new record (OnAddDb).
     */
    @Override
    public void downloadNewPlugins(final ApiAndHostBean apiAndHostBean, List<String> mids) {
        List<UpdataPluginBean> list = new ArrayList<UpdataPluginBean>();
        for (String mid : mids) {
            UpdataPluginBean bean = new UpdataPluginBean();
            bean.setMid(mid);
            bean.setVersion("");
            list.add(bean);
        }
        downloadPlugins(apiAndHostBean, list, false);
    }

    @Override
    public List<String> getAllMIDlist() {
        List<String> mids = new ArrayList<String>();
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                mids.add(dbPlugins.get(i).getMid());
            }
        }
        return mids;
    }

    @Override
    public boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Both icons of one plugin, decoded together so either getter fills the cache for the other.
     */
    class IconPair {
        Bitmap icon;
        Bitmap icon2;
    }

    /**
     * The icon path is the plugin folder plus the record's icon path, so it is non-empty whenever
     * a record matches. Null comes back only for an unknown mid or a failed decode. The first call
     * decodes both icons and caches them under mid.
     */
    @Override
    public Bitmap getDeviceIcon(String mid) {
        String iconPath = "";
        String iconPath2 = "";
        Bitmap icon = null;
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                if (mid.equals(dbPlugins.get(i).getMid())) {
                    iconPath = getPluginPathByMID(mid) + dbPlugins.get(i).getIconpath();
                    iconPath2 = getPluginPathByMID(mid) + dbPlugins.get(i).getIconpath2();
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(iconPath)) {
            IconPair pair = iconCache.get(mid);
            if (pair == null) {
                pair = new IconPair();
                pair.icon = BitmapUtils.decodeFile(iconPath);
                pair.icon2 = BitmapUtils.decodeFile(iconPath2);
                iconCache.put(mid, pair);
            }
            icon = pair.icon;
        }
        return icon;
    }

    /**
     * Same lookup and shared cache as getDeviceIcon, but returns the second icon.
     */
    @Override
    public Bitmap getDeviceIcon2(String mid) {
        String iconPath = "";
        String iconPath2 = "";
        Bitmap icon = null;
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                if (mid.equals(dbPlugins.get(i).getMid())) {
                    iconPath = getPluginPathByMID(mid) + dbPlugins.get(i).getIconpath();
                    iconPath2 = getPluginPathByMID(mid) + dbPlugins.get(i).getIconpath2();
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(iconPath)) {
            IconPair pair = iconCache.get(mid);
            if (pair == null) {
                pair = new IconPair();
                pair.icon = BitmapUtils.decodeFile(iconPath);
                pair.icon2 = BitmapUtils.decodeFile(iconPath2);
                iconCache.put(mid, pair);
            }
            icon = pair.icon2;
        }
        return icon;
    }

    /**
     * Maps the locale string to a language file. Anything containing es, such as es_ES, uses es;
     * anything containing pt uses pt-PT; all others use en. The name is then read from
     * <plugin>/js/lang/<lang>.js. An unreadable file gives null.
     */
    @Override
    public String getDeviceNameByLang(String mid) {
        String language = context.getResources().getConfiguration().locale.toString();

        if (language.contains("es")) {
            language = "es";
        } else if (language.contains("pt")) {
            language = "pt-PT";
        } else {
            language = "en";
        }
        String langJson = FileUtils.readFile(getPluginPathByMID(mid) + "/js/lang/" + language + ".js");
        Logger.verbose("Systemlanguage ", langJson + "debug");
        return langJson == null ? null : parseDeviceName(langJson);
    }

    /**
     * Returns the record's second status JSON. Like the other record lookups, it returns an empty
     * string when no record has this mid.
     */
    @Override
    public String getJsonforControlStatus(String mid) {
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                if (mid.equals(dbPlugins.get(i).getMid())) {
                    return dbPlugins.get(i).getStatueJson2();
                }
            }
        }
        return "";
    }


    /**
     * Returns the record's first status JSON, the counterpart of getJsonforControlStatus.
     */
    @Override
    public String getJsonforHeadStatus(String mid) {
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                if (mid.equals(dbPlugins.get(i).getMid())) {
                    return dbPlugins.get(i).getStatueJson();
                }
            }
        }
        return "";
    }

    @Override
    public IPluginIndex getPluginByMID(String mid) {
        if (plugins != null)
            return plugins.get(mid);
        else
            return null;
    }

    @Override
    public String getPluginPath() {
        return pluginRootPath;
    }

    @Override
    public String getPluginPathByMID(String mid) {
        return pluginRootPath + "/Plugins/" + mid;
    }

    @Override
    public String getPluginVersion(String mid) {
        if (dbPlugins != null) {
            for (int i = 0; i < dbPlugins.size(); i++) {
                if (mid.equals(dbPlugins.get(i).getMid())) {
                    return dbPlugins.get(i).getVersion();
                }
            }
        }
        return "";
    }

    /**
     * On an io thread, reinstalls the bundled plugins when the app version code changes, adopts
     * dbList as the record list, loads each plugin's dex, then calls listener.OnLoaded on the main
     * thread.
     */
    @Override
    public void initPluginManage(final ApiAndHostBean apiAndHostBean, final List<PluginsDbBean> dbList, final OnLoadedListener listener) {
        Logger.debug(TAG, "initPluginManage");
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // The preference defaults to an empty string, so a first run never matches; if
                // reading it throws, old stays "-1", which also forces a reinstall.
                String old = "-1";
                try {
                    old = (String) PrefUtils.get(context, "versionCode", "");
                } catch (Exception e) {

                }
                if (!old.equals(AppInfoUtils.getVersionCode(context))) {
                    try {
                        // The caller's list is cleared and rebuilt from the unpacked configs, each
                        // also announced through OnAddDb.
                        dbList.clear();
                        InputStream in = context.getAssets().open("release.zip");
                        FileUtils.unzip(in, pluginRootPath);
                        // 脱机的配置应该 加入 数据库
                        List<PluginsDbBean> configs = PluginConfigReader.readAllPlugins(pluginRootPath);
                        for (PluginsDbBean config : configs) {
                            notifyDbChange(config, false);
                            dbList.add(config);
                        }
                        // Saved only after every step succeeds, so a failure anywhere makes the
                        // next start try the reinstall again.
                        PrefUtils.put(context, "versionCode", AppInfoUtils.getVersionCode(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug(TAG, e.toString());
                    }
                }
                // Shares the caller's list rather than copying it.
                dbPlugins = dbList;
                // A fresh map, so any previously loaded entries are dropped; a plugin whose dex
                // fails to load has no entry.
                plugins = new HashMap<String, IPluginIndex>();
                // 加载其余的Dex
                if (dbPlugins != null) {
                    for (int i = 0; i < dbPlugins.size(); i++) {
                        IPluginIndex plugIn = dexManager.dynamicLoadJar(context, getPluginPath(), dbPlugins.get(i).getMid());
                        if (plugIn != null)
                            plugins.put(dbPlugins.get(i).getMid(), plugIn);
                    }
                }
                // The single onNext is what triggers OnLoaded.
                subscriber.onNext(null);
                subscriber.onCompleted();

                List<UpdataPluginBean> list = new ArrayList<UpdataPluginBean>();
                for (PluginsDbBean bean : dbPlugins) {
                    UpdataPluginBean updata = new UpdataPluginBean();
                    updata.setMid(bean.getMid());
                    updata.setVersion(bean.getVersion());
                    list.add(updata);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {
                if (listener != null)
                    listener.OnLoaded();
            }
        });
    }

    @Override
    public void removeUpdatePluginListener(final OnUpdatePluginsListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setDebugMode(boolean mode) {
        debugMode = mode;
        apiManager.setPluginDebug(debugMode);
    }

    // 升级插件
    private List<String> updatingMids = new ArrayList<>();

    /**
     * Upgrades one plugin. Listeners get code 2 with isFinish true on success, otherwise code 1,
     * always with progress 0, then a finish notification at 100 on completion.
     */
    @Override
    public void updatePlugin(final UpdataPluginBean pluginBean) {
        Observable.create(new Observable.OnSubscribe<IsSuccessBean>() {
            @Override
            public void call(Subscriber<? super IsSuccessBean> subscriber) {
                try {
                    String mid = pluginBean.getMid();
                    Logger.debug("........updateMIdLIst...", updatingMids.toString());
                    // A duplicate request returns without emitting anything, so listeners hear
                    // nothing for it.
                    for (int i = 0; i < updatingMids.size(); i++) {
                        if (updatingMids.get(i).equals(mid)) {
                            Logger.debug("........updateReturn...", mid);
                            return;
                        }
                    }
                    updatingMids.add(mid);
                    Logger.debug("........updateAdd...", mid);
                    String zipPath = pluginRootPath + "/" + mid + ".zip";
                    String folderPath = pluginRootPath + "/Plugins";
                    String downLoadUrl = pluginBean.getUrl();
                    boolean isdownSuccess = false;
                    boolean loaded = false;

                    try {
                        apiManager.downPlugin(downLoadUrl, zipPath);
                        isdownSuccess = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Failed downloads clear the mid so it can be requested again.
                        for (int i = 0; i < updatingMids.size(); i++) {
                            if (updatingMids.get(i).equals(mid))
                                updatingMids.remove(i);
                        }
                        isdownSuccess = false;
                    }
                    Logger.debug("isdownSuccess........", "" + isdownSuccess);
                    if (isdownSuccess) {
                        // The mid is cleared once the download succeeds, before unpacking and
                        // loading.
                        for (int i = 0; i < updatingMids.size(); i++) {
                            if (updatingMids.get(i).equals(mid))
                                updatingMids.remove(i);
                        }
                        try {
                            FileUtils.unzipPlugin(new File(zipPath), folderPath, mid);
                        } catch (IOException e) {
                            e.printStackTrace();
                            isdownSuccess = false;
                        }
                        if (isdownSuccess) {
                            try {
                                // 1.先判断数据库里面是否已经有了
                                PluginsDbBean db = PluginConfigReader.readPlugin(mid, pluginRootPath);
                                PluginsDbBean existDb = null;
                                for (int i = 0; i < dbPlugins.size(); i++) {
                                    Logger.info("1", "1");
                                    if (dbPlugins.get(i).getMid().equals(mid)) {
                                        existDb = dbPlugins.get(i);
                                        break;
                                    }
                                }
                                // A new mid adds its record with OnAddDb. An existing one is
                                // swapped for the freshly read record, and listeners get
                                // OnUpdateDb with the server bean.
                                if (existDb == null) {
                                    dbPlugins.add(db);
                                    notifyDbChange(db, false);
                                } else {// 如果存在的话 需要先删除 在添加
                                    dbPlugins.remove(existDb);
                                    dbPlugins.add(db);
                                    notifyDbChange(pluginBean, true);
                                }
                                IPluginIndex plugIn = dexManager.dynamicLoadJar(context, getPluginPath(), mid);
                                if (plugIn != null) {
                                    // The old instance is destroyed and removed only when a record
                                    // already existed.
                                    if (existDb != null) {// 判断是否存在
                                        plugins.get(mid).destory();
                                        plugins.remove(mid);
                                    }
                                    plugins.put(mid, plugIn);
                                    loaded = true;
                                    subscriber.onNext(new IsSuccessBean(mid, 2));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!loaded)
                        subscriber.onNext(new IsSuccessBean(mid, 1));
                    subscriber.onCompleted();
                } catch (Exception e) {

                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IsSuccessBean>() {
            @Override
            public void onCompleted() {
                notifyUpdate(null, true, 100);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(IsSuccessBean isSuccessBean) {
                boolean isFinish = false;
                // Code 2 is the loaded result, the only case reported as finished.
                if (isSuccessBean.isSuccess() == 2)
                    isFinish = true;
                notifyUpdate(isSuccessBean, isFinish, 0);
            }
        });
    }

    /**
     * Polls download progress every 500 ms on a background thread and publishes an overall
     * percentage. The main thread forwards it to listeners.
     */
    class DownloadProgressTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Logger.debug(".........................", "values[0]values[0]" + values[0]);
            // If the batch has already finished when this update runs, it reports 100 and finished
            // instead of the stale value.
            if (finished)
                notifyUpdate(null, true, 100);
            else
                notifyUpdate(null, false, values[0]);
        }

        /**
         * 轮询去取当前的下载百分比
         */
        protected String pollProgress(String... sParam) {
            // Overall percent is the share of plugins done plus the current file's share. With 4
            // plugins, index 1 and 600 of 1000 bytes: 100/4 is 25, 600*100/1000 is 60, 60/4 is 15,
            // giving 40 after integer truncation. Polling skips a tick when the file length is not
            // yet known (0) or the current file reads exactly 100.
            while (!finished) {
                // 文件长度未知时跳过；进度为 100 说明当前插件已经下载好了
                if (pluginCount > 0 && apiManager.getFileLength() > 0
                        && apiManager.getDownLoadFileLength() * 100 / apiManager.getFileLength() != 100) {
                    publishProgress(currentIndex * 100 / pluginCount + apiManager.getDownLoadFileLength() * 100 / apiManager.getFileLength() / pluginCount);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void finishTask(String updateUrl) {
            super.onPostExecute(updateUrl);
        }

        /**
         * Delegates to pollProgress, so the task runs until finished is set.
         */
        @Override
        protected String doInBackground(String... params) {
            return pollProgress(params);
        }

        @Override
        protected void onPostExecute(String s) {
            finishTask(s);
        }
    }
}
