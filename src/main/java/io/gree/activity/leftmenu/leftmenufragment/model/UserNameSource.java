package io.gree.activity.leftmenu.leftmenufragment.model;

/**
 * Supplies the name of the current user.
 */

public interface UserNameSource {
    /**
     * Callers must handle a null or empty result, since the presenter treats either as a missing
     * name.
     */
    String getUserName();
}
