package io.gree.activity.device.devicecfg.manualcfg.view;

/**
 * View contract for the manual Wi-Fi setup screen; the presenter reads the user's SSID, password
 * and remember flag here and forwards them to startNextAct.
 */
public interface WifiSetupView {
    /**
     * 提示类型
     * @param id
     */
    void showToast(int id);

    /**
     * 获取用户输入的wifi名称
     * @return 用户输入的无线网络的名称
     */
    String getWifiSsid();

    /**用户输入的wifi名称
     *
     * @param name wifi名称
     */
    void inputWifiName(String name);

    /**
     * 获取用户输入的wifi密码
     * @return 用户输入的无线网络密码
     */
    String getWifiPwd();

    /**用户输入的wifi密码
     *
     * @param pwd wifi密码
     */
    void inputWifiPwd(String pwd);

    /**
     * 获取保存用户的密码
     * @return 是否保存用户的密码
     */
    boolean isRememberPwd();

    /**
     * 保存用户输入wifi的密码
     * @param isRemember
     */
    void setRememberPwd(boolean isRemember);

    /**
     * 接收设备 SSID
     */
    String getModel_SSID();

    /**
     * 接收setup模式
     */
    int getModel_ScanType();

    /**
     * 开启下一个Activity
     * @param wifiName
     */
    void startNextAct(String wifiName,int model_ScanType, String wifiPwd,String model_SSID,int model);
}
