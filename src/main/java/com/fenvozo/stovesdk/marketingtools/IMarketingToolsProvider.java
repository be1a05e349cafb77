package com.fenvozo.stovesdk.marketingtools;

import android.content.Context;

import org.json.JSONObject;

/**
 * Providers are created by reflection, so each needs a public static no-argument getInstance().
 */
public interface IMarketingToolsProvider {

    void sendMessage(Context context, String message);

    void revenue(Context context, JSONObject json);
}
