package com.alnoria.util;

import android.util.Log;

/**
 * Writes the app's log messages through android.util.Log, one method per level.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Tag for the log messages of a class: its simple name.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
