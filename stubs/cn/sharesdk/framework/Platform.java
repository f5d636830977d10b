/*
 * Stand-in for ShareSDK's Platform. Nothing in the app authorizes a platform, so isAuthValid()
 * is false until then; removeAccount() drops the authorization.
 */
package cn.sharesdk.framework;

public class Platform {
    private boolean authValid;

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount() {
        authValid = false;
    }
}
