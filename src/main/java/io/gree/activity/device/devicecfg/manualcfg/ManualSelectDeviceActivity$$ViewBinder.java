/*
 * Generated binder for ManualSelectDeviceActivity: bind looks up the SSID input and the next
 * button by id, casts them and stores them on the target, and unbind clears both fields. A missing
 * id makes binding fail, and no clicks are wired here.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class ManualSelectDeviceActivity$$ViewBinder<T extends ManualSelectDeviceActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.etDeviceSsid = finder.castView((View) finder.findRequiredView(source, R.id.et_device_ssid,
				"field 'etDeviceSsid'"), R.id.et_device_ssid, "field 'etDeviceSsid'");
		target.btnNext = finder.castView((View) finder.findRequiredView(source, R.id.btn_next,
				"field 'btnNext'"), R.id.btn_next, "field 'btnNext'");
	}

	@Override
	public void unbind(T target) {
		target.etDeviceSsid = null;
		target.btnNext = null;
	}
}
