/*
 * Saves and restores a password for each Wi-Fi network through WifiConfigHelper, storing it under
 * the SSID plus "-PWD", and hands the entered credentials to the view to carry on with
 * configuration.
 */
package io.gree.activity.device.devicecfg.autocfg.presenter;

import android.text.TextUtils;

import com.trane.airfi.home.R;
import io.gree.activity.device.devicecfg.autocfg.view.WifiInfoView;
import io.gree.activity.device.devicecfg.wifi.WifiConfigApi;
import io.gree.activity.device.devicecfg.wifi.WifiConfigHelper;

public class WifiInfoPresenter {
    private WifiConfigApi passwordStore;
    private WifiInfoView view;

    public WifiInfoPresenter(WifiInfoView view){
        this.view = view;
        passwordStore = new WifiConfigHelper();
    }

    public void connectWifi(String wifiName, String wifiPwd){
        if (TextUtils.isEmpty(wifiName)) {
            view.showToast(R.string.GR_Select_Router);
        } else {
            if (view.isRememberPwd()) {
                // With remember unchecked, an empty string is stored, replacing any earlier
                // password for that SSID.
                passwordStore.saveValue(wifiName + "-PWD", wifiPwd);
            } else {
                passwordStore.saveValue(wifiName + "-PWD", "");
            }
            view.startAct(wifiName, wifiPwd);
        }
    }

    public void loadSavedWifi(){
        String currentSsid = passwordStore.getCurrentSsid();
        if(currentSsid != null){
            view.inputWifiName(currentSsid);
            String pwd = passwordStore.getSavedValue(currentSsid + "-PWD");
            // A non-empty saved password ticks the remember box, and the value is passed to the
            // view even when empty.
            if(!TextUtils.isEmpty(pwd)){
                view.setRememberCheck(true);
            }
            view.inputWifiPwd(pwd);
        }
    }
}
