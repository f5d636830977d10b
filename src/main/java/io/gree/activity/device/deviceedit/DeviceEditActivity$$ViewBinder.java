/*
 * Connects the views of a DeviceEditActivity to its fields through ButterKnife. bind looks up each
 * view by resource id, casts it to the field's type and assigns it; unbind clears the same eight
 * fields. bind has to run before the activity touches any of these fields.
 */
package io.gree.activity.device.deviceedit;

import android.view.View;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class DeviceEditActivity$$ViewBinder<T extends DeviceEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The single view variable is reused for each lookup. findRequiredView fails with the
        // given field description if the layout lacks the id, so a missing view is reported at
        // bind time rather than as a later null.
        View view;
        view = finder.findRequiredView(source, R.id.tv_macAddress, "field 'tvMacAddress'");
        target.tvMacAddress = finder.castView(view, R.id.tv_macAddress, "field 'tvMacAddress'");
        view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
        target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
        view = finder.findRequiredView(source, R.id.et_deviceName, "field 'etDeviceName'");
        target.etDeviceName = finder.castView(view, R.id.et_deviceName, "field 'etDeviceName'");
        view = finder.findRequiredView(source, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
        target.tvFirmwareVersion = finder.castView(view, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
        view = finder.findRequiredView(source, R.id.btn_delDevice, "field 'btnDelDevice'");
        target.btnDelDevice = finder.castView(view, R.id.btn_delDevice, "field 'btnDelDevice'");
        view = finder.findRequiredView(source, R.id.ll_area, "field 'llArea'");
        // llArea is declared as a plain View, so no cast is needed here.
        target.llArea = view;
        view = finder.findRequiredView(source, R.id.tv_tvPluginVer, "field 'tv_tvPluginVer'");
        target.tv_tvPluginVer = finder.castView(view, R.id.tv_tvPluginVer, "field 'tv_tvPluginVer'");
        view = finder.findRequiredView(source, R.id.tv_macMid, "field 'tvMid'");
        target.tvMid = finder.castView(view, R.id.tv_macMid, "field 'tvMid'");
    }

    @Override
    public void unbind(T target) {
        // These are the same fields set in bind, nulled so the target no longer holds the views
        // after unbinding.
        target.tvMacAddress = null;
        target.tvArea = null;
        target.etDeviceName = null;
        target.tvFirmwareVersion = null;
        target.btnDelDevice = null;
        target.llArea = null;
        target.tv_tvPluginVer = null;
        target.tvMid = null;
    }
}
