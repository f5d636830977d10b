/*
 * Backs the home screen grid: it turns a map of DeviceBean objects into tiles for groups, for
 * single devices, and for one tile that counts devices whose plugin is not loaded. updateList
 * builds the Vector of Item rows. getItemViewType, the view holders and the shared click handlers
 * then read that Vector, and each handler finds its row through the position stored as the view's
 * tag. Device tiles embed a view created by the plugin for the device's mid, and the deviceType
 * map ties each view type number to one mid. A tap on a device polls its status on an io thread
 * and opens the control screen; a long press enters selection mode, during which updateList leaves
 * the rows alone until resetSelected clears it and deleteSeletedItem unbinds the chosen items. A
 * plugin download listener registered in the constructor rebuilds the list when downloads finish.
 */
package io.gree.activity.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ShadowBean;
import com.talveren.callback.ResultListener;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.db.GroupDeviceBean;
import com.talveren.helper.DeviceStatusHelper;
import com.talveren.helper.NetworkUtils;
import com.talveren.helper.SoundSettings;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.DensityUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.pluginsinerface.IPluginIndex;
import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;
import com.talveren.ui.ShadowBackground;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.TasksCompletedView;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.home.HomeChildActivity;
import io.gree.activity.home.presenter.HomeActivityPresenter;
import io.gree.activity.home.view.HomeView;
import io.gree.activity.message.MessageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mContext must be an Activity that also implements HomeView, because the constructor casts it to
 * Activity and the long-press handler and showCount cast it to HomeView.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder2> {
	/*当前Activity*/
	private Context mContext;
	/*当前List*/
	private Vector<Item> itemlist;
	/*当前设备列表*/
	private ConcurrentHashMap<String, DeviceBean> adpaterDevicelist;
	private static String TAG = "HOME_ADAPTER";
	/**
	 * Supplies a fresh device map through buildDeviceMap when the plugin listener reports a
	 * finished download.
	 */
	private final HomeActivityPresenter mPresenter;

	/**
	 * One listener is shared by every tile, and the row comes from the position tag set in
	 * bindPosition. A group opens HomeChildActivity with its id and name. A device either shows
	 * the offline dialog or polls its full status. The find tile downloads at once on Wi-Fi, asks
	 * first on other networks, and otherwise only shows the network toast.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				synchronized (this) {
					final int position = (int) v.getTag();
					final Item i = itemlist.get(position);
					if (i.type == ItemType.GROUP) {
						Intent intent = new Intent();
						intent.putExtra("groupID", i.groupId);
						intent.putExtra("groupName", i.groupName);
						intent.setClass(mContext, HomeChildActivity.class);
						mContext.startActivity(intent);
					} else if (i.type == ItemType.DEVICE) {

						// States other than 2 and 3 block control with a one-button dialog; the
						// experience_Mac device is let through whatever its state.
						if (i.deviceState != 3 && i.deviceState != 2 && !i.mac.equals(Constants.experience_Mac)) {

							confirmDialog = new ConfirmDialog(mContext);
							confirmDialog.setTitleRes(R.string.GR_Offline_Check);
							confirmDialog.setMessageRes(R.string.GR_Offline_Check_Text);
							confirmDialog.showTitle();
							confirmDialog.setButtonMode(1);
							confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onConfirm(View v) {
									confirmDialog.dismiss();
								}

								@Override
								public void onCancel(View v) {
								}
							});
							confirmDialog.show();
						} else {
							if (i.deviceState == 3 || i.deviceState == 2 || i.mac.equals(Constants.experience_Mac)) {
								// A new loading dialog is created only when none exists, so a
								// second tap during a poll does not stack dialogs; showStatus
								// dismisses it and sets it back to null.
								if (loading == null) {
									loading = new LoadingDialog(mContext);
									loading.show();
									loading.setCancelable(false);
								}

								// The poll runs on an io thread because fetchStatus sleeps between
								// queries; results are observed on the main thread, where
								// showStatus can touch views and start activities.
								Observable.create(new Observable.OnSubscribe<String>() {
									@Override
									public void call(Subscriber<? super String> subscriber) {
										fetchStatus(subscriber);
									}

									public void fetchStatus(final Subscriber<? super String> t) {
										final DeviceStatusHelper helper = DeviceStatusHelper.getInstance();
										// The listener lives on the singleton returned by
										// getInstance. responded lets only the first success be
										// emitted.
										helper.setResultListener(new ResultListener() {
											private boolean responded = false;
											private int errorCount = 0;

											@Override
											public void onSuccess(Object _result) {
												String result = (String) _result;
												onResult(result);
											}

											@Override
											public void onError(String error) {
												errorCount++;
												// The test uses ==, so the empty result is emitted
												// once, on the third error; showStatus turns that
												// empty string into the timeout toast.
												if (errorCount == 3) {
													t.onNext("");
												}
											}

											public void onResult(String _result) {
												String result = _result;
												if (!responded) {
													responded = true;
													t.onNext(result);
												}
											}

										});

										// A sub-device is queried through its main device's mac;
										// an empty mainMac marks a stand-alone device.
										String mac = i.mac;
										if (!TextUtils.isEmpty(i.mainMac)) {
											mac = i.mainMac;
										}

										// Sends three queries one second apart, about three
										// seconds in all, and keeps sending even after an answer
										// has arrived.
										for (int x = 0; x < 3; x++) {
											helper.queryStatus(mac, i.fullStatusJsonParameter);
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}).subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Subscriber<String>() {
											@Override
											public void onNext(String a_Content) {
												showStatus(a_Content);
											}

											@Override
											public void onCompleted() {
											}

											@Override
											public void onError(Throwable e) {
												Logger.info("TAG", e.toString());
											}

											// An empty result shows the timeout toast. Otherwise
											// the control page opens with the mac, mid, raw
											// status, main mac and the url the plugin picks for
											// this status, or DEFAULE_PAGE when the plugin returns
											// an empty url. The status is also stored on the
											// DeviceBean through setStatusJsonForH5More.
											public void showStatus(String result) {
												loading.dismiss();
												loading = null;
												if (!StringUtils.isEmpty(result)) {
													Intent intent = new Intent();
													intent.putExtra("mac", i.mac);
													intent.putExtra("mid", i.mid);
													intent.putExtra("data", result);
													intent.putExtra("pmac", i.mainMac);
													IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(i.mid);
													String url = plugin.getUrl(result);
													if (StringUtils.isEmpty(url)) {
														intent.putExtra("url", DEFAULE_PAGE);
													} else {
														intent.putExtra("url", url);
													}

													DeviceBean device = GreeApplaction.getDeviceManager().getDevice(i.mac);
													if (device != null) {
														device.setStatusJsonForH5More(result);
													}

													intent.setClass(mContext, ControlActivity.class);
													mContext.startActivity(intent);
												} else {
													ToastUtil.showRes(mContext, R.string.GR_Warning_Request_Timeout);
												}
											}
										});

							}
						}
					} else if (i.type == ItemType.FINDDEVICE) {
						if (NetworkUtils.isWifiConnected(mContext)) {
							downLoadPlugin();
						} else if (NetworkUtils.isNetworkConnected(mContext)) {
							showDownLoadDialog();
						} else {
							ToastUtil.show(mContext, mContext.getString(R.string.GR_Warning_Network));
						}
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	};
	/**
	 * A long press on any group or device, except the experience device, enters selection mode.
	 * Selection mode shows masks and freezes updateList. The method returns true when it enters
	 * selection mode, so no normal click follows; otherwise it returns false.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			try {
				synchronized (this) {
					final int position = (int) view.getTag();
					final Item i = itemlist.get(position);
					if (i.type != ItemType.FINDDEVICE && !Constants.experience_Mac.equals(i.mac)) {
						((HomeView) mContext).showDelete();
						isShowMask = true;
						HomeAdapter.this.notifyDataSetChanged();
						return true;
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
			return false;
		}
	};
	/**
	 * The offline notice from the tap handler; it is replaced on each offline tap.
	 */
	ConfirmDialog confirmDialog;
	/**
	 * Shared by the status poll and deleteDevices; the poll path sets it back to null after
	 * dismissing it, so the next tap creates a new one.
	 */
	LoadingDialog loading;
	/**
	 * Set from the start of downLoadPlugin until the listener reports finish, code 3, or code 0
	 * with an empty mid; while it is set, downLoadPlugin does nothing.
	 */
	boolean _isDownloading = false;
	/**
	 * Makes bindPosition show the progress ring on the find tile.
	 */
	boolean isShowProgressView = false;
	/**
	 * The last value from a progress-only callback (null bean), passed to tasksView.setProgress on
	 * the next bind.
	 */
	private int mCurrentProgress = 0;
	private OnUpdatePluginsListener pluginListener;
	/**
	 * Maps each mid from getAllMIDlist to its index plus 3, and that number is the RecyclerView
	 * view type. The offset keeps device types clear of the enum ordinals 0, 1 and 2. Example:
	 * mids [a, b] give a to 3 and b to 4.
	 */
	HashMap<String, Integer> deviceType = new HashMap<>();
	/**
	 * Page name sent to ControlActivity when the plugin returns no url for the fetched status.
	 */
	String DEFAULE_PAGE = "control.html";

	/**
	 * findMids must exist before updateList runs, since updateList clears and fills it; the
	 * display metrics read next are used only by onCreateViewHolder to size tiles.
	 */
	public HomeAdapter(Context context, ConcurrentHashMap<String, DeviceBean> deviceList, HomeActivityPresenter presenter) {
		super();
		mContext = context;
		adpaterDevicelist = new ConcurrentHashMap<>(deviceList);
		mPresenter = presenter;
		itemlist = new Vector<>();
		findMids = new ArrayList<>();
		updateList(deviceList);
		displayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The plugin manager's progress callback. A finished download rebuilds the list, so new
		// plugins turn their devices into visible tiles. removePluginListener takes it off again.
		GreeApplaction.getPluginManager().addUpdatePluginListener(
				pluginListener = new OnUpdatePluginsListener() {

					/* 更新插件的的回调
					* IsSuccessBean bean 下载是否成功
					* boolean isFinish 是否完成
					* int current 当前进度
					*/
					@SuppressLint("StringFormatInvalid")

					@Override
					public void updatePlugins(IsSuccessBean bean, boolean isFinish,
											  int current) {
						// When a download finishes, the list is rebuilt from the presenter's fresh
						// map so devices with new plugins become tiles; during selection mode
						// updateList refreshes only deviceType.
						if (isFinish) {
							updateList(mPresenter.buildDeviceMap());
							_isDownloading = false;
							isShowProgressView = false;
							HomeAdapter.this.notifyDataSetChanged();
						} else {
							// The codes come from bean.isSuccess(). Code 3 shows the timeout toast
							// and ends the download; code 0 with an empty mid shows the no-plugin
							// toast with an empty name and ends it.
							if (bean != null && bean.isSuccess() == 3) {
								_isDownloading = false;
								isShowProgressView = false;
								ToastUtil.show(mContext, mContext.getString(R.string.GR_Warning_Request_Timeout));
								HomeAdapter.this.notifyDataSetChanged();
							} else if (bean != null && bean.isSuccess() == 0 && bean.getMid().equals("")) {
								_isDownloading = false;
								isShowProgressView = false;
								ToastUtil.showLong(mContext, String.format(mContext.getString(R.string.GR_Warning_Have_No_Plugin), ""));
								HomeAdapter.this.notifyDataSetChanged();
							} else {
								// A null bean before the finish carries only a progress value.
								if (bean == null && !isFinish) {
									mCurrentProgress = current;
									HomeAdapter.this.notifyDataSetChanged();
								} else {
									// Results for a single plugin name its mid in the toast and
									// leave _isDownloading set; only the finish call or the two
									// cases above clear it.
									if (bean.isSuccess() == 2) {
										ToastUtil.showLong(mContext, String.format(mContext.getString(R.string.GR_Warning_Down_Plugin_Success), bean.getMid()));
									} else if (bean.isSuccess() == 1) {
										ToastUtil.showLong(mContext, String.format(mContext.getString(R.string.GR_Warning_Down_Plugin_Failed), bean.getMid()));
									} else if (bean.isSuccess() == 0) {
										ToastUtil.showLong(mContext, String.format(mContext.getString(R.string.GR_Warning_Have_No_Plugin), bean.getMid()));
									}
									HomeAdapter.this.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void OnAddDb(PluginsDbBean bean) {
					}

					@Override
					public void OnUpdateDb(UpdataPluginBean updataBean) {

					}
				});
	}

	/** Called when the home screen is destroyed, so the app-wide plugin manager lets go of it. */
	public void removePluginListener() {
		GreeApplaction.getPluginManager().removeUpdatePluginListener(pluginListener);
	}

	/**
	 * Each tile is half the screen width and 1.4 times as tall: on a screen 1080 pixels wide that
	 * is 540 by 756. Any type other than the find and group ordinals gets the device layout,
	 * including -1 for a mid missing from deviceType. getWidth returns 0 until the first holder is
	 * created.
	 */
	@Override
	public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if (viewType == ItemType.FINDDEVICE.ordinal()) {
			view = View.inflate(parent.getContext(), R.layout.home_finddevice, null);
		} else if (viewType == ItemType.GROUP.ordinal()) {
			view = View.inflate(parent.getContext(), R.layout.home_groupitem, null);
		} else {
			view = View.inflate(parent.getContext(), R.layout.home_device_item, null);
		}
		width = displayMetrics.widthPixels / 2;
		height = 1.4 * width;
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) height));
		return new ViewHolder2(view, viewType);
	}

	@Override
	public void onBindViewHolder(final ViewHolder2 viewHolder2, int position) {
		viewHolder2.bindPosition(position);
	}

	/**
	 * Groups and the find tile return their ordinals, 1 and 2. A device row returns the deviceType
	 * value for its mid, so rows of the same mid share recycled holders whose plugin view is
	 * already built. Example: with mids [a, b], a device of mid b gets type 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		Item a = itemlist.get(position);
		if (a.type == ItemType.GROUP) {
			type = ItemType.GROUP.ordinal();
		} else if (a.type == ItemType.FINDDEVICE) {
			type = ItemType.FINDDEVICE.ordinal();
		} else {
			Object obj = deviceType.get(a.mid);
			type = (null == obj) ? -1 : Integer.parseInt(obj.toString());
		}
		return type;
	}

	@Override
	public int getItemCount() {
		return itemlist != null ? itemlist.size() : 0;
	}

	/**
	 * deviceType is refreshed on every call, but rows are rebuilt only outside selection mode, so
	 * ticks and positions stay fixed while the user selects.
	 */
	public void updateList(ConcurrentHashMap<String, DeviceBean> list) {
		synchronized (this) {
			int oldCount = itemlist.size();
			List<String> allMids = GreeApplaction.getPluginManager().getAllMIDlist();
			deviceType.clear();
			for (int index = 0; index < allMids.size(); index++) {
				deviceType.put(allMids.get(index), index + 3);
			}
			if (!isShowMask) {
				adpaterDevicelist = new ConcurrentHashMap<>(list);
				if (itemlist != null) {
					itemlist.clear();
					newPluginCount = 0;
					findMids.clear();
					for (Map.Entry<String, DeviceBean> entry : list.entrySet()) {
						DeviceBean bean = entry.getValue();
						// Only devices with group id -1 become tiles of their own; grouped devices
						// appear inside their group's tile through bindGroup.
						if (bean.getGroupId() == -1) {
							Item item = new Item();
							item.type = ItemType.DEVICE;
							item.deviceName = bean.getDeviceName();
							item.deviceState = bean.getDeviceState();
							item.mid = bean.getMid();
							item.svr = bean.getSvr();
							item.statusJsonForH5 = bean.getStatusJsonForH5();
							item.mac = bean.getMac();
							item.lastOperation = bean.getLastOperation();
							item.groupId = bean.getGroupId();
							item.statusJsonParameter = bean.getStatusJsonParameter();
							item.fullStatusJsonParameter = bean.getFullStatusJsonParameter();
							item.masSub = bean.isMasSub();
							item.mainMac = bean.getMainMac();
							//过滤设备
							String mid = bean.getMid();
							// A device is shown only when its plugin is loaded and its status
							// parameter is non-empty. Otherwise, unless its mid is "60", it adds
							// to newPluginCount and its mid joins findMids once. Example: two
							// devices of mid x without a plugin give newPluginCount 2 but findMids
							// [x]. A mid whose plugin exists but whose parameter is empty also
							// lands here, and downLoadPlugin drops it again.
							if (GreeApplaction.getPluginManager().getPluginByMID(mid) != null && bean.getStatusJsonParameter() != null
									&& !bean.getStatusJsonParameter().equals("")) {
								itemlist.add(item);
							} else if (!"60".equals(mid)) {
								//没找到插件的信息放到待找设备的列表
								newPluginCount++;
								if (!findMids.contains(mid)) {
									findMids.add(mid);
								}
							}
						}
					}

					// Splits rows into states 2 or 3 and the rest, sorts each part by mac, and
					// places the first part before the second, so the map's own iteration order is
					// not kept.
					final ItemComparator oc = new ItemComparator();
					List<Item> itemOnline = new ArrayList<>();
					List<Item> itemOffline = new ArrayList<>();
					for (Item item : itemlist) {
						if ((item.deviceState == 2 || item.deviceState == 3)) {
							itemOnline.add(item);
						} else {
							itemOffline.add(item);
						}
					}
					Collections.sort(itemOnline, oc);
					Collections.sort(itemOffline, oc);
					itemlist.clear();
					itemlist.addAll(itemOnline);
					itemlist.addAll(itemOffline);

					// Each group is inserted at index 0, so groups come before devices in the
					// reverse of getGroups order: groups g1, g2 give a list that starts g2, g1.
					for (GroupDeviceBean bean : GreeApplaction.getGroupManager().getGroups()) {
						Item item = new Item();
						item.type = ItemType.GROUP;
						item.groupName = bean.getGroupname();
						item.groupId = bean.getId();
						item.deviceCount = bean.getDevicecount();
						itemlist.add(0, item);
					}

					// Inserted at 0 after the groups, so the find tile heads the list whenever any
					// device lacks a plugin.
					if (newPluginCount != 0) {
						Item item = new Item();
						item.type = ItemType.FINDDEVICE;
						item.findCount = newPluginCount;
						itemlist.add(0, item);
					}

					// When the row count is unchanged, the redraw is skipped if any row was
					// operated on within the last 6000 ms, so recently touched tiles are not
					// redrawn from the new data. Example: lastOperation 4 s ago gives before =
					// 4000, which is within 6000, so no notify. A change in count always redraws.
					if (oldCount == itemlist.size()) {
						boolean isRefresh = true;
						for (Item item : itemlist) {
							long before = System.currentTimeMillis() - item.lastOperation;
							if (before <= 1000 * 6) {
								isRefresh = false;
								break;
							}
						}

						if (isRefresh) {
							notifyDataSetChanged();
						} else {
							Logger.debug(TAG, "changed");
						}
					} else {
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	public ConcurrentHashMap<String, DeviceBean> getList() {
		return adpaterDevicelist;
	}


	/**
	 * Every row is scanned, not only the selected ones. If each row is the find tile or has mid
	 * 80000 or 80001, deletion goes ahead. Otherwise only the owner of the current home may
	 * delete, and anyone else gets the not-owner toast with nothing changed.
	 */
	public void deleteSeletedItem() {
		boolean isOther = true;
		if (itemlist != null) {
			for (int i = 0; i < itemlist.size(); i++) {
				Item item = itemlist.get(i);
				if (item.type == ItemType.FINDDEVICE || "80000".equals(item.mid) || "80001".equals(item.mid)) {
					continue;
				} else {
					isOther = false;
					break;
				}
			}
			if (isOther) {
				deleteDevices();
			} else {
				if (GreeApplaction.getHomeManager().getCurrentHome().getOwner() != GreeApplaction.getUserInfo().getUid()) {
					// 不是拥有者本人不能操作
					ToastUtil.showRes(mContext, R.string.GR_Notice_Not_Owner);
					return;
				} else {
					deleteDevices();
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * All selected rows leave itemlist at once, before any server reply. A group is deleted
	 * locally together with its devices. A stand-alone device whose DeviceBean exists goes to
	 * _macs, and a sub-device goes to _subMacs as mac@mainMac.
	 */
	private void deleteDevices() {
		Iterator<Item> it = itemlist.iterator();
		final List<String> _macs = new ArrayList<>();
		final List<String> _subMacs = new ArrayList<>();
		while (it.hasNext()) {
			Item item = it.next();
			if (item.selected) {
				if (item.type == ItemType.GROUP) {
					int gid = item.groupId;
					GreeApplaction.getDeviceManager().removeGroupDevices(gid);
					GreeApplaction.getGroupManager().deleteGroup(gid);
				} else {
					String mac = item.mac;
					String mainMac = item.mainMac;
					if (TextUtils.isEmpty(mainMac)) {
						DeviceBean device = GreeApplaction.getDeviceManager().getDevice(mac);
						if (device != null) {
							_macs.add(mac);
						}
					} else {
						_subMacs.add(mac + "@" + mainMac);
					}
				}
				it.remove();
			}
		}
		// A one-element array lets the anonymous callbacks share a counter, since inner classes
		// capture only effectively final locals. Each of the two batches adds 1, and a batch with
		// nothing to send adds its 1 at once; the loading dialog is dismissed when the count
		// reaches 2.
		final int[] doneCount = new int[]{0};
		if (_macs.size() != 0) {
			if (loading == null) {
				loading = new LoadingDialog(mContext);
				loading.show();
			}
			// With no current home, the devices are removed only from the local device manager and
			// the dialog closes right away.
			if (GreeApplaction.getHomeManager().getCurrentHome() == null) {
				for (String mac : _macs) {
					GreeApplaction.getDeviceManager().removeDevice(mac);
				}
				loading.dismiss();
				doneCount[0]++;
			} else {
				GreeApplaction.getCoreLib().getApiManager().unBindDevHomeDeviceRequest(
						GreeApplaction.getUserInfo().getToken(),
						GreeApplaction.getUserInfo().getUid(),
						GreeApplaction.getHomeManager().getCurrentHome().getId(), _macs, new PermissionCallback() {
							@Override
							public void onSuccess(String json) {
								// Devices are removed locally and unbound from the home only after
								// the server reports success; onFailure only advances the count.
								for (String mac : _macs) {
									GreeApplaction.getDeviceManager().removeDevice(mac);
									GreeApplaction.getHomeManager().unbindDevice(GreeApplaction.getHomeManager()
											.getCurrentHome().getId(), mac, "");
								}
								doneCount[0]++;
								if (doneCount[0] == 2) {
									loading.dismiss();
								}
							}

							@Override
							public void onFailure() {
								doneCount[0]++;
								if (doneCount[0] == 2) {
									loading.dismiss();
								}
							}
						});
			}
		} else {
			doneCount[0]++;
		}

		// Sub-devices travel as mac@mainMac strings. On success each one is split on "@" back into
		// its mac (index 0) and main mac (index 1) for unbindDevice.
		if (_subMacs.size() != 0) {
			GreeApplaction.getCoreLib().getApiManager().unBindSubDevHomeDeviceRequest(
					GreeApplaction.getUserInfo().getToken(),
					GreeApplaction.getUserInfo().getUid(),
					GreeApplaction.getHomeManager().getCurrentHome().getId(), _subMacs, new PermissionCallback() {
								@Override
								public void onSuccess(String json) {
									for (String mac : _subMacs) {
										GreeApplaction.getDeviceManager().removeDevice(mac);
										String[] array = mac.split("@");
										GreeApplaction.getHomeManager().unbindDevice(GreeApplaction.getHomeManager()
												.getCurrentHome().getId(), array[0], array[1]);
									}
									doneCount[0]++;
									// 只删除子设备时没有显示加载框
									if (doneCount[0] == 2 && loading != null) {
										loading.dismiss();
									}
								}

								@Override
								public void onFailure() {
									doneCount[0]++;
									if (doneCount[0] == 2 && loading != null) {
										loading.dismiss();
									}
								}
							}
					);
		} else {
			doneCount[0]++;
		}
	}

	/**
	 * Guarded by _isDownloading, so repeated taps start only one download. Mids whose plugin
	 * already exists are dropped from the queue first. If nothing remains, the progress flags are
	 * cleared again.
	 */
	public void downLoadPlugin() {
		if (!_isDownloading) {
			_isDownloading = true;
			isShowProgressView = true;
			mCurrentProgress = 0;
			List<String> allMidlist = GreeApplaction.getPluginManager().getAllMIDlist();
			Iterator<String> midIterator = findMids.iterator();
			while (midIterator.hasNext()) {
				String mid = midIterator.next();
				if (allMidlist.contains(mid)) {
					midIterator.remove();
				}
			}
			// This notify shows the find tile's progress ring at 0 before the first progress
			// callback arrives.
			if (findMids.size() != 0) {
				HomeAdapter.this.notifyDataSetChanged();
				ToastUtil.showLong(mContext, mContext.getString(R.string.GR_DownLoad));
				ApiAndHostBean bean = new ApiAndHostBean("YOUR_APP_ID",
						"YOUR_APP_KEY", GreeApplaction.getConfigStore().getServerUrl());
				GreeApplaction.getPluginManager().downloadNewPlugins(bean, findMids);
			} else {
				_isDownloading = false;
				isShowProgressView = false;
			}
		}
	}

	/*非WIFI下更新提示*/
	public void showDownLoadDialog() {
		// Shown on a connection other than Wi-Fi; confirming shows the update toast and then calls
		// downLoadPlugin, which has its own guard against repeat taps.
		final ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setMessageText(mContext.getString(R.string.GR_DownLoad_Not_WiFi));
		dialog.setTitleRes(R.string.GR_Found_New_Version);
		dialog.showTitle();
		dialog.setConfirmText(R.string.GR_Update_Immediately);
		dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onConfirm(View v) {
				ToastUtil.showLong(mContext, mContext.getString(R.string.GR_Update_Title));
				downLoadPlugin();
			}

			@Override
			public void onCancel(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Joins the names of selected devices whose lock flag is 1, each followed by 、, then trims the
	 * last one: names A and B give "A、B". Rows whose mac has no DeviceBean are skipped, and the
	 * result is an empty string when no row qualifies.
	 */
	public String querySelectDeviceLock() {
		StringBuilder sb = new StringBuilder();
		if (itemlist != null) {
			for (Item item : itemlist) {
				if (item.selected) {
					String mac = item.mac;
					DeviceBean device = GreeApplaction.getDeviceManager().getDevice(mac);
					if (device != null) {
						if (device.getDeviceLock() == 1) {
							sb.append(device.getDeviceName() + "、");
						}
					}
				}
			}
		}
		String result = "";
		if (!sb.toString().equals("")) {
			String s = sb.toString();
			result = s.substring(0, s.length() - 1);
		}
		return result;
	}

	public void showCount() {
		((HomeView) mContext).showCount(getSeletedDeviceCount());
	}

	/**
	 * A selected group adds its stored deviceCount and any other selected row adds 1. Example: one
	 * group of 3 plus two devices gives 5.
	 */
	public int getSeletedDeviceCount() {
		int result = 0;
		if (itemlist != null) {
			for (Item item : itemlist) {
				if (item.selected) {
					if (item.type == ItemType.GROUP) {
						result += item.deviceCount;
					} else {
						result += 1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only device rows are ticked; groups and the find tile stay unselected.
	 */
	public void selectAll() {
		if (itemlist != null) {
			for (Item item : itemlist) {
				if (item.type != ItemType.GROUP && item.type != ItemType.FINDDEVICE) {
					item.selected = true;
				}
			}
			HomeAdapter.this.notifyDataSetChanged();
		}
	}

	public int getNewPluginCount() {
		return newPluginCount;
	}

	/**
	 * Selection mode ends before the ticks are cleared, so the next updateList rebuilds rows
	 * again.
	 */
	public void resetSelected() {
		setShowMask(false);
		if (itemlist != null) {
			for (Item item : itemlist) {
				item.selected = false;
			}
			HomeAdapter.this.notifyDataSetChanged();
		}
	}

	public boolean isShowMask() {
		return isShowMask;
	}

	public void setShowMask(boolean isShowMask) {
		this.isShowMask = isShowMask;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Counts devices, not mids, so it can exceed findMids.size(); the find tile shows this number.
	 */
	private int newPluginCount = 0; //需要下载插件的设备
	/**
	 * While true, bindPosition shows the masks and updateList skips rebuilding rows.
	 */
	private boolean isShowMask;    //是否显示遮罩
	/**
	 * The distinct mids still to download; updateList fills it and downLoadPlugin trims it to mids
	 * the plugin manager does not list.
	 */
	private List<String> findMids;

	// 设备种类
	enum ItemType {
		DEVICE, GROUP, FINDDEVICE
	}

	/**
	 * One row. Its fields are copied from a DeviceBean or GroupDeviceBean in updateList, so later
	 * changes to the beans appear only after the next rebuild. selected is the one field changed
	 * in place, by the mask, the check box, selectAll and resetSelected.
	 */
	class Item {
		ItemType type;
		boolean selected;
		int deviceState;
		String svr;
		int groupId;
		long lastOperation;
		/*设备名字*/
		String deviceName;
		/*设备mid*/
		String mid;
		/*框框显示的groupName*/
		String groupName;
		/*框框显示的Count*/
		int deviceCount;
		/*完整状态*/
		String statusJsonForH5;
		/*mac地址*/
		String mac;
		String statusJsonParameter;
		/*查询完整状态的参数*/
		String fullStatusJsonParameter;
		/*查找设备数量*/
		int findCount;
		/*是否是主副关系*/
		boolean masSub;
		/*主设备mac地址*/
		String mainMac;
	}

	/**
	 * Orders rows by mac in String natural order, with the result reduced to -1, 0 or 1.
	 */
	class ItemComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {

			Item g1 = (Item) o1;
			Item g2 = (Item) o2;
			String f = g1.mac;
			String s = g2.mac;
			int re = (f.compareTo(s) == 0) ? 0 : (f.compareTo(s) < 0 ? -1 : 1);
			return re;
		}
	}

	/**
	 * Fields for all three layouts are declared, but the constructor looks up only those of the
	 * type it was built for, and the rest stay null.
	 */
	class ViewHolder2 extends RecyclerView.ViewHolder {
		RelativeLayout mainLayout;          //主设备的图标
		CheckBox checkBox;

		// groupItem
		RelativeLayout groupItem;
		RelativeLayout groupItem1;      //第一布局
		ImageView groupItem1Icon;       //第一布局icon
		TextView groupItem1Name;        //第一布局name

		RelativeLayout groupItem2;      //第二布局
		ImageView groupItem2Icon;       //第二布局icon
		TextView groupItem2Name;        //第二布局name

		RelativeLayout groupItem3;      //第三布局
		ImageView groupItem3Icon;       //第三布局icon
		TextView groupItem3Name;        //第三布局name

		RelativeLayout groupItem4;      //第四布局
		ImageView groupItem4Icon;       //第四布局icon
		TextView groupItem4Name;        //第四布局name

		TextView groupTitle;


		// DeviceItem
		ImageView deviceIcon;           //第一布局icon
		TextView deviceTitle;           //第一布局title
		LinearLayout deviceContent;     //第二布局
		RelativeLayout deviceItemLayout;//设备底层布局

		//find
		RelativeLayout findDeviceItem;
		TextView findDeviceCount;
		TasksCompletedView tasksView;
		View maskView;

		/**
		 * A device holder builds its plugin view here, once, by searching deviceType for the entry
		 * whose value equals the view type. Device view types come from that same map, so the
		 * match is the holder's own mid; with type -1 nothing matches and mid stays empty. The tag
		 * check uses the same rule as bindDevice, which skips rebuilding when the tag already
		 * equals the mid.
		 */
		public ViewHolder2(View itemView, int type) {
			super(itemView);

			itemView.setOnClickListener(onClickListener);
			itemView.setOnLongClickListener(onLongClickListener);

			// 遮罩
			maskView = itemView.findViewById(R.id.ll_item_mask);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_select);
			// group
			if (type == ItemType.GROUP.ordinal()) {
				/*背景*/
				groupItem = (RelativeLayout) itemView.findViewById(R.id.home_group_item);
				float radius = DensityUtils.dp2px(mContext, 2f);
				ShadowBackground.create(new ShadowBean()
						.setShadowColor(Color.parseColor("#b3b3b3"))
						.setShadowRadius(DensityUtils.dp2px(mContext, 2f)), groupItem, radius, radius);
				/*标题*/
				groupTitle = (TextView) itemView.findViewById(R.id.homechild_device_item_titile);
				/*1布局*/
				groupItem1 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item1);
				groupItem1Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item1_Img);
				groupItem1Name = (TextView) itemView.findViewById(R.id.home_grooup_item1_devicename);
				/*2布局*/
				groupItem2 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item2);
				groupItem2Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item2_Img);
				groupItem2Name = (TextView) itemView.findViewById(R.id.home_grooup_item2_devicename);
				/*3布局*/
				groupItem3 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item3);
				groupItem3Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item3_Img);
				groupItem3Name = (TextView) itemView.findViewById(R.id.home_grooup_item3_devicename);
				/*4布局*/
				groupItem4 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item4);
				groupItem4Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item4_Img);
				groupItem4Name = (TextView) itemView.findViewById(R.id.home_grooup_item4_devicename);
			}
			// find
			else if (type == ItemType.FINDDEVICE.ordinal()) {
				findDeviceCount = (TextView) itemView.findViewById(R.id.home_finddevice_count);
				findDeviceItem = (RelativeLayout) itemView.findViewById(R.id.home_finddevice_item);
				tasksView = (TasksCompletedView) itemView.findViewById(R.id.tasks_view);
				float radius = DensityUtils.dp2px(mContext, 2f);
				ShadowBackground.create(new ShadowBean()
						.setShadowColor(Color.parseColor("#b3b3b3"))
						.setShadowRadius(DensityUtils.dp2px(mContext, 2f)), findDeviceItem, radius, radius);
			} else {
				deviceIcon = (ImageView) itemView.findViewById(R.id.home_device_item_icon);
				mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_rl);
				deviceTitle = (TextView) itemView.findViewById(R.id.home_device_item_titile);
				deviceContent = (LinearLayout) itemView.findViewById(R.id.home_device_item_content);
				deviceItemLayout = (RelativeLayout) itemView.findViewById(R.id.home_device_item);
				float radius = DensityUtils.dp2px(mContext, 2f);
				ShadowBackground.create(new ShadowBean()
						.setShadowColor(Color.parseColor("#b3b3b3"))
						.setShadowRadius(DensityUtils.dp2px(mContext, 2f)), deviceItemLayout, radius, radius);
				String mid = "";
				for (Map.Entry<String, Integer> entry : deviceType.entrySet()) {
					if (entry.getValue() == type) {
						mid = entry.getKey();
						break;
					}
				}
				String tag = (String) deviceContent.getTag();
				if (StringUtils.isEmpty(tag) || !tag.equals(mid)) {
					final IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(mid);
					if (plugin != null) {
						View view = plugin.createView();
						if (view != null) {
							deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(mid));
							deviceContent.removeAllViews();
							LinearLayout.LayoutParams lmParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							deviceContent.addView(view, lmParm);
							deviceContent.setTag(mid);
						}
					}
				}
			}
		}


		/**
		 * The position is stored as the tag read by the shared click handlers. Then the mask and
		 * check box are set for every row except the find tile and the experience device, or the
		 * progress ring for the find tile, before the content is bound by type.
		 */
		public void bindPosition(final int position) {
			try {
				final Item item = itemlist.get(position);
				itemView.setTag(position);
				if (item.type != ItemType.FINDDEVICE) {
					if (!Constants.experience_Mac.equals(item.mac)) {
						if (isShowMask) {
							maskView.setVisibility(View.VISIBLE);
						} else {
							maskView.setVisibility(View.GONE);
						}

						if (item.selected) {
							checkBox.setChecked(true);
						} else {
							checkBox.setChecked(false);
						}

						// Each bind installs new listeners that capture this item, so a recycled
						// view toggles the row it was last bound to. A toggle redraws all rows and
						// reports the new selected count to the HomeView.
						maskView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								item.selected = !item.selected;
								notifyDataSetChanged();
								showCount();
							}
						});
						checkBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								item.selected = !item.selected;
								notifyDataSetChanged();
								showCount();
							}
						});
					} else {
						maskView.setVisibility(View.GONE);
					}
				} else {
					if (isShowProgressView) {
						tasksView.setProgress(mCurrentProgress);
						tasksView.setVisibility(View.VISIBLE);
					} else {
						tasksView.setVisibility(View.GONE);
					}
				}
				//绑定内容
				if (item.type == ItemType.GROUP) {
					bindGroup(item);
				} else if (item.type == ItemType.DEVICE) {
					bindDevice(position, item);
				} else if (item.type == ItemType.FINDDEVICE) {
					bindFindDevice(item);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Fills up to four slots from the group's devices and hides the slots beyond the device
		 * count. State -1 gives #5f5f5f text on a #e7e7e7 box with getDeviceIcon; any other state
		 * gives white text on #095ab5 with getDeviceIcon2. With more than four devices, the fourth
		 * slot shows "..." with no icon: six devices fill slots 1 to 3 and put "..." in slot 4.
		 */
		private void bindGroup(Item item) {
			groupTitle.setText(item.groupName.toString());
			List<DeviceBean> devices = GreeApplaction.getDeviceManager().getGroupDevices(item.groupId);
			for (int i = 0; i < 4; i++) {
				if (devices.size() > i) {
					DeviceBean device = devices.get(i);
					if (device != null) {
						Bitmap bitmap = null;
						int nameColor = 0;
						String drawableColor = null;
						if (device.getDeviceState() == -1) {
							nameColor = Color.parseColor("#5f5f5f");
							bitmap = GreeApplaction.getPluginManager().getDeviceIcon(device.getMid());
						} else {
							nameColor = Color.WHITE;
							drawableColor = "#095ab5";
							bitmap = GreeApplaction.getPluginManager().getDeviceIcon2(device.getMid());
						}
						if (drawableColor == null || drawableColor.equals("")) {
							drawableColor = "#e7e7e7";
						}
						GradientDrawable mGrad2 = new GradientDrawable();
						mGrad2.setColor(Color.parseColor(drawableColor));
						mGrad2.setCornerRadius(10);

						switch (i) {
							case 0:
								groupItem1.setVisibility(View.VISIBLE);
								groupItem1.setBackgroundDrawable(mGrad2);
								groupItem1Icon.setImageBitmap(bitmap);
								groupItem1Name.setText(device.getDeviceName());
								groupItem1Name.setTextColor(nameColor);
								break;
							case 1:
								groupItem2.setVisibility(View.VISIBLE);
								groupItem2.setBackgroundDrawable(mGrad2);
								groupItem2Icon.setImageBitmap(bitmap);
								groupItem2Name.setText(device.getDeviceName());
								groupItem2Name.setTextColor(nameColor);
								break;
							case 2:
								groupItem3.setVisibility(View.VISIBLE);
								groupItem3.setBackgroundDrawable(mGrad2);
								groupItem3Icon.setImageBitmap(bitmap);
								groupItem3Name.setText(device.getDeviceName());
								groupItem3Name.setTextColor(nameColor);
								break;
							case 3:
								groupItem4.setBackgroundDrawable(mGrad2);
								if (devices.size() > 4) {
									groupItem4.setVisibility(View.VISIBLE);
									groupItem4Icon.setVisibility(View.GONE);
									groupItem4Name.setText(("..."));
									groupItem4Name.setTextColor(nameColor);
								} else {
									groupItem4.setVisibility(View.VISIBLE);
									groupItem4Icon.setImageBitmap(bitmap);
									groupItem4Icon.setVisibility(View.VISIBLE);
									groupItem4Name.setText(device.getDeviceName());
									groupItem4Name.setTextColor(nameColor);
								}
								break;
						}
					}
				} else {
					switch (i) {
						case 0:
							groupItem1.setVisibility(View.GONE);
							break;
						case 1:
							groupItem2.setVisibility(View.GONE);
							break;
						case 2:
							groupItem3.setVisibility(View.GONE);
							break;
						case 3:
							groupItem4.setVisibility(View.GONE);
							break;
					}
				}
			}
		}

		/**
		 * The plugin view is rebuilt only when deviceContent's tag differs from this mid. Rows of
		 * a sub-device, marked by masSub, show mainLayout.
		 */
		private void bindDevice(final int position, final Item item) {
			try {
				deviceTitle.setText(item.deviceName);

				if (item.masSub) {
					mainLayout.setVisibility(View.VISIBLE);
				} else {
					mainLayout.setVisibility(View.GONE);
				}

				if (!item.mid.equals(deviceContent.getTag())) {
					final IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(item.mid);
					if (plugin != null) {
						View view = plugin.createView();
						if (view != null) {
							deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(item.mid));
							deviceContent.removeAllViews();
							LinearLayout.LayoutParams lmParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							deviceContent.addView(view, lmParm);
							deviceContent.setTag(item.mid);
						}
					}
				}
				// The first child is taken to be the plugin view added above; if none was ever
				// added, getChildAt returns null and the rest of the binding is skipped.
				IPluginView iPluginView = (IPluginView) deviceContent.getChildAt(0);
				if (iPluginView != null) {
					String mainMac = item.mainMac;
					// The plugin's callbacks receive mac@mainMac for a sub-device and the plain
					// mac otherwise.
					String packageMac = TextUtils.isEmpty(mainMac) ? item.mac : item.mac + "@" + mainMac;
					// sendJsonToDevice stamps lastOperation first, which makes updateList hold
					// back same-size redraws for 6 s. It then plays the sound if asked, sends
					// through the device manager, returns the reply, and shows the timeout toast
					// when the reply is empty.
					iPluginView.setOnViewClickListener(packageMac, new OnPluginIndexListener() {
						@Override
						public String sendJsonToDevice(final String mac, String commandJson, boolean soundEnabled) {
							DeviceBean bean = GreeApplaction.getDeviceManager().getDevice(mac);
							if (bean != null) {
								bean.setLastOperation(System.currentTimeMillis());
							}
							if (soundEnabled) {
								SoundSettings.playSound();
							}
							String result = GreeApplaction.getDeviceManager().sendData(mac, commandJson);
							Logger.info(TAG, "send to device:" + result);
							try {
								if (StringUtils.isEmpty(result)) {
									ToastUtil.showRes(mContext, R.string.GR_Warning_Request_Timeout);
								}
							} catch (Exception e) {
								Logger.error(TAG, e.toString());
							}
							return result;
						}

						@Override
						public void updateStates(String mac, final String status) {
							GreeApplaction.getDeviceManager().updateStates(mac, status);
						}

						@Override
						public void updateDeviceServer(String mac, String serverString) {
							DeviceBean device = GreeApplaction.getDeviceManager().getDevice(mac);
							device.setSvr(serverString);
						}

						// types 0 opens MessageActivity. types 1 reads title and msg from the JSON
						// text of object and shows a one-button dialog, hiding the title when it
						// is empty. Other values do nothing, and null is returned in every case.
						@Override
						public Object customer(String mac, int types, Object object) {
							try {
								if (types == 0) {
									Intent intent = new Intent();
									intent.setClass(mContext, MessageActivity.class);
									mContext.startActivity(intent);
								} else if (types == 1) {
									try {
										JSONObject json;

										try {
											String title = "";
											String msg = "";
											json = new JSONObject(object.toString());
											Iterator<String> it = json.keys();
											while (it.hasNext()) {
												String key = it.next();
												if (key.equals("title")) {
													title = (String) json.get(key);
												} else if (key.equals("msg")) {
													msg = (String) json.get(key);
												}
											}

											ConfirmDialog dialog = new ConfirmDialog(mContext);
											dialog.setMessageText(msg);
											if (TextUtils.isEmpty(title)) {
												dialog.hideTitle();
											} else {
												dialog.setTitleText(title);
											}
											dialog.setButtonMode(1);
											dialog.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} catch (Exception e) {
									}
								}
							} catch (Exception e) {
							}
							return null;
						}
					});

					// States 2 and 3 pass the stored status; the experience device is shown with
					// state 2 whatever its own state; any other row gets -1 and an empty status.
					if (2 == item.deviceState || 3 == item.deviceState) {
						iPluginView.setStates(item.mac, item.deviceState, item.statusJsonForH5);
						Logger.debug("TEST", "pos" + position + " mac:" + item.mac + " name:" + item.deviceName + " state:" + item.statusJsonForH5);
					} else if (item.mac.equals(Constants.experience_Mac)) {
						iPluginView.setStates(item.mac, 2, item.statusJsonForH5);
					} else
						iPluginView.setStates(item.mac, -1, "");
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}

		private void bindFindDevice(Item item) {
			findDeviceCount.setText(String.valueOf(item.findCount));
		}
	}

	/**
	 * Filled once in the constructor from the default display; onCreateViewHolder reads
	 * widthPixels from it.
	 */
	DisplayMetrics displayMetrics;
	/**
	 * Tile width in pixels, set in onCreateViewHolder and returned by getWidth.
	 */
	private int width;
	/**
	 * Tile height, 1.4 times the width, cast to int when applied to the layout params.
	 */
	private double height;
}
