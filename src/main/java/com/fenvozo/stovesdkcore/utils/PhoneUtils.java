package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

/**
 * Device helpers of the community views.
 */
public class PhoneUtils {
    public static boolean isNetworkConnected(Context context) {
        return StoveUtils.isAvailableNetwork(context);
    }
}
