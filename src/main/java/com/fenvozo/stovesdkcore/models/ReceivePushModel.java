package com.fenvozo.stovesdkcore.models;

/**
 * Sent to the game when a push message arrives: its title, message, link, type and extra, under
 * the keys of the push data. No api call starts it; it always carries api_id 14, a number no
 * invoke case uses, no request_id and 0 "Success".
 */
public class ReceivePushModel extends BaseResult {
    private String title;
    private String message;
    private String link;
    private String type;
    private String extra;

    public ReceivePushModel(String title, String message, String link, String type, String extra) {
        super(14, null, 0, "Success");
        this.title = title;
        this.message = message;
        this.link = link;
        this.type = type;
        this.extra = extra;
    }
}
