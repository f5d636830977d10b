/*
 * Screen callbacks: show or hide loading, set a save-click flag, return a name, navigate with a
 * GroupCmdBean, and show a toast.
 */
package io.gree.activity.gcontrol.gcadd.b;

import com.talveren.db.GroupCmdBean;

public interface CentralizedControlAddView {

    void hideLoading();

    void setIsClickSave(boolean resultbool);

    void showLoading();

    String getCCName();


    void toCCHomeActivity(GroupCmdBean groupCmdBean);

    void showToastMsg(int size);

    void showToastMsg(String msg);
}
