/*
 * Supplies the current user name by reading it from the application-wide local store, through the
 * UserNameSource interface.
 */
package io.gree.activity.leftmenu.leftmenufragment.model;

import com.talveren.application.GreeApplaction;

/**
 * AppUserNameSource. implements UserNameSource
 */

public class AppUserNameSource implements UserNameSource {

    //get userName
    @Override
    public String getUserName() {
        return GreeApplaction.getLocalStore().getUserName();
    }
}
