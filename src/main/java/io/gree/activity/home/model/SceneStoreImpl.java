package io.gree.activity.home.model;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.SceneRequestResultBean;
import com.talveren.corelibrary.Bean.GetHomeDataBean;
import com.talveren.corelibrary.Bean.LoginTelInfoBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.Logger;

import io.gree.activity.gcontrol.gchome.a.SceneRequestCallback;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SceneStore on the app's stores: the home data of the current home on the server for scenes and
 * scene commands, the user's phone info, and the plugin store's device refresh.
 */
public class SceneStoreImpl implements SceneStore {

    private static String TAG = "SceneStore";

    @Override
    public void loadScenes(SceneRequestCallback callback) {
        // The scene list of a home is kept under "scene_<homeId>", e.g. "scene_7" for home 7.
        int homeId = GreeApplaction.getCacheStore().getCurrentHome().getId();
        loadHomeData("scene_" + homeId, callback);
    }

    @Override
    public void loadSceneCommands(String sceneId, SceneRequestCallback callback) {
        // The scene id is used directly as the home data key.
        loadHomeData(sceneId, callback);
    }

    /**
     * Reads the value stored under key for the current home and user.
     */
    private void loadHomeData(String key, final SceneRequestCallback callback) {
        GetHomeDataBean getHomeDataBean = new GetHomeDataBean();
        getHomeDataBean.setUid(GreeApplaction.getLocalStore().getUid());
        getHomeDataBean.setToken(GreeApplaction.getLocalStore().getToken());
        // The home id is read again at request time, from the same current home that formed the
        // "scene_" key.
        getHomeDataBean.setHomeId(GreeApplaction.getCacheStore().getCurrentHome().getId());
        getHomeDataBean.setKey(key);
        Logger.d(TAG, "getHomeDataRequest " + key);
        GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(getHomeDataBean, new PermissionCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG, data);
                // The callback receives the parsed bean, not the raw text.
                callback.onLoaded(JsonUtil.fromJson2(data, SceneRequestResultBean.class));
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    @Override
    public void loadLoginTelInfo(PermissionCallback callback) {
        LoginTelInfoBean telInfoBean = new LoginTelInfoBean();
        telInfoBean.setUid(GreeApplaction.getLocalStore().getUid());
        // The callback is passed straight through and gets the raw answer.
        GreeApplaction.getCoreLib().getApiManager().getTelInfoRequest(telInfoBean, callback);
    }

    @Override
    public void refresh(final RefreshCallback callback) {
        // The device refresh runs on an io thread; the end is reported on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                GreeApplaction.getPluginStore().refreshDevices();
                // Only completion is signalled; no item is ever emitted, so onNext stays empty.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                callback.onRefreshCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, e.toString());
                // An error also reports completion, so the caller's refresh indicator always
                // stops.
                callback.onRefreshCompleted();
            }

            @Override
            public void onNext(String s) {
            }
        });
    }
}
