/*
 * Receives the outcome of each command: the reply text with its command, or the mac of a command
 * that failed.
 */
package io.gree.activity.gcontrol.gchome.a;

import com.talveren.db.CmdDbBean;

public interface CmdResultCallback {
  void onCmdResult(String result, CmdDbBean cmdDbBean);

  void onCmdFailed(String mac);
}
