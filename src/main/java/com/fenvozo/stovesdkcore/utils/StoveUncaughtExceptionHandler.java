package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

/**
 * Crash handler that StoveCore installs once initialized: it logs the uncaught exception with the
 * thread it ended, then hands it on to the handler that was installed before, which ends the
 * process as usual.
 */
public class StoveUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "StoveUncaughtExceptionHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public StoveUncaughtExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StoveLogger.e(TAG, "Uncaught exception in " + thread.getName() + " of " + context.getPackageName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
