package com.fenvozo.stovesdkcore.models;

import androidx.annotation.NonNull;

/**
 * One ad popup banner of the banner list (event_no, display_order, url). Sorts by display_order
 * ascending, like NoticeListInfo by notice_ord.
 */
public class PopupAds implements Comparable<PopupAds> {
    private long event_no;
    private int display_order;
    private String url;

    @Override
    public int compareTo(@NonNull PopupAds popupAds) {
        return Integer.compare(this.display_order, popupAds.getDisplay_order());
    }

    public int getDisplay_order() {
        return display_order;
    }

    public long getEvent_no() {
        return event_no;
    }

    public String getUrl() {
        return url;
    }
}
