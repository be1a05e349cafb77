/*
 * Result object extending BaseResult that adds a UI number and an extra string. Its three
 * constructors differ only in how many of these they set, and each passes the fixed value 4 plus
 * the message and error pair to BaseResult.
 */
package com.fenvozo.stovesdkcore.models;

public class LaunchUIModel extends BaseResult {
    private int ui_num;
    private String extra_info;

    public LaunchUIModel(String message, int errCode, String errMessage) {
        super(4, message, errCode, errMessage);
        // Sets -1 rather than leaving 0, so an instance built without a UI number reads back -1.
        ui_num = -1;
    }

    public LaunchUIModel(String message, int errCode, String errMessage, int ui_num) {
        super(4, message, errCode, errMessage);
        this.ui_num = ui_num;
    }

    public LaunchUIModel(String message, int errCode, String errMessage, int ui_num, String extra_info) {
        super(4, message, errCode, errMessage);
        this.ui_num = ui_num;
        this.extra_info = extra_info;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public int getUi_num() {
        return ui_num;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public void setUi_num(int ui_num) {
        this.ui_num = ui_num;
    }
}
