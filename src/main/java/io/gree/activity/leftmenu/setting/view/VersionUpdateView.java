/*
 * Operations the update presenter calls: loading state, toasts, update tip, dialog and local
 * version code.
 */
package io.gree.activity.leftmenu.setting.view;

import com.talveren.bean.VersionMessageBean;

public interface VersionUpdateView {
    public String getVersionCode();

    public void hideLoading();

    public void showDialog(VersionMessageBean vb);

    public void showLoading();

    public void showToastMessage(int resId);

    public void showVersionTip();
}
