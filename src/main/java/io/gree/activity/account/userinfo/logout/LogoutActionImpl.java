/*
 * Signs the user out by clearing the stored account in the application-wide user manager.
 */
package io.gree.activity.account.userinfo.logout;

import com.talveren.application.GreeApplaction;

public class LogoutActionImpl implements LogoutAction {
    @Override
    public void logout() {
        GreeApplaction.getUserManager().clearAccount();
    }
}
