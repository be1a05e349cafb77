/*
 * Runs a three-step OAuth 1.0 login against the Twitter API. `requestToken` sends a signed POST
 * for a temporary token. `loginWithWebView` stores a callback and opens `TwitterWebView` on the
 * authorize URL for that token, and `webViewLoginComplete` hands a token and verifier to the
 * stored callback. `getAccessToken` then sends a signed POST that exchanges the token and
 * verifier. Both POSTs follow the same path: build an OAuth parameter map, sign it with
 * `TwitterUtil`, put it into an `Authorization` header, show a progress bar, and queue a Volley
 * request whose response string, or null on error, goes to a `TwitterCallback`. The single shared
 * instance holds the web view callback between these steps.
 */
package com.fenvozo.stovesdkcore.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.HashMap;

/**
 * Twitter Login 처리를 위한 helper 클래스
 *
 * */
public class TwitterLoginHelper {
    private static final String TAG = TwitterLoginHelper.class.getSimpleName();
    /**
     * Holds the callback from the latest `loginWithWebView` that had an `Activity`. Each such call
     * replaces it, and it is never cleared, so a repeated `webViewLoginComplete` reaches the same
     * callback again.
     */
    private TwitterWebViewLoginCallback twitterWebViewLoginCallback = null;

    private TwitterLoginHelper() {
    }

    public static TwitterLoginHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first `getInstance` call, so `INSTANCE` is created
     * lazily, and the JVM runs that class initialisation only once.
     */
    private static class InstanceHolder {
        public static final TwitterLoginHelper INSTANCE = new TwitterLoginHelper();
    }

    /**
     * 트위터 request token 을 요청하는 메소드
     * 이후 oauth_token, oauth_verifier 를 얻어오고 access token 까지 요청이 가능하다.
     *
     * 요청 결과(응답 문자열, 실패 시 null)는 callback 으로 넘긴다.
     * @param context
     * @param callback
     */
    public void requestToken(final Context context, final TwitterCallback callback) {
        StoveLogger.d(TAG, "requestToken(), url : " + TwitterConstants.URL_REQUEST_TOKEN);
        String twitterApiKey = TwitterUtil.getApiKey(context);
        StoveLogger.d(TAG, "requestToken(), twitterApiKey : " + twitterApiKey);
        String nonce = TwitterUtil.getNonce();
        StoveLogger.d(TAG, "requestToken(), nonce : " + nonce);

        // The same map is both signed and written into the header. An entry added after the
        // signature is computed would appear in the header without being covered by the signature.
        HashMap<String, String> headerParamsHashMap = new HashMap<>();
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_CONSUMER_KEY, twitterApiKey);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_NONCE, nonce);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_SIGNATURE_METHOD, TwitterConstants.DEFAULT_VALUE_OAUTH_SIGNATURE_METHOD);
        // The timestamp is in whole seconds, so 1234567 ms becomes "1234".
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000L));
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_VERSION, TwitterConstants.DEFAULT_VALUE_OAUTH_VERSION);
        // `oauth_callback` is sent only in this first step. The access-token request sends
        // `oauth_token` and `oauth_verifier` instead.
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_CALLBACK, TwitterUtil.getApiCallbackUrl());

        StoveLogger.d(TAG, "requestToken(), headerParamsHashMap : " + headerParamsHashMap);

        String oauthSignature = TwitterUtil.getSignature(context, TwitterConstants.URL_REQUEST_TOKEN, headerParamsHashMap);
        StoveLogger.d(TAG, "requestToken(), oauthSignature : " + oauthSignature);

        String authorization = TwitterUtil.getAuthorization(oauthSignature, headerParamsHashMap);
        StoveLogger.d(TAG, "requestToken(), authorization : " + authorization);

        HashMap<String, String> headers = new HashMap<>();
        headers.put(TwitterConstants.REQUEST_PARAM_OAUTH_AUTHORIZATION, authorization);
        StoveLogger.d(TAG, "requestToken(), headers : " + headers);

        // The progress bar is shown before queueing. Both listeners destroy it as their first
        // step, so it is hidden on success and on error alike.
        StoveProgress.createProgressBar(context, true);

        StringRequest loginPostResultRequest = StoveUtils.newStoveRequest(context,
                "",
                Request.Method.POST,
                TwitterConstants.URL_REQUEST_TOKEN,
                headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StoveProgress.destroyProgressBar();
                        // the response carries oauth_token_secret, so its body is not logged
                        StoveLogger.d(TAG, "requestToken(), response : " + (response == null ? "null" : "received"));
                        StoveToast.showDevToast(context, "requestToken(), ", 0, response == null ? "null" : response.toString());
                        if (callback != null) {
                            // The caller receives the raw response body and does its own parsing.
                            // A null callback means the result is dropped.
                            callback.onComplete(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.w(TAG, "", error);
                        StoveToast.showDevToast(context, "requestToken(), ", 39001, "Network Error");
                        if (callback != null) {
                            // Failure is signalled only by null, so callers must treat a null
                            // response as an error.
                            callback.onComplete(null);
                        }
                    }
                });

        RequestManager.getInstance(context).addToRequestQueue(loginPostResultRequest);
    }


    /**
     * twitter webview login 을 호출하기 위한 메소드
     * oauthToken 값을 기반으로 설정된 callback 값을 설정하기 위하여 쓰이며,
     * 이 메소드를 통하여 WebViewLogin 이 호출되면 그 결과를 여기서 받아서 callback 이벤트를 다시 발생하게 한다.
     * @param context
     * @param oauthToken
     * @param twitterWebViewLoginCallback
     */
    public void loginWithWebView(Context context, final String oauthToken, final TwitterWebViewLoginCallback twitterWebViewLoginCallback) {
        StoveLogger.d(TAG, "loginWithWebView(), oauthToken : " + oauthToken);
        // Only an `Activity` can start the web view here. Any other context reports null token and
        // verifier straight away and leaves the stored callback unchanged.
        if(context != null && context instanceof Activity) {
            // The callback is stored before the activity starts, so that a later
            // `webViewLoginComplete` can reach it.
            this.twitterWebViewLoginCallback = twitterWebViewLoginCallback;
            Intent intent = new Intent(context, TwitterWebView.class);
            intent.putExtra(TwitterConstants.REQUEST_PARAM_AUTHORIZE_URL, getLoginUrl(oauthToken));
            ((Activity)context).startActivity(intent);
        } else {
            if(twitterWebViewLoginCallback != null) {
                twitterWebViewLoginCallback.onWebViewLoginComplete(null, null);
            }
        }
    }

    /**
     * oauthToken 값을 기반으로 authorize URL 값을 만들어서 리턴하여준다.
     * @param oauthToken
     * @return
     */
    public String getLoginUrl(String oauthToken) {
        // The token is appended as given, with no URL encoding; for example, token "abc" gives
        // `URL_AUTHORIZE` followed by "abc".
        return String.format("%s%s", TwitterConstants.URL_AUTHORIZE, oauthToken);
    }

    /**
     * This is the last step: it exchanges the token and verifier for access credentials and passes
     * the raw response, or null on error, to the callback.
     */
    public void getAccessToken(final Context context, final String oauthToken, final String oauthVerifier, final TwitterCallback callback) {
        StoveLogger.d(TAG, "getAccessToken(), url : " + TwitterConstants.URL_ACCESS_TOKEN);
        // Here the key is read directly from the meta-data entry "com.fenvozo.twitter.api.key".
        String twitterApiKey = StoveUtils.getMetaData(context, "com.fenvozo.twitter.api.key");
        StoveLogger.d(TAG, "getAccessToken(), twitterApiKey : " + twitterApiKey);
        String nonce = TwitterUtil.getNonce();
        StoveLogger.d(TAG, "getAccessToken(), nonce : " + nonce);

        // Unlike `requestToken`, this map carries `oauth_token` and `oauth_verifier` and no
        // `oauth_callback`. The signature covers exactly these seven entries.
        HashMap<String, String> headerParamsHashMap = new HashMap<>();
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_CONSUMER_KEY, twitterApiKey);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_NONCE, nonce);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_SIGNATURE_METHOD, TwitterConstants.DEFAULT_VALUE_OAUTH_SIGNATURE_METHOD);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000L));
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_VERSION, TwitterConstants.DEFAULT_VALUE_OAUTH_VERSION);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_TOKEN, oauthToken);
        headerParamsHashMap.put(TwitterConstants.REQUEST_PARAM_OAUTH_VERIFIER, oauthVerifier);
        StoveLogger.d(TAG, "getAccessToken(), headerParamsHashMap : " + headerParamsHashMap);

        String oauthSignature = TwitterUtil.getSignature(context, TwitterConstants.URL_ACCESS_TOKEN, headerParamsHashMap);
        StoveLogger.d(TAG, "getAccessToken(), oauthSignature : " + oauthSignature);

        String authorization = TwitterUtil.getAuthorization(oauthSignature, headerParamsHashMap);
        StoveLogger.d(TAG, "getAccessToken(), authorization : " + authorization);

        HashMap<String, String> headers = new HashMap<>();
        headers.put(TwitterConstants.REQUEST_PARAM_OAUTH_AUTHORIZATION, authorization);
        StoveLogger.d(TAG, "getAccessToken(), headers : " + headers);

        // This uses the same show-then-destroy progress pattern as `requestToken`, so one bar
        // covers the whole round trip.
        StoveProgress.createProgressBar(context, true);

        StringRequest loginPostResultRequest = StoveUtils.newStoveRequest(context,
                "",
                Request.Method.POST,
                TwitterConstants.URL_ACCESS_TOKEN,
                headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StoveProgress.destroyProgressBar();
                        // the response carries the access token and its secret, so its body is not logged
                        StoveLogger.d(TAG, "getAccessToken(), response : " + (response == null ? "null" : "received"));
                        StoveToast.showDevToast(context, "getAccessToken(), ", 0, response == null ? "null" : response.toString());
                        if (callback != null) {
                            // The response is handed over unparsed. Extracting the access token,
                            // its secret and the user fields from it is left to the caller.
                            callback.onComplete(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.w(TAG, "", error);
                        StoveToast.showDevToast(context, "getAccessToken(), ", 39001, "Network Error");
                        if (callback != null) {
                            // As in `requestToken`, a network error reaches the callback only as
                            // null.
                            callback.onComplete(null);
                        }
                    }
                });

        RequestManager.getInstance(context).addToRequestQueue(loginPostResultRequest);
    }

    /**
     * oauthToken, oauthVerifier 값을 등록된 callback 으로 전달한다
     * @param oauthToken
     * @param oauthVerifier
     */
    public void webViewLoginComplete(String oauthToken, String oauthVerifier) {
        // Does nothing when no `loginWithWebView` call with an `Activity` has stored a callback
        // yet.
        if(twitterWebViewLoginCallback != null) {
            twitterWebViewLoginCallback.onWebViewLoginComplete(oauthToken, oauthVerifier);
        }
    }

    /**
     * Both arguments are null when `loginWithWebView` could not start the web view.
     */
    public interface TwitterWebViewLoginCallback {
        void onWebViewLoginComplete(String oauthToken, String oauthVerifier);
    }

    /**
     * A null `response` means the request failed.
     */
    public interface TwitterCallback {
        void onComplete(final String response);
    }
}
