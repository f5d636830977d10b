/*
 * Operations a device edit screen offers: firmware code, version, MAC values, area text and toast
 * messages.
 */
package io.gree.activity.device.deviceedit.view;

public interface DeviceEditView {
    void getFirmwareCode(String firmwareCode);
    void setVersion(String version);
    String getMacAddress();
    String getPmac();
    void showToastMsg(int msg);
    void displayArea(String area);
}
