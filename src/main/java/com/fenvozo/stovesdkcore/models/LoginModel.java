/*
 * Result object built on BaseResult that carries login info, update info and a character list. Its
 * constructors come in two families: one takes an explicit httpCode, the other takes its first
 * BaseResult value from Stove.getLoginAPIId(). Each constructor stores whichever of the three
 * payloads it receives. player_id is set only through its setter.
 */
package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.data.Stove;

import java.util.ArrayList;

public class LoginModel extends BaseResult {
    private String player_id;

    /**
     * The explicit null initializers match Java's defaults, so constructors that take fewer
     * arguments leave these fields null.
     */
    private LoginInfo login_info = null;

    private UpdateInfo update_info = null;

    private ArrayList<CharacterInfoList> character_info_list = null;

    public LoginModel(int httpCode, String message, int errCode, String errMessage, LoginInfo loginInfo) {
        super(httpCode, message, errCode, errMessage);
        this.login_info = loginInfo;
    }

    public LoginModel(int httpCode, String message, int errCode, String errMessage, LoginInfo loginInfo,
                      UpdateInfo updateInfo,
                      ArrayList<CharacterInfoList> characterInfoList) {
        super(httpCode, message, errCode, errMessage);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
        this.character_info_list = characterInfoList;
    }

    public LoginModel(int httpCode, String message, int errCode, String errMessage, LoginInfo loginInfo,
                      UpdateInfo updateInfo) {
        super(httpCode, message, errCode, errMessage);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
    }

    /**
     * Sets no login info, so getLoginInfo() returns null for an instance built this way until
     * setLoginInfo is called.
     */
    public LoginModel(String message, int errCode, String errMessage) {
        // Calls Stove.getLoginAPIId() once at construction, so the value handed to BaseResult is
        // whatever that call returns at that moment.
        super(Stove.getLoginAPIId(), message, errCode, errMessage);
    }

    public LoginModel(String message, int errCode, String errMessage, LoginInfo loginInfo, UpdateInfo updateInfo) {
        super(Stove.getLoginAPIId(), message, errCode, errMessage);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
    }

    public LoginModel(String message, int errCode, String errMessage, LoginInfo loginInfo, UpdateInfo updateInfo,
                      ArrayList<CharacterInfoList> character_info_list) {
        super(Stove.getLoginAPIId(), message, errCode, errMessage);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
        this.character_info_list = character_info_list;
    }

    public LoginInfo getLoginInfo() {
        return login_info;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.login_info = loginInfo;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }
}
