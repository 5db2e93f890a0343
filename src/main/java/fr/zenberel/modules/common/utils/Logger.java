/*
 * Static wrappers around Timber, one method per log level with an optional throwable, so callers
 * log without naming Timber. Nothing is written unless a tree is planted.
 */
package fr.zenberel.modules.common.utils;

import timber.log.Timber;

/**
 * The app's log, through Timber (whose trees the application plants).
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void debug(String message, Throwable throwable) {
        // Timber takes the throwable first and the message second, the reverse of the order these
        // methods take them in.
        Timber.d(throwable, message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void warn(String message, Throwable throwable) {
        Timber.w(throwable, message);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void error(String message, Throwable throwable) {
        Timber.e(throwable, message);
    }
}
