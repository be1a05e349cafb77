/*
 * Groups the inputs of a community post: a list of media items, an extension object and a board
 * key.
 */
package com.fenvozo.stovesdk.feed.community.data;

import java.util.ArrayList;

public class CommunityParam {

    private ArrayList<CommunityMedia> media;
    private CommunityExtension extension;
    private String board_key;

    public String getBoardKey() {
        return board_key;
    }

    public CommunityExtension getExtension() {
        return extension;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result alter
     * this object.
     */
    public ArrayList<CommunityMedia> getMedia() {
        return media;
    }

    public void setBoardKey(String board_key) {
        this.board_key = board_key;
    }

    public void setExtension(CommunityExtension extension) {
        this.extension = extension;
    }

    public void setMedia(ArrayList<CommunityMedia> media) {
        this.media = media;
    }
}
