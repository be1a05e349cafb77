/*
 * Fetches the popup ad banners to show and filters and orders them. onTask runs getAdsPopup, which
 * builds a JSON body and headers from the stored session and device data, sends them to the popup
 * ads endpoint, and turns the reply into a PopupAdsListInfo. Banners that
 * StoveShare.checkPopupAdsList rejects are dropped, and the rest are sorted in place. When the
 * HTTP call or the server's return_code fails, extra_info keeps an error record that callers read
 * through getExtraInfo after the task has run.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.PopupAds;
import com.fenvozo.stovesdkcore.models.PopupAdsListInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsPopupLoader extends LoadTask<PopupAdsListInfo> {
    private static final String TAG = "AdsPopupLoader";
    /**
     * Set to "" at the start of every getAdsPopup call. After a failure it holds a JSON array
     * whose single element is the error object serialized as a string, not a nested object.
     */
    private String extra_info;

    public AdsPopupLoader(Context context, OnLoadListener<PopupAdsListInfo> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_ADS);
        // getAdsPopup reads this context for the token, device id, stored GDS info and the filter
        // check.
        this.context = context;
    }

    @Override
    public PopupAdsListInfo onTask() {
        try {
            return getAdsPopup();
        }
        catch (Exception e) {
            // getAdsPopup catches exceptions from its own request and returns null without calling
            // loadFail. This path therefore reports 39001 only for exceptions raised before that
            // method's try block.
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }


    private PopupAdsListInfo getAdsPopup() {
        StoveLogger.d(TAG, "getAdsPopup()");

        PopupAdsListInfo result = new PopupAdsListInfo();

        StoveUrlRequest request = new StoveUrlRequest();

        // Reset so that an error record from an earlier run on the same instance is not returned
        // after a later success.
        extra_info = "";
        try {
            JSONObject params = new JSONObject();
            params.put("service_id", OnlineSetting.getInstance().getGameId());
            params.put("service_type", "MID");
            params.put("os_type", "1");
            params.put("mobile_access_token", Stove.getAccessToken(context));
            params.put("device_id", StoveUtils.getDeviceId(context));
            // world_id is sent only when a world has been chosen; otherwise the key is absent from
            // the body.
            if (!StoveUtils.isNull(Stove.getWorld_id()))
                params.put("world_id", Stove.getWorld_id());

            // the access token is left out of the log
            JSONObject logParams = new JSONObject(params.toString());
            // The copy is rebuilt from text, so removing the token from it leaves the params that
            // are actually sent unchanged.
            logParams.remove("mobile_access_token");
            StoveLogger.d(TAG, "params : " + logParams.toString());

            Locale locale = Locale.getDefault();

            HashMap<String, String> headers = new HashMap<String, String>();
            // If building a header fails, the failure is only logged and the request still goes
            // out with whichever headers were added before it.
            try {
                // For a default locale of en_US this gives "en-US"; a locale without a country
                // gives "en-".
                headers.put("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());
                headers.put("OS-Type", "A");
                headers.put("OS-Version", "" + Build.VERSION.SDK_INT);
                headers.put("SDK-Version", "1.9.15.0");
                headers.put("Authorization", Stove.getAccessToken(context));
                final String gdsInfo = StoveShare.getGdsInfo(context);
                if (!TextUtils.isEmpty(gdsInfo)) {
                    headers.put("GDS-Info", gdsInfo);
                }
            } catch (Exception e) {
                StoveLogger.w(TAG, "Error append headers", e);
            }

            // the authorization header is left out of the log
            HashMap<String, String> logHeaders = new HashMap<String, String>(headers);
            // The copied map is trimmed, so the Authorization header is still sent.
            logHeaders.remove("Authorization");
            StoveLogger.d(TAG, "headers : " + logHeaders.toString());

            String api_url = StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_ADS;

            StoveLogger.d(TAG, "url : " + api_url);

            // The params object is sent as the request body with the application/json content
            // type, together with the locale's language and country.
            StoveUrlRequest.StoveHttpResponseWithMessage response = request.send(context, api_url, headers, params.toString(), "application/json", locale.getLanguage(), locale.getCountry());
            // Any status other than 200 ends the call here with return code 39001 and a null
            // banner list. For status 500, extra_info becomes an array holding one string of the
            // form {"type":"ads","error_code":500,"error_message":...}.
            if (response.getResponseCode() != 200) {
                StoveLogger.d(TAG, "response.getReturnCode() : " + response.getResponseCode());
                result.setReturn_code(39001);
                result.setReturn_message("Network Error");
                result.setBanner_list(null);

                JSONObject errorObj = new JSONObject();
                errorObj.put("type", "ads");
                errorObj.put("error_code", response.getResponseCode());
                errorObj.put("error_message", response.getResponseMessage());
                extra_info = new JSONArray().put(errorObj.toString()).toString();

                return result;
            }

            StoveLogger.d(TAG, "response.getResponseBody() : " +response.getResponseBody());
            JSONObject json = new JSONObject(response.getResponseBody());

            // optInt yields 0 when return_code is missing, so a body without it takes the success
            // branch.
            result.setReturn_code(json.optInt("return_code"));
            result.setReturn_message(json.optString("return_message"));

            // A server-side error code produces the same error record as an HTTP failure, but with
            // the server's code and message.
            if (result.getReturn_code() != 0) {
                result.setBanner_list(null);

                JSONObject errorObj = new JSONObject();
                errorObj.put("type", "ads");
                errorObj.put("error_code", result.getReturn_code());
                errorObj.put("error_message", result.getReturn_message());
                extra_info = new JSONArray().put(errorObj.toString()).toString();
            }
            else {
                JSONObject contextObj = json.optJSONObject("context");
                // A successful reply without a context object leaves the banner list null while
                // the return code stays 0.
                if (contextObj == null) {
                    result.setBanner_list(null);
                } else {
                    String bannerList = json.optJSONObject("context").optString("banner_list");
                    StoveLogger.d(TAG, "bannerList : " + bannerList);
                    // optString returns the banner_list array as JSON text, which Gson parses into
                    // PopupAds objects.
                    ArrayList<PopupAds> temparray1 = StoveGson.gson.fromJson(bannerList, new TypeToken<ArrayList<PopupAds>>() {
                    }.getType());
                    result.setBanner_list(temparray1);

                    if (result.getBanner_list().size() > 0) {
                        int count = result.getBanner_list().size();
                        // After a removal, count and i are both decremented so the element that
                        // shifted into the freed slot is checked next. With [A, B, C] and B
                        // rejected at i = 1, count becomes 2 and i returns to 0, so the next pass
                        // checks C at index 1.
                        for (int i = 0; i < count; i++ ) {
                            // A banner is kept only when StoveShare.checkPopupAdsList returns true
                            // for its event number.
                            if (!StoveShare.checkPopupAdsList(context, result.getBanner_list().get(i).getEvent_no())) {
                                result.getBanner_list().remove(i);
                                count--;
                                i--;
                            }
                        }

                        ArrayList<PopupAds> infoList = result.getBanner_list();

                        for (PopupAds info : infoList)
                            StoveLogger.d(TAG, "info(org) : " + info.getDisplay_order());

                        // Sorts the list held by result in place using the natural ordering of
                        // PopupAds. The log lines before and after show each banner's display
                        // order.
                        Collections.sort(infoList);

                        for (PopupAds info : infoList)
                            StoveLogger.d(TAG, "info(sorted) : " + info.getDisplay_order());
                    }
                }
            }

            return result;
        }
        catch (IllegalStateException e) {
            StoveLogger.e(TAG, e.toString());
            return null;
        } catch (IOException e) {
			StoveLogger.e(TAG, e.toString());
	        return null;
		} catch (Exception e) {
			StoveLogger.e(TAG, e.toString());
	        return null;
		}
    }

    /**
     * Returns "" after a success and the error array after an HTTP or return-code failure.
     */
    public String getExtraInfo() {
    	return extra_info;
    }
}
