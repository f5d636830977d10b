/*
 * Declares scene actions: running a group's commands with a callback for each command's outcome,
 * and reading or syncing the home's scene data on the server.
 */
package io.gree.activity.gcontrol.gchome.a;

import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;

import java.util.List;

public interface SceneOperations {
  void executeCmds(final GroupCmdBean groupCmdBean,
                   final List<CmdDbBean> cmds,
                   final CmdResultCallback callback);

  void getHomeData(final SceneRequestCallback callback);

  void syncHomeData(final String value, final SceneRequestCallback callback);
}
