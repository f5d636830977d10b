/*
 * Receives the outcome of saveGroup: onSaved with the stored group, or onResult with a code.
 */
package io.gree.activity.gcontrol.gcadd.a;

import com.talveren.db.GroupCmdBean;

public interface CmdSyncCallback {

    void onSaved(GroupCmdBean groupCmdBean);

    void onResult(int result);
}
