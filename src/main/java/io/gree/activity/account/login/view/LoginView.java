/*
 * Declares the operations a login screen provides so other code can read credentials, show
 * progress and toasts, and open the home screen.
 */
package io.gree.activity.account.login.view;

public interface LoginView {
    String getEmail();

    String getPwd();

    void showLoading();

    void hideLoading();

    void toHomeActivity();

    void showToastMsg(String msg);

    void showToastMsg(int msgId);
}
