/*
 * Operations the Wi-Fi configuration flow needs: key-value storage, the current SSID, and sending
 * credentials to a device.
 */
package io.gree.activity.device.devicecfg.wifi;

import com.talveren.bean.ConfigReceiveBean;

public interface WifiConfigApi {
    void saveValue(String key, String value);
    String getSavedValue(String key);
    String getCurrentSsid();
    ConfigReceiveBean sendConfig(String ssid, String pwd);
}
