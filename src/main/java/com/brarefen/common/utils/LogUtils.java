/*
 * Writes message under tag to Android's log at debug level.
 */
package com.brarefen.common.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
