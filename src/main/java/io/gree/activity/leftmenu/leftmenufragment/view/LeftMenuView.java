package io.gree.activity.leftmenu.leftmenufragment.view;

/**
 * View of the left menu.
 */

public interface LeftMenuView {
    /**
     * set the login icon.
     */
    void setLoginIcon();

    /**
     * set the userName
     * @param userName the name to show
     */
    void setUserName(String userName);

}
