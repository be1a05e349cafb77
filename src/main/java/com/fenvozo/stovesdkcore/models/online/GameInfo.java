/*
 * Holds per-game configuration: identifiers, button visibility flags, initial push policy states,
 * a screen orientation value and the push exposure type. Every field is a plain get/set pair
 * except the push exposure type, which its setter stores raw and its getter normalises on read.
 * The booleans start false and the orientation starts at 0 until set.
 */
package com.fenvozo.stovesdkcore.models.online;

import android.text.TextUtils;

/**
 * Game information
 */

public class GameInfo {
    private String STOVE_LAUNCHING_ZONE;    //Game Zone
    private String STOVE_GAME_ID;    //STOVE GAME ID
    private String STOVE_MARKET_GAME_ID; //Market GAME ID

    /**
     * Starts as "INDIVIDUAL", but a setter call can replace it with null or "", which the getter
     * covers.
     */
    private String PUSH_EXPOSURE_TYPE = "INDIVIDUAL";     //defaults to INDIVIDUAL
    private boolean LOGOUT_BUTTON_DISPLAY_STATE; //logout button display state
    private boolean UNREGISTER_BUTTON_DISPLAY_STATE; //unregister button display state
    private boolean WITHDRAW_BUTTON_DISPLAY_STATE; //withdraw button display state

    private boolean STOVE_POLICY_GAME_PUSH; //Initial state of game push policy
    private boolean STOVE_POLICY_NIGHT_PUSH; //Initial state of Night push policy

    /**
     * No range check; whatever int is set is returned unchanged.
     */
    private int     STOVE_SCREEN_ORIENTATION; //screen orientation

    /**
     * Returns "INDIVIDUAL" when the stored value is null or empty (TextUtils.isEmpty covers both),
     * otherwise an upper-cased copy using the default locale; e.g. "group" reads back as "GROUP",
     * "" reads back as "INDIVIDUAL", and " " is not empty so it comes back as " ".
     */
    public String getPUSH_EXPOSURE_TYPE() { return !TextUtils.isEmpty(PUSH_EXPOSURE_TYPE) ? PUSH_EXPOSURE_TYPE.toUpperCase() : "INDIVIDUAL";}

    public String getSTOVE_GAME_ID() {
        return STOVE_GAME_ID;
    }

    public String getSTOVE_LAUNCHING_ZONE() {
        return STOVE_LAUNCHING_ZONE;
    }

    public String getSTOVE_MARKET_GAME_ID() {
        return STOVE_MARKET_GAME_ID;
    }

    public int getSTOVE_SCREEN_ORIENTATION() {
        return STOVE_SCREEN_ORIENTATION;
    }

    public boolean isLOGOUT_BUTTON_DISPLAY_STATE() {
        return LOGOUT_BUTTON_DISPLAY_STATE;
    }

    public boolean isSTOVE_POLICY_GAME_PUSH() {
        return STOVE_POLICY_GAME_PUSH;
    }

    public boolean isSTOVE_POLICY_NIGHT_PUSH() {
        return STOVE_POLICY_NIGHT_PUSH;
    }

    public boolean isUNREGISTER_BUTTON_DISPLAY_STATE() {
        return UNREGISTER_BUTTON_DISPLAY_STATE;
    }

    public boolean isWITHDRAW_BUTTON_DISPLAY_STATE() {
        return WITHDRAW_BUTTON_DISPLAY_STATE;
    }

    public void setLOGOUT_BUTTON_DISPLAY_STATE(boolean LOGOUT_BUTTON_DISPLAY_STATE) {
        this.LOGOUT_BUTTON_DISPLAY_STATE = LOGOUT_BUTTON_DISPLAY_STATE;
    }

    /**
     * Stores the value as given, with no trimming or case change, so the field may hold lowercase
     * or empty text; only the getter normalises it.
     */
    public void setPUSH_EXPOSURE_TYPE(String PUSH_EXPOSURE_TYPE) { this.PUSH_EXPOSURE_TYPE = PUSH_EXPOSURE_TYPE;}

    public void setSTOVE_GAME_ID(String STOVE_GAME_ID) {
        this.STOVE_GAME_ID = STOVE_GAME_ID;
    }

    public void setSTOVE_LAUNCHING_ZONE(String STOVE_LAUNCHING_ZONE) {
        this.STOVE_LAUNCHING_ZONE = STOVE_LAUNCHING_ZONE;
    }

    public void setSTOVE_MARKET_GAME_ID(String STOVE_MARKET_GAME_ID) {
        this.STOVE_MARKET_GAME_ID = STOVE_MARKET_GAME_ID;
    }

    public void setSTOVE_POLICY_GAME_PUSH(boolean STOVE_POLICY_GAME_PUSH) {
        this.STOVE_POLICY_GAME_PUSH = STOVE_POLICY_GAME_PUSH;
    }

    public void setSTOVE_POLICY_NIGHT_PUSH(boolean STOVE_POLICY_NIGHT_PUSH) {
        this.STOVE_POLICY_NIGHT_PUSH = STOVE_POLICY_NIGHT_PUSH;
    }

    public void setSTOVE_SCREEN_ORIENTATION(int STOVE_SCREEN_ORIENTATION) {
        this.STOVE_SCREEN_ORIENTATION = STOVE_SCREEN_ORIENTATION;
    }

    public void setUNREGISTER_BUTTON_DISPLAY_STATE(boolean UNREGISTER_BUTTON_DISPLAY_STATE) {
        this.UNREGISTER_BUTTON_DISPLAY_STATE = UNREGISTER_BUTTON_DISPLAY_STATE;
    }

    public void setWITHDRAW_BUTTON_DISPLAY_STATE(boolean WITHDRAW_BUTTON_DISPLAY_STATE) {
        this.WITHDRAW_BUTTON_DISPLAY_STATE = WITHDRAW_BUTTON_DISPLAY_STATE;
    }

}
