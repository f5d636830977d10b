/*
 * Reports success or failure of an operation that returns no data.
 */
package io.gree.activity.loading.group;

public interface SimpleCallback {
    public void onSuccess();

    public void onFailure();
}
