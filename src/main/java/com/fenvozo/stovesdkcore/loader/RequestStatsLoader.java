/*
 * Sends one stats request for a character, picking the HTTP method and response model from the
 * "type" in the caller's JSON params. Types 0 and 1 POST the "stats" string as the body and parse
 * a StatsRecordEntity. Type 2 sends a GET, optionally filtered by stat name, and parses a
 * StatsReadEntity.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.StatsReadEntity;
import com.fenvozo.stovesdkcore.models.StatsRecordEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestStatsLoader extends LoadTask<Object> {

    private final static String TAG = "RequestStatsLoader";

    private String onlineAccessToken;
    private JSONObject params;

    public RequestStatsLoader(Context context, JSONObject params,
                              String onlineAccessToken,
                              LoadTask.OnLoadListener<Object> listener) {

        super(context, listener, StoveURL.STOVE_SERVER_URL_STATS);

        this.context = context;
        this.onlineAccessToken = onlineAccessToken;
        this.params = params;
    }

    private Object requestStats() {
        StoveLogger.d(TAG, "requestStats()");

        HashMap<String, String> headerInfo = new HashMap<>();
        headerInfo.put("content-type", "application/json");
        headerInfo.put("authorization", onlineAccessToken);
        headerInfo.put("accept", "application/json");

        String formName = "";
        String query = "";

        if (params != null) {
            // optInt and optString give 0 and "" for missing keys, so params without "type" take
            // the case 0 POST, and a missing "character_id" puts an empty id into the URL.
            int type = params.optInt("type");
            String characterId = params.optString("character_id");
            String url = String.format(StoveURL.STOVE_SERVER_URL_STATS, characterId);
            if (!TextUtils.isEmpty(params.optString("stats").toString())) {
                formName = params.optString("stats").toString();
            }
            if (!TextUtils.isEmpty(params.optString("statName").toString())) {
                // Spaces are removed, so a stat name of "Max HP" becomes "MaxHP".
                query = params.optString("statName").toString().replace(" ", "");
            }

            StoveUrlRequest stoveUrlRequest = new StoveUrlRequest();

            switch(type) {
                case 0:
                    return stoveUrlRequest.requestPost(context, url, headerInfo, formName, StatsRecordEntity.class);
                case 1:
                    return stoveUrlRequest.requestPost(context, url, headerInfo, formName, StatsRecordEntity.class);
                case 2:
                    if (!TextUtils.isEmpty(query)) {
                        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                        // The filter is a single q parameter whose value is "statName=" plus the
                        // name, and Uri.Builder encodes that value.
                        uriBuilder.appendQueryParameter("q","statName="+query);
                        url = uriBuilder.build().toString();
                    }
                    return stoveUrlRequest.requestGet(context, url, headerInfo, StatsReadEntity.class);
            }
        }

        // Null params, or any type other than 0, 1 or 2, reach here and return null without
        // sending a request.
        return null;
    }

    @Override
    public Object onTask() {
        try {
            return requestStats();
        } catch (Exception e) {
            // Any exception is reported as code 39001 with its message, and the task result is
            // null.
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
