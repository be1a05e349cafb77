package com.fenvozo.stovesdk.marketingtools;

import android.content.Context;

import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

/**
 * Thin wrappers that forward to StoveUtils and StoveLogger. SingularProvider reaches them only
 * through this class.
 */
public class MarketingToolsUtil {

    public static String getMetaData(Context context, String metaDataName) {
        return StoveUtils.getMetaData(context, metaDataName);
    }

    public static String getCustomUserId() {
        return StoveUtils.getCustomUserId();
    }

    public static boolean isNull(String source) {
        return StoveUtils.isNull(source);
    }

    public static void printDebugMessage(String tag, String msg) {
        StoveLogger.d(tag, msg);
    }
}
