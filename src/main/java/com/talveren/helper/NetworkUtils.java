/*
 * Answers whether the phone has a connected active network and of which kind, gives the name of
 * the Wi-Fi network it is on, and sorts a scanned network's security into one of three int codes.
 * The three connection checks share getActiveNetwork, so each gives false when the connectivity
 * service is missing or nothing is active. The class keeps no state, so the methods can be called
 * in any order.
 */
package com.talveren.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state of the phone and the security type of a Wi-Fi network.
 */
public class NetworkUtils {
    /** Scan types as carried in the "sacnType", "model_scanType" and "route_scanType" extras. */
    public static final int SCAN_TYPE_OPEN = 0;
    public static final int SCAN_TYPE_WEP = 1;
    public static final int SCAN_TYPE_WPA = 2;

    /**
     * Null when the connectivity service can't be had or no network is active; the callers read
     * null as not connected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only the active network is looked at. With Wi-Fi and mobile data both up, whichever the
        // platform reports as active makes this check or isMobileConnected true, never both.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * SSID of the Wi-Fi network the phone is on, without the quotes the platform adds; null when
     * unknown.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The platform gives WifiManager.UNKNOWN_SSID when it can't report the name, so that
        // placeholder counts as unknown as well.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // Every double quote is dropped, not just the outer pair: "\"Home\"" gives Home.
        return info.getSSID().replace("\"", "");
    }

    /**
     * Open, WEP or WPA from the scan result's capabilities; no result (an SSID typed by hand)
     * counts as open.
     */
    public static int getScanType(ScanResult result) {
        if (result == null || result.capabilities == null) {
            return SCAN_TYPE_OPEN;
        }
        String capabilities = result.capabilities;
        // WEP is tested first, so capabilities naming both WEP and WPA count as WEP.
        // "[WPA2-PSK-CCMP][ESS]" gives WPA, while "[ESS]" matches nothing and gives open.
        if (capabilities.contains("WEP")) {
            return SCAN_TYPE_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK")
                || capabilities.contains("SAE") || capabilities.contains("RSN")) {
            return SCAN_TYPE_WPA;
        }
        return SCAN_TYPE_OPEN;
    }
}
