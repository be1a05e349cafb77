package com.fenvozo.stovesdk.feed.community.data;

import java.util.ArrayList;

/**
 * The "extension" of CommunityParam (the game's extensionTag): the tags a community board reads
 * and writes, sent on as r_tag and w_tag.
 */
public class CommunityExtension {

    private ArrayList<String> read;
    private ArrayList<String> write;

    public ArrayList<String> getRead() {
        return read;
    }

    public ArrayList<String> getWrite() {
        return write;
    }
}
