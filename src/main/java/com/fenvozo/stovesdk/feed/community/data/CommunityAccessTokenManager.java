/*
 * Stores in one private SharedPreferences file the community online access token and its expiry,
 * the online refresh token with the member number it was issued for, and the time of the last
 * online access token request. Token values are written AES-encrypted when isSuccessEncrypt says
 * so for that file, and as plain text otherwise, and reads go through the inherited getString. A
 * refresh token is handed out only to the member who received it, and the request-time entry lets
 * callers keep repeated access-token requests at least 5000 ms apart. Writes use apply, so they
 * return before reaching disk.
 */
package com.fenvozo.stovesdk.feed.community.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.data.EncryptionSharedPreference;
import com.fenvozo.stovesdkcore.data.Stove;

import java.util.Date;

public class CommunityAccessTokenManager extends EncryptionSharedPreference {

    private static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";
    private static final String ONLINE_ACCESS_TOKEN = "ONLINE_ACCESS_TOKEN";
    private static final String ONLINE_REFRESH_TOKEN = "ONLINE_REFRESH_TOKEN";
    private static final String ONLINE_ACCESS_TOKEN_EXPIRE_IN = "ONLINE_ACCESS_TOKEN_EXPIRE_IN";
    private static final String ISSUE_MEMBER_NO = "ISSUE_MEMBER_NO";

    private static final String LAST_REQUEST_OAT = "LAST_REQUEST_OAT";
    /**
     * Milliseconds, compared against the difference of two Date.getTime() values.
     */
    private static final int MAX_OAT_VALIDATE_TIME = 5000;

    public static String getMobileAccessToken(Context context) {
        return Stove.getAccessToken(context);
    }

    public static String getOnlineAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sf == null) {
            return null;
        }

        return getString(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE, ONLINE_ACCESS_TOKEN);
    }

    public static String getOnlineRefreshToken(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sf == null) {
            return null;
        }

        long currentMemberNo = Stove.getMemberNo();
        // -1 is the default when no refresh token was ever stored, so the check below fails for an
        // empty file as well as for another member. For example, stored 1001 with current 1002
        // returns null.
        long issueMemberNo = sf.getLong(ISSUE_MEMBER_NO, -1L);

        if(issueMemberNo > 0 && issueMemberNo == currentMemberNo) {
            return getString(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE, ONLINE_REFRESH_TOKEN);
        }

        return null;
    }

    /**
     * Online Access Token이 만료되어 재요청하는 시간을 초기화한다.
     *
     * @param context
     */
    public static void initLastTimeResquestOAT(Context context) {
        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        // 0 is the value isOverTimeResquestOAT treats as "never requested", so the next check
        // returns true.
        editor.putLong(LAST_REQUEST_OAT, 0L);
        editor.apply();
    }

    /**
     * Online Access Token을 요청한 시간이 일정시간(5000ms) 이상 경과했는지 체크
     *
     * @param context
     * @return - 만약 재요청하지 않았다면 true,
     * 만료후 재요청한 시간이 일정 시간이 지났다면 true 리턴하고 아니면 false를 리턴한다.
     */
    public static boolean isOverTimeResquestOAT(Context context) {
        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        long lastTime = sf.getLong(LAST_REQUEST_OAT, 0L);

        // A negative stored time always blocks. A gap of exactly 5000 also blocks because the
        // comparison is strict: stored 10000, checked at 13000 gives a gap of 3000 and false,
        // while at 15001 it gives 5001 and true.
        if (lastTime == 0) {
            return true;
        } else if (lastTime < 0) {
            return false;
        }

        Date date = new Date();
        long gap = date.getTime() - lastTime;

        return gap > MAX_OAT_VALIDATE_TIME;
    }

    public static void removeAllToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear drops the tokens, the member number and the request time together. encrypt_success
        // is written back afterwards so it survives the clear.
        editor.clear();
        editor.putBoolean("encrypt_success", true);
        editor.apply();
    }

    public static void setLastTimeResquestOAT(Context context) {
        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        // Stores the current wall-clock milliseconds, which isOverTimeResquestOAT later subtracts.
        editor.putLong(LAST_REQUEST_OAT, new Date().getTime());
        editor.apply();
    }

    /**
     * Returns without writing when the token context is null, when either token is null or empty,
     * or when the expiry is negative, while an expiry of 0 is accepted. Only the access token and
     * its expiry date string are saved here, since the refresh token is checked but stored by
     * setOnlineRefreshToken.
     */
    public static void setOnlineAccessToken(Context context, FeedAccessTokenContext feedAccessTokenContext) {
        if (feedAccessTokenContext == null) {
            return;
        }

        if (QosFeedUtils.isEmptyOrNullString(feedAccessTokenContext.getAccess_token())) {
            return;
        }

        if (QosFeedUtils.isEmptyOrNullString(feedAccessTokenContext.getRefresh_token())) {
            return;
        }

        if (feedAccessTokenContext.getExpire_in() < 0L) {
            return;
        }

        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();

        // Both values take the same branch, so they are always stored in the same form.
        if (isSuccessEncrypt(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE)) {
            editor.putString(ONLINE_ACCESS_TOKEN, encryptByAES(context, feedAccessTokenContext.getAccess_token()));
            editor.putString(ONLINE_ACCESS_TOKEN_EXPIRE_IN, encryptByAES(context, feedAccessTokenContext.getExpireToDateString()));
        } else {
            editor.putString(ONLINE_ACCESS_TOKEN, feedAccessTokenContext.getAccess_token());
            editor.putString(ONLINE_ACCESS_TOKEN_EXPIRE_IN, feedAccessTokenContext.getExpireToDateString());
        }

        editor.apply();
    }

    /**
     * Unlike setOnlineAccessToken, the token is not validated before it is stored.
     */
    public static void setOnlineRefreshToken(Context context, String token) {
        SharedPreferences sf = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();

        if (isSuccessEncrypt(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE)) {
            editor.putString(ONLINE_REFRESH_TOKEN, encryptByAES(context, token));
        } else {
            editor.putString(ONLINE_REFRESH_TOKEN, token);
        }

        // Recording the member number is what lets getOnlineRefreshToken withhold this token once
        // another member is logged in.
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());

        editor.apply();
    }

}
