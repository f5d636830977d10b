/*
 * Drives automatic Wi-Fi provisioning of devices for an AutoConfigView, which must also be a
 * Context. startConfig checks the SSID and the Wi-Fi link, then starts link configuration through
 * the plugin store. Each reported MAC is recorded once and marked as configuring, and the first
 * report launches a background StatusPollTask. That task refreshes devices, counts down retryCount
 * and collects MACs whose status has returned. It then either reports success to the view and
 * broadcasts the found MACs, or ends quietly once running has been cleared; these lists, running
 * and retryCount are shared by the listener callbacks and the worker thread.
 */
package io.gree.activity.device.devicecfg.autocfg.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Interface.LinkConfigListener;
import com.talveren.helper.NetworkUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;
import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能配置界面Controler
 */
public class AutoConfigPresenter {
    private AutoConfigView view;
    private static String TAG = "AutoConfigResultPresent";

    public AutoConfigPresenter(AutoConfigView view) {
        this.view = view;
        // The lists are created here so that the listener and the worker never see them null.
        initLists();
    }

    private void initLists() {
        foundMacs = new ArrayList<>();
        pendingMacs = new ArrayList<>();
        confirmedMacs = new ArrayList<>();
    }

    public void startConfig(String ssid, String pwd) {
        Logger.d(TAG, "开始配置");
        // startUpdate is called before the checks, so the view enters its in-progress state even
        // when an empty SSID or a missing Wi-Fi connection ends the call with only a toast.
        view.startUpdate();
        Context context = (Context) view;
        if (StringUtils.isEmpty(ssid)) {
            view.showToast(R.string.GR_Select_Router);
        } else if (!NetworkUtils.isWifiConnected(context)) {
            view.showToast(R.string.GR_WiFi_Not_Connect);
        } else {
            // The distribution host of the current server is passed along with the credentials and
            // the view's domestic flag.
            String ai_ap = GreeApplaction.getConfigStore().getCurrentServer().getDisHost();
            GreeApplaction.getPluginStore().startLinkConfig((Context) view, ssid,
                    pwd, ai_ap, view.isDomestic(), new LinkConfigListener() {
                        @Override
                        public void onSuccess(int i, String mac) {
                            // The tips text is cleared only before the first MAC is stored.
                            if (foundMacs.size() == 0)
                                view.showConfigTips("");
                            // A repeated report of the same MAC skips this block but still reaches
                            // the worker start check below.
                            if (!foundMacs.contains(mac)) {
                                Logger.d(TAG, "find mac:" + mac);
                                foundMacs.add(mac);

                                DeviceBean pmBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
                                if (pmBean != null) {
                                    // -1 marks the device as being reconfigured, and each of its
                                    // sub-devices is flagged under the key "subMac@parentMac".
                                    pmBean.setDeviceState(-1);//更新为更改配置中的状态
                                    if (pmBean.getSubCnt() > 0) {//有子机，逐个处理其下子机
                                        List<DeviceBean> deviceBeen = GreeApplaction.getPluginStore().getSubDevices(pmBean.getMac());
                                        for (DeviceBean deviceBean : deviceBeen) {
                                            GreeApplaction.getPluginStore().setConfiguring(deviceBean.getMac() + "@" + pmBean.getMac());
                                        }
                                    }
                                }

                                showFoundCount(foundMacs.size());
                                // Each newly found MAC resets the countdown to 4, so polling runs
                                // at least four more passes after the latest discovery.
                                retryCount = 4;
                            }

                            // Only one worker runs at a time, and running stays true until
                            // stopConfig, onError or a poll exception clears it.
                            if (!running) {
                                running = true;
                                StatusPollTask task = new StatusPollTask();
                                worker = new Thread(task);
                                worker.start();
                            }
                        }

                        @Override
                        public void onError(int i, String mac) {
                            view.configFail();
                            // stopConfig also clears running, so a live worker leaves its loop
                            // without reporting success.
                            stopConfig();
                            running = false;
                        }
                    });
        }
    }




    /**
     * Status 0 appends the lock-failed text to the MAC and 1 appends the lock-success text; any
     * other status shows an empty tip.
     */
    private void showConfigResult(String mac, int status) {
        String content = "";
        if (status == 0) {
            content = mac + ResourceUtils.getStringById(R.string.GR_ConfigSuccess_LockFail);
        } else if (status == 1) {
            content = mac + ResourceUtils.getStringById(R.string.GR_Lock_Success);
        }
        view.showConfigTips(content);
    }

    private void showFoundCount(int size) {
        String tips = String.format(ResourceUtils.getStringById(R.string.GR_ConfigSuccess_HouseHold), size);
        view.showConfigTips(tips);
    }

    boolean running = false;
    Thread worker = null;
    List<String> foundMacs;
    List<String> pendingMacs;
    List<String> confirmedMacs;
    private int retryCount;

    public void stopConfig() {
        // Stops the link-config sending and clears running, so the poll loop ends at its next
        // check.
        GreeApplaction.getPluginStore().stopLinkConfig();
        running = false;
    }

    public void cancel() {
        // Drops all pending handler messages and interrupts a live worker; running is left as it
        // is.
        handler.removeMessages(WCF_ADD_SUBDEVICE);
        handler.removeCallbacksAndMessages(null);
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
    }

    private class StatusPollTask implements Runnable {
        @Override
        public void run() {
            // Example: after one MAC is found, retryCount is 4 and the passes leave it at 3, 2, 1
            // and 0. At 0 the loop breaks if that MAC is confirmed; if not, later passes drop it
            // below 0 and call stopLinkConfig each time while polling goes on.
            while (running) {
                try {
                    GreeApplaction.getPluginStore().refreshDevices();
                    Logger.d(TAG, "次数减一");
                    retryCount--;
                    if (retryCount < 0) {
                        Logger.d(TAG, "停止发送配置");
                        GreeApplaction.getPluginStore().stopLinkConfig();
                    }

                    int count = foundMacs.size();
                    for (int i = 0; i < count; i++) {
                        String mac = foundMacs.get(i);
                        // A MAC is added to confirmedMacs once, when the store reports that its
                        // status has returned.
                        if (GreeApplaction.getPluginStore().isStatusReturned(mac) && !confirmedMacs.contains(mac)) {
                            Logger.d(TAG, "状态回来mac：" + mac);
                            confirmedMacs.add(mac);
                        }
                    }
                    if (retryCount <= 0) {
                        if (confirmedMacs.size() == foundMacs.size()) {//状态回来了停止
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, e.toString());
                    // Any exception clears running, so the loop exits and the success branch below
                    // is skipped.
                    running = false;
                }
            }
            // running is true here when the loop ended through the break, after every found MAC
            // was confirmed.
            if (running) {
                // The view receives only confirmed MACs, while the broadcast carries every found
                // MAC; the cast holds because initLists creates an ArrayList.
                view.configOk(confirmedMacs);
                Logger.d(TAG, "配置成功等待上传");
                Intent intent = new Intent();
                intent.setAction("io.gree.config");
                intent.putStringArrayListExtra("macs", (ArrayList<String>) foundMacs);
                ((Context) view).sendBroadcast(intent);
            }

            // stopConfig runs whichever way the loop ended, stopping link config and clearing
            // running.
            stopConfig();
        }

    }

    private final int WCF_ADD_SUBDEVICE = 1001;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * showConfigResult runs there; WCF_ADD_SUBDEVICE messages carry the MAC in obj and the status
     * in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WCF_ADD_SUBDEVICE) {
                String mac = (String) msg.obj;
                int status = msg.arg1;
                showConfigResult(mac, status);
            }
        }
    };
}
