/*
 * Validates credentials into a message code and sends the login request.
 */
package io.gree.activity.account.login.model;

public interface LoginModel {
    int validateInput(String username, String password);
    void login(String username, String password, LoginCallback callback);
}
