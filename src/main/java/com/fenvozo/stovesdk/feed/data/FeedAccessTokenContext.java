package com.fenvozo.stovesdk.feed.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "context" of an online access token reply: access token, refresh token and lifetime.
 */
public class FeedAccessTokenContext {

    private String access_token;
    private String refresh_token;
    private long expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpire_in() {
        return expire_in;
    }

    /**
     * The moment the token expires, now plus expire_in (milliseconds, as the SDK's other token
     * lifetimes), as "yyyy-MM-dd HH:mm:ss".
     */
    public String getExpireToDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + expire_in));
    }
}
