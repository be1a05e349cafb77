/*
 * Stand-in for the Naver login SDK (sign-in service; not served by any registry). It answers "not
 * signed in": the state is never OK, a sign-in attempt ends on the main thread with run(false) and the
 * error "not_signed_in", and there is no token, so no API call can be made.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

public class OAuthLogin {
    private static final String TAG = "OAuthLogin";
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private boolean developersLog;
    private String clientName;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void showDevelopersLog(boolean show) {
        developersLog = show;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientName = clientName;
    }

    public OAuthLoginState getState(Context context) {
        return OAuthLoginState.NEED_LOGIN;
    }

    /** Nobody is ever signed in, so there is nothing to clear. */
    public void logout(Context context) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        lastError = OAuthErrorCode.NOT_SIGNED_IN;
        if (developersLog) {
            Log.d(TAG, "sign-in for " + clientName + ": " + lastError.getDescription());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(false);
            }
        });
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }

    public long getExpiresAt(Context context) {
        return 0;
    }

    public String getTokenType(Context context) {
        return null;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getDescription();
    }

    /** Without a token no API answers: null, as for a failed call. */
    public String requestApi(Context context, String accessToken, String url) {
        return null;
    }
}
