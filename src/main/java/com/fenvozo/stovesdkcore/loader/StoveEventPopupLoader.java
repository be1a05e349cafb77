/*
 * Fetches event popup data for the current character from a caller-given URL, sending the
 * character number and the device locale. getEventPopup turns the reply into a PopupEventData. On
 * a server or HTTP error it records a small JSON error description in extra_info. onTask reports a
 * load failure only when no object could be built at all, so callers read getExtraInfo after the
 * task to learn why an error result came back.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.PopupEventData;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveEventPopupLoader extends LoadTask<PopupEventData> {

    private final static String TAG = "StoveEventPopupLoader";

    private Context context;
    private String url;
    private String extra_info = "";

    public StoveEventPopupLoader(Context context, String url, LoadTask.OnLoadListener<PopupEventData> listener) {
        super(context, listener, url);

        this.context = context;
        this.url = url;
    }

    private PopupEventData getEventPopup() {
        StoveLogger.d(TAG, "getEventPopup()");

        PopupEventData popupEventData = new PopupEventData();
        StoveUrlRequest request = new StoveUrlRequest();

        try {
            // Reset on every call, so getExtraInfo never shows an error from an earlier run.
            extra_info = "";

            Locale sysLocale = Locale.getDefault();
            HashMap<String, String> param = new HashMap<>();
            param.put("characterNo", String.valueOf(Stove.getAccountInfo().getNicknameNo()));

            StoveUrlRequest.StoveHttpResponseWithMessage response = request.send(context, url, param, sysLocale.getLanguage(), sysLocale.getCountry());

            if (response.getResponseCode() == 200) {
                StoveLogger.d(TAG, "response.getResponseBody() : " + response.getResponseBody());

                // Parsing into a JSONObject first makes a body that is not a JSON object throw,
                // which lands in the catch blocks and yields null.
                JSONObject resultObject = new JSONObject(response.getResponseBody());
                popupEventData = StoveGson.gson.fromJson(resultObject.toString(), PopupEventData.class);

                // A nonzero return_code blanks return_url and stores a one-element JSON array. Its
                // element is the serialized object with type "event" and the error code, held as a
                // string rather than a nested object.
                if (popupEventData.getReturn_code() != 0) {
                    popupEventData.setReturn_url(null);
                    JSONObject errorObject = new JSONObject();

                    errorObject.put("type", "event");
                    errorObject.put("error_code", popupEventData.getReturn_code());

                    JSONArray extraObject = new JSONArray();
                    extraObject.put(errorObject.toString());
                    extra_info = extraObject.toString();
                }
                else if (StoveUtils.isNull(popupEventData.getReturn_url())) {
                    popupEventData.setReturn_url(null);
                }
            } else {
                StoveLogger.d(TAG, "response.getReturnCode() : " + response.getResponseCode());

                // Non-200 replies still return an object, with return code 39001, no URL, and
                // extra_info carrying the HTTP status and message.
                popupEventData.setReturn_code(39001);
                popupEventData.setReturn_url(null);

                JSONObject errorObject = new JSONObject();

                errorObject.put("type", "event");
                errorObject.put("error_code", response.getResponseCode());
                errorObject.put("error_message", response.getResponseMessage());

                JSONArray extraObject = new JSONArray();
                extraObject.put(errorObject.toString());
                extra_info= extraObject.toString();
            }

        } catch (IllegalStateException e) {
            // Every failure path logs and returns null so onTask can report it.
            StoveLogger.e(TAG, e.toString());
            return null;
        } catch (IOException e) {
            StoveLogger.e(TAG, e.toString());
            return null;
        } catch (Exception e) {
            StoveLogger.e(TAG, e.toString());
            return null;
        }

        return popupEventData;
    }

    /**
     * Empty unless the last run got a nonzero return code or a non-200 status.
     */
    public String getExtraInfo() {
        return extra_info;
    }

    @Override
    public PopupEventData onTask() {
        try {
            PopupEventData popupEventData = getEventPopup();
            // Only a null result, from an exception inside getEventPopup, is reported here. Error
            // codes inside a returned object are left for the caller.
            if (popupEventData == null) {
                loadFail(39001, "Network Error.", extra_info);
            }
            return popupEventData;
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
