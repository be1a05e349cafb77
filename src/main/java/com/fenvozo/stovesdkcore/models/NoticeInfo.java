package com.fenvozo.stovesdkcore.models;

/**
 * Server notice attached to login, join, refresh and heartbeat replies ("notice_info"). It drives
 * the notice, ban and restriction screens. heartbeat is set locally when the heartbeat brought
 * the notice.
 */
public class NoticeInfo {
    private int notice_code;
    private String notice_title;
    private String notice_message;
    private String notice_url;
    private boolean heartbeat;

    public int getNotice_code() {
        return notice_code;
    }

    public String getNotice_message() {
        return notice_message;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }
}
