/*
 * Reports network failures as JSON custom-action logs through StoveLogBridge, but only when the
 * online configuration sets ENABLE_SEND_NETWORK_ERROR_LOG to "1". The short sendNetworkError
 * overloads and the Volley and HttpURLConnection helpers check that switch, either directly or
 * through another overload. They fill unused fields with -1 or null and end in the seven-argument
 * overload. That overload drops the unused fields from the JSON and hands the result to sendLog,
 * and it does not check the switch itself.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveLogUtil {

    private static final String TAG = "StoveLogUtil";
    public static final String UNABLE_NETWORK = "UNABLE_NETWORK";
    public static final String RESPONSE_INVALID_DATA = "Response Invalid Data";
    public static final String RESPONSE_VOLLEY_NULL_DATA = "Volley Null Data";

    /**
     * Marks an int field as not given: a field equal to -1 is left out of the JSON, so a real
     * value of -1 is never reported.
     */
    public static final int INT_DEFAULT_VALUE = -1;
    public static final String KEY_API_ID = "api_id";
    public static final String KEY_UI_VALUE = "ui_value";
    public static final String KEY_API_URL = "api_url";
    public static final String KEY_REASON = "reason";
    public static final String KEY_HTTP_STATUS_CODE = "http_status_code";
    public static final String KEY_HTTP_STATUS_MESSAGE = "http_status_message";

    /**
     * Only the exact String "1" enables sending. A missing config, a missing key, or any other
     * value such as "true" keeps it off.
     */
    public static boolean enableSendLog() {
        // 온라인 설정에서 네트워크 오류 로그 전송이 활성화된 경우에만 true
        if (OnlineSetting.getInstance().getConfigInfo() != null) {
            if (OnlineSetting.getInstance().getConfigInfo().containsKey("ENABLE_SEND_NETWORK_ERROR_LOG")) {
                if("1".equals(OnlineSetting.getInstance().getConfigInfo().get("ENABLE_SEND_NETWORK_ERROR_LOG"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sendLog(Context context, JSONObject jsonObject){
        // Every report goes out as a network-type custom action with the same fixed id and source
        // label, carrying the JSON text as its payload.
        StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_NETWORK, String.valueOf(39001), "", jsonObject.toString(), "stove_mobile_sdk", -1);
    }
    /**
     * Each short overload checks the switch before building anything, then passes -1 or null for
     * the fields it lacks.
     */
    public static void sendNetworkError(Context context, int apiId, String cause) {
        if (enableSendLog()) {
            sendNetworkError(context, apiId, INT_DEFAULT_VALUE, null, cause, INT_DEFAULT_VALUE, null);
        }
    }

    public static void sendNetworkError(Context context, String apiUrl, String cause) {
        if (enableSendLog()) {
            sendNetworkError(context, INT_DEFAULT_VALUE, INT_DEFAULT_VALUE, apiUrl, cause, INT_DEFAULT_VALUE, null);
        }
    }

    public static void sendNetworkError(Context context, int apiId, String apiUrl, String cause) {
        if (enableSendLog()) {
            sendNetworkError(context, apiId, INT_DEFAULT_VALUE, apiUrl, cause, INT_DEFAULT_VALUE, null);
        }
    }

    public static void sendNetworkError(Context context, String apiUrl, String cause, int httpStatusCode, String httpStatusMessage) {
        if (enableSendLog()) {
            sendNetworkError(context, INT_DEFAULT_VALUE, INT_DEFAULT_VALUE, apiUrl, cause, httpStatusCode, httpStatusMessage);
        }
    }

    public static void sendNetworkError(Context context, int apiId, int uiValue, String cause) {
        if (enableSendLog()) {
            sendNetworkError(context, apiId, uiValue, null, cause, INT_DEFAULT_VALUE, null);
        }
    }

    /**
     * Builds the JSON from whatever is set; sendNetworkError(ctx, 1001, "timeout") yields
     * {"api_id":1001,"reason":"timeout"}. Called directly, it sends regardless of the online
     * switch.
     */
    public static void sendNetworkError(Context context, int apiId, int uiValue, String apiUrl, String cause,
                                         int httpStatusCode, String httpStatusMessage) {

        JSONObject jsonObject = new JSONObject();

        try {
            if (apiId != INT_DEFAULT_VALUE) {
                jsonObject.put(KEY_API_ID, apiId);
            }

            if (uiValue != INT_DEFAULT_VALUE) {
                jsonObject.put(KEY_UI_VALUE, uiValue);
            }

            if (!StoveUtils.isNull(apiUrl)) {
                jsonObject.put(KEY_API_URL, apiUrl);
            }

            if (!StoveUtils.isNull(cause)) {
                jsonObject.put(KEY_REASON, cause);
            }

            if (httpStatusCode != INT_DEFAULT_VALUE) {
                jsonObject.put(KEY_HTTP_STATUS_CODE, httpStatusCode);
            }

            if (!StoveUtils.isNull(httpStatusMessage)) {
                jsonObject.put(KEY_HTTP_STATUS_MESSAGE, httpStatusMessage);
            }
        } catch (JSONException e) {
            // Fields added before the exception are still sent.
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        sendLog(context, jsonObject);
    }

    public static void sendVolleyNetworkError(Context context, int apiId, String apiUrl, VolleyError volleyError) {
        if (enableSendLog()) {
            // Without a network response, only the fixed Volley null-data reason is reported,
            // together with the API id and URL.
            if (volleyError == null || volleyError.networkResponse == null) {
                StoveLogUtil.sendNetworkError(context, apiId, apiUrl, RESPONSE_VOLLEY_NULL_DATA);
            } else {
                NetworkResponse response = volleyError.networkResponse;
                int statusCode = response.statusCode;
                String data = "";
                try {
                    data = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The decoded response body fills both the reason and the status message. If
                // decoding failed, the body stays the empty string.
                StoveLogUtil.sendNetworkError(context, apiId, INT_DEFAULT_VALUE, apiUrl, data, statusCode, data);
            }
        }
    }

    public static void sendNetworkError(Context context, String apiUrl, HttpURLConnection connection) {
        // getErrorStream returns null when there is no error body. The reader is then null, the
        // loop does not run and the body is empty; try-with-resources does not close null
        // resources.
        try (InputStream errorStream = connection.getErrorStream();
             BufferedReader br = errorStream == null ? null : new BufferedReader(new InputStreamReader(errorStream, "UTF-8"))) {
            StringBuilder response = new StringBuilder();
            String responseLine = null;
            // Lines are joined without separators, so the line breaks in the error body are lost.
            while (br != null && (responseLine = br.readLine()) != null) {
                response.append(responseLine);
            }

            // getResponseCode gives -1 for a response that is not valid HTTP, and that code is
            // then omitted like an absent one.
            int statusCode = connection.getResponseCode();
            String statusMessage = connection.getResponseMessage();

            // The switch is checked inside this five-argument overload, which runs only after the
            // error stream has been read.
            StoveLogUtil.sendNetworkError(context, apiUrl, response.toString(), statusCode, statusMessage);


        } catch (UnsupportedEncodingException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            StoveLogUtil.sendNetworkError(context, apiUrl, e.getMessage());
        } catch (IOException e1) {
            StoveLogger.w(TAG, e1.getMessage(), e1);
            // A read or connection failure is reported with its exception message as the reason,
            // still subject to the switch.
            StoveLogUtil.sendNetworkError(context, apiUrl, e1.getMessage());
        }
    }
}
