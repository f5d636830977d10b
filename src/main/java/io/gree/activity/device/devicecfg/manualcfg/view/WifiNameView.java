package io.gree.activity.device.devicecfg.manualcfg.view;

/**
 * Smaller view contract that only collects a Wi-Fi name and hands it to the next screen along with
 * a scan type.
 */
public interface WifiNameView {
    /**
     * 提示类型
     * @param id
     */
    void showT(int id);
    void inputWifiName(String name);
    /**
     * 获取用户输入的wifi名称
     * @return 用户输入的无线网络的名称
     */
    String getWifiName();

    /**
     * 开启下一个Activity
     * @param wifiName
     * @param scanType
     */
    void startNextAct(String wifiName,int scanType);
}
