/*
 * Lets the user name the device network for manual configuration, either by typing it or by
 * picking it from a popup, and then moves on to router selection. The activity acts as the view
 * for ManualWifiPresenter: it hands over the typed name, shows names and messages the presenter
 * supplies, and opens the next screen on request. Coarse location access is checked on every
 * resume. Once it is granted, scanning starts and the user is asked to turn on location services
 * if they are off. Scanning is stopped when the screen is destroyed.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.talveren.helper.PermissionRequester;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.GpsUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualWifiPresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.WifiNameView;

public class ManualSelectDeviceActivity extends ToolBarActivity implements
		WifiNameView {

	@Bind(R.id.et_device_ssid)
	EditText etDeviceSsid;

	@Bind(R.id.btn_next)
	Button btnNext;

	private ManualWifiPresenter presenter;

	private LoadingDialog dialog;

	private PermissionRequester permissionHelper;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_device_manual;
	}

	@Override
	protected void initView() {
		toolBarBuilder.setTitleRes(R.string.GR_Manual_Configuration);
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelableByBack(false);
		presenter = new ManualWifiPresenter(this);
		// The "%s" in the location-permission text is replaced by the screen title, and request
		// code 2 identifies this request's result.
		permissionHelper = new PermissionRequester(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		String message = ResourceUtils.getStringById(R.string.GR_Permission_Location);
		message = message.replace("%s",
				ResourceUtils.getStringById(R.string.GR_Manual_Configuration));
		permissionHelper.setMessage(message);
		permissionHelper.setTitleRes(R.string.GR_Setting);
		permissionHelper.setPositiveTextRes(R.string.GR_Back);
		permissionHelper.setRequestCode(2);
		permissionHelper.setCallback(new PermissionCallback() {

			@Override
			public void onGranted(String permission) {
				// Scanning starts as soon as permission is granted and before any GPS prompt, so
				// it runs even if the user then declines to open location services.
				presenter.startScan();
				if(GpsUtils.needOpenGps(ManualSelectDeviceActivity.this)){
					checkGPS();
				}
			}

			@Override
			public void onDenied() {
				// Without location permission the screen closes.
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				presenter.submit();
			}
		});

		findViewById(R.id.tv_choose_wifi).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The network popup is offered only with location services on; otherwise
						// the GPS prompt appears instead and no list is shown.
						if(GpsUtils.needOpenGps(ManualSelectDeviceActivity.this)){
							checkGPS();
						}else{
							presenter.showPopup(etDeviceSsid);
						}
					}
				});
	}

	/**
	 * Offers to open the system location settings, and cancelling only closes the prompt; on
	 * return, onResume runs the permission check again.
	 */
	private void checkGPS() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleRes(R.string.GR_Open_GRS);
		dialog.setMessageRes(R.string.GR_Please_Open_GRS);
		dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm(View btn) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
			@Override
			public void onCancel(View btn) {
			}
		});
		dialog.show();
	}

	@Override
	protected void initBarLeft() {
		// 0 is passed as the left icon resource, and tapping the left control closes the screen
		// without further checks.
		toolBarBuilder.setLeftIconRes(0);
		toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setRememberPwd(boolean isFlag) {
	}

	public boolean isRememberPwd() {
		return false;
	}

	@Override
	public String getWifiName() {
		return etDeviceSsid.getText().toString();
	}

	@Override
	public void inputWifiName(String wifi) {
		etDeviceSsid.setText(wifi);
	}

	@Override
	public void startNextAct(String wifi, int deviceType){
		Intent intent = new Intent(this, ManualSelectRouteActivity.class);
		// The typed text is sent lowercased as "mac" and the wifi argument as "ssid"; for example
		// a typed "AB12CD" is sent as "ab12cd". The key "sacnType" must match exactly what the
		// next screen reads.
		intent.putExtra("mac", getWifiName().toLowerCase());
		intent.putExtra("ssid", wifi);
		intent.putExtra("sacnType", deviceType);
		startActivity(intent);
	}

	@Override
	public void showT(int m) {
		// m is a string resource id, not literal text.
		ToastUtil.show(this, m);
	}

	@Override
	public void onDestroy() {
		// The presenter's scan is stopped first, before the superclass teardown.
		presenter.stopScan();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the settings screen opened by checkGPS,
		// so the permission is checked again each time.
		permissionHelper.checkPermission();
	}

}
