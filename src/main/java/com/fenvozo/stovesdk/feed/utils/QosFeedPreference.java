/*
 * Stores the feed's access token, refresh token and expiry in a private SharedPreferences file and
 * reads the access token back. Values pass through the base class's AES helpers only when
 * isSuccessEncrypt reports encryption for this file, so reads and writes must agree on that state
 * for a stored value to come back readable.
 */
package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;
import com.fenvozo.stovesdkcore.data.EncryptionSharedPreference;

public class QosFeedPreference extends EncryptionSharedPreference {
    private static final String QOS_FEED_SHARED_PREFERENCE = "qos_feed_shared_preference";
    private static final String FEED_ACCESS_TOKEN = "OosFeedAccessToken";
    private static final String FEED_REFRESH_TOKEN = "OosFeedRefreshToken";
    private static final String FEED_ACCESS_TOKEN_EXPIRE_IN = "OosFeedAccessTokenExpireIn";

    public static String getFeedAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = openQosFeedPreference(context);
        if (prefs == null) {
            return null;
        }
        // A missing key yields the empty default, which is still passed to decryption when
        // encryption is on.
        String access_token = prefs.getString(FEED_ACCESS_TOKEN, "");
        if (isSuccessEncrypt(context, QOS_FEED_SHARED_PREFERENCE)) {
            access_token = decryptByAES(context, access_token);
        }
        return access_token;
    }

    private static SharedPreferences openQosFeedPreference(Context context) {
        return context.getSharedPreferences(QOS_FEED_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Writes nothing unless both tokens are non-blank and the expiry is zero or more. When it does
     * write, all three values are stored together, either all encrypted or all plain.
     */
    public static void setFeedAccessToken(Context context, FeedAccessTokenContext feedAccessTokenContext) {
        if (feedAccessTokenContext == null) {
            return;
        }
        if (QosFeedUtils.isEmptyOrNullString(feedAccessTokenContext.getAccess_token())) {
            return;
        }
        if (QosFeedUtils.isEmptyOrNullString(feedAccessTokenContext.getRefresh_token())) {
            return;

        }
        if (feedAccessTokenContext.getExpire_in() < 0) {
            return;
        }

        SharedPreferences.Editor editor = openQosFeedPreference(context).edit();
        String accessToken = feedAccessTokenContext.getAccess_token();
        String refreshToken = feedAccessTokenContext.getRefresh_token();
        // The expiry is stored as the date string from getExpireToDateString, not as the raw
        // expire_in number.
        String expireInDate = feedAccessTokenContext.getExpireToDateString();
        if (isSuccessEncrypt(context, QOS_FEED_SHARED_PREFERENCE)) {
            accessToken = encryptByAES(context, accessToken);
            refreshToken = encryptByAES(context, refreshToken);
            expireInDate = encryptByAES(context, expireInDate);
        }

        editor.putString(FEED_ACCESS_TOKEN, accessToken);
        editor.putString(FEED_REFRESH_TOKEN, refreshToken);
        editor.putString(FEED_ACCESS_TOKEN_EXPIRE_IN, expireInDate);
        // commit writes synchronously, and its success result is not checked.
        editor.commit();
    }

}
