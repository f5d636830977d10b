package com.talveren.lib.callback;

/**
 * Streamed replies of one request: onReply per reply, onComplete when the stream ends.
 */
public interface ReplyCallback {
    void onReply(String reply);

    void onComplete();
}
