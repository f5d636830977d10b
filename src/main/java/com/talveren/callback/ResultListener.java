/*
 * A typed result callback: onSuccess receives the value and onError receives a message string.
 */
package com.talveren.callback;

public interface ResultListener<T> {
    void onSuccess(T data);

    void onError(String error);
}
