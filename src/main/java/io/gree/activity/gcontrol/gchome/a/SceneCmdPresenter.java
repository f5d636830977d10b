/*
 * Sends a scene's stored commands to devices and relays each command's outcome, and reads or
 * writes scene data kept on the server for the current home. executeCmds builds an RxJava
 * Observable that walks the command list on an io thread and emits one SceneCmdResultBean for each
 * command that finishes. Each bean is delivered on the Android main thread, where a null result
 * becomes onCmdFailed and any other result becomes onCmdResult. getHomeData and syncHomeData build
 * request beans from the stored uid, token and current home id, then pass the parsed
 * SceneRequestResultBean, or a failure, to a SceneRequestCallback.
 */
package io.gree.activity.gcontrol.gchome.a;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.SceneCmdResultBean;
import com.talveren.bean.SceneRequestResultBean;
import com.talveren.callback.Logger;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.GetHomeDataBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.NetworkRequester;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneCmdPresenter implements SceneOperations {

  /**
   * Starts false, so syncHomeData sends the get-data request unless this value changes; true
   * selects the set-data request.
   */
  private boolean setMode = false;

  /**
   * A command is emitted at once when no device matches it or its device state is other than 2 or
   * 3; otherwise it is emitted later by the request listener, after a reply or after the retries
   * run out.
   */
  @Override
  public void executeCmds(final GroupCmdBean groupCmdBean,
                              final List<CmdDbBean> cmds,
                              final CmdResultCallback callback) {
    Observable.create(new Observable.OnSubscribe<SceneCmdResultBean>() {
      @Override
      public void call(Subscriber<? super SceneCmdResultBean> subscriber) {
        subscribeCmds(subscriber);
      }

      public void subscribeCmds(final Subscriber<? super SceneCmdResultBean> subscriber) {
        // One requester and one listener serve every command in the loop, so the listener tells
        // commands apart only by the result bean in keyValues[1], which is the second trailing
        // argument given to requestJson.
        final NetworkRequester requester = new NetworkRequester();
        requester.setObjectListener(new Logger() {
          // On success the reply text arrives as tag and is stored as the result, so the emitted
          // bean reaches onCmdResult.
          @Override
          public void logMessage(String tag, Object ... keyValues) {
            SceneCmdResultBean resultBean = (SceneCmdResultBean) keyValues[1];
            resultBean.setResult(tag);
            subscriber.onNext(resultBean);
          }

          @Override
          public void logWithTag(String tag, String message, Object ... keyValues) {
            // retry the request up to two times before reporting it without a result
            int retryCount = (int) keyValues[0];
            // keyValues[0] is the counter passed in as forId and starts at 0: failures at 0 and 1
            // raise it and resend the same mac and command, and the failure at 2 emits the bean
            // with no result, which the subscriber turns into onCmdFailed.
            if (retryCount > 1) {
              SceneCmdResultBean resultBean = (SceneCmdResultBean) keyValues[1];
              subscriber.onNext(resultBean);
            } else {
              retryCount++;
              keyValues[0] = retryCount;
              // The same keyValues array is passed on, so the raised count and the result bean
              // travel with the retry.
              requester.requestJson(tag, message, keyValues);
            }
          }
        });
        for (int i = 0; i < cmds.size(); i++) {
          CmdDbBean cmdDbBean = cmds.get(i);
          DeviceBean deviceBean;
          if (cmdDbBean.getMac().contains("@")) {
            deviceBean = GreeApplaction.getPluginStore().getDevice(cmdDbBean.getMac());
          } else {
            deviceBean = GreeApplaction.getPluginStore().getDevice(cmdDbBean.getMac());
          }
          SceneCmdResultBean resultBean = new SceneCmdResultBean();
          resultBean.setCmdDbBean(cmdDbBean);
          // A command whose device is unknown is reported at once with no result, which becomes
          // onCmdFailed.
          if (deviceBean == null) {
            subscriber.onNext(resultBean);
          } else {
            // Only device states 2 and 3 get a network request; any other state is reported as
            // failed without sending anything.
            if (deviceBean.getDeviceState() == 2 || deviceBean.getDeviceState() == 3) {
              int forId = 0;
              String mac;
              // For a stored mac such as "ab@cd", only "cd", the part after the '@', is sent as
              // the target; a mac without '@' is sent whole.
              if (cmdDbBean.getMac().contains("@")) {
                mac = cmdDbBean.getMac().split("@")[1];
              } else {
                mac = cmdDbBean.getMac();
              }
              requester.requestJson(mac, cmdDbBean.getCmdjson(), forId, resultBean);
              // Waits 500 ms after each request before handling the next command, which blocks the
              // io thread running the loop; 10 sendable commands therefore take at least 5 seconds
              // to dispatch.
              try {
                Thread.sleep(500);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else {
              subscriber.onNext(resultBean);
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<SceneCmdResultBean>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // Errors go only to the log; the callback is not told about them.
            com.talveren.lib.util.Logger.error("TAG", e.toString());
          }

          @Override
          public void onNext(SceneCmdResultBean resultBean) {
            handleResult(resultBean);
          }

          // Runs on the main thread because of observeOn, so the callback can update views
          // directly.
          public void handleResult(SceneCmdResultBean resultBean) {
            String result = resultBean.getResult();
            CmdDbBean cmdDbBean = resultBean.getCmdDbBean();
            if (result == null) {
              callback.onCmdFailed(cmdDbBean.getMac());
            } else {
              callback.onCmdResult(result, cmdDbBean);
            }
          }
        });
  }

  /**
   * Reads the data stored under the key "scene_" plus the current home id, for example "scene_7"
   * for home 7, and hands the parsed reply to callback.onLoaded or reports onFailed.
   */
  @Override
  public void getHomeData(final SceneRequestCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    // Requires a current home in the cache store, because its id forms both the home id and the
    // key.
    int id = GreeApplaction.getCacheStore().getCurrentHome().getId();
    GetHomeDataBean getHomeDataBean = new GetHomeDataBean();
    getHomeDataBean.setUid(uid);
    getHomeDataBean.setToken(token);
    getHomeDataBean.setHomeId(id);
    getHomeDataBean.setKey("scene_" + id);
    com.talveren.lib.util.Logger.debug("........getHomeDataRequest.....", "scene_" + id);
    GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(getHomeDataBean, new PermissionCallback() {
      @Override
      public void onSuccess(String data) {
        com.talveren.lib.util.Logger.debug("........getHomeDataRequestinit.....", data);
        // The reply is parsed into SceneRequestResultBean and passed on without further checks.
        SceneRequestResultBean permissionBean = JsonUtil.fromJson2(data, SceneRequestResultBean.class);
        callback.onLoaded(permissionBean);
      }

      @Override
      public void onFailed() {
        callback.onFailed();
      }
    });
  }

  /**
   * Unlike getHomeData, the key is the caller's value rather than one built from the home id, and
   * setMode decides whether the request writes or reads.
   */
  @Override
  public void syncHomeData(final String value, final SceneRequestCallback callback) {
    long uid = GreeApplaction.getLocalStore().getUid();
    String token = GreeApplaction.getLocalStore().getToken();
    int id = GreeApplaction.getCacheStore().getCurrentHome().getId();
    if (setMode) {
      SetHomeDataBean setHomeDataBean = new SetHomeDataBean();
      setHomeDataBean.setUid(uid);
      setHomeDataBean.setToken(token);
      setHomeDataBean.setHomeId(id);
      setHomeDataBean.setKey(value);
      // The set request always stores an empty value under the given key.
      setHomeDataBean.setValue("");
      GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(setHomeDataBean, new PermissionCallback() {
        @Override
        public void onSuccess(String data) {
          SceneRequestResultBean permissionBean = JsonUtil.fromJson2(data, SceneRequestResultBean.class);
          callback.onLoaded(permissionBean);
        }

        @Override
        public void onFailed() {
          callback.onFailed();
        }
      });
    } else {
      // With setMode false this branch runs and reads the data stored under the caller's key.
      GetHomeDataBean getHomeDataBean = new GetHomeDataBean();
      getHomeDataBean.setUid(uid);
      getHomeDataBean.setToken(token);
      getHomeDataBean.setHomeId(id);
      getHomeDataBean.setKey(value);
      GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(getHomeDataBean, new PermissionCallback() {
        @Override
        public void onSuccess(String data) {
          SceneRequestResultBean permissionBean = JsonUtil.fromJson2(data, SceneRequestResultBean.class);
          callback.onLoaded(permissionBean);
        }

        @Override
        public void onFailed() {
          callback.onFailed();
        }
      });
    }
  }
}
