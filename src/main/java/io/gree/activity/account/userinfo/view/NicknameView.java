/*
 * Screen operations NicknamePresenter uses; showToast accepts a string resource id or text.
 */
package io.gree.activity.account.userinfo.view;

public interface NicknameView {
    void showToast(int res);

    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void finishActivity();
}
