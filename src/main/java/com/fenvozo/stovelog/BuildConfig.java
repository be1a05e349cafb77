package com.fenvozo.stovelog;

import com.fenvozo.stovelog.utils.CollectorLog;

/**
 * Build constants of the stovelog module, written by hand since no Android build generates them
 * here. Console output is still gated by the online SHOW_CONSOLE_LOG flag in CollectorLog.log.
 */
public final class BuildConfig {
    public static final CollectorLog.LogLevel DEFAULT_LOG_LEVEL = CollectorLog.LogLevel.DEBUG_LEVEL;
}
