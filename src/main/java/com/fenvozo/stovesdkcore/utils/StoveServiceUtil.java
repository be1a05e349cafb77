/*
 * Drives HeartbeatService through intents on a single shared helper. Enable and disable both go
 * through startService, so a service that is already running gets each one as a new start command
 * instead of being started again. Destroy is the only call that stops the service.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.content.Intent;

import com.fenvozo.stovesdkcore.service.HeartbeatService;

/**
 * Starts, pauses and stops the HeartbeatService. Enable sends the service its two extras (running,
 * restore billing), disable sends running false, and destroy stops it.
 */
public class StoveServiceUtil {
    private static final String TAG = "StoveServiceUtil";
    private static final String EXTRA_RESTORE_BILLING = "EXTRA:restore_billing";
    private static final String EXTRA_SERVICE_RUNNING = "EXTRA:service_running";

    private static final StoveServiceUtil instance = new StoveServiceUtil();

    public static StoveServiceUtil getInstance() {
        return instance;
    }

    public void enableHeartbeatService(Context context, boolean isRunning, boolean restoreBilling) {
        StoveLogger.d(TAG, "enableHeartbeatService running : " + isRunning + ", restoreBilling : " + restoreBilling);
        Intent intent = new Intent(context, HeartbeatService.class);
        intent.putExtra(EXTRA_SERVICE_RUNNING, isRunning);
        intent.putExtra(EXTRA_RESTORE_BILLING, restoreBilling);
        context.startService(intent);
    }

    public void disableHeartbeatService(Context context) {
        StoveLogger.d(TAG, "disableHeartbeatService");
        Intent intent = new Intent(context, HeartbeatService.class);
        // Only the running flag is sent here; the restore billing extra is left out of this
        // intent.
        intent.putExtra(EXTRA_SERVICE_RUNNING, false);
        context.startService(intent);
    }

    public void destroyHeartbeatService(Context context) {
        StoveLogger.d(TAG, "destroyHeartbeatService");
        // stopService ends the service no matter how many start commands it received, and does
        // nothing if it is not running.
        context.stopService(new Intent(context, HeartbeatService.class));
    }
}
