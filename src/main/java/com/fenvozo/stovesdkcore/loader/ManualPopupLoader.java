/*
 * Fetches a manual popup description from a caller-given URL, sending the default locale's
 * language and country, and parses a 200 response into PopupNoticeListManualInfo. Non-200
 * responses and server return codes other than 0 still produce a result object. In those cases
 * return_url is cleared and a JSON error entry is stored in extra_info, which callers read through
 * getExtraInfo after the task. Exceptions instead produce null plus a loadFail record with code
 * 39001 and the exception text.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualPopupLoader extends LoadTask<PopupNoticeListManualInfo> {
    private static final String TAG = "ManualPopupLoader";

    private Context context;
    private String url;
    /**
     * An empty value means no error entry was built during the last fetch.
     */
    private String extra_info;

    public ManualPopupLoader(Context _context, String _manualUrl, OnLoadListener<PopupNoticeListManualInfo> _listener) {
        super(_context, _listener, _manualUrl);
        context = _context;
        url = _manualUrl;
        extra_info = "";
    }

    /**
     * Network and parse errors are caught here, reported through loadFail with the error
     * detail, and turned into null.
     */
    private PopupNoticeListManualInfo getManualPopup() {
        StoveLogger.d(TAG, "getManualPopup()");

        PopupNoticeListManualInfo manualInfo = new PopupNoticeListManualInfo();

        StoveUrlRequest httpRequest = new StoveUrlRequest();
        Locale defaultLocale = Locale.getDefault();
        String responseBody = null;
        // Cleared at the start of each fetch so that it only ever describes this fetch.
        extra_info = "";
        try {
            StoveUrlRequest.StoveHttpResponseWithMessage respone = httpRequest.send(context, url, defaultLocale.getLanguage(), defaultLocale.getCountry());
            if (respone.getResponseCode() == 200) {
                responseBody = respone.getResponseBody();
                StoveLogger.d(TAG, "response.getResponseBody() : " + responseBody);
                // Parsing into a JSONObject first makes a body that is not a JSON object throw
                // into the catch blocks below before Gson maps the text.
                JSONObject jsonObject = new JSONObject(responseBody);

                manualInfo = StoveGson.gson.fromJson(jsonObject.toString(), PopupNoticeListManualInfo.class);
                // A nonzero server code means no popup. Because array.put receives obj.toString(),
                // the entry is an array holding one string, not one object; for code 5 its
                // error_code is 5 inside that string.
                if (manualInfo.getReturn_code() != 0) {
                    manualInfo.setReturn_url(null);

                    JSONObject obj = new JSONObject();
                    obj.put("type", "manual");
                    obj.put("error_code", manualInfo.getReturn_code());
                    JSONArray array = new JSONArray();
                    array.put(obj.toString());

                    extra_info = array.toString();
                } else {
                    // A URL that StoveUtils.isNull flags is set to null, leaving null as the
                    // single no-URL value for callers.
                    if (StoveUtils.isNull(manualInfo.getReturn_url())) {
                        manualInfo.setReturn_url(null);
                    }
                }
            } else {
                StoveLogger.d(TAG, "response.getReturnCode() : " + respone.getResponseCode());
                // An HTTP failure is mapped to return code 39001, while the real status and
                // message go into the extra_info entry; for example, a 404 gives return_code 39001
                // and error_code 404.
                manualInfo.setReturn_code(39001);
                manualInfo.setReturn_url(null);

                JSONObject obj = new JSONObject();
                obj.put("type", "manual");
                obj.put("error_code", respone.getResponseCode());
                obj.put("error_message", respone.getResponseMessage());
                JSONArray array = new JSONArray();
                array.put(obj.toString());

                extra_info = array.toString();
            }
        } catch (IllegalStateException e) {
            StoveLogger.e(TAG, e.toString());
            manualInfo = null;
            loadFail(39001, "Network Error.", e.getMessage());
        } catch (IOException e) {
            StoveLogger.e(TAG, e.toString());
            manualInfo = null;
            loadFail(39001, "Network Error.", e.getMessage());
        } catch (Exception e) {
            StoveLogger.e(TAG, e.toString());
            manualInfo = null;
            loadFail(39001, "Network Error.", e.getMessage());
        }

        return manualInfo;
    }

    public String getExtraInfo() {
        return extra_info;
    }

    @Override
    public PopupNoticeListManualInfo onTask() {
        try {
            return getManualPopup();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }
}
