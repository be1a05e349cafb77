package com.fenvozo.stovesdkcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONObject;

/**
 * Registered while the SDK is in front for Play's "purchases updated" broadcast, which a purchase
 * made outside the game (a redeemed promotion code) sends. For a logged-in player it runs the
 * out-of-app purchase check (api 400), whose answer tells the game that a reward is waiting.
 */
public class PromotionBillingReceiver extends BroadcastReceiver {
    private static final String TAG = PromotionBillingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        StoveLogger.d(TAG, "onReceive() " + (intent == null ? null : intent.getAction()));
        if (Stove.isInitialize() && Stove.isLogin()) {
            StoveSdk.getInstance().invoke(context, 400, new JSONObject(), "");
        }
    }
}
