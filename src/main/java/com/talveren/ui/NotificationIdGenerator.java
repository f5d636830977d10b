package com.talveren.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for push notifications, so each push gets its own notification. They start above the fixed
 * ids of UpdateNotifier (1 and 123).
 */
public class NotificationIdGenerator {
    /**
     * Starts again at 1000 in each process, so ids repeat after a restart. The atomic counter
     * keeps ids distinct across threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int nextId() {
        return nextId.getAndIncrement();
    }
}
