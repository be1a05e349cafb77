/*
 * Stand-in for SK Planet's T store (ONE store) IAP plugin (com.skplanet.dodo; a vendor jar that no
 * registry serves). The store's payment service is not on this machine, so every payment or command
 * request answers, on the main thread, with an error: nothing is ever paid.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;

public class IapPlugin {
    private static int requests = 0;

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String reqid, String errcode, String errmsg);
    }

    private IapPlugin() {
    }

    /** mode is "release" or "development". */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public String sendPaymentRequest(RequestCallback callback, PaymentParams params) {
        return unavailable(callback);
    }

    /** request is the command as JSON ({"method": ..., "param": {...}}). */
    public String sendCommandRequest(RequestCallback callback, String request) {
        return unavailable(callback);
    }

    public void exit() {
    }

    private static String unavailable(final RequestCallback callback) {
        final String reqid;
        synchronized (IapPlugin.class) {
            reqid = "IAP" + (++requests);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(reqid, "-1", "ONE store payment service is not available on this device.");
            }
        });
        return reqid;
    }
}
