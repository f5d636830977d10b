/*
 * Abstraction for signing the current user out of the application.
 */
package io.gree.activity.account.userinfo.logout;

public interface LogoutAction {
    void logout();
}
