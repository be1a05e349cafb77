package com.fenvozo.stovesdk.feed.network;

import android.text.TextUtils;

/**
 * Endpoints of the feed module. QosFeedSDK.initURL sets them for the launching zone.
 */
public class App {

    public static final String PLAY_STOVE_API_LIVE = "https://play.gameportal.example";
    public static final String PLAY_STOVE_API_SANDBOX = "https://sandbox-play.gameportal.example";
    public static final String PLAY_STOVE_API_QA = "https://qa-play.gameportal.example";
    public static final String PLAY_STOVE_API_DEV = "https://dev-play.gameportal.example";

    public static String PLAY_STOVE_API;
    public static String QOS_API;
    public static String QOS_WEB_DOMAIN;
    public static String QOS_WEB_URL;
    public static String QOS_SEARCH_URL;

    /**
     * The system property stove.server (a base URL on this machine) replaces the zone hosts, the
     * paths staying as they are. Unset, the hosts are left alone.
     */
    public static void useServer() {
        String server = System.getProperty("stove.server");
        if (!TextUtils.isEmpty(server)) {
            QOS_API = server + "/feed";
            QOS_WEB_DOMAIN = server;
            PLAY_STOVE_API = server;
        }
    }
}
