/*
 * Bridges a Cordova web page to the native app. execute maps each action name to a private helper
 * that opens an activity or dialog, sends a device command through GreeApplaction's plugin store,
 * reads or writes the per-device key-value store and user preferences, or drives BLE mesh calls,
 * then replies through the CallbackContext. Blocking device and store calls run on Cordova's
 * thread pool and return to the UI thread with runOnUiThread for toasts. initCallback and
 * sendCallbackResult hand the context to the host activity, cast to CallbackAware, and keep it
 * open so later events can be pushed. closePage, finishWithCommand and translateValue end the host
 * activity with a result code.
 */
package com.talveren.codovaplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talveren.callback.CallbackAware;
import com.talveren.callback.DateListener;
import com.talveren.callback.HomeManager;
import com.talveren.callback.ResultListener;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.MultiSubDeviceBean;
import com.talveren.bean.TranalateValueBean;
import com.talveren.device.DeviceCommands;
import com.talveren.helper.PluginRegistry;
import com.talveren.helper.SoundSettings;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.StoreDbBean;
import com.talveren.ui.ResourceUtils;
import com.talveren.ui.StatusBarUtil;
import com.talveren.lib.bean.InfoBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.callback.BleSearchListener;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.http.HttpHelper;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.PrefUtils;
import com.talveren.lib.util.StringUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ConfirmDialog.ConfirmDialogListener;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.TimePickerDialog;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.deviceedit.DeviceEditActivity;
import io.gree.activity.device.timer.timer.TimerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.speech.SpeechActivity;
import io.gree.activity.webview.WebActivity;
import io.gree.activity.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * Every handler reads cordova.getActivity(), so each action acts on whichever activity currently
 * hosts the web view.
 */
public class PluginInterface extends CordovaPlugin {

	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static String logTag = "PluginInterface";

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if ("showToast".equals(action)) {
			String toast = args.getString(0);
			int period = args.getInt(1);
			showToast(toast, period);
		} else if ("editDevice".equals(action)) {
			String mac = args.getString(0);
			openDeviceEdit(mac);
		} else if ("timerListDevice".equals(action)) {
			String mac = args.getString(0);
			openTimerList(mac);
		} else if ("sendDataToDevice".equals(action)) {
			String mac = args.getString(0);
			String jcmd = args.getString(1);
			boolean dosound = args.getBoolean(2);
			sendDataToDevice(mac, jcmd, dosound, callbackContext);
		} else if ("sendDataToDevicePublic".equals(action)) {
			String mac = args.getString(0);
			String jcmd = args.getString(1);
			boolean dosound = args.getBoolean(2);
			sendDataToDevicePublic(mac, jcmd, dosound, callbackContext);
		} else if ("sendDataToDeviceDayPublic".equals(action)) {
			String mac = args.getString(0);
			String jcmd = args.getString(1);
			boolean dosound = args.getBoolean(2);
			sendDataToDeviceDayPublic(mac, jcmd, dosound, callbackContext);
		} else if ("closePage".equals(action)) {
			String backdata = args.getString(0);
			closePage(backdata);
		} else if ("getCCcmd".equals(action)) {
			String mac = args.getString(0);
			String cmdjson = args.getString(1);
			String remark = args.getString(2);
			String dat = args.getString(3);
			finishWithCommand(mac, cmdjson, remark, dat);
		} else if ("getInfo".equals(action)) {
			String mac = args.getString(0);
			getDeviceInfo(mac, callbackContext);
		} else if ("changeBarColor".equals(action)) {
			String color = args.getString(0);
			changeBarColor(color);
		} else if ("voiceDevice".equals(action)) {
			String mac = args.getString(0);
			openSpeech(mac);
		} else if ("updateStates".equals(action)) {
			String mac = args.getString(0);
			String states = args.getString(1);
			updateStates(mac, states);
		} else if ("newPage".equals(action)) {
			String url = args.getString(0);
			openNewPage(url);
		} else if ("onCallBack".equals(action)) {
			initCallback(callbackContext);
		} else if ("showTimePicker".equals(action)) {
			int datetime = args.getInt(0);
			showTimePicker(datetime, callbackContext);
		} else if ("showAlert".equals(action)) {
			String title = args.getString(0);
			String content = args.getString(1);
			showAlert(title, content, callbackContext);
		} else if ("showConfirm".equals(action)) {
			String title = args.getString(0);
			String content = args.getString(1);
			showConfirm(title, content, callbackContext);
		} else if ("showMenuDialog".equals(action)) {
			String items = args.getString(0);
			showMenuDialog(items, callbackContext);
		} else if ("addStore".equals(action)) {
			String mac = args.getString(0);
			String key = args.getString(1);
			String value = args.getString(2);
			addStore(mac, key, value, callbackContext);
		} else if ("deleteStore".equals(action)) {
			String mac = args.getString(0);
			String key = args.getString(1);
			deleteStore(mac, key);
		} else if ("queryStore".equals(action)) {
			String mac = args.getString(0);
			String key = args.getString(1);
			queryStore(mac, key, callbackContext);
		} else if ("queryAllStore".equals(action)) {
			String mac = args.getString(0);
			queryAllStore(mac, callbackContext);
		} else if ("updateStore".equals(action)) {
			String mac = args.getString(0);
			String key = args.getString(1);
			String value = args.getString(2);
			updateStore(mac, key, value);
		} else if ("deleteAllStore".equals(action)) {
			String mac = args.getString(0);
			deleteAllStore(mac);
		} else if ("feedbackCommit".equals(action)) {
			String mac = args.getString(0);
			openFeedback(mac);
		} else if("startVoice".equals(action)){
			startVoiceRecognition(callbackContext);
		}else if ("startSpeak".equals(action)) {
			String content = args.getString(0);
			startSpeak(content);
		} else if ("stopSpeak".equals(action)) {
			stopSpeak();
		} else if ("translateValue".equals(action)) {
			String data = args.getString(0);
			translateValue(data);
		} else if ("pluginTranslateData".equals(action)) {
			String mid = args.getString(0);
			String data = args.getString(1);
			translateData(mid, data, callbackContext);
		} else if("backToHomePage".equals(action)){
			backToHomePage();
		}else if("saveUserInfo".equals(action)){
			String key = args.getString(0);
			String value = args.getString(1);
			saveUserData(key, value);
		}else if("getUserInfo".equals(action)){
			String key = args.getString(0);
			String defValue = args.getString(1);
			getUserData(key, defValue, callbackContext);
		}else if("startListening".equals(action)){
			startListening(callbackContext);
		}else if ("sendDataToDeviceNoCallback".equals(action)) {
			String mac = args.getString(0);
			String jcmd = args.getString(1);
			boolean dosound = args.getBoolean(2);
			sendDataToDeviceNoCallback(mac, jcmd, dosound);
		}else if ("pluginHttpPost".equals(action)) {
			String url = args.getString(0);
			String jpara = args.getString(1);
			String key = args.getString(2);
			httpPost(url, jpara, key, callbackContext);
		}else if ("addStoreList".equals(action)) {
			String jsontable = args.getString(0);
			addStoreList(jsontable,callbackContext);
		}else if("getAllTimerList".equals(action)){
			String mid = args.getString(0);
			String mac = args.getString(1);
			getAllTimerList(mid,mac,callbackContext);
		}else if("getAllSubDevices".equals(action)){
			String pid = args.getString(0);
			String mac = args.getString(1);
			getAllSubDevices(pid,mac,callbackContext);
		}else if ("searchSubBLE".equals(action)) {
			boolean bopen = args.getBoolean(0);
			String mac = args.getString(1);
			searchSubBLE2(bopen,mac,callbackContext);
		}else if ("BLEAddMESH".equals(action)) {
			String mac = args.getString(0);
			int timeout = args.getInt(1);
			JSONArray addbletime = args.getJSONArray(2);
			addBleMesh(mac, timeout, addbletime,callbackContext);
		}else if ("BLEDelMESHSubDev".equals(action)) {
			String mac = args.getString(0);
			int timeout = args.getInt(1);
			JSONArray delidarr = args.getJSONArray(2);
			deleteBleMeshSubDev(mac, timeout, delidarr,callbackContext);
		}else if ("sendDataToDevicebyPower".equals(action)) {
			String mac = args.getString(0);
			String jcmd = args.getString(1);
			boolean dosound = args.getBoolean(2);
			sendRawDataToDevice(mac, jcmd, dosound, callbackContext);
		}else if("callNumber".equals(action)){
			String number = args.getString(0);
			callPhone(number);
		}else if ("toWebPage".equals(action)) {
			String url = args.getString(0);
			String title = args.getString(1);
			openWebView(url, title);
		}
		return true;
	}
	/**
	 * jpara must be a flat JSON object of string values, because Gson parses it into
	 * HashMap<String, String>. Failure is reported as success with an empty string, so the page
	 * must treat "" as the error case.
	 */
	private void httpPost(String url, final String jpara, String key, final CallbackContext callbackContext) {
		Gson gson = new Gson();
		HashMap<String, String> para = gson.fromJson(jpara, new TypeToken<HashMap<String, String>>() {
		}.getType());
		HttpHelper.post(url, para, key, new PermissionCallback() {
			@Override
			public void onSuccess(String result) {
				callbackContext.success(result);
			}

			@Override
			public void onFailure() {
				callbackContext.success("");
			}
		});
	}

	private void openWebView(String url, String title) {
		// The url and title extras are passed to WebViewActivity unchanged.
		Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		cordova.getActivity().startActivity(intent);
	}

	/**
	 * Works in two stages. First a confirm dialog asks the user, and only its confirm button
	 * requests CALL_PHONE through RxPermissions. Cancel does nothing.
	 */
	private void callPhone(final String phone) {
		final ConfirmDialog cd = new ConfirmDialog(cordova.getActivity());
		cd.resetStyle();
		cd.hideTitle();
		cd.setConfirmText(R.string.GR_Call);//拨打号码
		cd.setContent(R.string.GR_Call_Phone);
		cd.setListener(new ConfirmDialogListener() {
			@Override
			public void onConfirm(View confirmButton) {
				//拨打  电话号码  phone
				RxPermissions
						.getInstance(cordova.getActivity())
						.request(Manifest.permission.CALL_PHONE)
						.subscribe(new Action1<Boolean>() {
							@Override public void call(Boolean o) {
								onPermissionResult(o);
							}
							public void onPermissionResult(Boolean result) {
								// Even after a grant, checkSelfPermission is checked again before
								// ACTION_CALL starts. ACTION_CALL needs the permission at the
								// moment startActivity runs.
								if (result) {
									// The number is appended to "tel:" as given, so "12345"
									// becomes the URI tel:12345.
									Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
									int checkCallPhonePermission = ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CALL_PHONE);
									if(checkCallPhonePermission== PackageManager.PERMISSION_GRANTED) {
										cordova.getActivity().startActivity(phoneIntent);
									}
								} else {
										// Oups permission denied
										boolean b = ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), Manifest.permission.CALL_PHONE);
										// After a denial, a false rationale flag means the system
										// will not show the prompt again. The settings dialog is
										// then the only route left for the user.
										if (!b){
											showPhonePermissionDialog(cordova.getActivity());
										}

											}
										}
										});
			}

			@Override
			public void onCancel(View cancelButton) {

			}
		});
		cd.show();
	}

	/**
	 * Single-button mode 1 with dismissal turned off, so the user either opens the app settings
	 * through AppInfoUtils or backs out.
	 */
	private void showPhonePermissionDialog(final Activity activity) {
		String content = ResourceUtils.getStringById(R.string.GR_Permission_Phone);
		new ConfirmDialog(activity).setButtonMode(1)
				.setListener(new ConfirmDialogListener() {
					@Override
					public void onConfirm(View confirmButton) {
						AppInfoUtils.openAppSettings(activity);
					}

					@Override
					public void onCancel(View cancelButton) {

					}
				}).setMessage(content)
				.setDismissible(false)
				.setConfirmText(R.string.GR_Setting)
				.show();
	}

	/**
	 * Stores the value in app-wide preferences under the application context, not per device.
	 * getUserData reads it back.
	 */
	private void saveUserData(String key,String value) {
		PrefUtils.put(GreeApplaction.getInstance(),key,value);
	}

	private void getUserData(String key,String defv,CallbackContext callbackContext) {
		// The result is cast to String because saveUserData only ever puts strings. A key stored
		// with another type through PrefUtils elsewhere would make this cast fail.
		callbackContext.success((String)(PrefUtils.get(GreeApplaction.getInstance(),key,defv)));
	}
	
	/**
	 * Registers the context with the host activity, which must implement CallbackAware or the cast
	 * throws ClassCastException. keepCallback is set, so the same JavaScript callback can take
	 * many later results. The first message is the JSON array string ["onInit"].
	 */
	private void initCallback(CallbackContext context) {
		((CallbackAware) cordova.getActivity()).setCallback(context);
		JSONArray arr = new JSONArray();
		arr.put("onInit");
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, arr.toString());
		pluginResult.setKeepCallback(true);
		context.sendPluginResult(pluginResult);

	}

	private void showToast(String toast, int period) {
		// Only period 1 selects the long toast; 0, 2 or any other value shows the short one.
		if (period == 1) {
			ToastUtil.showLong(cordova.getActivity(), toast);
		} else {
			ToastUtil.showShort(cordova.getActivity(), toast);
		}

	}

	private void openDeviceEdit(String mac) {
		// The pmac extra is copied from the intent that launched the host activity. It is null if
		// that intent had none.
		String pmac= cordova.getActivity().getIntent().getStringExtra("pmac");
		Intent intent = new Intent();
		intent.putExtra("mac", mac);
		intent.putExtra("pmac",pmac);
		intent.setClass(cordova.getActivity(), DeviceEditActivity.class);
		cordova.getActivity().startActivity(intent);
	}
	private void backToHomePage(){
		// No intent flags are set, so HomeActivity is started like any other activity from here.
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(), HomeActivity.class);
		cordova.getActivity().startActivity(intent);
	}

	private void openTimerList(String mac) {
		Intent timeintent = new Intent();
		timeintent.putExtra("mac", mac);
		// The literal mac "0123456789" gets a not-supported message instead of the timer screen.
		if ("0123456789".equals(mac)) {
			ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
			dialog.setMessage(ResourceUtils.getStringById(R.string.GR_Virtual_No_Support));
			dialog.setButtonMode(1).show();

		} else {
			timeintent.setClass(cordova.getActivity(), TimerActivity.class);
			cordova.getActivity().startActivity(timeintent);
		}
	}

	/**
	 * Flow: the mac and cmd are guarded, then the blocking sendData call runs on the thread pool
	 * and its reply is passed through. An empty reply counts as a timeout: the page gets "", and a
	 * toast also appears if cmd contains "cmd".
	 */
	private void sendDataToDevice(final String mac, final String cmd, final boolean soundCheck, final CallbackContext callback) {
		// An empty mac and the Constants.experience_Mac device both get the literal reply "mac
		// null" and no command is sent.
		if (Constants.experience_Mac.equals(mac) || StringUtils.isEmpty(mac)) {
			callback.success("mac null");
			return;
		}
		Logger.debug(logTag, "mac: " + mac + "sendDataToDevice:" + cmd);
		if (!StringUtils.isEmpty(cmd)) {
			// sendData blocks until the device replies or gives up, so it runs on Cordova's pool
			// instead of the thread that called execute.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// The sound plays before the command is sent, so the user hears feedback even
					// when the device never answers.
					if (soundCheck)
						SoundSettings.playSound();
					// If sendData throws, the exception is swallowed and the page gets no reply
					// for this call.
					try {
						String json = GreeApplaction.getPluginStore().sendData(mac, cmd);
						if (!StringUtils.isEmpty(json))
							callback.success(json);
						else {
							callback.success("");//超时给页面回应
							//若是执行命令，Toast提示
							if(cmd.contains("cmd")){//如果是执行命令
								try {
									Logger.debug(logTag, "cmd超时-mac: " + mac + "sendDataToDevice:" + cmd);
									// Toasts must be shown on the UI thread, while this code runs
									// on a pool thread.
									cordova.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtil.show(cordova.getActivity(),R.string.GR_Warning_Request_Timeout);
										}
									});
								}catch (Exception e){}
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}else{
			// An empty command is answered at once with "" and never reaches the device.
			callback.success("");//传过来就是错的给页面回应
		}
	}
	/**
	 * Fire-and-forget variant: only an empty mac is rejected, not experience_Mac. An empty cmd is
	 * dropped silently, and no reply is sent either way.
	 */
	private void sendDataToDeviceNoCallback(final String mac, final String cmd, final boolean soundCheck) {
		if (StringUtils.isEmpty(mac)) return;
		Logger.debug(logTag, "mac: " + mac + "sendDataToDevice:" + cmd);
		if (!StringUtils.isEmpty(cmd)) {
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					if (soundCheck)
						SoundSettings.playSound();
					try {
						GreeApplaction.getPluginStore().sendCommandNoReply(mac, cmd);
					} catch (Exception e) {
					}
				}
			});
		}
	}
	/**
	 * Unlike sendDataToDevice, the mac and data are not checked here. Any empty or null reply from
	 * sendPublicCommand becomes "".
	 */
	private void sendDataToDevicePublic(final String mac, final String data, final boolean soundCheck, final CallbackContext callback) {
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (soundCheck)
					SoundSettings.playSound();
				try {
					String json = GreeApplaction.getPluginStore().sendPublicCommand(mac, data);
					if (!StringUtils.isEmpty(json))
						callback.success(json);
					else
						callback.success("");
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Same flow as sendDataToDevicePublic, but through sendDayPublicCommand.
	 */
	private void sendDataToDeviceDayPublic(final String mac, final String data, final boolean soundCheck, final CallbackContext callback) {
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (soundCheck)
					SoundSettings.playSound();
				try {
					String json = GreeApplaction.getPluginStore().sendDayPublicCommand(mac, data);
					if (!StringUtils.isEmpty(json))
						callback.success(json);
					else
						callback.success("");
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The reply is a byte array, so callback.success sends a binary result, which Cordova delivers
	 * to the page as an ArrayBuffer.
	 */
	private void sendRawDataToDevice(final String mac, final String cmd, final boolean soundCheck, final CallbackContext callback) {
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (soundCheck)
					SoundSettings.playSound();
				try {
					byte[] json = GreeApplaction.getPluginStore().sendRawCommand(mac, cmd);
					callback.success(json);
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * The back data goes to the caller only when it is non-empty and the host is a WebActivity. It
	 * travels as result code 100 with extra "data", answering the startActivityForResult made by
	 * openNewPage. The activity finishes in every case.
	 */
	private void closePage(String backData) {
		try {
			Activity activity = cordova.getActivity();

			if (!TextUtils.isEmpty(backData)){
				if(activity instanceof WebActivity){
					Intent intent= new Intent();
					intent.putExtra("data",backData);
					activity.setResult(100, intent);

				}
			}
			activity.finish();
		} catch (Exception ex) {
			Logger.error(logTag,ex.toString());
		}
		
	}
	
	
	/**
	 * An empty color string is ignored. A valid string such as "#FF0000" is parsed on the UI
	 * thread and handed to showWaitDialog, which sets the status bar color. Color.parseColor
	 * throws IllegalArgumentException for an unknown name, and the inner catch logs it.
	 */
	private void changeBarColor(final String color) {
		if (!TextUtils.isEmpty(color)) {
			try {
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						try {
							showWaitDialog(Color.parseColor(color));
						} catch (Exception ex) {
							Logger.error(logTag, ex.toString());
						}
					};
				});
				
			} catch (Exception ex) {
				Logger.error(logTag, ex.toString());
			}

		}
	}
	
	/**
	 * Returns all four strings as extras with result code 1 and closes the host activity.
	 */
	private void finishWithCommand(String mac, String cmdjson, String remark, String dat) {
		Intent intent = new Intent();
		intent.putExtra("mac", mac);
		intent.putExtra("cmdjson", cmdjson);
		intent.putExtra("remark", remark);
		intent.putExtra("dat", dat);
		cordova.getActivity().setResult(1, intent);
		cordova.getActivity().finish();


	}

	/**
	 * An empty mac gets "mac null". Otherwise the device is looked up on the pool. If getDevice
	 * returns null, nothing is sent back.
	 */
	private void getDeviceInfo(final String mac, final CallbackContext callback) {
		if (StringUtils.isEmpty(mac)) {
			callback.success("mac null");
			return;
		}
		// The locale is read here, on the calling thread, and captured for the worker runnable.
		final Locale current = cordova.getActivity().getResources().getConfiguration().locale;
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				DeviceBean deviceInfo = GreeApplaction.getPluginStore().getDevice(mac);
				if (deviceInfo != null) {
					String langString = current.toString();
					// Substring checks are tried in order. "zh_CN" gives "en", "es_ES" gives "es",
					// "pt_BR" gives "pt", and any other locale such as "fr_FR" is passed on as is.
					if (langString.contains("zh")) {
						langString = "en";
					} else if (langString.contains("es")) {
						langString = "es";
					} else if (langString.contains("pt")) {
						langString = "pt";
					}
					InfoBean info = new InfoBean();
					// A null full status becomes "", so the page always gets a string in this
					// field.
					if (deviceInfo.getFullStatusJsonParameter() != null)
						info.setFullstatueJson(deviceInfo.getFullStatusJsonParameter());
					else
						info.setFullstatueJson("");
					info.setLang(langString);
					info.setLock(deviceInfo.getDeviceLock());
					info.setName(GreeApplaction.getPluginStore().getDisplayName(deviceInfo.getMac(), deviceInfo.getDeviceName(),
							deviceInfo.getMid(), !TextUtils.isEmpty(deviceInfo.getMainMac())));
					info.setHost(deviceInfo.getSvr());
					// States 2 and 3 are passed through for real devices. Every other state
					// becomes -1. The experience_Mac device is always reported as 2, whatever its
					// stored state.
					if (deviceInfo.getDeviceState() == 2 || deviceInfo.getDeviceState() == 3) {
						info.setDeviceState(
								!deviceInfo.getMac().equals(Constants.experience_Mac) ? deviceInfo.getDeviceState() : 2);
					} else {
						info.setDeviceState(deviceInfo.getMac().equals(Constants.experience_Mac) ? 2 : -1);
					}
					info.setPath("file:///" + GreeApplaction.getPluginManager().getPluginPathByMID(deviceInfo.getMid()));
					String json = JsonUtil.toJson2(info);
					Logger.debug(logTag, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!getInfo:" + json);
					callback.success(json);

				}
			}
		});

	}

	


	private void openSpeech(String mac) {
		Intent speechintent = new Intent();
		speechintent.putExtra("mac", mac);
		speechintent.setClass(cordova.getActivity(), SpeechActivity.class);
		cordova.getActivity().startActivity(speechintent);

	}


	/**
	 * Passes the state string to the plugin store for this mac and sends no reply.
	 */
	private void updateStates(String mac, String data) {
		GreeApplaction.getPluginStore().updateStates(mac, data);
	}

	private void openNewPage(String url) {
		Intent pageinetnt = new Intent();
		pageinetnt.putExtra("url", url);
		pageinetnt.setClass(cordova.getActivity(), WebActivity.class);
		// Request code 99; the result comes back to the host activity, for example the code 100
		// set by closePage.
		cordova.getActivity().startActivityForResult(pageinetnt, 99);
	}

	private void showTimePicker(int datetime, final CallbackContext callbackContext) {
		// The int from the page is passed to the dialog unchanged. The chosen time returns as the
		// string from StringUtils.formatDate.
		TimePickerDialog pickerDialog = new TimePickerDialog(cordova.getActivity(), datetime);
		pickerDialog.setDateListener(new DateListener() {
			@Override
			public void onDateChanged(Date time) {
				if (callbackContext != null) {
					callbackContext.success(StringUtils.formatDate(time));
				}
			}
		});
		pickerDialog.show();
	}

	/**
	 * Replies 1 when the confirm button is pressed and 0 on cancel. Button mode 1 is the
	 * single-button layout also used by openTimerList. An empty title hides the title bar.
	 */
	private void showAlert(String title, String message, final CallbackContext callbackContext) {
		ConfirmDialog alertDialog = new ConfirmDialog(cordova.getActivity());
		alertDialog.setMessage(message);
		if (TextUtils.isEmpty(title))
			alertDialog.hideTitle();
		else
			alertDialog.setTitleText(title);

		alertDialog.setButtonMode(1);

		alertDialog.setListener(new ConfirmDialogListener() {

			@Override
			public void onConfirm(View confirmButton) {
				if (callbackContext != null) {
					callbackContext.success(1);
				}

			}

			@Override
			public void onCancel(View cancelButton) {
				if (callbackContext != null) {
					callbackContext.success(0);
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Same 1/0 replies as showAlert, but with the default button mode and dismissal turned off.
	 */
	private void showConfirm(String title, String message, final CallbackContext callbackContext) {
		ConfirmDialog alertDialog = new ConfirmDialog(cordova.getActivity());
		alertDialog.setMessage(message);
		alertDialog.setDismissible(false);
		if (TextUtils.isEmpty(title))
			alertDialog.hideTitle();
		else
			alertDialog.setTitleText(title);

		alertDialog.setListener(new ConfirmDialogListener() {

			@Override
			public void onConfirm(View confirmButton) {
				if (callbackContext != null) {
					callbackContext.success(1);
				}

			}

			@Override
			public void onCancel(View cancelButton) {
				if (callbackContext != null) {
					callbackContext.success(0);
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * The callback is stored on the PluginRegistry singleton after showMenu. A later call replaces
	 * it, so only the newest page callback receives a pick. Failure sends nothing.
	 */
	private void showMenuDialog(String data, final CallbackContext callbackContext) {
		PluginRegistry.getInstance().showMenu(cordova.getActivity(), data);
		PluginRegistry.getInstance().setCallback(new PermissionCallback() {
			@Override
			public void onSuccess(String result) {
				callbackContext.success(result);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	private void translateValue(String data) {
		// data must deserialize to a TranalateValueBean. The opt and p lists are returned to the
		// caller as extras with result code 99, and the activity finishes.
		TranalateValueBean tranalateValueBean = JsonUtil.fromJson2(data, TranalateValueBean.class);
		ArrayList<String> opt = tranalateValueBean.getOpt();
		ArrayList<Integer> p = tranalateValueBean.getP();
		Intent intent = new Intent();
		intent.putStringArrayListExtra("opt", opt);
		intent.putIntegerArrayListExtra("p", p);
		cordova.getActivity().setResult(99, intent);
		cordova.getActivity().finish();

	}

	private void openFeedback(String mac) {
		Intent intent = null;
		DeviceBean deviceBean = GreeApplaction.getPluginStore().getDevice(mac);
		// An unknown mac gives an empty mid, so the feedback screen still opens.
		String mid = deviceBean == null ? "" : deviceBean.getMid();

		// Without local data the user is sent to LoginActivity with action "feedback" first. The
		// mid extra is attached on both paths.
		if (GreeApplaction.hasLocalData()) {
			intent = new Intent(cordova.getActivity(), FeedBackActivity.class);
		} else {
			intent = new Intent(cordova.getActivity(), LoginActivity.class);
			intent.putExtra("action", "feedback");
		}
		intent.putExtra("mid", mid);
		cordova.getActivity().startActivity(intent);
	}

	private void startVoiceRecognition(final CallbackContext callbackContext){
		final Activity activity = cordova.getActivity();
		// startVoice is called on the UI thread. A result is passed on as success, and an error is
		// reported through callbackContext.error("").
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GreeApplaction.getNetStore().startVoice(activity, new PermissionCallback() {
					@Override
					public void onResult(String result) {
						if(callbackContext != null)
							callbackContext.success(result);
					}

					@Override
					public void onError() {
						if(callbackContext != null)
							callbackContext.error("");
					}
				});
			}
		});
	}

	/**
	 * Same flow as startVoiceRecognition, except that an error is reported as success with "", so
	 * the page cannot tell it from an empty result.
	 */
	private void startListening(final CallbackContext callbackContext){
		Activity activity = cordova.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GreeApplaction.getNetStore().startListening(activity, new PermissionCallback() {
					@Override
					public void onResult(String result) {
						if(callbackContext != null)
							callbackContext.success(result);
					}

					@Override
					public void onError() {
						if(callbackContext != null)
							callbackContext.success("");
					}
				});
			}
		});
	}

	private void startSpeak(String content) {
		GreeApplaction.getNetStore().startSpeak(content);
	}

	private void stopSpeak() {
		GreeApplaction.getNetStore().stopSpeak();
	}

	/**
	 * Only sets the host activity's status bar color through StatusBarUtil.
	 */
	protected void showWaitDialog(int color) {
		StatusBarUtil.setColor(cordova.getActivity(), color);
	}
	
	private void addStore(String mac,String key,String value,CallbackContext callback){
		// Whatever addStore returns is passed straight to the page.
		callback.success(GreeApplaction.getDeviceStore().addStore(mac, key, value));
	}

	private void addStoreList(String jsontable,CallbackContext callback){
		GreeApplaction.getDeviceStore().addStoreList(jsontable);
		// The reply is always {"success":1}, whatever addStoreList did with the table.
		callback.success("{\"success\":1}");
	}
	
	private void updateStore(String mac,String key,String value){
		GreeApplaction.getDeviceStore().updateStore(mac, key, value);
	}
	
	private void deleteStore(String mac,String key){
		GreeApplaction.getDeviceStore().deleteStore(mac, key);
	}
	
	/**
	 * A missing row gives "". Otherwise the stored value string is returned as is.
	 */
	private void queryStore(String mac,String key,CallbackContext callback){
		StoreDbBean sdb = GreeApplaction.getDeviceStore().queryStore(mac, key);
		if(sdb==null){
			if(callback!=null){
				callback.success("");
			}
		}else{
			if(callback!=null){
				callback.success(sdb.getValue());
			}
		}
	}

	private void deleteAllStore(String mac){
		GreeApplaction.getDeviceStore().deleteAllStore(mac);
	}
	private void queryAllStore(String mac,CallbackContext callback){
		// An empty mac gets "mac null". A null list gives "", and otherwise the rows are returned
		// as a JSON array of StoreDbBean.
		if (StringUtils.isEmpty(mac)) {
			callback.success("mac null");
			return;
		}
		List<StoreDbBean> sdb = GreeApplaction.getDeviceStore().queryAllStore(mac);
		if(sdb==null){
			if(callback!=null){
				callback.success("");
			}
		}else{
			if(callback!=null){
				callback.success(JsonUtil.toJson2(sdb));
			}
		}
	}


	private void translateData(String mid,String data,CallbackContext callbackContext) {
		// The loading dialog is shown before the login check and is dismissed on every path.
		LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
		loadingDialog.show();
		// A uid of 0 or less starts LoginActivity with action "pluginIntent". The page gets no
		// reply on that path.
		if(GreeApplaction.getLocalStore().getUid()<=0){
			Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
			intent.putExtra("action", "pluginIntent");
			cordova.getActivity().startActivity(intent);
			loadingDialog.dismiss();
		}else{
			// Uses the stored token and uid. Failure replies "", matching httpPost's failure
			// convention.
			GreeApplaction.getCoreLib().getApiManager().pluginTranslateDataRequest(GreeApplaction.getLocalStore().getToken(),
					GreeApplaction.getLocalStore().getUid(), mid, data, new PermissionCallback() {
						@Override
						public void onSuccess(String result) {
							callbackContext.success(result);
							loadingDialog.dismiss();
						}

						@Override
						public void onFailure() {
							callbackContext.success("");
							loadingDialog.dismiss();
						}
					});
		}
	}
	/**
	 * Lists the sub-devices under pmac that are in state 2 or 3 and also appear in the current
	 * home. A match needs both the mac and the parent mac to be equal. For example, a sub-device
	 * in state 2 that is missing from the home list is left out. Each home device is compared in
	 * an inner loop, so the cost grows as sub-devices times home devices.
	 */
	private void getAllSubDevices(String pid,String pmac ,CallbackContext callbackContext){
		List<DeviceBean> deviceBeanList = GreeApplaction.getPluginStore().getSubDevices(pmac);
		//获取所有子设备的列表
		List<MultiSubDeviceBean> multiSubDeviceBeanList = new ArrayList<MultiSubDeviceBean>();
		HomeManager homeManager = GreeApplaction.getCacheStore();
		List<HomeDeviceBean> homeDeviceBeanList = homeManager.getHomeDevices(homeManager.getCurrentHome().getId());

		//遍历所有子的设备
		for (DeviceBean deviceBean:deviceBeanList){
			if(deviceBean.getDeviceState() == 2 || deviceBean.getDeviceState() == 3){
					//查询设备是否存在
				boolean isExist=false;
				for(HomeDeviceBean homeDeviceBean:homeDeviceBeanList){
					if(homeDeviceBean.getMac().equals(deviceBean.getMac()) &&
							homeDeviceBean.getPmac().equals(deviceBean.getMainMac())){
						isExist=true;
						break;
					}
				}
				if(isExist){
					MultiSubDeviceBean multiSubDeviceBean = new MultiSubDeviceBean();
					multiSubDeviceBean.setDeviceName(GreeApplaction.getPluginStore().getDisplayName(deviceBean.getMac(), deviceBean.getDeviceName(),
							deviceBean.getMid(), !TextUtils.isEmpty(deviceBean.getMainMac())));
					multiSubDeviceBean.setMac(deviceBean.getMac());
					multiSubDeviceBeanList.add(multiSubDeviceBean);
				}
			}
		}
		if(callbackContext !=null){
			callbackContext.success(JsonUtil.toJson2(multiSubDeviceBeanList));
		}
	}


	/**
	 * Timers are sorted by descending id before serializing, so ids 3, 7, 5 come out as 7, 5, 3.
	 * Lists of zero or one entry skip the sort. An error replies "".
	 */
	private void getAllTimerList(String mid ,String mac, CallbackContext callbackContext) {
		DeviceCommands.queryTimers(mac, new ResultListener<List<TimerInfoBean>>() {
			@Override
			public void onSuccess(List<TimerInfoBean> result) {
				if(callbackContext!=null){
					if(result.size()>1){
						Collections.sort(result, new Comparator<TimerInfoBean>() {
							@Override
							public int compare(TimerInfoBean o1, TimerInfoBean o2) {
								if (o2.getId() > o1.getId()) {
									return 1;
								} else {
									return -1;
								}
							}
						});
					}
					callbackContext.success(JsonUtil.toJson2(result));
				}
			}

			@Override
			public void onError(String errorString) {
				if(callbackContext !=null){
					callbackContext.success("");
				}
			}
		});

	}

	/**
	 * Every found or not-found event goes through sendCallbackResult, which keeps the callback
	 * alive, so one search can push several results to the page.
	 */
	private void searchSubBLE2(boolean bopen,String mac,final CallbackContext callbackContext) {
		GreeApplaction.getCoreLib().getBLEManager().searchSubBLE(bopen, mac, new BleSearchListener() {
			@Override
			public void onFound(String msg) {
				sendCallbackResult(callbackContext,msg);
			}

			@Override
			public void onNotFound() {
				sendCallbackResult(callbackContext,"");
			}
		});
	}

	/**
	 * Each call registers the context with the host activity again. The message is wrapped in a
	 * one-element JSON array, so "abc" is sent as the string ["abc"].
	 */
	private void sendCallbackResult(CallbackContext context, String msg) {
		((CallbackAware) cordova.getActivity()).setCallback(context);
		JSONArray arr = new JSONArray();
		arr.put(msg);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, arr.toString());
		pluginResult.setKeepCallback(true);
		context.sendPluginResult(pluginResult);

	}

	/**
	 * BLEAddMesh runs on the calling thread. Its raw JSON reply goes to the page before anything
	 * is saved. Each entry of its "list" array is then stored as a BLEMESHListBean for this mac,
	 * and the id from the device store is written back into the bean.
	 */
	public void addBleMesh(String mac, int timeout,JSONArray addbletime,CallbackContext callbackContext){
		String json = GreeApplaction.getCoreLib().getBLEManager().BLEAddMesh(mac,timeout,addbletime);
		callbackContext.success(json);
		if(json!=null && !json.equals("")){
			JSONArray jarr= null;
			try {
				// A missing key or bad entry throws JSONException and stops the loop. Rows saved
				// before it stay in the store.
				jarr = new JSONObject(json).getJSONArray("list");
				for(int i=0;i<jarr.length();i++){
					JSONObject jo = (JSONObject) jarr.get(i);
					BLEMESHListBean bleMeshListBean = new BLEMESHListBean();
					bleMeshListBean.setMac(mac);
					bleMeshListBean.setBlehash(jo.getInt("blehash"));
					bleMeshListBean.setBleSig(jo.getString("bleSig"));
					bleMeshListBean.setDevName(jo.getInt("DevName"));
					bleMeshListBean.setDevAdr(jo.getString("DevAdr"));
					bleMeshListBean.setId(GreeApplaction.getDeviceStore().addBleMesh(bleMeshListBean));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Each row id is first mapped to its bleSig through the local store, and the ids and
	 * signatures go to BLEDelMESHSubDev together. Local rows are deleted only after the reply
	 * carries r == 200. Any other r is returned through callbackContext.error, and the local rows
	 * are kept.
	 */
	public void deleteBleMeshSubDev(String mac, int timeout, JSONArray delidarr, CallbackContext callbackContext) {
		JSONArray delbleSig = new JSONArray();
		for(int i=0;i<delidarr.length();i++){
			try {
				int id = (Integer) delidarr.get(i);
				// get(0) expects at least one stored row per id. An id with no row throws an
				// exception here that the JSONException handler does not catch.
				BLEMESHListBean bleMeshListBean = (BLEMESHListBean) GreeApplaction.getDeviceStore().queryBleMesh(id).get(0);
				delbleSig.put(bleMeshListBean.getBleSig());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String result= GreeApplaction.getCoreLib().getBLEManager().BLEDelMESHSubDev(mac,timeout,delidarr,delbleSig);
		try {
			JSONObject jo = new JSONObject(result);
			int r = jo.getInt("r");
			if(r==200){
				callbackContext.success();
				for(int i =0;i<delidarr.length();i++){
					try {
						int id = (Integer) delidarr.get(i);
						GreeApplaction.getDeviceStore().deleteBleMesh(id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else {
				callbackContext.error(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
