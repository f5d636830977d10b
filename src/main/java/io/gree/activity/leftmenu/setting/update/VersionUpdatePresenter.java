/*
 * Checks the server for a newer app version and reports the outcome through the view. checkVersion
 * makes no request while the config store reports an update in progress. Otherwise it shows
 * loading, asks the API manager for version data, and compares the returned version with the
 * view's local version code. getBooleanSetting reads a stored preference, and a missing key reads
 * as false.
 */
package io.gree.activity.leftmenu.setting.update;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.VersionMessageBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.PrefUtils;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;
import io.gree.activity.leftmenu.setting.view.VersionUpdateView;

public class VersionUpdatePresenter {
    VersionUpdateView view;

    public VersionUpdatePresenter(VersionUpdateView versionView) {
        this.view = versionView;
    }

    public void checkVersion(String ver, String type, int t) {
        boolean isEnable = GreeApplaction.getConfigStore().isUpdating();
        if (isEnable) {
            view.showToastMessage(R.string.GR_Update_Content);
        } else {
            view.showLoading();
            // The callback runs later; both onSuccess and onFailure hide the loading indicator
            // before anything else.
            GreeApplaction.getCoreLib().getApiManager().getVersionMessageForServer(ver, type, t, new PermissionCallback() {

                @Override
                public void onSuccess(String result) {
                    view.hideLoading();
                    VersionMessageBean vb = JsonUtil.fromJson2(result, VersionMessageBean.class);
                    // Only a response whose r equals 200 is compared; any other r shows the same
                    // toast as an up-to-date app.
                    if (vb.getR() == 200) {
                        // The view's version code string is parsed as an int. If the server
                        // version is 35 and the local code is "34", the tip and dialog appear; if
                        // both are 34, only the toast shows.
                        if (vb.getVersion() > Integer.parseInt(view.getVersionCode())) {
                            view.showVersionTip();
                            view.showDialog(vb);
                        } else {
                            view.showToastMessage(R.string.GR_Version_Update);
                        }
                    } else {
                        view.showToastMessage(R.string.GR_Version_Update);
                    }
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.showToastMessage(R.string.GR_Warning_Request_Timeout);
                }
            });
        }
    }

    public boolean getBooleanSetting(String key) {
        // The cast works only if the stored value is a Boolean; a missing key returns the false
        // default.
        return (boolean) PrefUtils.getValue(GreeApplaction.getInstance(), key, false);
    }
}
