/*
 * Callbacks the auto-config presenter uses for toasts, progress tips and the final failure or
 * confirmed MAC list.
 */
package io.gree.activity.device.devicecfg.autocfg.view;

import java.util.List;

public interface AutoConfigView {
    void showToast(int r_id);

    void startUpdate();

    void showConfigTips(String content);

    boolean isDomestic();

    void configFail();

    void configOk(List<String> macs);
}
