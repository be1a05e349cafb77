/*
 * Static console logger that prints through android.util.Log only when two gates pass. log() first
 * requires the online config value SHOW_CONSOLE_LOG to equal "1", then each level method drops
 * messages below the minimum kept in logLevel. Callers reach it through log() and setLevel; the
 * level methods are private.
 */
package com.fenvozo.stovelog.utils;

import android.util.Log;

import com.fenvozo.stovelog.BuildConfig;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

public class CollectorLog {
    /**
     * Shared by every call and overwritten with the simple class name of any non-null object
     * passed in, so a call with a null object reuses the last tag, starting from "CollectorLog".
     */
    private static String TAG = "CollectorLog";
    private static LogLevel logLevel = BuildConfig.DEFAULT_LOG_LEVEL;

    private static void debug(Object object, String message, Object... args) {
        // Ordinal comparison: with logLevel at WARN_LEVEL (2), debug (0) returns here while error
        // (3) prints; BLOCK_LEVEL (4) silences all four methods.
        if(logLevel.ordinal() > LogLevel.DEBUG_LEVEL.ordinal())
            return;

        if(null != object) TAG = object.getClass().getSimpleName();

        if(null != message) {
            // String.format runs only when args are given, so a message with a percent sign and no
            // args is printed unformatted.
            if(null != args && args.length > 0) {
                Log.d(TAG, String.format(message, args));
            } else {
                Log.d(TAG, message);
            }
        }
    }

    private static void error(Object object, String message, Object... args) {
        if(logLevel.ordinal() > LogLevel.ERROR_LEVEL.ordinal())
            return;

        if(null != object) TAG = object.getClass().getSimpleName();

        if(null != message) {
            if(null != args && args.length > 0) {
                Log.e(TAG, String.format(message, args));
            } else {
                Log.e(TAG, message);
            }
        }
    }

    private static void info(Object object, String message, Object... args) {
        if(logLevel.ordinal() > LogLevel.INFO_LEVEL.ordinal())
            return;

        if(null != object) TAG = object.getClass().getSimpleName();

        if(null != message) {
            if(null != args && args.length > 0) {
                Log.i(TAG, String.format(message, args));
            } else {
                Log.i(TAG, message);
            }
        }
    }

    public static void log(Object object, LogLevel level, String message, Object... args) {
        // A missing config, a missing key or any value other than "1" stops every level, errors
        // included, before logLevel is consulted.
        if(OnlineSetting.getInstance().getConfigInfo() == null ||
                OnlineSetting.getInstance().getConfigInfo().get("SHOW_CONSOLE_LOG") == null ||
                !OnlineSetting.getInstance().getConfigInfo().get("SHOW_CONSOLE_LOG").equals("1"))
            return;

        // No case matches BLOCK_LEVEL, so passing it here prints nothing.
        switch (level) {
            case DEBUG_LEVEL:
                debug(object, message, args);
                break;
            case INFO_LEVEL:
                info(object, message, args);
                break;
            case WARN_LEVEL:
                warn(object, message, args);
                break;
            case ERROR_LEVEL:
                error(object, message, args);
                break;
        }
    }

    public static void setLevel(LogLevel level) {
        CollectorLog.logLevel = level;
    }

    private static void warn(Object object, String message, Object... args) {
        if(logLevel.ordinal() > LogLevel.WARN_LEVEL.ordinal())
            return;

        if(null != object) TAG = object.getClass().getSimpleName();

        if(null != message) {
            if(null != args && args.length > 0) {
                Log.w(TAG, String.format(message, args));
            } else {
                Log.w(TAG, message);
            }
        }
    }

    public enum LogLevel {
        DEBUG_LEVEL, INFO_LEVEL, WARN_LEVEL, ERROR_LEVEL, BLOCK_LEVEL;
    }
}
