/*
 * Screen operations that AvatarPresenter calls to show progress, messages and the new avatar.
 */
package io.gree.activity.account.userinfo.view;

public interface AvatarView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void finishActivity();

    void refreshUserAvatar(String avatarUrl);
}
