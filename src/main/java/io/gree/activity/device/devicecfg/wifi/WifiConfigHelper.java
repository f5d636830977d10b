/*
 * Implements WifiConfigApi with the application's preferences, its network state and the plugin
 * store. saveValue and getSavedValue store and read strings through PrefUtils, and a missing value
 * reads as "". getCurrentSsid reads the connected network name. sendConfig serialises the SSID,
 * password and the current server's dispatch host to JSON, sends it to the device's access-point
 * address and port, and parses any reply.
 */
package io.gree.activity.device.devicecfg.wifi;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ConfigInfoBean;
import com.talveren.bean.ConfigReceiveBean;
import com.talveren.corelibrary.help.DefaultConfig;
import com.talveren.helper.NetworkUtils;
import com.talveren.lib.util.PrefUtils;
import com.talveren.lib.json.JsonUtil;

public class WifiConfigHelper implements WifiConfigApi {
    @Override
    public void saveValue(String key, String value) {
        PrefUtils.put(GreeApplaction.getInstance(), key, value);
    }

    @Override
    public String getSavedValue(String key) {
        // A null result is mapped to "", so callers never receive null from this method.
        Object obj = PrefUtils.get(GreeApplaction.getInstance(), key, "");
        return obj == null ? "" : (String)obj;
    }

    @Override
    public String getCurrentSsid() {
        // Stays null when Wi-Fi is not connected or no SSID is available.
        String ssid = null;
        GreeApplaction app = GreeApplaction.getInstance();
        if (NetworkUtils.isWifiConnected(app)) {
            String current_ssid = NetworkUtils.getWifiSsid(app);
            // Removes the surrounding quotes, so "\"Home\"" becomes "Home".
            if (current_ssid != null) ssid = "" + current_ssid.replaceAll("\"", "");
        }
        return ssid;
    }

    @Override
    public ConfigReceiveBean sendConfig(String ssid, String pwd) {
        ConfigInfoBean wifi = new ConfigInfoBean();
        wifi.setSsid(ssid);
        wifi.setPsw(pwd);
        wifi.setHost(GreeApplaction.getConfigStore().getCurrentServer().getDisHost());
        String configStr = JsonUtil.toJson2(wifi);
        // The configuration goes to the fixed access-point address and port from DefaultConfig,
        // and the reply comes back as a raw string.
        String receiveStr = GreeApplaction.getPluginStore().sendToDevice(DefaultConfig.apAddress, DefaultConfig.apPort, configStr);
        ConfigReceiveBean receiveBean = null;
        // An empty or null reply leaves the result null; only a non-empty reply is parsed into a
        // ConfigReceiveBean.
        if (!TextUtils.isEmpty(receiveStr)) {
            receiveBean = JsonUtil.fromJson2(receiveStr, ConfigReceiveBean.class);
        }
        return receiveBean;
    }
}
