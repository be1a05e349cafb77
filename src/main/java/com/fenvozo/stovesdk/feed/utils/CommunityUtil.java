package com.fenvozo.stovesdk.feed.utils;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers of the community pages.
 */
public class CommunityUtil {
    private static final String TAG = "CommunityUtil";

    /**
     * The host of a community page URL, the domain its cookies are set for. A URL that does not
     * parse is returned as it is.
     */
    public static String getCommunityHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            return url;
        }
    }
}
