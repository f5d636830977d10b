/*
 * Keeps the list of API servers, tracks which one is selected, and pushes the REST host derived
 * from it to the API manager; it also downloads and opens an app update package. initServers
 * stores the context, builds the test entry, parses the bundled JSON list, then requests a remote
 * list. On success the remote list replaces the bundled one; an empty reply or a failure falls
 * back to the bundled list. Either path relabels known ids and reselects the saved id, which
 * updates the REST host. downloadUpdate writes the package to external storage, keeps the
 * downloading flag current from its callbacks and starts an installer when the download finishes.
 */
package com.talveren.device2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.ServerBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.StorageUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.UpdateNotifier;
import com.trane.airfi.home.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ServerManager implements com.talveren.callback.ServerManager {
  public ServerBean currentServer;
  // 上一次选择的服务器
  public ServerBean previousServer;
  private Context context;
  private List<ServerBean> serverList;
  private ServerBean testServer;
  private boolean testMode;
  /**
   * Set true by download progress callbacks and false on failure or completion; isUpdating returns
   * it.
   */
  private boolean downloading;

  @Override
  public void initServers(Context context) {
    this.context = context;
    // The test entry is built only once, so later initServers calls reuse the same object,
    // including in serverList.
    if (testServer == null) {
      testServer = new ServerBean();
      testServer.setId(0);
      testServer.setName("Test");
      testServer.setApiHost("api.test.example");
      testServer.setDisHost("dis.test.example");
      testServer.setRegion("Test");
      testServer.setEnName("Test");
      testServer.setServerName("Test");
    }

    // The bundled list is parsed first so serverList and currentServer are filled before the
    // remote request is made.
    loadLocalServerList();
    loadServerList();
  }

  @Override
  public void setUseTestServer(boolean testMode) {
    this.testMode = testMode;
    // Entering test mode remembers the real selection in previousServer, and leaving test mode
    // restores it.
    if (this.testMode) {
      previousServer = currentServer;
      currentServer = testServer;
    } else {
      currentServer = previousServer;
    }
    // Both branches end here, so the API manager always gets the host of whichever server is now
    // current.
    GreeApplaction.getCoreLib().getApiManager().setRestApiHost(getServerUrl());
  }

  @Override
  public boolean isDebugMode() {
    return testMode;
  }

  @Override
  public String getServerUrl() {
    String url = "";
    if (currentServer != null) {
      url = "http://" + currentServer.getApiHost();
    } else {
      SettingHelper helper = new SettingHelper(context);
      url = helper.getApiHostUrl(context);
    }
    return url;
  }

  @Override
  public void setServer(ServerBean server) {
    // While testing, a selection is ignored, so neither the saved id nor the saved host changes.
    if (!testMode) {
      currentServer = server;
      SettingHelper helper = new SettingHelper(context);
      helper.saveServerId(server.getId());
      helper.saveApiHost(server.getApiHost());
      GreeApplaction.getCoreLib().getApiManager().setRestApiHost(getServerUrl());
    }
  }

  public ServerBean findServerById(int id) {
    ServerBean server = null;
    // A linear search by id. If no entry matches or the list is empty, the default server is
    // returned, so a saved id of 7 that is missing from the list yields the default.
    if (serverList != null && serverList.size() > 0) {
      for (int i = 0; i < serverList.size(); i++) {
        server = serverList.get(i);
        if (id == server.getId()) {
          return server;
        }
      }
      server = SettingHelper.getDefaultServer(context);
    } else {
      server = SettingHelper.getDefaultServer(context);
    }
    return server;
  }

  @Override
  public ServerBean getCurrentServer() {
    if (currentServer == null) {
      return SettingHelper.getDefaultServer(context);
    }
    return currentServer;
  }

  @Override
  public List<ServerBean> getServerList() {
    // Gives callers a new empty list before any list is loaded, rather than null.
    if (serverList == null) {
      return new ArrayList<ServerBean>();
    } else {
      return serverList;
    }
  }

  @Override
  public String getAreaCode(String enName) {
    // Matches the argument against each disHost and returns that entry's name, or "" if none
    // matches. serverList must already be loaded.
    for (ServerBean item : serverList) {
      if (item.getDisHost().equals(enName)) {
        return item.getName();
      }
    }
    return "";
  }

  private void loadServerList() {
    GreeApplaction.getCoreLib().getApiManager().serverListRequest(2, "en", new PermissionCallback() {

      @Override
      public void onSuccess(String obj) {
        // An empty reply is handled like a failure, by falling back to the bundled list.
        if (TextUtils.isEmpty(obj)) {
          loadLocalServerList();
        } else {
          Type type = new TypeToken<ArrayList<ServerBean>>() {
          }.getType();
          // The parsed list replaces any earlier one, so the test entry has to be appended again
          // when test mode is on.
          serverList = JsonUtil.getGson().fromJson(obj, type);
          if (testMode) {
            serverList.add(testServer);
          }
          resetServers();
          restoreSelectedServer();
        }
      }

      @Override
      public void onFailure() {
        loadLocalServerList();
      }
    });
  }

  private void loadLocalServerList() {
    String json = context.getResources().getString(R.string.server_list_json);
    Type type = new TypeToken<ArrayList<ServerBean>>() {
    }.getType();
    serverList = JsonUtil.getGson().fromJson(json, type);
    if (testMode) {
      serverList.add(testServer);
    }
    resetServers();
    restoreSelectedServer();
  }

  private void restoreSelectedServer() {
    SettingHelper helper = new SettingHelper(context);
    // The saved id is resolved against the list that was just loaded, and the REST host then
    // follows the result.
    int id = helper.getSavedServerId(context);
    currentServer = findServerById(id);
    GreeApplaction.getCoreLib().getApiManager().setRestApiHost(getServerUrl());
  }

  @Override
  public void resetServers() {
    // Fixed ids get localized display names, so id 18 becomes the GR_China string. Entries with
    // other ids keep the serverName that was parsed from JSON.
    for (int i = 0; i < serverList.size(); i++) {
      ServerBean item = serverList.get(i);
      if (item.getId() == 1) {
        item.setServerName(context.getResources().getString(R.string.GR_Europe));
      } else if (item.getId() == 2) {
        item.setServerName(context.getResources().getString(R.string.GR_HK));
      } else if (item.getId() == 3) {
        item.setServerName(context.getResources().getString(R.string.GR_North_American));
      } else if (item.getId() == 4) {
        item.setServerName(context.getResources().getString(R.string.GR_South_American));
      } else if (item.getId() == 18) {
        item.setServerName(context.getResources().getString(R.string.GR_China));
      } else if (item.getId() == 19) {
        item.setServerName(context.getResources().getString(R.string.GR_India));
      }
    }
  }

  @Override
  public String getAreaName(String id) {
    // Compares each enName with the argument and returns the matching serverName, or "" if none
    // matches.
    for (int i = 0; i < serverList.size(); i++) {
      if (serverList.get(i).getEnName().equals(id)) {
        return serverList.get(i).getServerName();
      }
    }
    return "";
  }

  @Override
  public void downloadUpdate(String url) {
    if (StorageUtil.isExternalStorageAvailable()) {
      String path = StorageUtil.getExternalStoragePath() + "AppVendor";
      File filePath = new File(path);
      if (!filePath.exists()) {
        filePath.mkdirs();
      }

      File file = new File(path, "appUpdate.apk");
      // Any earlier package is deleted, so a completed download is always a fresh file.
      if (file.exists()) {
        file.delete();
      }

      UpdateNotifier.show();

      FinalHttp finalHttp = new FinalHttp();
      finalHttp.download(url, file.getAbsolutePath(), new AjaxCallBack() {

        @Override
        public void onSuccess(Object obj) {
          // The success object is cast to File, the target written at the path given above.
          installApk((File) obj);
        }

        @Override
        public void onLoading(long count, long current) {
          downloading = true;
          // The multiplication is done in long, so large sizes do not overflow. For example,
          // 500000 of 2000000 bytes gives 500000*100/2000000 = 25 percent.
          UpdateNotifier.setProgress((int) (current * 100 / count));
        }

        @Override
        public void onFailure(Throwable throwable, int errorCode, String message) {
          downloading = false;
          UpdateNotifier.dismiss();
          UpdateNotifier.showMessage(context, context.getString(R.string.GR_Download_Fail));
        }

        public void installApk(File f) {
          downloading = false;
          UpdateNotifier.dismiss();
          UpdateNotifier.showMessage(context, context.getString(R.string.GR_Download_Completed));
          Intent intent = new Intent();
          // Starting an activity from a context that is not an activity requires
          // FLAG_ACTIVITY_NEW_TASK.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setAction(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");

          if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
          } else {
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
          }
          context.startActivity(intent);
        }
      });
    }
  }

  @Override
  public boolean isUpdating() {
    return downloading;
  }
}
