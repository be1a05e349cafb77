/*
 * Holds the three sections that Gson fills from the downloaded JSON. A section missing from the
 * JSON stays null, which checkOnlineSettingValue tests for GAME_INFO and STOVE_INFO, and
 * CONFIG_INFO is handed out as is.
 */
package com.fenvozo.stovesdkcore.models.online;

import java.util.HashMap;

public class SettingInfo {
    private StoveInfo STOVE_INFO;
    private GameInfo GAME_INFO;
    private HashMap<String, String> CONFIG_INFO;

    public StoveInfo getSTOVE_INFO() {
        return STOVE_INFO;
    }

    public void setSTOVE_INFO(StoveInfo STOVE_INFO) {
        this.STOVE_INFO = STOVE_INFO;
    }

    public GameInfo getGAME_INFO() {
        return GAME_INFO;
    }

    public void setGAME_INFO(GameInfo GAME_INFO) {
        this.GAME_INFO = GAME_INFO;
    }

    public HashMap<String, String> getCONFIG_INFO() {
        return this.CONFIG_INFO;
    }

    public void setCONFIG_INFO(HashMap<String, String> CONFIG_INFO) {
        this.CONFIG_INFO = CONFIG_INFO;
    }
}
