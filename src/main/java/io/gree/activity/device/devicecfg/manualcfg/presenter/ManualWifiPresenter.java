/*
 * Backs a screen for choosing a Wi-Fi network by name. startScan fills a popup list and picks the
 * first result when the name is empty. submit passes the name and the selected entry's security
 * type to the view to open the next screen. No scan runs until startScan is called, and stopScan
 * stops the scanner.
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
import com.talveren.widget.ListPopup;
import com.trane.airfi.home.R;

import io.gree.activity.device.adapter.RegionAdapter;
import io.gree.activity.device.devicecfg.manualcfg.view.WifiNameView;

import java.util.ArrayList;
import java.util.List;

public class ManualWifiPresenter {

    private WifiNameView view;

    private WifiHelper wifiScanner;
    private List<ScanResult> results = new ArrayList<>();

    private RegionAdapter adapter;
    private ListPopup popup;
    private ScanResult selectedResult;

    public final String defaultPwd = "12345678";

    public ManualWifiPresenter(WifiNameView view) {
        this.view = view;

        init();
    }

    private void init() {
        Context context = (Context) view;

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
                    // Picking a list entry hides the popup and makes that entry the selection
                    // submit uses.
                    ManualWifiPresenter.this.view.inputWifiName(item.SSID);
                }
            }
        });
    }

    public void startScan() {
        wifiScanner.startScan(1, new WifiScanListener() {
            @Override
            public void onScanResults(List<ScanResult> list) {
                // The list is cleared first and refilled only when results arrived; an empty scan
                // also clears the name and the selection, so submit then refuses.
                results.clear();
                if(list.size() > 0) {
                    String ssid = view.getWifiName();
                    if(TextUtils.isEmpty(ssid)) {
                        ScanResult item = list.get(0);
                        if(item != null) {
                            ManualWifiPresenter.this.view.inputWifiName(item.SSID);
                            selectedResult = item;
                        }
                    }
                    results.addAll(list);
                }
                else {
                    view.inputWifiName("");
                    selectedResult = null;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void submit() {
        String ssid = view.getWifiName();
        // A selected scan entry and a non-null name are both required; otherwise the select-Wi-Fi
        // toast is shown and nothing starts.
        if(selectedResult == null) {
            view.showT(R.string.GR_Select_Wifi);
        } else if(ssid == null) {
            view.showT(R.string.GR_Select_Wifi);
        }
        else {
            int scanType = NetworkUtils.getScanType(selectedResult);
            view.startNextAct(ssid, scanType);
        }
    }

    public void showPopup(View anchor) {
        popup.show(anchor);
    }

    public void stopScan() {
        wifiScanner.stop();
    }
}
