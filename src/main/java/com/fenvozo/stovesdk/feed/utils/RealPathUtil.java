package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The feed module's name for the core's RealPathUtil: resolves a content Uri to a file path.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        return com.fenvozo.stovesdkcore.utils.RealPathUtil.getRealPath(context, uri);
    }
}
