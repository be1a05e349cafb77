/*
 * Holds a community access-token reply: a numeric return code, its message and the token context
 * it carries.
 */
package com.fenvozo.stovesdk.feed.community.data;

import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;

public class CommunityAccessTokenResponse {
    /**
     * Named like the return_code and return_message keys that UploadProfileImageManager reads from
     * replies, and exposed as getCode and getMessage.
     */
    private int return_code;
    private String return_message;
    private FeedAccessTokenContext context;

    public int getCode() {
        return return_code;
    }

    public FeedAccessTokenContext getContext() {
        return context;
    }

    public String getMessage() {
        return return_message;
    }

    public void setContext(FeedAccessTokenContext context) {
        this.context = context;
    }

}
