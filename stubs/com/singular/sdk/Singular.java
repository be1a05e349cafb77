/*
 * Stand-in for the Singular SDK (marketing attribution; not served by any registry). init opens a
 * session (the session id is -1 before it), and each event or revenue it is given is recorded in the
 * log (tag "Singular") with the session and the custom user id; nothing is sent anywhere.
 */
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {
    private static final String TAG = "Singular";
    private static int sessionId = -1;
    private static int sessions = 0;
    private static String customUserId;

    public static synchronized void init(Context context, SingularConfig config) {
        sessionId = ++sessions;
        Log.i(TAG, "init " + context.getPackageName() + " api key " + config.apiKey + ", session " + sessionId
                + ", timeout " + config.sessionTimeoutSec + " s, logging " + config.enableLogging);
    }

    public static synchronized int getSessionId() {
        return sessionId;
    }

    public static synchronized void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public static synchronized void unsetCustomUserId() {
        customUserId = null;
    }

    public static synchronized void event(String name) {
        Log.i(TAG, "event " + name + " (session " + sessionId + ", user " + customUserId + ")");
    }

    public static synchronized void revenue(String currency, double amount, String productSKU, String productName,
            String productCategory, int quantity, double price) {
        Log.i(TAG, "revenue " + amount + " " + currency + " sku " + productSKU + " name " + productName
                + " category " + productCategory + " quantity " + quantity + " price " + price
                + " (session " + sessionId + ", user " + customUserId + ")");
    }
}
