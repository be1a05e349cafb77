package com.fenvozo.stovesdkcore.models.online;

import java.util.HashMap;

/**
 * What the online setting (sdkconfig.json) offers, and the callback of its load.
 */
public interface OnlineSettingInterface {
    HashMap<String, String> getConfigInfo();

    String getGameId();

    String getLaunchingZone();

    String getMarketGameId();

    String getPushExposueType();

    int getScreenOrientation();

    boolean isGamePush();

    boolean isLogging();

    boolean isNightPush();

    boolean isShowLogout();

    boolean isShowUnregister();

    boolean isShowWithDraw();

    /**
     * Called once a load ends: 0 "Success", or the error code and message.
     */
    interface OnOnlineSettingCallback {
        void onComplete(int code, String message);
    }
}
