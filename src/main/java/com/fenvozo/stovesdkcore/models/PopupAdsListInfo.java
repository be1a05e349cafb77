package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

/**
 * Result of AdsPopupLoader: the return code and message of the banner list request and the
 * banners left to show.
 */
public class PopupAdsListInfo {
    private int return_code;
    private String return_message;
    private ArrayList<PopupAds> banner_list;

    public ArrayList<PopupAds> getBanner_list() {
        return banner_list;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_message() {
        return return_message;
    }

    public void setBanner_list(ArrayList<PopupAds> banner_list) {
        this.banner_list = banner_list;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReturn_message(String return_message) {
        this.return_message = return_message;
    }
}
