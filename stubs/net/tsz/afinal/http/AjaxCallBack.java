/*
 * Stand-in for afinal's AjaxCallBack (the afinal library is not served by any registry): the
 * callbacks net.tsz.afinal.FinalHttp calls on the main thread while it downloads.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * count is the length the server gave (-1 when it gave none), current the bytes received.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * errorNo is the HTTP status for an answer other than 200, else 0.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
