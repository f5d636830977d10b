/*
 * Keeps the app's in-memory view of the user's homes: the home list, the member list of the last
 * fetched home, per-home device lists and the selected current home. Home operations pass the
 * stored uid and token to the core API manager. Most of them fail at once through the callback
 * when uid is 0. refreshHomeList merges overlapping refresh requests into one server call, sorts
 * the result and reselects the current home, preferring the id saved in preferences. Every change
 * to a device list ends in refreshHome, which rebuilds the JPush tag set from device MACs and home
 * ids.
 */
package com.talveren.device2;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.HomeListBean;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.PrefUtils;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class HomeManager implements com.talveren.callback.HomeManager {
  /**
   * True while a home list request is in flight; refreshHomeList only issues a new request when it
   * is false, and both of its callback paths reset it.
   */
  private boolean refreshing = false;
  /**
   * Preference key for the saved selected-home id; removeHome writes it and loadCurrentHomeId
   * reads it.
   */
  private final String homeIdKey = "current.home.id";
  /**
   * Selected home: set by saveHome, reselected after each successful refresh, lazily defaulted in
   * getCurrentHome and reset by clearHomes.
   */
  private HomeBean currentHome;
  // 家庭列表
  private HomeListBean homeList;
  // 家庭成员列表
  private HomeMemberListBean memberList;
  // 家庭内设备
  private ConcurrentHashMap<Integer, List<HomeDeviceBean>> devicesByHome;
  /**
   * Callers waiting on the current refresh; all are answered once with the same outcome, then the
   * list is emptied. A Vector, so each add and size call is synchronized.
   */
  private Vector<PermissionCallback> pendingCallbacks;

  /**
   * Starts with empty list and member beans, so getHomeList and getHomeMembers return non-null
   * beans before any fetch.
   */
  public HomeManager() {
    homeList = new HomeListBean();
    memberList = new HomeMemberListBean();
    devicesByHome = new ConcurrentHashMap<Integer, List<HomeDeviceBean>>();
    pendingCallbacks = new Vector<PermissionCallback>();
  }

  @Override
  public void setHomeDevices(int homeId, List<HomeDeviceBean> devices) {
    // Replaces any list stored for the home with the caller's own list object, so later add and
    // unbind calls change that same list.
    if (devicesByHome.containsKey(homeId)) {
      devicesByHome.remove(homeId);
      devicesByHome.put(homeId, devices);
    } else {
      devicesByHome.put(homeId, devices);
    }
    // Tags are rebuilt after every device change so the JPush tags follow the stored devices.
    refreshHome();
  }

  @Override
  public List<HomeDeviceBean> getHomeDevices(int homeId) {
    // Returns null for a home with no stored list.
    return devicesByHome.get(homeId);
  }

  @Override
  public void addHomeDevice(int homeId, HomeDeviceBean device) {
    // A list must already be stored for homeId; a missing one is null and the loop below would
    // throw.
    List<HomeDeviceBean> deviceList = devicesByHome.get(homeId);
    boolean isNew = true;
    // Devices are matched by MAC: the first match is updated in place, with its key set to the
    // MAC, and no duplicate is added.
    for (HomeDeviceBean item : deviceList) {
      if (item.getMac().equals(device.getMac())) {
        item.setBrand(device.getBrand());
        item.setCatalog(device.getCatalog());
        item.setKey(device.getMac());
        item.setMid(device.getMid());
        item.setName(device.getName());
        item.setVender(device.getVender());
        isNew = false;
        break;
      }
    }
    if (isNew) {
      deviceList.add(device);
    }
    refreshHome();
  }

  @Override
  public void unbindDevice(int homeId, String mac, String pmac) {
    // As in addHomeDevice, a list must already be stored for homeId.
    List<HomeDeviceBean> control_list = devicesByHome.get(homeId);
    Iterator<HomeDeviceBean> iterator = control_list.iterator();
    while (iterator.hasNext()) {
      HomeDeviceBean item = iterator.next();
      // With a pmac, both MAC and pmac must match, so entries with the same MAC but another pmac
      // are kept; without one, the first MAC match goes. At most one entry is removed either way.
      if (!TextUtils.isEmpty(pmac)) {
        if (item.getMac().equals(mac) && pmac.equals(item.getPmac())) {
          iterator.remove();
          break;
        }
      } else {
        if (item.getMac().equals(mac)) {
          iterator.remove();
          break;
        }
      }
    }
    refreshHome();
  }

  @Override
  public void clearHomes() {
    // Only the selected home and the home list entries are dropped; device lists, members and the
    // saved home id stay.
    currentHome = null;
    if (homeList.getHome() != null) {
      homeList.getHome().clear();
    }
  }

  @Override
  public boolean isHomeLoaded() {
    // Reads the current home through the application's cache store, not this object's field, and
    // reports it loaded only when the local uid owns it.
    HomeBean home = GreeApplaction.getCacheStore().getCurrentHome();
    boolean isOwner = false;
    if (home != null) {
      isOwner = home.getOwner() == GreeApplaction.getLocalStore().getUid();
    }
    return home != null && isOwner;
  }

  @Override
  public HomeListBean getHomeList() {
    return homeList;
  }

  @Override
  public HomeMemberListBean getHomeMembers() {
    return memberList;
  }

  @Override
  public void createHome(String name, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    // A uid of 0 means no logged-in account, since UserAccount holds 0 after clearAccount. The
    // callback then fails at once and no request is sent. quitHome, deleteHome, modifyHome,
    // removeUser and ackHomeInvite use the same guard.
    if (uid != 0) {
      GreeApplaction.getCoreLib().getApiManager().createHomeRequest(token, uid, name, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public void modifyHome(HomeModifyBean bean, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    if (uid != 0) {
      String token = GreeApplaction.getLocalStore().getToken();
      // The caller's bean is filled with uid and token in place before it is sent.
      bean.setUid(uid);
      bean.setToken(token);
      GreeApplaction.getCoreLib().getApiManager().modifyHomeName(bean, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public void deleteHome(int id, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    if (uid != 0) {
      GreeApplaction.getCoreLib().getApiManager().deleteHomeRequest(token, uid, id, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public void removeUser(HomeRemoveUserBean bean, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    // Unlike modifyHome, uid and token are set before the uid check, so the bean is changed even
    // when the call then fails.
    bean.setUid(uid);
    bean.setToken(token);
    if (uid != 0) {
      GreeApplaction.getCoreLib().getApiManager().removeUserFromHomeRequest(bean, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public void quitHome(int id, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    if (uid != 0) {
      GreeApplaction.getCoreLib().getApiManager().quitHomeRequest(token, uid, id, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public void refreshHomeList(final PermissionCallback callback) {
    // 监听
    Logger.log("123","监听");
    // A null callback still starts a refresh (UserAccount does this after login) but is not
    // queued.
    if (callback != null) {
      pendingCallbacks.add(callback);
    }
    // When a request is already running, the callback only waits in the queue and gets that
    // request's result, so several overlapping calls cause one server call.
    if (!refreshing) {
      refreshing = true;
      long uid = GreeApplaction.getLocalStore().getUid();
      String token = GreeApplaction.getLocalStore().getToken();

      GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(token, uid, new PermissionCallback() {
        @Override
        public void onSuccess(String data) {
          Logger.log("123","刷新回来 "+data);
          refreshing = false;
          HomeListBean parsed = JsonUtil.fromJson2(data, HomeListBean.class);
          // A reply that does not parse answers every waiting caller with onFailure.
          if (parsed == null) {
            notifyFailure();
          } else {
            // The parsed list replaces the stored one before its code is checked, so a non-200
            // reply still becomes the home list.
            homeList = parsed;
            switch (homeList.getR()) {
              case 200:
                // 设置当前家庭
                List<HomeBean> homes = homeList.getHome();
                sortHomes(homes);
                // The current home is kept only when a home with its id is still listed; the old
                // object stays selected, not the new entry.
                boolean valid = false;
                for (HomeBean item : homes) {
                  if (currentHome != null && item.getId() == currentHome.getId()) {
                    valid = true;
                    break;
                  }
                }

                if (!valid) {
                  // Otherwise the first sorted home is chosen, then swapped for the home with the
                  // saved id if present. Example: sorted ids [4, 9] with saved id 9 gives 9; saved
                  // id -1 or 12 gives 4. An empty list leaves the old selection.
                  if (homes.size() != 0) {
                    currentHome = homes.get(0);
                    int homeId = loadCurrentHomeId();
                    if (homeId > 0) {
                      for (HomeBean item : homes) {
                        if (item.getId() == homeId) {
                          currentHome = item;
                          break;
                        }
                      }
                    }
                  }
                }

                // Each waiting caller gets the raw response string, not the parsed bean.
                if (pendingCallbacks.size() != 0) {
                  for (PermissionCallback item : pendingCallbacks) {
                    item.onSuccess(data);
                  }
                  pendingCallbacks.clear();
                }
                break;
              default:
                notifyFailure();
                break;
            }
          }
        }

        @Override
        public void onFailure() {
          refreshing = false;
          notifyFailure();
        }
      });
    }
  }

  /**
   * Fails and empties the waiting queue; with nobody queued it does nothing.
   */
  private void notifyFailure() {
    if (pendingCallbacks.size() != 0) {
      for (PermissionCallback item : pendingCallbacks) {
        item.onFailure();
      }
      pendingCallbacks.clear();
    }
  }

  /**
   * Sorts in place with the uid read at call time. If the second home is owned by that uid, the
   * first goes after it; else a first home owned by it goes before; else the lower id goes first,
   * and any other pair counts as equal. Example: uid 7, homes (id 3, owner 2) and (id 1, owner 7)
   * puts id 1 first.
   */
  private void sortHomes(List<HomeBean> homes) {
    final long uid = GreeApplaction.getLocalStore().getUid();
    Collections.sort(homes, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return compareHomes((HomeBean) o1, (HomeBean) o2);
      }

      public int compareHomes(HomeBean home1, HomeBean home2) {
        if (home2.getOwner() == uid) {
          return 1;
        }
        if (home1.getOwner() == uid) {
          return -1;
        }
        if (home1.getId() < home2.getId()) {
          return -1;
        }
        return 0;
      }
    });
  }

  /**
   * Stores homeId as the saved selected-home id; clearAccount passes -1, which refreshHomeList
   * treats as nothing saved.
   */
  @Override
  public void removeHome(int homeId) {
    PrefUtils.put(GreeApplaction.getInstance(), homeIdKey, homeId);
  }

  public int loadCurrentHomeId() {
    // Gives -1 when nothing was saved; refreshHomeList only uses ids above 0.
    int id = (Integer) PrefUtils.get(GreeApplaction.getInstance(), homeIdKey, -1);
    return id;
  }

  // 获取家庭详细信息
  @Override
  public void fetchHomeInfo(int id, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    GreeApplaction.getCoreLib().getApiManager().getHomeInfoRequest(token, uid, id, new PermissionCallback() {

      @Override
      public void onSuccess(String msg) {
        // The member list is replaced by whatever the reply parses to before the raw reply is
        // passed on; no uid check is made in this method.
        memberList = JsonUtil.fromJson2(msg, HomeMemberListBean.class);
        callback.onSuccess(msg);
      }

      @Override
      public void onFailure() {
        callback.onFailure();
      }
    });
  }

  @Override
  public void sendInvite(int id, String phone, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    GreeApplaction.getCoreLib().getApiManager().sendHomeInviteRequest(token, uid, id, phone, new PermissionCallback() {

      @Override
      public void onSuccess(String result) {
        // Any non-empty reply counts as success. Its r code is mapped to a localized message, and
        // that message, not the reply, goes to onSuccess, so error text also arrives through
        // onSuccess. Only an empty reply or a transport failure reaches onFailure.
        if (!TextUtils.isEmpty(result)) {
          JsonObject obj = JsonUtil.fromJson2(result, JsonObject.class);
          int errCode = obj.get("r").getAsInt();
          String msg = "";
          if (errCode == 200) {
            msg = ResourceUtils.getStringById(R.string.GR_Home_Left_Notice_Invent_Send);
          } else if (errCode == 10720) {
            msg = ResourceUtils.getStringById(R.string.GR_Home_Left_Notice_Invent_Not_Self);
          } else if (errCode == 10721) {
            msg = ResourceUtils.getStringById(R.string.GR_Home_Left_Notice_Invent_Is_In_Home);
          } else if (errCode == 412) {
            msg = ResourceUtils.getStringById(R.string.GR_Home_Left_Notice_Invent_No_Name);
          } else {
            // Codes without their own string are turned into text by APIErrParse.
            msg = APIErrParse.parse(GreeApplaction.getInstance(), errCode);
          }
          callback.onSuccess(msg);
        } else {
          callback.onFailure();
        }
      }

      @Override
      public void onFailure() {
        callback.onFailure();
      }
    });
  }

  @Override
  public void ackHomeInvite(HomeAckHomeInviteBean bean, final PermissionCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    if (uid != 0) {
      String token = GreeApplaction.getLocalStore().getToken();
      bean.setUid(uid);
      bean.setToken(token);
      GreeApplaction.getCoreLib().getApiManager().ackHomeInviteRequest(bean, callback);
    } else {
      callback.onFailure();
    }
  }

  @Override
  public HomeBean getCurrentHome() {
    // Lazily selects the first listed home when none is chosen; with no homes it returns null.
    if (currentHome == null) {
      if (homeList.getHome() != null && homeList.getHome().size() != 0) {
        currentHome = homeList.getHome().get(0);
      }
    }
    return currentHome;
  }

  /**
   * Selects the home and saves its id, so the next refresh reselects it.
   */
  @Override
  public void saveHome(HomeBean home) {
    currentHome = home;
    removeHome(home.getId());
  }

  @Override
  public void refreshHome() {
    // Collects every device MAC of the listed homes plus one "h_" tag per home id. For example,
    // home 12 holding one device gives {its MAC, "h_12"}. The Set drops MACs seen in several
    // homes. Device lists of homes missing from the home list are left out.
    Set<String> tags = new HashSet<String>();

    // 添加设备
    HomeListBean homeListBean = getHomeList();
    if (homeListBean.getHome() != null) {
      for (HomeBean home : homeListBean.getHome()) {
        List<HomeDeviceBean> deviceList = getHomeDevices(home.getId());
        if (deviceList != null && deviceList.size() != 0) {
          for (HomeDeviceBean device : deviceList) {
            tags.add(device.getMac());
          }
        }
      }
    }

    if (homeList != null) {
      List<HomeBean> home_list = homeList.getHome();
      if (home_list != null) {
        for (int i = 0; i < home_list.size(); i++) {
          tags.add("h_" + home_list.get(i).getId());
        }
      }
    }

    // An empty set is never sent, so with no homes or devices the previously set tags stay.
    if (tags.size() != 0) {
      JPushInterface.setTags(GreeApplaction.getInstance(), tags, null);// 设置标签
    }
  }
}
