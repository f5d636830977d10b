/*
 * Declares logging of a message with varargs arguments, either with or without an explicit tag.
 */
package com.talveren.callback;

public interface Logger {
    void logMessage(String message, Object... args);

    void logWithTag(String tag, String message, Object... args);
}
