package com.talveren.helper;

/**
 * Shared instance for a device query in progress; release() drops it once the query has
 * finished, so the next query starts with a new one.
 */
public class RequestTracker {
    private static RequestTracker instance;

    public static synchronized RequestTracker getInstance() {
        if (instance == null) {
            instance = new RequestTracker();
        }
        return instance;
    }

    public void release() {
        synchronized (RequestTracker.class) {
            // Only the current instance clears the field, so a holder releasing late does not drop
            // the instance of a newer query.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
