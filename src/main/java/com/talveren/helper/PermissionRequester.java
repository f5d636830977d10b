/*
 * Handles one runtime permission for an Activity. The first denied check asks the system directly;
 * after that, checks show a confirm dialog. Its positive button requests the permission again, or
 * opens the app settings once the user has chosen not to be asked again, and its negative button
 * reports onCancel. A grant dismisses the dialog, calls onSuccess once and then drops the
 * callback.
 */
package com.talveren.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.widget.ConfirmDialog;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

public class PermissionRequester {
    private Activity activity;
    private String permission;
    private ConfirmDialog dialog;
    /**
     * Only ever set to true, so once it is set the positive button opens the settings for the rest
     * of this instance's life.
     */
    private boolean permanentlyDenied;
    /**
     * Lets only the first denied check request directly; every later denied check shows the dialog
     * instead.
     */
    private boolean firstRequest = true;
    private PermissionCallback callback;
    private int requestCode;

    public PermissionRequester(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
        setupDialog(activity);
    }

    private void setupDialog(final Activity activity) {
        this.dialog = new ConfirmDialog(activity).setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                if (permanentlyDenied) {
                    AppInfoUtils.openAppSettings(activity);
                } else {
                    requestPermission();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                if (callback != null) callback.onCancel();
            }
        });
        this.dialog.setOutsideCancelable(false);
        this.dialog.setCancelable(false);
    }

    /**
     * 检查权限
     */
    public void checkPermission() {
        int flag = ContextCompat.checkSelfPermission(activity, permission);
        if (flag == PackageManager.PERMISSION_GRANTED) {
            // 用户已经同意该权限
            if (dialog.isShowing()) dialog.dismiss();
            // Because the callback is cleared after onSuccess, a later grant fires nothing until
            // setCallback is called again.
            if (callback != null) {
                callback.onSuccess("ok");
                callback = null;
            }
        } else if (flag == PackageManager.PERMISSION_DENIED) {
            if (firstRequest) {
                firstRequest = false;
                requestPermission();
            } else {
                //透出权限提醒弹框
                if (!dialog.isShowing()) dialog.show();
            }
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        RxPermissions.getInstance(activity).request(permission).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onPermissionResult(aBoolean);
            }

            public void onPermissionResult(Boolean result) {
                if (result) {
                    if (dialog.isShowing()) dialog.dismiss();
                    if (callback != null) {
                        callback.onSuccess("ok");
                        callback = null;
                    }
                } else {
                    // After a denial, a false answer here is taken to mean the user chose not to
                    // be asked again. Android also returns false when device policy forbids the
                    // permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        permanentlyDenied = true;
                    }
                    // Every denial ends with the dialog showing, so the user can only retry, open
                    // the settings or cancel.
                    if (!dialog.isShowing()) dialog.show();
                }
            }
        });
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setTitleRes(int resId) {
        dialog.setTitleText(resId);
    }

    public void setPositiveTextRes(int resId) {
        dialog.setPositiveText(resId);
    }

    public void setNegativeTextRes(int resId) {
        dialog.setNegativeText(resId);
    }

    /**
     * Kept for the callers; the request itself goes through RxPermissions, which picks its own
     * code.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

}
