/*
 * Handles push broadcasts. When event_type is absent or "PUSH", it reports the read from the pid
 * extra and then opens either the decoded link_url or the app's own launch activity. The read
 * report is sent once with no retries, and its result is only logged. If the push-read URL is not
 * yet set, online settings are loaded and URLs initialized before the report is tried again.
 */
package com.fenvozo.stovesdkcore.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.models.online.OnlineSettingInterface;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = EventReceiver.class.getSimpleName();

    /**
     * pid must hold exactly five colon-separated fields, mapped in order onto schedule_id,
     * market_game_id, world_id, country and language. Example: "7:g:1:KR:ko" yields schedule_id 7
     * and language ko, while "7:g:1" is dropped.
     */
    private void requestPushClick(final Context context, final String pid) {
        if (StoveUtils.isNull(pid)) return;

        final JSONObject jObject = new JSONObject();
        try {
            final String[] arrPids = pid.split(":");
            // split discards trailing empty strings, so "7:g:1:KR:" gives four parts and the
            // report is dropped.
            if (arrPids == null || arrPids.length != 5) return;

            jObject.put("schedule_id", arrPids[0]);
            jObject.put("market_game_id", arrPids[1]);
            jObject.put("world_id", arrPids[2]);
            jObject.put("country", arrPids[3]);
            jObject.put("language", arrPids[4]);
        } catch (Exception e) {
            StoveLogger.w(TAG, "Push Pid Parsing Error", e);
            return;
        }

        // An empty URL means the server URLs are not initialized yet.
        if (TextUtils.isEmpty(StoveURL.STOVE_SERVER_API_PUSH_READ)) {
            OnlineSetting.getInstance().loadSetting(context, new OnlineSettingInterface.OnOnlineSettingCallback() {
                @Override
                public void onComplete(int errorCode, String msg) {
                    // If loading settings fails, the report is dropped without a retry.
                    if (errorCode == 0) {
                        // Set Server All URL
                        StoveURL.initUrls();

                        // The retry parses pid again and now finds the URL set.
                        requestPushClick(context, pid);
                    }
                }
            });

            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, StoveURL.STOVE_SERVER_API_PUSH_READ, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.i(TAG, response != null ? response.toString() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Response Error", volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Uses the configured timeout with zero retries, so a failed report is only logged.
        request.setRetryPolicy(new DefaultRetryPolicy(StoveConfig.STOVE_REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (extras == null) return;

        String eventType = extras.getString("event_type");
        // A missing event type counts as a push; any other type is ignored.
        if (TextUtils.isEmpty(eventType)) {
            eventType = "PUSH";
        }

        if ("PUSH".equals(eventType)) {
            final String pid = extras.getString("pid");
            // The read report runs independently of opening the link or app below.
            if (!TextUtils.isEmpty(pid)) {
                requestPushClick(context, pid);
            }

            final String link = extras.getString("link_url");
            if (!TextUtils.isEmpty(link)) {
                try {
                    // link_url arrives URL-encoded and is decoded once before parsing, so "%2F"
                    // becomes "/".
                    String strNewURL = URLDecoder.decode(link, "UTF-8");
                    Uri uri = Uri.parse(strNewURL);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and it is sent
                    // immediately.
                    PendingIntent pi = PendingIntent.getActivity(context, 0, webIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    pi.send();
                } catch (Exception e) {
                    StoveLogger.w(TAG, "", e);
                }
            } else {
                // With no link, the app's own launcher activity is opened instead.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // REORDER_TO_FRONT brings an already running instance of the launcher activity
                // forward rather than stacking a new one.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                try {
                    PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    StoveLogger.w(TAG, "", e);
                }
            }
        }
    }
}
