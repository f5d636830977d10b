/*
 * Screen operations WifiInfoPresenter uses to fill in the SSID, the password and the remember box,
 * and to start configuration.
 */
package io.gree.activity.device.devicecfg.autocfg.view;

public interface WifiInfoView {
    void inputWifiName(String wifiName);
    void inputWifiPwd(String wifiPwd);
    void setRememberCheck(boolean check);
    boolean isRememberPwd();
    void startAct(String wifiName, String wifiPwd);
    void showToast(int r_id);
}
