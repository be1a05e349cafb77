/*
 * Fetches the automatic popup notices and filters and orders them. onTask calls getAutoPopup,
 * which sends the locale to the auto popup endpoint and reads return_code, return_message and
 * notice_list from the reply. Notices rejected by StoveShare.checkPopupNoticeList are removed, and
 * the rest are sorted in place. On an HTTP or return-code failure, extra_info keeps an error
 * record that callers read through getExtraInfo.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoPopupLoader extends LoadTask<PopupNoticeListInfo> {
    private static final String TAG = "AutoPopupLoader";
    /**
     * Starts as "" in the constructor and is reset at each call. After a failure it holds a JSON
     * array with the error object as its single string element.
     */
    private String extra_info;

    public AutoPopupLoader(Context context, OnLoadListener<PopupNoticeListInfo> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO);
        this.context = context;
        extra_info = "";
    }

    @Override
    public PopupNoticeListInfo onTask() {
        try {
            return getAutoPopup();
        }
        catch (Exception e) {
            // getAutoPopup returns null on its own for exceptions inside its try block, so this
            // catch reports 39001 only for earlier failures.
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }


    private PopupNoticeListInfo getAutoPopup() {
        StoveLogger.d(TAG, "getAutoPopup()");

        PopupNoticeListInfo result = new PopupNoticeListInfo();

        StoveUrlRequest request = new StoveUrlRequest();

        extra_info = "";
        try {
            Locale locale = Locale.getDefault();

            // Unlike the ads loader, no body or custom headers are passed; only the locale's
            // language and country go with the URL.
            StoveUrlRequest.StoveHttpResponseWithMessage response = request.send(context, StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO, locale.getLanguage(), locale.getCountry());
            // A non-200 status gives return code 39001, a null notice list and an error record
            // with type "auto" and the HTTP status and message.
            if (response.getResponseCode() != 200) {
                StoveLogger.d(TAG, "response.getReturnCode() : " + response.getResponseCode());
                result.setReturn_code(39001);
                result.setReturn_message("Network Error");
                result.setNotice_list(null);

                JSONObject errorObj = new JSONObject();
                errorObj.put("type", "auto");
                errorObj.put("error_code", response.getResponseCode());
                errorObj.put("error_message", response.getResponseMessage());
                extra_info = new JSONArray().put(errorObj.toString()).toString();

                return result;
            }

            StoveLogger.d(TAG, "response.getResponseBody() : " +response.getResponseBody());
            JSONObject json = new JSONObject(response.getResponseBody());

            // optInt yields 0 for a missing return_code, so such a reply is handled as a success.
            result.setReturn_code(json.optInt("return_code"));
            result.setReturn_message(json.optString("return_message"));
            if (result.getReturn_code() != 0) {
                result.setNotice_list(null);

                JSONObject errorObj = new JSONObject();
                errorObj.put("type", "auto");
                errorObj.put("error_code", result.getReturn_code());
                errorObj.put("error_message", result.getReturn_message());
                extra_info = new JSONArray().put(errorObj.toString()).toString();
            }
            else {
                // notice_list must be a JSON array; a missing key or a value of another type
                // leaves the list null.
                if (json.optJSONArray("notice_list") == null) {
                    result.setNotice_list(null);
                } else {
                    // optString gives the array's JSON text, which Gson parses into NoticeListInfo
                    // objects.
                    String noticeList = json.optString("notice_list");
                    StoveLogger.d(TAG, "notice_list : " + noticeList);
                    ArrayList<NoticeListInfo> temparray1 = StoveGson.gson.fromJson(noticeList, new TypeToken<ArrayList<NoticeListInfo>>() {
                    }.getType());
                    result.setNotice_list(temparray1);

                    if (result.getNotice_list().size() > 0) {
                        int count = result.getNotice_list().size();
                        // count and i are decremented after each removal so the element that
                        // shifted down is not skipped. With [A, B, C] and A rejected, i goes back
                        // to -1, so B is checked next at index 0.
                        for (int i = 0; i < count; i++ ) {
                            // A notice is kept only when StoveShare.checkPopupNoticeList returns
                            // true for its sequence number.
                            if (!StoveShare.checkPopupNoticeList(context, result.getNotice_list().get(i).getNotice_seq())) {
                                result.getNotice_list().remove(i);
                                count--;
                                i--;
                            }
                        }

                        ArrayList<NoticeListInfo> infoList = result.getNotice_list();

                        for (NoticeListInfo info : infoList)
                            StoveLogger.d(TAG, "info(org) : " + info.getNotice_ord());

                        // Sorts in place using the natural ordering of NoticeListInfo; the logs
                        // show notice_ord before and after.
                        Collections.sort(infoList);

                        for (NoticeListInfo info : infoList)
                            StoveLogger.d(TAG, "info(sorted) : " + info.getNotice_ord());
                    }
                }
            }

            return result;
        } catch (IllegalStateException e) {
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
     * Returns "" after a success and the error array after a failure.
     */
    public String getExtraInfo() {
    	return extra_info;
    }
}
