/*
 * Runs the manual provisioning sequence on a background thread. The steps are: join the module's
 * own network with a fixed default password, send it the router name and password, join the
 * router, then search for the device and report its MAC. start launches a new ConnectWorker thread
 * on each call. cancel sets a flag that the worker's loops test, and release also stops the Wi-Fi
 * helper. Results reach the view through configResult, with null meaning failure or timeout. The
 * view must be a Context, because it is cast both for the Wi-Fi helper and for broadcasting.
 */
package io.gree.activity.device.devicecfg.manualcfg.presenter;

import android.content.Context;
import android.content.Intent;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ConfigReceiveBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.helper.WifiHelper;
import com.talveren.lib.util.Logger;

import io.gree.activity.device.devicecfg.manualcfg.view.ConfigResultCallback;
import io.gree.activity.device.devicecfg.wifi.WifiConfigApi;
import io.gree.activity.device.devicecfg.wifi.WifiConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class ManualCommitPresenter {
    private static String TAG = "ManualCommitPresent";

    private ConfigResultCallback view;

    private WifiConfigApi configStore;
    private WifiHelper connector;

    public final String defaultPwd = "12345678";
    String ssid;
    int scanType;
    String routeSsid;
    String routePwd;
    int routeScanType;

    /**
     * cancelled is written by cancel on the caller's thread and read by the worker; scanning is
     * true only while scanDevices runs.
     */
    boolean cancelled = false;
    boolean scanning = false;

    public ManualCommitPresenter(ConfigResultCallback view, String ssid, int scanType, String routeSsid, String routePwd, int routeScanType) {
        this.view = view;
        this.configStore = new WifiConfigHelper();

        this.ssid = ssid;
        this.scanType = scanType;
        this.routeSsid = routeSsid;
        this.routePwd = routePwd;
        this.routeScanType = routeScanType;

        initConnector();
    }

    private void initConnector() {
        connector = new WifiHelper((Context) view);
    }

    public void start() {
        Logger.d(TAG, "1：连接模块");
        // Clearing the flag lets the presenter be started again after a cancel.
        cancelled = false;
        final ConnectWorker worker = new ConnectWorker();
        new Thread(worker).start();
    }

    public void release() {
        cancel();
        connector.stop();
    }

    public void cancel() {
        cancelled = true;
    }

    private class ConnectWorker implements Runnable {
        @Override
        public void run() {
            // 连接模块的过程
            connector.connect(ssid, defaultPwd, scanType);

            // Polls once a second until the module network is connected; if cancelled here, the
            // send loop below never runs and nothing is reported.
            while (!cancelled) {
                try {
                    if (connector.isConnected(ssid)) {
                        Logger.d(TAG, "2：连接模块成功");
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            int timer = 0;
            boolean is_move_four = true;
            // Each pass sends the router credentials once. A non-null reply moves on to joining
            // the router, and so does a failed send after the module network has dropped. A failed
            // send while still on the module network retries after a second.
            while (is_move_four && !cancelled){
                ConfigReceiveBean configReceiveBean = configStore.sendConfig(routeSsid, routePwd);

                if (cancelled) return;

                if (configReceiveBean != null){
                    Logger.d(TAG, "3：发包成功");
                    is_move_four = false;
                }else {
                    Logger.d(TAG, "3：发包不成功");
                    if (connector.isConnected(ssid)) {
                        is_move_four = true;
                    }else {
                        is_move_four = false;
                    }
                }

                if (!is_move_four){
                    connectRouter();
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ++timer;
                // After 30 retries (about 30 seconds plus send time) failure is reported with
                // null.
                if (timer >= 30) {
                    view.configResult(null);
                    break;
                }
            }
        }

        private void connectRouter() {
            // A fixed eight-second pause comes before switching to the router network.
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "4：连接路由器");
            connector.connect(routeSsid, routePwd, routeScanType);

            connectLoop:
            while (!cancelled) {
                int timer = 0;
                // Checks the router connection once a second, counting a tick only while no scan
                // runs. After 40 counted ticks (about 40 seconds) null is reported, and the outer
                // loop starts another round until cancelled.
                do {
                    if (!scanning) {
                        timer++;
                        if (connector.isConnected(routeSsid)) {
                            Logger.d(TAG, "5.2：启动扫描");
                            scanDevices();
                            // scanDevices reports its own result, so the worker ends here.
                            return;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (timer < 40);
                view.configResult(null);
            }
        }

        private void scanDevices() {
            scanning = true;

            long timestamp = System.currentTimeMillis();
            // The search is started with the module SSID, then the device list is refreshed and
            // checked every three seconds.
            GreeApplaction.getPluginStore().startSearch(ssid, -1);
            while (true) {
                try {
                    Logger.d(TAG, "6：扫描");
                    GreeApplaction.getPluginStore().refreshDevices();
                    if (cancelled) break;
                    // Gives up with null 60 seconds after the search began; a cancel ends the scan
                    // without reporting anything.
                    if(System.currentTimeMillis() - timestamp >= 60 * 1000) {
                        view.configResult(null);
                        Logger.d(TAG, "超时");
                        break;
                    }

                    // The device is looked up by the module SSID minus its first two characters,
                    // e.g. network "AB12cd" is looked up as "12cd".
                    boolean isFound = GreeApplaction.getPluginStore().containsDevice(ssid.substring(2));
                    if (isFound) {
                        DeviceBean device = GreeApplaction.getPluginStore().getDevice(ssid.substring(2));
                        if (device != null){
                            String mac = device.getMac();
                            List<String> macs = new ArrayList<String>();
                            macs.add(mac);
                            Intent intent = new Intent();
                            // Before reporting, the MAC is broadcast as a one-element list under
                            // the "macs" extra; if getDevice returns null, the loop ends with no
                            // result.
                            intent.setAction("io.gree.config");
                            intent.putStringArrayListExtra("macs", (ArrayList<String>) macs);
                            ((Context)view).sendBroadcast(intent);

                            view.configResult(mac);
                        }
                        break;
                    } else {
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            scanning = false;
        }
    }
}
