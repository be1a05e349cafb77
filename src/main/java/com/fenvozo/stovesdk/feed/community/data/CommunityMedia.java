package com.fenvozo.stovesdk.feed.community.data;

import com.google.gson.JsonElement;

/**
 * One media attachment of a community post: its type ("IMAGE" or another media type), the local
 * file path and optional meta content, kept as JSON so that toString gives it back as JSON text.
 */
public class CommunityMedia {

    private String type;
    private String path;
    private JsonElement meta_content;

    public JsonElement getMetaContent() {
        return meta_content;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
