/*
 * Deletes checked control groups after a confirmation dialog, sends a group's stored commands and
 * reports each device's result to the adapter, loads the current home's scene list from the cloud,
 * and copies one scene's commands into the local database. For a delete, the home's
 * "scene_<homeId>" entry is first rewritten to hold only the surviving groups, and local rows and
 * views change only once that write returns. Positions in groupCmds line up with the adapter's
 * checked states and send results. The helper does the network work for sending commands and
 * fetching scenes.
 */
package io.gree.activity.gcontrol.gchome.d;

import android.view.View;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.CCListExpandBean;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.SceneRequestResultBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.lib.bean.CControlSendCmdResultBean;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;
import com.talveren.widget.ConfirmDialog;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.gcontrol.gchome.a.CmdResultCallback;
import io.gree.activity.gcontrol.gchome.a.SceneCmdPresenter;
import io.gree.activity.gcontrol.gchome.a.SceneListCallback;
import io.gree.activity.gcontrol.gchome.a.SceneOperations;
import io.gree.activity.gcontrol.gchome.a.SceneRequestCallback;
import io.gree.activity.gcontrol.gchome.a.SceneServerCallback;
import io.gree.activity.gcontrol.gchome.a.StatusCallback;
import io.gree.activity.gcontrol.gchome.b.CentralizedControlView;

import java.util.ArrayList;
import java.util.List;

public class CentralizedControlPresenter {

  private CentralizedControlActivity activity;
  private CentralizedControlView view;

  /**
   * Groups shown on screen; index k here is index k in the adapter's checked states and send
   * results.
   */
  private List<GroupCmdBean> groupCmds;
  private GroupCmdBean currentGroup;
  /**
   * Kept in a field so the dialog's confirm handler and the delete callbacks all work on the same
   * selection.
   */
  private ArrayList<GroupCmdBean> selectedGroups;
  /**
   * Last scene list parsed by loadScenes.
   */
  private List<SceneServerBean> scenes;

  private SceneOperations helper;

  public List<CCListExpandBean> expandList;

  public CentralizedControlPresenter(
          CentralizedControlActivity activity,
          CentralizedControlView view,
          List<GroupCmdBean> groupCmds) {
    this.activity = activity;
    this.view = view;
    this.setGroupCmds(groupCmds);
    this.helper = new SceneCmdPresenter();
    this.expandList = new ArrayList<>();
  }

  /**
   * Stores the caller's list reference as it is, so later removals here change that same list.
   */
  public void setGroupCmds(final List<GroupCmdBean> groupCmds) {
    this.groupCmds = groupCmds;
  }

  /**
   * True opens the add screen; false gathers the checked groups and asks for confirmation before
   * deleting them.
   */
  public void onAddOrDelete(boolean isNeedAdd) {
    if (isNeedAdd) {
      view.toCCAddActivity();
    } else {
      selectedGroups = new ArrayList<>();
      for (int k = 0; k < groupCmds.size(); k++) {
        currentGroup = groupCmds.get(k);
        // Needs a checked-state entry for every position in groupCmds.
        if (activity.getMyAdapter().getCheckedStates().get(k)) {
          selectedGroups.add(currentGroup);
        }
      }
      // With nothing checked, only a toast is shown and no request is made.
      if (selectedGroups != null && selectedGroups.size() > 0) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.GR_Warning_Delete_CC);
        confirmDialog.show();
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
          @Override
          public void onConfirm(View v) {
            deleteGroups(selectedGroups
                    , new StatusCallback() {
                      @Override
                      public void onSuccess() {
                        // The groups leave the in-memory list and the database only after the
                        // cloud copy has been rewritten without them.
                        groupCmds.removeAll(selectedGroups);
                        for (int i = 0; i < selectedGroups.size(); i++) {
                          GreeApplaction.getDbManager().deleteGroupCmd(selectedGroups.get(i).getId());
                        }
                        view.initListLayout(groupCmds);
                        activity.getMyAdapter().clearCheckedStates();
                        view.initAddView();
                        view.setAdapterData(groupCmds);
                        view.refreshUI();
                        view.refreshDeleteSuccessItemExpand(selectedGroups);
                      }

                      @Override
                      public void onFailure() {
                        // On failure the groups stay, but checks are still cleared and the list is
                        // redrawn.
                        view.initListLayout(groupCmds);
                        activity.getMyAdapter().clearCheckedStates();
                        view.initAddView();
                        view.setAdapterData(groupCmds);
                        view.refreshUI();
                      }
                    });
          }

          @Override
          public void onCancel(View v) {

          }
        });
      } else {
        view.showToastMsg(Constants.CC_HOME_CHOOSE_DEVICE_NULL);
      }
    }
  }

  /**
   * Builds the list of groups that should remain for the current home and writes it to the cloud
   * as JSON. Example: the database holds groups 1, 2 and 3 and group 2 is selected, so the value
   * sent lists the scene id and name of groups 1 and 3.
   */
  private void deleteGroups(final ArrayList<GroupCmdBean> groupCmds, final StatusCallback callback) {
    final long uid = GreeApplaction.getUserManager().getUid();
    final String authorization = GreeApplaction.getUserManager().getToken();
    final HomeBean homeBean = GreeApplaction.getHomeManager().getCurrentHome();

    // The current home must be non-null here, since its id is read right away.
    List<GroupCmdBean> beans = GreeApplaction.getDbManager().getGroupCmdsByHomeId(homeBean.getId());
    final List<SceneServerBean> tmpScene = new ArrayList<>();
    List<GroupCmdBean> delectTmp = new ArrayList<>();

    for (int i = 0; i < beans.size(); i++) {
      for (int j = 0; j < groupCmds.size(); j++) {
        GroupCmdBean g = beans.get(i);
        GroupCmdBean c = groupCmds.get(j);
        // Matches on equal ids. A row can be added more than once, but removeAll drops every copy.
        if (!(c.getId() != g.getId())) {
          delectTmp.add(beans.get(i));
        }
      }
    }
    beans.removeAll(delectTmp);

    // The whole scene list is replaced by this one, so each surviving group must be in it.
    for (GroupCmdBean groupCmd : beans) {
      SceneServerBean server = new SceneServerBean();
      server.setId(groupCmd.getSceneId());
      server.setName(groupCmd.getGroupname());
      tmpScene.add(server);
    }
    Logger.d(".................", beans.toString());

    final SetHomeDataBean homeDataBean = new SetHomeDataBean();
    homeDataBean.setUid(uid);
    homeDataBean.setToken(authorization);
    homeDataBean.setHomeId(homeBean.getId());
    homeDataBean.setKey("scene_" + homeBean.getId());
    homeDataBean.setValue(JsonUtil.toJson2(tmpScene));

    // This call never touches local data; the caller's callback does that.
    GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(
            homeDataBean
            , new PermissionCallback() {
              @Override
              public void onSuccess(String s) {
                callback.onSuccess();
              }

              @Override
              public void onFailure() {
                callback.onFailure();
              }
            });
  }

  /**
   * Reads the commands stored for the group at this position and lets the helper run them. Each
   * reply is reported back to the adapter under the same position.
   */
  public void sendGroupCommand(final int position) {
    final GroupCmdBean groupCmd = groupCmds.get(position);
    final List<CmdDbBean> cmds = GreeApplaction.getDbManager().getCmdsByGroup(groupCmd.getId());
    helper.executeCmds(groupCmd, cmds, new CmdResultCallback() {
      @Override
      public void onCmdResult(String result, CmdDbBean curCmd) {
        boolean isSuccess;
        // A command counts as sent only when the reply is non-empty, parses, and has r == 200. An
        // empty reply, unparsable JSON or r == 400 all give false.
        if (!StringUtils.isEmpty(result)) {
          CControlSendCmdResultBean bean = JsonUtil.fromJson2(result, CControlSendCmdResultBean.class);
          if (bean == null) {
            isSuccess = false;
          } else {
            if (bean.getR() == 200) {
              isSuccess = true;
            } else {
              isSuccess = false;
            }
          }
        } else {
          isSuccess = false;
        }
        activity.getMyAdapter().setSendResult(position, curCmd.getMac(), isSuccess);
      }

      @Override
      public void onCmdFailed(String msg) {
        // On failure the message is passed where a mac is otherwise given.
        activity.getMyAdapter().setSendResult(position, msg, false);
      }
    });
  }

  /* LOAD GREE SCENE */
  public void loadScenes(final SceneServerCallback callback) {
    // With no current home, onEmpty is called and no request is made.
    HomeBean homeBean = GreeApplaction.getHomeManager().getCurrentHome();
    if (homeBean == null) {
      callback.onEmpty();
    } else {
      helper.getHomeData(new SceneRequestCallback() {
        @Override
        public void onLoaded(SceneRequestResultBean result) {
          if (result == null) {
            // Every outcome except a 200 reply with a value also asks the view to create the
            // home's default group.
            view.createHomeIdDefaultGroup();
            callback.onEmpty();
          } else if (result.getR() == 200) {
            if (result.getValue() == null || result.getValue().equals("")) {
              view.createHomeIdDefaultGroup();
              // onLoaded(null) means the server answered but holds no scenes, on a 200 with an
              // empty value or on a 502. A null result, any other code, or a failed request gives
              // onEmpty.
              callback.onLoaded(null);
            } else {
              Logger.d("........result.getValue()...", result.getValue());
              scenes = JsonUtil.fromJsonList(result.getValue(), SceneServerBean.class);
              callback.onLoaded(scenes);
            }
          } else {
            if (result.getR() == 502) {
              view.createHomeIdDefaultGroup();
              callback.onLoaded(null);
            } else {
              view.createHomeIdDefaultGroup();
              callback.onEmpty();
            }
          }
        }

        @Override
        public void onFailed() {
          view.createHomeIdDefaultGroup();
          callback.onEmpty();
        }
      });
    }
  }

  /* SYNC REMOTE SCENE TO LOCAL DATABASE */
  public void copySceneCommands(final GroupCmdBean groupCmd, final SceneListCallback callback) {
    final String sceneId = groupCmd.getSceneId();

    helper.syncHomeData(sceneId, new SceneRequestCallback() {
      @Override
      public void onLoaded(SceneRequestResultBean result) {
        Logger.d("......Scene内部Cmd......", String.valueOf(result));

        if (result != null) {
          if (result != null) {
            if (result.getR() == 200) {
              // Only the cloud's answer replaces the stored commands; a refused sync keeps them.
              GreeApplaction.getDbManager().deleteCmdsBySceneId(groupCmd.getSceneId());
              if (result.getValue() == null || result.getValue().equals("")) {
              } else {
                List<CmdServerBean> beans = JsonUtil.fromJsonList(
                        result.getValue(),
                        CmdServerBean.class);
                for (CmdServerBean serverBean : beans) {
                  Object device;
                  // A mac that contains "@" is looked up with getDevice, and any other mac with
                  // getDeviceByMac.
                  if (serverBean.getMac().contains("@")) {
                    device = GreeApplaction.getDeviceManager().getDevice(serverBean.getMac());
                  } else {
                    device = GreeApplaction.getDeviceManager().getDeviceByMac(serverBean.getMac());
                  }
                  // Commands for devices this phone does not know are dropped, not stored.
                  if (device != null) {
                    CmdDbBean cmdBean = new CmdDbBean();
                    cmdBean.setRemark(serverBean.getRemark());
                    cmdBean.setCmdjson(serverBean.getCmdjson());
                    cmdBean.setMac(serverBean.getMac());
                    cmdBean.setDat(serverBean.getDat());
                    cmdBean.setGroupCmdId(groupCmd.getId());
                    cmdBean.setGroupSceneId(groupCmd.getSceneId());
                    // The id returned by insertCmd is set back on the bean.
                    cmdBean.setId(GreeApplaction.getDbManager().insertCmd(cmdBean));
                  }
                }
              }
            }
            // Called on any result code, not only after a successful copy.
            callback.onEmpty();
          }
        } else {
          callback.onEmpty();
        }
      }

      @Override
      public void onFailed() {
        callback.onEmpty();
      }
    });
  }
/* SYNC REMOTE SCENE END */
}
