/*
 * Sends commands and queries to a device through the plugin store's sendData, each keyed by a MAC
 * and carrying a JSON-serialized parameter bean or a raw key string. The blocking send runs on an
 * IO thread, or on a new thread for upgradeFirmware, and results are delivered on the Android main
 * thread. Six of the ten public methods build a bean and pass it to readCacheCallback, which
 * reports an empty reply as onFailure and any other reply as onSuccess with the raw string.
 * checkDeviceTime chains into syncDeviceTime, and queryTimers hands the work to
 * TimerQueryObservable.
 */
package com.talveren.device;

import android.text.TextUtils;

import com.talveren.callback.ResultListener;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.DeviceEditSaveReBean;
import com.talveren.bean.GreeAcFieldBean;
import com.talveren.helper.RequestTracker;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.bean.DeleteTimerParamBean;
import com.talveren.lib.bean.DeviceControlParamBean;
import com.talveren.lib.bean.DeviceUpdateParamBean;
import com.talveren.lib.bean.QueryDeviceStateParamBean;
import com.talveren.lib.bean.SetTimerInfoParamBean;
import com.talveren.lib.bean.TimerCommadInfoBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;

import io.gree.activity.device.timer.timer.model.TimerBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceCommands {

    /**
     * Serializes paramObj with JsonUtil.toJson2 and sends it to mac, then emits exactly one value
     * followed by onCompleted: null when the reply is null or empty, otherwise the reply string.
     */
    public static void readCacheAsync(final String mac, final Object paramObj, Subscriber<String> subscriber) {
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                String paramStr = JsonUtil.toJson2(paramObj);
                String readCache = GreeApplaction.getPluginStore().sendData(mac, paramStr);
                if (TextUtils.isEmpty(readCache)) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(readCache);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Adapts readCacheAsync to a PermissionCallback, passing the raw reply string to onSuccess
     * without parsing it.
     */
    public static void readCacheCallback(final String mac, final Object paramObj, final PermissionCallback callback) {
        readCacheAsync(mac, paramObj, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            public void handleResult(String s) {
                // The callback may be null; the reply is then simply dropped.
                if (s == null) {
                    if (callback != null)
                        callback.onFailure();
                } else {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }

            }
        });
    }

    /**
     * Works like readCacheCallback, except that the key is sent as given rather than serialized
     * from a bean.
     */
    public static void loadCachedString(final String mac,final String key, final PermissionCallback callback){
        Observable.create(new Observable.OnSubscribe<String>(){

            @Override
            public void call(Subscriber<? super String> subscriber) {
                String paramStr = key;
                String readCache = GreeApplaction.getPluginStore().sendData(mac, paramStr);
                if (TextUtils.isEmpty(readCache)) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(readCache);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The subscriber is raw, so the emitted value arrives as Object and is
                        // cast back to the String the source emits.
                        handleResult((String) o);
                    }

                    public void handleResult(String s) {
                        if (s == null) {
                            if (callback != null)
                                callback.onFailure();
                        } else {
                            if (callback != null) {
                                callback.onSuccess(s);
                            }
                        }

                    }
                });
    }

    /**
     * Only the timer id is put in the bean, and the device's reply reaches the callback unparsed.
     */
    public static void deleteTimer(String mac,int timerId,PermissionCallback callback){
        DeleteTimerParamBean deleteTimerParamBean = new DeleteTimerParamBean();
        deleteTimerParamBean.setId(timerId);
        readCacheCallback(mac,deleteTimerParamBean,callback);
    }

    /**
     * Reads the device clock and reports onSuccess("success") when it is within three minutes of
     * the phone. Otherwise the result of syncDeviceTime becomes this call's result. The callback
     * is used without null checks here, so it must not be null.
     */
    public static void checkDeviceTime(final String mac,final PermissionCallback callback){
        final QueryDeviceStateParamBean bean = new QueryDeviceStateParamBean();
        bean.setMac(mac);
        bean.getCols().add(GreeAcFieldBean.deviceTime);
        readCacheCallback(mac,bean,new PermissionCallback(){

            @Override
            public void onSuccess(String s) {
                if(TextUtils.isEmpty(s)){
                    callback.onFailure();
                }else{
                    try {
                        // Drops two characters from each end of the reply before parsing; for
                        // example, a 23-character reply leaves the 19 characters that the
                        // yyyy-MM-dd HH:mm:ss pattern needs.
                        String json = s.substring(2,s.length()-2);
                        // The parsed time is read in the phone's default time zone and compared
                        // with System.currentTimeMillis, so both clocks are assumed to be in the
                        // same zone.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date gotDate = inputFormat.parse(json);
                        long diff = Math.abs(gotDate.getTime()-System.currentTimeMillis());
                        // resync the device clock when it is off by more than three minutes
                        if(diff>3*60*1000){
                            syncDeviceTime(mac,callback);
                        }else{
                            callback.onSuccess("success");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onFailure();
                    }

                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Writes the phone's current local time, in the same pattern checkDeviceTime parses, to the
     * deviceTime field with the MAC as sub. The call succeeds only when the JSON reply carries r
     * equal to 200.
     */
    private static void syncDeviceTime(String mac,final PermissionCallback callback){
         String timeFormat = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = new Date(System.currentTimeMillis());
        timeFormat = format.format(time);
        DeviceControlParamBean bean = new DeviceControlParamBean();
        bean.setSub(mac);
        bean.getOpt().add(GreeAcFieldBean.deviceTime);
        bean.getP().add(timeFormat);
        readCacheCallback(mac,bean,new PermissionCallback(){

            @Override
            public void onSuccess(String s) {
                if(TextUtils.isEmpty(s)){
                    callback.onFailure();
                }else{
                    DeviceEditSaveReBean deviceEditSaveReBean = JsonUtil.fromJson2(s,DeviceEditSaveReBean.class);
                    if(deviceEditSaveReBean.getR()==200){
                        callback.onSuccess("success");
                    }else{
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Builds a timer entry from timerBean with seconds set to 0 and an empty name, plus one
     * command that sets Pow for this mac. New timers are sent with "setT" and existing ones with
     * "updateT"; the device's reply goes to the callback unparsed.
     */
    public static void setTimer(String mac, TimerBean timerBean, boolean isNew, PermissionCallback callback) {
        SetTimerInfoParamBean param = new SetTimerInfoParamBean();
        param.setId(timerBean.getId());
        param.setHr(timerBean.getHour());
        param.setMin(timerBean.getMinute());
        param.setSec(0);
        param.setName("");
        // The enable value sent is 0 when isTimerOpen is true and 1 when it is false.
        int enable = timerBean.isTimerOpen() ? 0 : 1;
        param.setEnable(enable);
        param.setWeek(timerBean.getWeek());

        TimerCommadInfoBean cmdInfo = new TimerCommadInfoBean();
        cmdInfo.getMac().add(String.valueOf(mac));
        cmdInfo.getOpt().add("Pow");
        int onOff = timerBean.isDeviceOpen() ? 1 : 0;
        // The Pow value is 1 when isDeviceOpen is true and 0 when it is false.
        cmdInfo.getP().add(onOff);

        List<TimerCommadInfoBean> cmdInfoList = new ArrayList<>();
        cmdInfoList.add(cmdInfo);
        param.setCmd(cmdInfoList);

        // Offset in whole hours at the current time, so half-hour zones are truncated (e.g. +5:30
        // becomes 5).
        param.setTz(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000));
        String operate = isNew ? "setT" : "updateT";
        param.setT(operate);
        readCacheCallback(mac,param,callback);
    }

    /**
     * TimerQueryObservable emits either the collected timer list or null, and then completes. A
     * null becomes callback.onError with an empty message. The RequestTracker singleton is
     * released in onCompleted, which follows onNext on both paths.
     */
    public static void queryTimers(final String mac, final ResultListener<List<TimerInfoBean>> callback) {
        Observable.create(new TimerQueryObservable(mac))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TimerInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        RequestTracker.getInstance().release();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<TimerInfoBean> o) {
                        handleResult(o);
                    }

                    public void handleResult(List<TimerInfoBean> timerInfoBeanList) {
                        if (timerInfoBeanList != null) {
                            callback.onSuccess(timerInfoBeanList);
                        } else {
                            callback.onError("");
                        }
                    }
                });
    }

    public static void renameDevice(String mac,String name,int iotType,final PermissionCallback callback) {
        String macCache = mac;
        // "sub@parent": the sub device is addressed, the request goes through the parent
        if (mac.contains("@")) {
            String[] macs = mac.split("@");
            // For example, "A1@B2" sends the request to B2 with A1 as the sub device; a MAC
            // without "@" is used for both.
            macCache = macs[1];
            mac = macs[0];
        }
        final DeviceControlParamBean deviceControlParamBean = new DeviceControlParamBean();
        deviceControlParamBean.setSub(mac);
        deviceControlParamBean.getOpt().add(GreeAcFieldBean.deviceName);
        deviceControlParamBean.getP().add(name);
        readCacheCallback(macCache,deviceControlParamBean,callback);
    }

    /**
     * The MAC is not split on "@", so it names both the queried device and the send target.
     */
    public static void queryHost(String mac, PermissionCallback callback) {
        QueryDeviceStateParamBean paramBean = new QueryDeviceStateParamBean();
        paramBean.setMac(mac);
        paramBean.getCols().add(GreeAcFieldBean.host);
        readCacheCallback(mac,paramBean,callback);
    }

    public static void queryVersion(String mac, PermissionCallback callback) {
        QueryDeviceStateParamBean paramBean = new QueryDeviceStateParamBean();
        String macCache = mac;
        // "sub@parent": the sub device is addressed, the request goes through the parent
        if (mac.contains("@")) {
            String[] macs = mac.split("@");
            macCache = macs[1];
            mac = macs[0];
        }

        // The bean names the sub device, while macCache below picks the target that sendData
        // routes through.
        paramBean.setMac(mac);
        paramBean.getCols().add(GreeAcFieldBean.deviceVersion);
        readCacheCallback(macCache,paramBean,callback);
    }

    /**
     * Sends the update path, ignores the reply, and waits 15 seconds. It then polls the version up
     * to 30 times, 3 seconds apart, so a version that never matches ends in onFailure after
     * roughly 15 + 30 × 3 = 105 seconds plus request time.
     */
    public static void upgradeFirmware(final String version,String update,String mac,final PermissionCallback callback){
        final String updatePath = update;
        final String cloudMac = mac;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String paramStr = JsonUtil.toJson2(new DeviceUpdateParamBean(updatePath));
                GreeApplaction.getPluginStore().sendData(cloudMac,paramStr);
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // poll the device version until it reports the expected one
                QueryDeviceStateParamBean paramBean = new QueryDeviceStateParamBean();
                paramBean.setMac(cloudMac);
                paramBean.getCols().add(GreeAcFieldBean.deviceVersion);
                paramStr = JsonUtil.toJson2(paramBean);
                String getVersion = "";
                for(int i=0;i<30;i++) {
                    getVersion = GreeApplaction.getPluginStore().sendData(cloudMac, paramStr);
                    if (!TextUtils.isEmpty(getVersion)) {
                        // Keeps the text from the first "V" up to, but not including, the last
                        // "."; for example, "xV1.20.bin" gives "V1.20", which is then compared
                        // with version.
                        getVersion = getVersion.substring(getVersion.indexOf("V"), getVersion.lastIndexOf("."));
                        if (getVersion.equals(version)) {
                            // The loop stops on a match, so getVersion then equals version and the
                            // null emission below is skipped.
                            subscriber.onNext(getVersion);
                            break;
                        }else{
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // When no poll reported the expected version, emits null so the caller gets
                // onFailure.
                if(!TextUtils.equals(getVersion, version)){
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike readCacheCallback, exceptions here reach onFailure, including the
                    // substring failure when a reply has no "V".
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {
                        Logger.d("升级返回结果",s);
                        if(s==null){
                            callback.onFailure();
                        }else{
                            callback.onSuccess(s);
                        }
                    }
                });
    }

}
