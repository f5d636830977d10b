/*
 * Runs the firmware upgrade flow for FirmwareUpgradeView through three calls made in order:
 * fetchLatestVersion when the screen opens, checkUpdate when the user taps upgrade, and
 * submitUpdate once the user confirms. The view holds the state between them, because the
 * latest-version label and URL field filled by the first call are read back by the later ones.
 * Network work goes through FirmwareApi, and outcomes reach the view as Constants flags or view
 * callbacks.
 */
package io.gree.activity.device.deviceedit.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.GreeFirmwareVersionResultBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.device.deviceedit.model.FirmwareApi;
import io.gree.activity.device.deviceedit.model.FirmwareVersionListener;
import io.gree.activity.device.deviceedit.view.FirmwareUpgradeView;

/**
 * FirmwarePresenter  固件更新逻辑
 */
public class FirmwarePresenter {
    //FirmwareUpdateActivity implements FirmwareUpgradeView，所以化化成了这个接口
    private FirmwareUpgradeView view;

    FirmwareApi api;
    Context context;
    private String pendingCode = "";

    public FirmwarePresenter(Activity context, FirmwareUpgradeView view) {
        this.view = view;
        this.api = new FirmwareApi();
        this.context = context;
    }

    /**
     * 获取最新的版本信息
     */
    public void fetchLatestVersion(String pmac) {
        view.showProgressDialog();   //显示加载条
        String code = view.getFirmwareCode();   //固件编码
        // When the device stored under pmac has a mac starting with a fixed prefix and a given
        // mid, one specific code is replaced by another before the query. Otherwise the code from
        // the intent is used as is.
        if (!"".equals(pmac)) {
            DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(pmac);
            if (deviceBean != null && deviceBean.getMac().startsWith("b4430")) {
                if (deviceBean.getMid().equals("60") && code.equals("36200100812")) {
                    code = "36300000257";
                }
            }
        }
        api.getVersionList(code, new FirmwareVersionListener() {  //获取固件包版本信息
            @Override
            public void onSuccess(GreeFirmwareVersionResultBean greeFirmwareVersionResultBean) {
                if (greeFirmwareVersionResultBean == null) {
                    view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY);//网络延迟
                } else if (greeFirmwareVersionResultBean != null && greeFirmwareVersionResultBean.getR() == 200) {
                    view.latestVersion(greeFirmwareVersionResultBean.getVer());
                    view.setUrlAddress(greeFirmwareVersionResultBean.getUrl());
                } else {
                    view.showToastMsg(Constants.FIRM__NO_FIRMWARE);
                }
                view.dismissProgressDialog();   //关闭加载条
            }

            @Override
            public void onFailure() {
                view.showToastMsg(Constants.FIRM__WARMING_NETWORK);  //["网络错误"]
                view.dismissProgressDialog();  //关闭加载条
            }


        });
    }


    /**
     * 检查是否更新
     */
    public void checkUpdate() {
        int validateUrlMsg = api.validateUrl(view.getUrlAddress());  //地址验证
        // An empty latest-version label, as left by a failed fetch, blocks the upgrade before the
        // URL is checked.
        if (view.getLatestVersion().equals("")) {
            view.showToastMsg(Constants.FIRM__NO_FIRMWARE); //当前无最新固件版本
        } else if (validateUrlMsg == Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS) {
            String currentVer = view.currentVersion();
            String latestVer = view.getLatestVersion();
            // If either version is missing, no comparison is made and the user is asked to confirm
            // anyway.
            if (!TextUtils.isEmpty(currentVer) && !TextUtils.isEmpty(latestVer)) {

                // The current version comes without a prefix, the latest with "V" (from
                // latestVersion); each dotted part is compared as a number, so "1.9" < "V1.10".
                // Text that is not a number throws.
                if (compareVersion(currentVer, latestVer.substring(1)) < 0) {
                    view.showConfirmDialog();
                } else {
                    view.showToastMsg(Constants.MAC_LATEST_VERSION);//当前已是新版本
                }
            } else {
                view.showConfirmDialog();
            }
        } else {
            // validateUrl can only return the empty-URL flag here, which is shown as a prompt to
            // enter the address.
            view.showToastMsg(validateUrlMsg);
        }
    }


    /**
     * Missing trailing parts count as 0, so "2.0" equals "2". For "1.2.1" against "1.3" the second
     * part decides (2 < 3), giving -1.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 提交更新
     */

    public void submitUpdate() {
        view.showProgressDialog();
        String url = view.getUrlAddress();
        String pMac = view.getPmac();
        // When a pmac is present it receives the command, and the device's own mac is used only
        // when pmac is empty.
        String mac = TextUtils.isEmpty(pMac) ? view.getMac() : pMac;
        // The version sent is the label text, with its V prefix.
        String code = view.getLatestVersion();
        api.updateFirmware(code, url, mac, new PermissionCallback() {
            @Override
            public void onSuccess(String response) {
                String rb = response;
                view.dismissProgressDialog();
                if (TextUtils.isEmpty(rb)) {
                    view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY); //请求超时
                } else {
                    // Success means the reply echoes that same label text exactly. Any other
                    // non-empty reply is shown as a failed upgrade.
                    if (rb.equals(view.getLatestVersion())) {
                        view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS);  //固件升级成功
                        view.toHomeActivity();
                    } else {
                        view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_FAILED); //固件升级失败
                    }
                }
            }

            @Override
            public void onFailure() {
                view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY);
                view.dismissProgressDialog();
            }
        });

    }
}
