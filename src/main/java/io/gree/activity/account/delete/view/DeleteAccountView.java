/*
 * Lists the operations the account-deletion presenter uses to read input and show feedback.
 */
package io.gree.activity.account.delete.view;

public interface DeleteAccountView {
    String getReason();
    String getSuggestions();
    boolean isCheckReason();
    boolean isHideTip();
    void hideTip();
    void showConfirm();
    void showT(int resId);
    String getInputPwd();
    void deleteOkAction();
    void showLoading();
    void hideLoading();
}
