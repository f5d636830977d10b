/*
 * Contract for a firmware upgrade screen. It supplies the firmware code, current version, MAC
 * values and download URL, keeps the latest version, and shows progress, confirm and toast UI or
 * goes home.
 */
package io.gree.activity.device.deviceedit.view;

public interface FirmwareUpgradeView {
    String getFirmwareCode();
    String currentVersion();
    void latestVersion(String version);
    String getLatestVersion();
    void setUrlAddress(String url);
    String getUrlAddress();
    String getMac();
    void toHomeActivity();
    void showProgressDialog();
    void dismissProgressDialog();
    void showToastMsg(int msg);

    void showConfirmDialog();

    String getPmac();
}
