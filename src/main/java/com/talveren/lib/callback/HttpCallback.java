package com.talveren.lib.callback;

/**
 * Answer of an HttpUtils request: the body, or null when the request failed.
 */
public interface HttpCallback {
    /**
     * With HttpUtils this runs on the thread that made the request, because HttpUtils blocks.
     */
    void onResponse(String response);
}
