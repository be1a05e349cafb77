package com.fenvozo.stovesdkcore.models.push;

import com.fenvozo.stovesdkcore.models.ReceivePushModel;

/**
 * A received game push ("G"): ReceivePushModel plus richPush, the JSON text of its display data
 * (bgColor, image, expandImage, fontColor).
 */
public class ReceiveGamePushModel extends ReceivePushModel {
    private String richPush;

    public ReceiveGamePushModel(String title, String message, String link, String type, String extra) {
        super(title, message, link, type, extra);
    }

    public void setRichPush(String richPush) {
        this.richPush = richPush;
    }
}
