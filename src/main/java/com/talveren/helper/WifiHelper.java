package com.talveren.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talveren.callback.WifiScanListener;
import com.talveren.lib.util.Logger;

import java.util.List;

/**
 * Wi-Fi scan and joining a network, for the manual (AP) configuration: join the device's hotspot,
 * then the router again.
 */
public class WifiHelper {
    private static final String TAG = "WifiHelper";

    private Context context;
    private WifiManager wifiManager;
    private WifiScanListener listener;
    private BroadcastReceiver scanReceiver;

    public WifiHelper(Context context) {
        // The application context keeps the registered receiver and the Wi-Fi service from holding
        // on to the caller's activity.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Hands the current scan results to the listener at once, and again after each new scan, until
     * stop(). Callers pass 0 when choosing the router and 1 when choosing the device's hotspot;
     * both list every network found.
     */
    public void startScan(int type, WifiScanListener listener) {
        this.listener = listener;
        // The receiver is registered once, however often startScan runs. A later call only swaps
        // the listener, so stop() has exactly one receiver to unregister.
        if (scanReceiver == null) {
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    deliverResults();
                }
            };
            context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
        // Hands over the results already held, so the list fills before the new scan completes.
        deliverResults();
    }

    private void deliverResults() {
        // Read into a local once, so the null check and the call see the same listener even if
        // stop() clears the field in between.
        WifiScanListener scanListener = listener;
        if (scanListener != null) {
            scanListener.onScanResults(wifiManager.getScanResults());
        }
    }

    /**
     * Joins the network; scanType is one of NetworkUtils.SCAN_TYPE_*. Returns at once, see
     * isConnected.
     */
    public void connect(String ssid, String pwd, int scanType) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes ASCII names and passphrases wrapped in double quotes. The same
        // quoted form is compared against configured entries below.
        config.SSID = "\"" + ssid + "\"";
        if (scanType == NetworkUtils.SCAN_TYPE_WPA) {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (scanType == NetworkUtils.SCAN_TYPE_WEP) {
            // The key goes into slot 0, which is also the transmit key. Both open and shared
            // authentication are allowed.
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1) {
            // The network is already configured (e.g. by the user): join that entry.
            List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
            if (configured != null) {
                for (WifiConfiguration item : configured) {
                    if (config.SSID.equals(item.SSID)) {
                        networkId = item.networkId;
                        break;
                    }
                }
            }
        }
        Logger.d(TAG, "connect " + ssid + " id " + networkId);
        // If no id was found, nothing is joined; callers notice this only through isConnected.
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }

    /**
     * True while the phone is on the Wi-Fi network of this SSID.
     */
    public boolean isConnected(String ssid) {
        return ssid != null && ssid.equals(NetworkUtils.getWifiSsid(context));
    }

    public void stop() {
        // The listener is cleared first, so a broadcast still in flight delivers nothing. Calling
        // stop() twice is harmless.
        listener = null;
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
