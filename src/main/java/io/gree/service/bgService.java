/*
 * Adds newly configured devices to the user's current home: saves them to the local cache and
 * sends them to the server. A broadcast with the action "io.gree.config" carries a list of MACs,
 * and a worker thread then runs syncDevices for them. For gateways, syncDevices first polls the
 * plugin store until every sub-device has been reported. If the bind request fails, each entry
 * goes into the device store's pending list. While the service is bound, SyncDevicesTask resends
 * that pending list about once a second, and clears entries when the server accepts them.
 */
package io.gree.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.SyncHomeDevice;
import com.talveren.corelibrary.Bean.SyncHomeDeviceBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class bgService extends Service {
    private static String TAG = "bgService";
    /**
     * Set to true in onBind and false in onUnbind. SyncDevicesTask keeps looping only while this
     * is true, so unbinding ends the retry thread after its current pass.
     */
    private boolean bound = false;
    private Thread syncThread = null;


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "create");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        // A new retry thread starts on every bind, and the bound flag is the only thing that stops
        // it.
        syncThread =new Thread(new SyncDevicesTask());
        syncThread.start();
        // The receiver is registered here and unregistered in onUnbind, so config broadcasts are
        // handled only between a bind and its unbind.
        IntentFilter filter=new IntentFilter();
        filter.addAction("io.gree.config");
        registerReceiver(configReceiver,filter);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "onUnbind");
        bound = false;
        unregisterReceiver(configReceiver);
        return super.onUnbind(intent);
    }

    /**
     * 监听配置完成广播
     */
    private BroadcastReceiver configReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("io.gree.config")){
                // The "macs" extra holds the MACs of the devices that have just been configured.
                final List<String> macs = intent.getStringArrayListExtra("macs");
                // This runs on its own thread because syncDevices can sleep for up to about
                // fifteen seconds, and onReceive runs on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncDevices(macs);
                    }
                }).start();
            }
        }
    };


    /**
     * 配置完成后添加网关或设备
     */
    private  void syncDevices(List<String> macs){
        try {
            // One request bean collects every device from this broadcast, so all of them are sent
            // to the server in a single bind call.
            SyncHomeDeviceBean syncHomeDeviceBean=new SyncHomeDeviceBean();
            syncHomeDeviceBean.setToken(GreeApplaction.getLocalStore().getToken());
            syncHomeDeviceBean.setUid(GreeApplaction.getLocalStore().getUid());
            List<SyncHomeDevice> lst=new ArrayList<SyncHomeDevice>();
            // The first pass adds one entry per configured top-level device. If any lookup throws,
            // the outer catch stops the whole sync, and nothing is saved or sent.
            for (String mac:macs) {
                DeviceBean device = GreeApplaction.getPluginStore().getDevice(mac);

                SyncHomeDevice syncHomeDevice = new SyncHomeDevice();
                syncHomeDevice.setHomeId(GreeApplaction.getCacheStore().getCurrentHome().getId());
                syncHomeDevice.setCatalog(device.getCatalog());
                syncHomeDevice.setBrand(device.getBrand());
                syncHomeDevice.setKey(device.getPrivateKey());
                syncHomeDevice.setMac(device.getMac());
                syncHomeDevice.setMid(device.getMid());
                syncHomeDevice.setName(device.getDeviceName());
                syncHomeDevice.setVender(device.getVender());

                lst.add(syncHomeDevice);
            }
            //最多重试15次
            int count=15;
            // Stays true unless the wait for sub-devices runs out of attempts. Only when it is
            // true are devices cached and sent.
            boolean bFlag=true;
            // The plugin store is refreshed before sub-device counts and lists are read.
            GreeApplaction.getPluginStore().refreshDevices();
            for (String mac : macs) {
                DeviceBean gateway = GreeApplaction.getPluginStore().getDevice(mac);
                // Only gateways that report sub-devices, or whose mac is the string "60" and
                // report none, enter the wait loop. Every other device is already covered by the
                // first pass.
                if (gateway.getSubCnt()>0||("60".equals(gateway.getMac())&&gateway.getSubCnt()==0)) {
                    // count is not reset for each MAC, so the 15 attempts are one budget shared by
                    // all gateways. For example, if the first gateway takes 4 failed polls, the
                    // next one has 11 left.
                    while (count!=0){
                        List<DeviceBean> devices=GreeApplaction.getPluginStore().getSubDevices(mac);
                        boolean allMidsKnown=true;
                        for (DeviceBean dev:devices) {
                            // A sub-device whose mid is "0000" is treated as not yet fully known,
                            // so polling goes on.
                            if ("0000".equals(dev.getMid())) {
                                allMidsKnown = false;
                                break;
                            }
                        }
                        // The sub-devices are accepted only if every mid is known, the count is
                        // nonzero and the list size matches it. For example, subCnt 3 with only 2
                        // listed means another refresh and another one-second sleep.
                        if (allMidsKnown&&gateway.getSubCnt()!=0&&devices.size()==gateway.getSubCnt()){
                            //添加子设备
                            for (DeviceBean device : devices) {
                                SyncHomeDevice syncHomeDevice = new SyncHomeDevice();
                                syncHomeDevice.setHomeId(GreeApplaction.getCacheStore().getCurrentHome().getId());
                                syncHomeDevice.setCatalog(device.getCatalog());
                                syncHomeDevice.setBrand(device.getBrand());
                                syncHomeDevice.setKey(device.getPrivateKey());
                                syncHomeDevice.setMac(device.getMac());
                                syncHomeDevice.setMid(device.getMid());
                                syncHomeDevice.setName(device.getDeviceName());
                                syncHomeDevice.setVender(device.getVender());
                                // Pmac ties each sub-device entry to the MAC of its gateway.
                                syncHomeDevice.setPmac(mac);

                                lst.add(syncHomeDevice);
                            }
                            // A successful gather leaves the loop here, before count is
                            // decremented.
                            break;
                        }else {
                            try {
                                // Each failed poll refreshes the store and then waits one second
                                // before checking again.
                                GreeApplaction.getPluginStore().refreshDevices();
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        count--;
                    }

                    //超时,未获得数据
                    if(count==0){
                        // The attempts ran out, so this broadcast's devices are neither cached nor
                        // sent.
                        bFlag=false;
                    }

                }
            }

            if (bFlag==true) {
                //将数据保存至本地
                for (String mac : macs) {
                    // The device is looked up again from the plugin store, which was refreshed
                    // during polling.
                    DeviceBean gateway = GreeApplaction.getPluginStore().getDevice(mac);

                    HomeDeviceBean gateway_data = new HomeDeviceBean();
                    gateway_data.setVender(gateway.getVender());
                    gateway_data.setName(gateway.getDeviceName());
                    gateway_data.setMid(gateway.getMid());
                    gateway_data.setKey(gateway.getPrivateKey());
                    gateway_data.setCatalog(gateway.getCatalog());
                    gateway_data.setBrand(gateway.getBrand());
                    gateway_data.setMac(gateway.getMac());

                    // A device with no sub-devices is cached as itself. For a gateway only its
                    // sub-devices are cached here, and gateway_data is not stored.
                    if (gateway.getSubCnt() == 0) {
                        GreeApplaction.getCacheStore().addHomeDevice(GreeApplaction.getCacheStore().getCurrentHome().getId(), gateway_data);
                    } else {
                        // The sub-device list is read again here, not taken from the list gathered
                        // in the wait loop.
                        for (DeviceBean device : GreeApplaction.getPluginStore().getSubDevices(mac)) {
                            HomeDeviceBean device_data = new HomeDeviceBean();
                            device_data.setPmac(mac);
                            device_data.setVender(device.getVender());
                            device_data.setName(device.getDeviceName());
                            device_data.setMid(device.getMid());
                            device_data.setKey(device.getPrivateKey());
                            device_data.setCatalog(device.getCatalog());
                            device_data.setBrand(device.getBrand());
                            device_data.setMac(device.getMac());

                            GreeApplaction.getCacheStore().addHomeDevice(GreeApplaction.getCacheStore().getCurrentHome().getId(),device_data);
                        }
                    }
                }

                //同步数据到apimanager
                Logger.debug(TAG,"配置成功");
                // lst holds the top-level entries from the first pass followed by any gathered
                // sub-devices.
                syncHomeDeviceBean.setDevs(lst);
                // The request completes asynchronously. The local cache has already been written,
                // whatever the result.
                GreeApplaction.getCoreLib().getApiManager().bindDevHomeDeviceRequest(syncHomeDeviceBean, new PermissionCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.debug(TAG,data);
                    }

                    @Override
                    public void onFailure() {
                        // On failure every entry is queued as pending, so SyncDevicesTask can send
                        // it again later.
                        for (SyncHomeDevice dev:lst) {
                            GreeApplaction.getDeviceStore().addPendingDevice(dev);
                        }

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Polls the device store's pending list and resends it. It has at most one request in flight
     * at a time.
     */
    class SyncDevicesTask implements Runnable{
        /**
         * The batch most recently sent. onSuccess removes exactly these entries from the pending
         * store.
         */
        private List<SyncHomeDevice> devices=null;
        /**
         * True while a request is outstanding. It stops the loop from sending the same pending
         * list again before the callback runs.
         */
        private boolean syncing=false;
        @Override
        public void run() {
            while (bound){
                try {
                    if (!syncing) {
                        // A null or empty pending list just means waiting one second and checking
                        // again.
                        devices=GreeApplaction.getDeviceStore().getPendingDevices();
                        if (devices!=null) {
                            if (devices.size() != 0) {
                                SyncHomeDeviceBean syncHomeDeviceBean = new SyncHomeDeviceBean();
                                syncHomeDeviceBean.setToken(GreeApplaction.getLocalStore().getToken());
                                syncHomeDeviceBean.setUid(GreeApplaction.getLocalStore().getUid());
                                syncHomeDeviceBean.setDevs(devices);

                                // The flag is set before the request is issued, so later passes
                                // only sleep until a callback clears it.
                                syncing = true;
                                GreeApplaction.getCoreLib().getApiManager().bindDevHomeDeviceRequest(syncHomeDeviceBean, new PermissionCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        Logger.debug(TAG, data);

                                        for (SyncHomeDevice dev:devices) {
                                            // Only the entries in the sent batch are removed.
                                            // Anything added to the pending list while the request
                                            // was in flight stays for the next pass.
                                            GreeApplaction.getDeviceStore().removePendingDevice(dev);
                                        }
                                        syncing = false;
                                    }

                                    @Override
                                    public void onFailure() {
                                        // On failure the entries stay pending, and clearing the
                                        // flag lets the next pass send them again.
                                        syncing = false;
                                    }
                                });
                            }else {
                                Thread.sleep(1000);
                            }
                        } else {
                            Thread.sleep(1000);
                        }
                    }else{
                        // This sleep keeps the polling to about once a second while a request is
                        // outstanding.
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // The error is logged, and the loop goes on while the service stays bound.
                    Logger.error(TAG, e.toString());
                }
            }
        }
    }

}
