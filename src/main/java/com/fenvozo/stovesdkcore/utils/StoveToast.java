package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvozo.stovesdkcore.StoveConfig;

/**
 * Toasts of the SDK. showDevToast is for developers: it shows only while the log flag
 * (STOVE_FLAG_SHOW_LOG, from the online setting) is on. Toasts are posted to the main thread,
 * since some callers run on worker threads.
 */
public class StoveToast {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void show(final Context context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showDevToast(Context context, String title, int code, String message) {
        StoveLogger.d("StoveToast", "[" + title + "] " + code + " : " + message);
        if (StoveConfig.STOVE_FLAG_SHOW_LOG) {
            show(context, "[" + title + "] " + code + " : " + message);
        }
    }
}
