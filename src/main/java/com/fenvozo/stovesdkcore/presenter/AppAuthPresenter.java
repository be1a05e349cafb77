/*
 * Drives login through a separate companion app. requestTempCode checks that the package in
 * APP_PACKAGE is installed, posts device, game and signing-key details for a temp code, and opens
 * the app through a custom-scheme URI with startActivityForResult. The answer returns in
 * onActivityResult under REQ_APP_AUTH. There, an auth code is traded for a refresh token that
 * performs the login, while error codes either end the flow or hand over to another social login.
 * mRequestId, set through setRequestId, travels into every result and fallback login, and
 * notifyResult reports each outcome.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

public class AppAuthPresenter extends SocialLoginPresenter {
    /**
     * Also tags every request this class queues.
     */
    private static final String TAG = AppAuthPresenter.class.getSimpleName();
    /**
     * Prefix of the URI opened in the companion app; the URL-encoded JSON payload is appended
     * directly after it.
     */
    private static final String APP_SCHEME = "mstove://slogin?authorization=";
    /**
     * Public and mutable: setAppPackage overwrites it. It is read both by the install check and as
     * the explicit target package of the launch intent.
     */
    public static String APP_PACKAGE = "com.fenvozo.mstove.google";
    /**
     * Must match between startActivityForResult in requestTempCode and the check in
     * onActivityResult, or the companion app's answer is ignored.
     */
    private static final int REQ_APP_AUTH = 900;
    /**
     * Stays null until setRequestId is called, and is passed unchanged into results and fallback
     * logins.
     */
    private String mRequestId;

    public AppAuthPresenter(Activity context) {
        super(context);
        // onActivityResult reassigns the same default listener before every follow-up login.
        mListener = mDefaultSocialLoginListener;
    }

    /**
     * Builds the "SHA" digest of the signing certificate in Base64 and sends it as key_hash. When
     * there are several signatures, only the last digest is kept. Any failure is logged and the
     * initial empty key is returned.
     */
    private String getHashKey() {
        String key = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // A fresh digest per signature keeps earlier certificates out of the result.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                // Base64.DEFAULT wraps output with newlines, so they are stripped to keep the key
                // on one line.
                encoded = encoded.replaceAll("\\n", "");
                key = encoded;
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "Get Error Hashkey", e);
        }
        return key;
    }

    private void notifyResult(int code, String message) {
        if (isLoginModule) {
            // The result carries the current login API id and mRequestId alongside the code and
            // message.
            BaseResult result = new BaseResult(Stove.getLoginAPIId(), mRequestId, code, message);
            StoveNotifier.notifyBaseModel(result);
            // In login-module mode the hosting activity is closed once the result has been
            // delivered.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else {
            // Outside login-module mode nothing is notified; the message is only shown in a
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Matches environment names case-insensitively. Any unknown name, for example "prod", falls
     * back to the default package. The argument must be non-null because equalsIgnoreCase is
     * called on it.
     */
    public static void setAppPackage(String appPackageName) {
        if (appPackageName.equalsIgnoreCase("dev")) {
            APP_PACKAGE = "com.fenvozo.mstove.google.dev";
        } else if (appPackageName.equalsIgnoreCase("sandbox")) {
            APP_PACKAGE = "com.fenvozo.mstove.google.sandbox";
        } else if (appPackageName.equalsIgnoreCase("qa2")) {
            APP_PACKAGE = "com.fenvozo.mstove.google.qa2";
        } else if (appPackageName.equalsIgnoreCase("qa")) {
            APP_PACKAGE = "com.fenvozo.mstove.google.qa";
        } else {
            APP_PACKAGE = "com.fenvozo.mstove.google";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent still sees every result; only REQ_APP_AUTH is handled below.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_APP_AUTH) {
            // Success needs both RESULT_OK and a data intent; anything else is treated as failure.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String authcode = data.getStringExtra("authcode");
                // Defaults to -1 when the extra is missing and is sent unchanged as login_type.
                int loginType = data.getIntExtra("account_type", -1);

                mListener = mDefaultSocialLoginListener;
                requestAuthcodeLogin(authcode, loginType);
            } else {
                // With no data intent, the code stays -1 and the message stays null. Outside
                // login-module mode, -1 matches no known code, so the generic dialog shows "Fail".
                int errorCode = -1;
                String returnMessage = null;
                if (null != data) {
                    errorCode = data.getIntExtra("return_code", -1);
                    returnMessage = data.getStringExtra("return_message");
                }

                StoveLogger.i(TAG, "onActivityResult return_code : " + errorCode + "   return_message : " + returnMessage);
                // In login-module mode every failure code is reported as-is, and fallback logins
                // happen only otherwise.
                if (isLoginModule) {
                    notifyResult(errorCode, returnMessage);
                } else {
                    StoveLogger.i(TAG, "onActivityResult return_code : " + errorCode + "   return_message : " + returnMessage);

                    if (errorCode == 1002) {
                        // 페이스북 로그인 요청
                        mListener = mDefaultSocialLoginListener;
                        loginByFacebook(mRequestId, mListener);
                    } else if (errorCode == 1003) {
                        // 구글 로그인 요청
                        mListener = mDefaultSocialLoginListener;
                        loginByGoogle(mRequestId, mListener);
                    } else if (errorCode == 1005) {
                        // 로그인 요청
                        Stove.setLoginAPIID(1);
                        StoveCore.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.LOGIN_INPUT_ACCOUNT", null);
                    } else if (errorCode == 1001) {
                        // Code 1001 is only logged; no dialog appears.
                        StoveLogger.i(TAG, "requestCode(1001) User Canceled");
                    } else if (errorCode == 1007) {
                        mListener = mDefaultSocialLoginListener;
                        loginByTwitter(mRequestId, mListener);
                    } else {
                        // Example: return_code 1004 with no message shows a dialog reading "Fail".
                        if (TextUtils.isEmpty(returnMessage)) {
                            returnMessage = "Fail";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(returnMessage).setPositiveButton(android.R.string.ok, null).show();
                    }
                }
            }
        }
    }

    /**
     * Exchanges the auth code for a refresh token, stores the login type, and then logs in with
     * that token, passing the parsed result to processLogin. A nonzero return_code or a missing
     * refresh token ends in notifyResult instead.
     */
    public void requestAuthcodeLogin(final String authcode, final int loginType) {
        final Bundle params = new Bundle();
        params.putString("device_id", StoveUtils.getDeviceId(mContext));
        params.putString("authcode", authcode);
        params.putString("market_game_id", mContext.getPackageName());
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        params.putInt("login_type", loginType);

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTHCODE, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                StoveProgress.destroyProgressBar();

                int errorCode = obj.optInt("return_code");
                if (errorCode == 0) {
                    final String refreshToken = obj.optString("refresh_token");

                    // A return_code of 0 with no refresh_token falls through and is reported
                    // through notifyResult with code 0.
                    if (!TextUtils.isEmpty(refreshToken)) {
                        // The login type is stored before the refresh-token login is sent.
                        StoveShare.setLoginType(mContext, loginType);
                        //Refresh Token으로 로그인 요청합니다.
                        requestRefreshTokenLogin(refreshToken, false, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject loginResponse) {
                                StoveProgress.destroyProgressBar();

                                String jsonString = loginResponse.toString();
                                // The login response is mapped onto AutoLoginResult through Gson
                                // before processLogin takes over.
                                AutoLoginResult loginResult = StoveGson.gson.fromJson(jsonString, AutoLoginResult.class);

                                processLogin(mContext, loginResult);
                            }
                        });

                        // Returning here skips the error report below.
                        return;
                    }
                }

                // When the context is not an Activity, failures are dropped without any report.
                if (mContext instanceof Activity) {
                    String msg = obj.optString("return_message");

                    if (TextUtils.isEmpty(msg)) {
                        msg = mContext.getString(R.string.common_ui_label_networkcontents);
                    }

                    notifyResult(obj.optInt("return_code"), msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();

                if (mContext instanceof Activity) {
                    // Every network failure is reported with the fixed code 39001. In login-module
                    // mode it is also logged remotely.
                    notifyResult(39001, mContext.getString(R.string.common_ui_label_networkcontents));

                    if (isLoginModule) {
                        StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTHCODE, error);
                    }
                }
            }
        });

        // If newStoveRequest returns null, nothing is queued and no callback ever fires.
        if (request != null) {
            request.setTag(TAG);
            RequestManager.getInstance(mContext).addToRequestQueue(request);
        }
    }

    /**
     * Entry point of the flow. When the companion app is missing, a toast is shown and, in
     * login-module mode, the activity is closed. Otherwise a temp code is requested and, on
     * return_code 0, the companion app is launched for a result.
     */
    public void requestTempCode() {
        if (!StoveUtils.isInstalled(mContext, APP_PACKAGE)) {
            StoveToast.showToast(mContext, "Not installed StoveApp.");
            if (isLoginModule && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }

        final String packageName = mContext.getPackageName();
        final Bundle params = new Bundle();
        params.putString("device_id", StoveUtils.getDeviceId(mContext));
        params.putString("market_game_id", packageName);
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        // Lets the server check the calling app's signing certificate.
        final String hashKey = getHashKey();
        params.putString("key_hash", hashKey);

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_TEMPCODE, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                StoveProgress.destroyProgressBar();

                int errorCode = obj.optInt("return_code");
                if (errorCode == 0) {
                    String tempcode = obj.optString("tempcode");

                    // Payload handed to the companion app. A put failure is only logged, so the
                    // payload may be sent partly filled.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("tempcode", tempcode);
                        object.put("device_id", StoveUtils.getDeviceId(mContext));
                        object.put("market_game_id", mContext.getPackageName());
                        object.put("game_id", OnlineSetting.getInstance().getGameId());
                        object.put("game_version", StoveUtils.getAppVersion(mContext));
                    } catch (Exception e) {
                        StoveLogger.e(TAG, "");
                    }

                    try {
                        StoveLogger.i(TAG, "AppAuth Request Params : " + object.toString());
                        // The JSON is URL-encoded in UTF-8; for example {"tempcode":"x"} becomes
                        // %7B%22tempcode%22%3A%22x%22%7D after the scheme prefix.
                        Uri uri = Uri.parse(APP_SCHEME + URLEncoder.encode(object.toString(), "UTF-8"));
                        StoveLogger.i(TAG, "AppAuth Request Uri : " + uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // An explicit package keeps any other app from handling the custom scheme.
                        intent.setPackage(APP_PACKAGE);

                        ((Activity) mContext).startActivityForResult(intent, REQ_APP_AUTH);
                        // On launch the flow continues in onActivityResult, so the error path is
                        // skipped.
                        return;
                    } catch (Exception e) {
                        StoveLogger.w(TAG, "", e);
                        // A failed launch is reported as -1 with the server message or the
                        // network-contents string.
                        errorCode = -1;
                    }
                }

                if (mContext instanceof Activity) {
                    String msg = obj.optString("return_message");

                    if (TextUtils.isEmpty(msg)) {
                        msg = mContext.getString(R.string.common_ui_label_networkcontents);
                    }
                    notifyResult(errorCode, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                if (mContext instanceof Activity) {
                    notifyResult(39001, mContext.getString(R.string.common_ui_label_networkcontents));

                    if (isLoginModule) {
                        StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_TEMPCODE, error);
                    }
                }
            }
        });

        if (request != null) {
            // The progress bar is shown only once a request exists; each callback path destroys
            // it.
            StoveProgress.createProgressBar(mContext, true);
            request.setTag(TAG);
            RequestManager.getInstance(mContext).addToRequestQueue(request);
        }
    }

    @Override
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }
}
