/*
 * Backs the router-selection screen. It scans nearby Wi-Fi networks into a popup list, pre-fills
 * the network name and password, and remembers credentials between visits. On commit it hands the
 * module and router data to the view to open the next step. Saved values sit in the config store
 * under "SSID" for the last network and "<name>-PWD" for each password. selectedResult, whose
 * security type is sent onward, is set by a popup pick, by findMatch or by the first-result
 * default.
 */
package io.gree.activity.device.devicecfg.manualcfg.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talveren.callback.WifiScanListener;
import com.talveren.helper.NetworkUtils;
import com.talveren.helper.WifiHelper;
import com.talveren.lib.util.StringUtils;
import com.talveren.widget.ListPopup;
import com.trane.airfi.home.R;

import io.gree.activity.device.adapter.RegionAdapter;
import io.gree.activity.device.devicecfg.manualcfg.view.WifiSetupView;
import io.gree.activity.device.devicecfg.wifi.WifiConfigApi;
import io.gree.activity.device.devicecfg.wifi.WifiConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class ManualSelectRoutePresenter {

    private WifiHelper wifiScanner;
    private WifiSetupView view;

    private List<ScanResult> results = new ArrayList<>();

    private RegionAdapter adapter;
    private ListPopup popup;
    private ScanResult selectedResult;
    private WifiConfigApi configStore;

    /**
     * The view must be a Context whose name and password accessors already work, since a scan
     * starts here at once.
     */
    public ManualSelectRoutePresenter(WifiSetupView view) {
        this.view = view;
        configStore = new WifiConfigHelper();
        init();
        scanWifi();
    }

    private void init() {
        Context context = (Context) view;

        // The adapter is built over the results list, which scanWifi refills in place before
        // notifying it.
        adapter = new RegionAdapter(context, results);
        popup = new ListPopup(context, adapter);

        wifiScanner = new WifiHelper(context);


        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.hide();
                ScanResult item = (ScanResult) adapter.getItem(position);
                if(item != null) {
                    selectedResult = item;
                    ManualSelectRoutePresenter.this.view.inputWifiName(item.SSID);
                    fillPassword(item.SSID);
                }
            }
        });
    }

    /**
     * 根据ssid填写密码
     */
    private void fillPassword(final String ssid) {
        // Example: for "Home" the value saved under "Home-PWD" is filled in, and the remember box
        // is checked only when that value is non-empty.
        String savedPwd = configStore.getSavedValue(ssid + "-PWD");
        view.inputWifiPwd(savedPwd);

        //记住密码
        if (TextUtils.isEmpty(savedPwd)){
            view.setRememberPwd(false);
        }else {
            view.setRememberPwd(true);
        }
    }

    public void commit() {
        if (StringUtils.isEmpty(view.getWifiSsid())) {
            view.showToast(R.string.GR_Select_Router);
            return;
        }

        {
            // The last network name is always saved. Its password is saved only when remember is
            // checked; otherwise an empty value overwrites any older one, so the next visit leaves
            // the password blank.
            configStore.saveValue("SSID", view.getWifiSsid());
            if (view.isRememberPwd()) {
                configStore.saveValue(view.getWifiSsid() + "-PWD", view.getWifiPwd());
            } else {
                configStore.saveValue(view.getWifiSsid() + "-PWD", "");
            }

            // The router scan type comes from the last selected scan entry, not from the typed
            // name.
            int routeScanType = NetworkUtils.getScanType(selectedResult);
            view.startNextAct(view.getModel_SSID(), view.getModel_ScanType(), view.getWifiSsid(), view.getWifiPwd(), routeScanType);
        }
    }

    public void scanWifi() {
        wifiScanner.startScan(0, new WifiScanListener() {
            @Override
            public void onScanResults(List<ScanResult> list) {
                results.clear();
                results.addAll(list);
                adapter.notifyDataSetChanged();
                // Auto-fill runs only when networks were found and the name field is still empty.
                // It first restores the saved network; if that network is missing from this scan,
                // the name is cleared but the restored password stays. With nothing saved, it
                // prefers the getCurrentSsid network when present, else the first scan entry.
                if(list.size() > 0) {
                    String ssid = view.getWifiSsid();
                    if(TextUtils.isEmpty(ssid)) {
                        if (restoreSaved()) {
                            if (!findMatch(view.getWifiSsid()))
                                view.inputWifiName("");
                        } else {
                            String currentSSID = configStore.getCurrentSsid();
                            if (!findMatch(currentSSID)) {
                                //选择第一个路由器
                                ScanResult item = list.get(0);
                                if(item != null) {
                                    view.inputWifiName(item.SSID);
                                    fillPassword(item.SSID);
                                    selectedResult = item;
                                }
                            }else {
                                view.inputWifiName(currentSSID);
                                fillPassword(currentSSID);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 恢复之前保存的配置
     */
    public boolean restoreSaved() {
        boolean isRestored = false;

        String ssid = configStore.getSavedValue("SSID");
        // Returns true only when a non-empty name was saved; the fields are then filled even if
        // that network is not in the current scan.
        if (!TextUtils.isEmpty(ssid)) {
            String pwd = configStore.getSavedValue(ssid + "-PWD");

            view.inputWifiPwd(pwd);
            view.inputWifiName(ssid);
            isRestored = true;

            //记住密码
            if (TextUtils.isEmpty(pwd)){
                view.setRememberPwd(false);
            }else {
                view.setRememberPwd(true);
            }
        }

        return isRestored;
    }

    /**
     * 查找符合ssid的路由器
     */
    public boolean findMatch(String ssid) {
        // Matching is exact and case-sensitive against the adapter's items; a hit also updates
        // selectedResult, and a null or empty name returns false.
        if (!TextUtils.isEmpty(ssid)) {
            List<ScanResult> allResults = adapter.getItems();
            for (ScanResult r : allResults)
                if (r != null && r.SSID != null && r.SSID.equals(ssid)) {
                    selectedResult = r;
                    return true;
                }
            return false;
        }

        return false;
    }

    public void showPopup(View anchor) {
        popup.show(anchor);
    }

    public void release() {
        cancel();
        wifiScanner.stop();
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean cancelled;
}
