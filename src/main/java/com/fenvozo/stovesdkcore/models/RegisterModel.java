/*
 * Result object for a registration call that carries a LoginInfo, an optional list of
 * CharacterInfoList entries and an int ui_num on top of BaseResult. Six constructors cover
 * combinations of these. All but one set ui_num to 11, and those without a resultCode argument
 * pass 4 to BaseResult.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class RegisterModel extends BaseResult {
    private LoginInfo register_info;
    /**
     * Null unless a constructor that takes the list is used.
     */
    private ArrayList<CharacterInfoList> character_info_list;
    private int ui_num;

    public RegisterModel(int resultCode, String resultMessage, int code, String message, LoginInfo register_info) {
        super(resultCode, resultMessage, code, message);
        ui_num = 11;
        this.register_info = register_info;
    }

    public RegisterModel(int resultCode, String resultMessage, int code, String message,
                         LoginInfo register_info, ArrayList<CharacterInfoList> character_info_list) {
        super(resultCode, resultMessage, code, message);
        ui_num = 11;
        this.register_info = register_info;
        this.character_info_list = character_info_list;
    }

    /**
     * The only constructor that takes ui_num, placed between resultMessage and code. Both are
     * ints, so swapping them still compiles but stores the wrong values: (r, msg, 11, 200, ...)
     * gives ui_num 11 and code 200, while (r, msg, 200, 11, ...) gives the reverse.
     */
    public RegisterModel(int resultCode, String resultMessage, int ui_num, int code, String message,
                         LoginInfo register_info, ArrayList<CharacterInfoList> character_info_list) {
        super(resultCode, resultMessage, code, message);
        this.register_info = register_info;
        this.ui_num = ui_num;
        this.character_info_list = character_info_list;
    }

    public RegisterModel(String resultMessage, int code, String message, LoginInfo register_info, ArrayList<CharacterInfoList> character_info_list) {
        super(4, resultMessage, code, message);
        ui_num = 11;
        this.register_info = register_info;
        this.character_info_list = character_info_list;
    }

    /**
     * Builds a result with no LoginInfo and no character list, so getRegister_info returns null.
     */
    public RegisterModel(String resultMessage, int code, String message) {
        super(4, resultMessage, code, message);
        ui_num = 11;
        register_info = null;
    }

    public RegisterModel(String resultMessage, int code, String message, LoginInfo register_info) {
        super(4, resultMessage, code, message);
        ui_num = 11;
        this.register_info = register_info;
    }

    public LoginInfo getRegister_info() {
        return register_info;
    }

    public int getUi_num() {
        return ui_num;
    }

    public void setRegister_info(LoginInfo register_info) {
        this.register_info = register_info;
    }

    public void setUi_num(int ui_num) {
        this.ui_num = ui_num;
    }
}
