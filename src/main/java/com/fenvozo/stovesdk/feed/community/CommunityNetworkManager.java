/*
 * Builds and queues the Volley requests behind CommunityNetwork. There are two multipart uploads,
 * a character image and a feed media file, and two JSON POSTs that issue and refresh the online
 * access token. Each request method first runs reportMissingConfig. It then takes its URL from the
 * online config map when that key holds a non-empty string, and otherwise falls back to a default.
 * Finally it adds the headers from getCommonHeader, sets a single-attempt retry policy and adds
 * the request to the RequestManager queue. Volley's success and error callbacks are forwarded
 * unchanged to the CommunityNetworkManagerListener.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.network.JsonRequest;
import com.fenvozo.stovesdk.feed.network.MultipartRequest;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNetworkManager extends CommunityServer {

	private static final String TAG = "CommunityNetworkManager";

    /**
     * Callback pair for one request. onResponse gets a String from the multipart calls and a
     * JSONObject from the token calls. onErrorResponse gets a VolleyError, or the synthetic
     * JSONObject when the config is missing.
     */
    public interface CommunityNetworkManagerListener {

        void onResponse(Object response);
        void onErrorResponse(Object response);
    }

    /**
     * Without online config no request is sent. The listener gets a synthetic JSON error, code
     * 39900, on the calling thread before the request method returns, and CommunityNetwork reports
     * it as a common error. Returns true when the config is missing.
     */
    private static boolean reportMissingConfig(CommunityNetworkManagerListener listener) {
        try {
            if (OnlineSetting.getInstance().getConfigInfo() == null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("return_code", 39900);
                jsonObject.put("return_message", "Initialize data empty.");
                // With a null listener the request is still dropped, only without any report.
                if (listener != null) {
                    listener.onErrorResponse(jsonObject);
                }
                return true;
            }
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        return false;
    }


    /**
     * Headers shared by all four requests, built into a new map on each call so callers can add
     * their own authorization entry to it.
     */
    private HashMap<String, String> getCommonHeader(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameno", QosFeedUtils.getGameNo());
        params.put("OS-Type", "A");
        params.put("OS-Version", Build.VERSION.SDK_INT + "");
        params.put("SDK-Version", "1.9.15.0");

        // GDS-Info is sent only when StoveShare returns a non-empty value.
        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo))
            params.put("GDS-Info", gdsInfo);

        Locale locale = Locale.getDefault();
        // Accept-Language joins language and country with a hyphen. A default locale of ko_KR
        // gives ko-KR, while a locale with an empty country, such as plain en, gives en- .
        if (locale.getLanguage() != null && locale.getLanguage().length() > 0)
            params.put("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
        return params;
    }

    public void createCharacterImage(final Context context, File imgFile, final CommunityNetworkManagerListener listener) {
        if (reportMissingConfig(listener)) {
            return;
        }
        String url;
        // A config entry overrides the endpoint only when the key exists and its value is
        // non-empty. Otherwise the URL comes from getUrl with the /gameinfo path and
        // CreateCharacterImage.
        if (OnlineSetting.getInstance().getConfigInfo().containsKey("CREATE_CHARACTER_IMAGE_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL");
        } else {
            url = getUrl("/gameinfo", "CreateCharacterImage");
        }
        StoveLogger.i(TAG, "createCharacterImage url : " + url);

        Response.Listener<String> resListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createCharacterImage onResponse : " + response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };
        // Copied to a final local so the anonymous error listener can report which URL failed.
        final String finalUrl = url;
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createCharacterImage  onErrorResponse : " + error.toString());
                if (listener != null) {
                    // The failure is sent to StoveLogUtil only inside the listener check, so with
                    // a null listener nothing is logged there either.
                    listener.onErrorResponse(error);
                    StoveLogUtil.sendVolleyNetworkError(context, -1, finalUrl, error);
                }
            }
        };

        HashMap<String, String> extraParams = getCommonHeader(context);
        // This upload puts the mobile access token in a lowercase authorization header and sends
        // the online access token as a body field. createFeedMedia instead puts the online token
        // in the Authorization header.
        extraParams.put("authorization", CommunityAccessTokenManager.getMobileAccessToken(context));
        MultipartRequest multipartRequest = new MultipartRequest(context, url, resListener, errListener, extraParams);
        multipartRequest.addString("access_token", CommunityAccessTokenManager.getOnlineAccessToken(context));
        multipartRequest.addString("game_id", QosFeedUtils.getGameNo());
        multipartRequest.addString("nickname_no", String.valueOf(Stove.getAccountInfo().getNicknameNo()));
        // The image goes out as the profile_img part, next to the three string fields above.
        multipartRequest.addFile("profile_img", imgFile, ""); //img 이미지 파일

        // A 15 s timeout with zero retries, so one failed attempt goes straight to the error
        // listener; the backoff multiplier has no effect without retries.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(context).addToRequestQueue(multipartRequest);
    }

    public void createFeedMedia(final Context context, HashMap<String, String> params, File file, final CommunityNetworkManagerListener listener) {
        if (reportMissingConfig(listener)) {
            return;
        }
        String url;
        // Same override rule as the character image; the fallback is App.QOS_API with
        // CreateFeedMedia appended.
        if (OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_CREATE_MEDIA_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL");
        } else {
            url = App.QOS_API + "CreateFeedMedia";
        }
        StoveLogger.d(TAG, "createFeedMeida url : " + url);

        Response.Listener<String> resListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createFeedMedia onResponse : " + response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };
        final String finalUrl = url;
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createFeedMedia  onErrorResponse : " + error.toString());
                if (listener != null) {
                    listener.onErrorResponse(error);
                    StoveLogUtil.sendVolleyNetworkError(context, -1, finalUrl, error);
                }
            }
        };

        HashMap<String, String> extraParams = getCommonHeader(context);
        extraParams.put("Authorization", CommunityAccessTokenManager.getOnlineAccessToken(context));
        MultipartRequest multipartRequest = new MultipartRequest(context, url, resListener, errListener, extraParams);
        // These five fields are copied from params as given, absent keys included. The optional
        // fields below are added only when present and non-empty.
        multipartRequest.addString("access_token", params.get("access_token"));
        multipartRequest.addString("media_type", params.get("media_type"));
        multipartRequest.addString("media_file_size", params.get("media_file_size"));
        multipartRequest.addString("game_no", params.get("game_no"));
        multipartRequest.addString("reg_type", params.get("reg_type"));
        if (params.containsKey("card_no") && !TextUtils.isEmpty(params.get("card_no"))) {
            multipartRequest.addString("card_no", params.get("card_no"));
        }
        if (params.containsKey("temp_card_no") && !TextUtils.isEmpty(params.get("temp_card_no"))) {
            multipartRequest.addString("temp_card_no", params.get("temp_card_no"));
        }
        try {
            if (params.containsKey("meta_content") && !TextUtils.isEmpty(params.get("meta_content"))) {
                // meta_content is URL-encoded as UTF-8 before being added; for example, "a b&c"
                // becomes "a+b%26c". If encoding throws, the field is left out and the upload
                // still goes out.
                multipartRequest.addString("meta_content", URLEncoder.encode(params.get("meta_content"), "UTF-8"));
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        if (params.containsKey("board_key") && !TextUtils.isEmpty(params.get("board_key"))) {
            multipartRequest.addString("board_key", params.get("board_key"));
        }
        multipartRequest.addFile("media_file", file, "");

        // Same single 15 s attempt as the character image upload.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(context).addToRequestQueue(multipartRequest);
    }

    public void issueOnlineAccessToken(final Context context, final CommunityNetworkManagerListener listener) {
        if (reportMissingConfig(listener)) {
            return;
        }

        String url;
        // Override rule as above; the fallback is App.QOS_API with GetOnlineAccessToken appended.
        if (OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL");
        } else {
            url = App.QOS_API + "GetOnlineAccessToken";
        }
        StoveLogger.d(TAG, "getAccessToken url : " + url);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.d(TAG, "getAccessToken onResponse");
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };
        final String finalUrl = url;
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                    StoveLogUtil.sendVolleyNetworkError(context, -1, finalUrl, error);
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the mobile access token. A JSONException is just logged, and
            // the request is sent with whatever the object holds.
            jsonObject.put("mobile_access_token", CommunityAccessTokenManager.getMobileAccessToken(context));
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        HashMap<String, String> extraParams = getCommonHeader(context);
        // Unlike the uploads, no authorization header is added here; the token travels in the JSON
        // body.
        JsonRequest jsObjRequest = new JsonRequest(Request.Method.POST, url, extraParams, jsonObject, resListener, errListener);

        // The timeout comes from StoveConfig.STOVE_REQUEST_TIMEOUT, again with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(StoveConfig.STOVE_REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);
    }


    /**
     * CommunityNetwork calls this with the refresh token it read from CommunityAccessTokenManager.
     */
    void refreshOnlineAccessToken(final Context context, String refreshToken, final CommunityNetworkManagerListener listener){
        if (reportMissingConfig(listener)) {
            return;
        }
        String url;
        if (OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL"))) {
            // Override rule as above; the fallback is App.QOS_API with GetReOnlineAccessToken
            // appended.
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        } else {
            url = App.QOS_API + "GetReOnlineAccessToken";
        }
        StoveLogger.d(TAG, "refreshOnlineAccessToken url : " + url);
        final String finalUrl = url;
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is put as null, so with no stored refresh token the
            // body is just {}.
            jsonObject.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        HashMap<String, String> extraParams = getCommonHeader(context);
        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.d(TAG, "refreshOnlineAccessToken onResponse");
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                    StoveLogUtil.sendVolleyNetworkError(context, -1, finalUrl, error);
                }
            }
        };

        // Same POST shape as issueOnlineAccessToken; only the URL and body differ.
        JsonRequest jsObjRequest = new JsonRequest(Request.Method.POST, url, extraParams, jsonObject, resListener, errListener);

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(StoveConfig.STOVE_REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);
    }

}
