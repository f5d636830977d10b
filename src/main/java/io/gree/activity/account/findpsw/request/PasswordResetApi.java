/*
 * Sends a new password for an account identified by email id and address.
 */
package io.gree.activity.account.findpsw.request;

public interface PasswordResetApi {
    void resetPassword(long emailId, String email, String newPsw, PasswordResetCallback callback);
}
