/*
 * Runs a repeating heartbeat that posts to the authentication heartbeat endpoint. Each response
 * refreshes the access token and server time, and can trigger notice, ban, update or restriction
 * UI. onCreate posts mRunnable on mHandler, and the runnable re-posts itself every
 * HEART_BEAT_TIME; the first tick and any tick while mIsRunning is false send nothing.
 * onStartCommand sets mIsRunning and mRestoreBilling from intent extras and can fire a heartbeat
 * at once when resuming. Failed requests go to processHeartbeatError, which either refreshes the
 * token and retries, or runs requestAuthenticationCheck, which can switch the heartbeat off and
 * destroy this service.
 */
package com.fenvozo.stovesdkcore.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatService extends Service {

    /**
     * Also used as the Volley request tag, so onDestroy can cancel every request this service
     * queued.
     */
    private static final String TAG = "HeartbeatService";

    // Real Send Ping Time
    public static long BEFORE_PING = -1;

    // Next Ping
    public static long NEXT_PING = -1;

    // 5 Minutes 5 * (60 * 1000)
    public static int HEART_BEAT_TIME = (5 * (60 * 1000));

    /**
     * Makes the first tick after onCreate do nothing, so the first real heartbeat goes out one
     * HEART_BEAT_TIME (5 minutes) after the service is created.
     */
    private boolean mIsFirst = true;
    /**
     * When false the timer keeps ticking but each tick only logs; onStartCommand is the only place
     * that changes it.
     */
    private boolean mIsRunning = true;
    /**
     * A false value skips the purchase restore for exactly one heartbeat; heartbeat() then sets it
     * back to true.
     */
    private boolean mRestoreBilling = true;

    private final Handler mHandler = new Handler();
    /**
     * Self-rescheduling tick; it re-posts itself whether or not a request was sent, so only
     * onDestroy stops the cycle.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                runHeartbeat();
            } else {
                StoveLogger.d(TAG, "Heartbeat is Not Running.");
            }
            // Removing before re-posting keeps at most one pending copy of this runnable in the
            // handler queue.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, HEART_BEAT_TIME);
        }
    };

    /**
     * Lets a client bound in the same process call methods on this service instance directly.
     */
    public class LocalBinder extends Binder {
        public HeartbeatService getService() {
            return HeartbeatService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Sends one heartbeat request and dispatches on its response; also re-entered directly after a
     * successful token refresh.
     */
    private void heartbeat() {
        if (mRestoreBilling) {
            reOrderConfirm();
        } else {
            mRestoreBilling = true;
        }

        // Static start time that the response listener uses to measure round-trip time; a retry
        // issued before the first response arrives overwrites it.
        BEFORE_PING = System.currentTimeMillis();

        StoveLogger.e(TAG, "@@@@@ BEFORE PING : " + BEFORE_PING);

        Bundle params = new Bundle();

        // NEXT_PING holds the previous round-trip in milliseconds, e.g. sent at 1000 and answered
        // at 1350 gives ping=350 on the next request; it stays -1 and is left out until a response
        // arrives within 10 seconds.
        if (NEXT_PING > 0) {
            params.putLong("ping", NEXT_PING);
        }

        params.putString("game_version", StoveUtils.getAppVersion(getApplicationContext()));
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());

        JsonObjectRequest request = StoveUtils.newStoveRequest(getApplicationContext(), StoveURL.STOVE_SERVER_API_AUTH_HEARTBEAT, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        long after = System.currentTimeMillis();
                        long diff = (after - BEFORE_PING);

                        // A response that takes 10 s or longer leaves the previous NEXT_PING in
                        // place.
                        if (diff < (10 * (1000))) {
                            NEXT_PING = diff;
                        }

                        // Logged for every response that reaches this listener, whatever its
                        // return_code.
                        StoveLogBridge.getInstance(getApplicationContext()).sendHeartbeat();

                        int returnCode = response.optInt("return_code");

                        // return_code 0 is success: store the server time and new token, then
                        // check notice and update info.
                        if (returnCode == 0) {
                            Stove.setServerTime(response.optString("server_timestamp"));

                            Stove.setAccessToken(getApplicationContext(), response.optString("access_token"));
                            Stove.setExpire_time(getApplicationContext(), Stove.getNewExpiresTime());

                            JSONObject noticeInfo = response.optJSONObject("notice_info");
                            // A notice takes priority: after showing it, the return skips
                            // update_info. Notice codes 1 and 4 open the notice screen, and every
                            // other code opens the ban screen.
                            if (noticeInfo != null) {
                                NoticeInfo info = StoveGson.gson.fromJson(noticeInfo.toString(), NoticeInfo.class);
                                info.setHeartbeat(true);

                                if (info.getNotice_code() == 1 || info.getNotice_code() == 4) {
                                    // Notice
                                    StoveCore.displayPalmpleUI(getApplicationContext(), "HeartBeat", "com.palmple.action.NOTICE", StoveGson.gson.toJson(info));
                                } else {
                                    // Banned
                                    StoveCore.displayPalmpleUI(getApplicationContext(), "HeartBeat", "com.palmple.action.BAN", StoveGson.gson.toJson(info));
                                }
                                return;
                            }

                            JSONObject updateInfo = response.optJSONObject("update_info");
                            if (updateInfo != null) {
                                UpdateInfo info = StoveGson.gson.fromJson(updateInfo.toString(), UpdateInfo.class);

                                // update_code 1 needs no UI; any other code opens the update
                                // screen with the heartbeat flag set.
                                if (info.getUpdate_code() == 1) {
                                    // Normal Pass
                                    return;
                                }

                                info.setHeartbeat(true);
                                StoveCore.displayPalmpleUI(getApplicationContext(), "HeartBeat", "com.palmple.action.UPDATE", StoveGson.gson.toJson(info));
                            }

                        } else if (returnCode == 10122) { //Banned return code
                            // A ban is shown only when the body carries notice_info; otherwise
                            // this code has no visible effect.
                            JSONObject noticeInfo = response.optJSONObject("notice_info");
                            if (noticeInfo != null) {
                                NoticeInfo info = StoveGson.gson.fromJson(noticeInfo.toString(), NoticeInfo.class);
                                info.setHeartbeat(true);
                                // Banned
                                StoveCore.displayPalmpleUI(getApplicationContext(), "HeartBeat", "com.palmple.action.BAN", StoveGson.gson.toJson(info));
                            }

                        } else if (returnCode == 11236 || returnCode == 90001) {
                            // These codes refresh the token and then run a full heartbeat again,
                            // restore check included. A failed refresh only shows a toast with the
                            // message and status.
                            StoveCore.refreshAccessToken(getApplicationContext(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int status, String message, String accessToken) {
                                    if (status == 0 && !StoveUtils.isNull(accessToken)) {
                                        // Retry
                                        heartbeat();
                                    } else {
                                        StoveToast.showToast(getApplicationContext(), message + " (" + status + ")");
                                    }
                                }
                            });

                        } else if (StoveUtils.isStoveAuthRestriction(returnCode)) {
                            // Any other restriction code passes the whole raw response to the
                            // notice dialog.
                            StoveCore.displayPalmpleUI(getApplicationContext(), "HeartBeat", "com.palmple.action.HEARTBEAT_NOTICE_DIALOG", response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.w(TAG, "", error);

                // error process
                processHeartbeatError(error);
            }
        }, true);

        // Tagged so onDestroy's cancelAllFromRequestQueue(TAG) can drop it if it is still pending.
        request.setTag(TAG);

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * 영수증 재처리 확인
     */
    private void reOrderConfirm() {
        StoveLogger.i(TAG, "reOrderConfirm()");

        // mRestoreBilling stays true in this case, so the restore is tried again on the next
        // heartbeat.
        if (StoveUtils.isNull(Stove.getAccessToken(getApplicationContext())) || (!Stove.isValidAccessToken(getApplicationContext()))) {
            StoveLogger.i(TAG, "reOrderConfirm() not execute, access token is not valid. it will try again when the next heartbeat.");
            return;
        }

        StoveLogger.i(TAG, "reOrderConfirm() execute");

        try {
            // Restores only when the stored restore state is set. Any exception is logged and
            // swallowed, so the heartbeat request after this still goes out.
            if (Stove.getRestoreState()) {
                StoveCore.restorePurchase(getApplicationContext());
            }

        } catch (Exception ignored) {
            StoveLogger.w(TAG, ignored.getMessage(), ignored);
        }
    }

    /**
     * Called after a 40104 error: posts the refresh token to the authentication check endpoint,
     * with headers built here, to decide whether the user must log in again.
     */
    private void requestAuthenticationCheck() {
        Map<String, String> headers = new HashMap<String, String>();

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Language is lowercased and country kept as is, e.g. a default locale of en_US yields
        // "en-US".
        headers.put("Accept-Language", language.toLowerCase() + "-" + country);
        headers.put("OS-Type", "A");
        headers.put("OS-Version", "" + Build.VERSION.SDK_INT);
        headers.put("SDK-Version", "1.9.15.0");
        String gdsInfo = StoveShare.getGdsInfo(getApplicationContext());
        // Optional headers are added only when their stored value is non-empty.
        if (!TextUtils.isEmpty(gdsInfo)) {
            headers.put("GDS-Info", gdsInfo);
        }
        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            headers.put("ServerID", Stove.getWorld_id());
        }

        Bundle params = new Bundle();
        params.putString("refresh_token", Stove.getRefreshToken());

        String url = StoveURL.STOVE_SERVER_API_AUTHENTICATION_CHECK;

        JsonObjectRequest request = StoveUtils.newStoveRequest(getApplicationContext(), "", Method.POST, url, headers, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A body with code 0 means the session is blocked: report 40104, turn off
                        // the heartbeat and destroy this service. A missing body or any other code
                        // changes nothing.
                        if (response != null && response.optInt("code", -1) == 0) {
                            //block
                            notifyMessage(40104, "Re-login Required", 200);
                            Stove.setHeartbeatAvailable(false);
                            StoveServiceUtil.getInstance().destroyHeartbeatService(getApplicationContext());
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w(TAG, "", error);
                        // Failures without an HTTP response, such as timeouts, are ignored, as are
                        // error bodies that getVolleyErrorInfo cannot read.
                        if (error == null || error.networkResponse == null) {
                            return;
                        }
                        int httpStatusCode = error.networkResponse.statusCode;
                        JSONObject responseBody = StoveUtils.getVolleyErrorInfo(error);
                        if (responseBody != null) {
                            int code = responseBody.optInt("code", -1);
                            String message = responseBody.optString("message", "");
                            // Code 40304 goes through the force-close dialog path; every other
                            // code becomes a plain notifyMessage.
                            if( code==40304) {
                                showHeartbeatDialog(code, message, httpStatusCode);
                            }else {
                                notifyMessage(code, message, httpStatusCode);
                            }
                            return;
                        }
                    }
                });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * Single entry for both the timer and onStartCommand; mIsFirst swallows only the first call.
     */
    private void runHeartbeat() {
        StoveLogger.d(TAG, "runHeartbeat()");
        if (mIsFirst) {
            mIsFirst = false;
            StoveLogger.d(TAG, "First runHeartbeat() is not running.");
            return;
        }

        heartbeat();
    }

    /**
     * Sets the Stove event state first, so onStartCommand will then only update mIsRunning and
     * never fire an immediate heartbeat. The first non-null of community listener and view
     * listener wins; with neither, the built-in dialog or StoveNotifier is used. forceToClose is
     * always true here.
     */
    private void showHeartbeatDialog(int code, String message, int status){
        Stove.setStoveEventState(true);
        boolean forceToClose = true;
        StoveCoreInterface.StoveEventListener communityViewListener = StoveSdk.getInstance().getCommunityViewListener();
        StoveCoreInterface.StoveEventListener viewListener = StoveSdk.getInstance().getViewListener();

        if (communityViewListener != null) {
            communityViewListener.notifyStoveEvent(code, message, status, forceToClose);
        } else if (viewListener != null) {
            viewListener.notifyStoveEvent(code, message, status, forceToClose);
        } else {
            if (Stove.useStoveAlertDialog()) {
                try {
                    JSONObject responseBody = new JSONObject();
                    responseBody.put("return_code", code);
                    responseBody.put("return_message", message);
                    responseBody.put("status", status);
                    StoveCore.displayPalmpleUI(getApplicationContext(), "Heartbeat", "com.palmple.action.STOVE_ACTION_HEARTBEAT_DIALOG", responseBody.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                StoveNotifier.notifyEventResult(code, message, status, forceToClose);
            }
        }
    }

    /**
     * 에러에 대한 메시지 처리
     *
     * @param code    응답 코드
     * @param message 에러 메시지
     * @param status  http 응답 코드
     */
    public void notifyMessage(int code, String message, int status) {
        // close views
        StoveCoreInterface.StoveEventListener communityViewListener = StoveSdk.getInstance().getCommunityViewListener();
        // At most one view is closed, and the community listener takes priority over the view
        // listener.
        StoveCoreInterface.StoveEventListener viewListener = StoveSdk.getInstance().getViewListener();
        if (communityViewListener != null) {
            communityViewListener.closeView();
        } else if (viewListener != null) {
            viewListener.closeView();
        }

        // Sends a result JSON with fixed event_id 1000, e.g.
        // {"return_code":40104,"return_message":"Re-login Required","status":200,"event_id":1000}.
        try {
            JSONObject logout = new JSONObject();
            logout.put("return_code", code);
            logout.put("return_message", message);
            logout.put("status", status);
            logout.put("event_id", 1000);
            StoveNotifier.notifyResult(logout.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 백그라운드에서 모든 예외 사항에 대한 처리 로직
     * Ex. Ping
     */
    public void processHeartbeatError(VolleyError error) {
        // Only HTTP failures are handled; anything without a network response, such as a timeout,
        // leaves the next timer tick to try again.
        if (error == null || error.networkResponse == null) {
            return;
        }
        int httpStatusCode = error.networkResponse.statusCode;
        JSONObject responseBody = StoveUtils.getVolleyErrorInfo(error);
        StoveLogger.d(TAG, "processHeartbeatError httpStatusCode[" + httpStatusCode + "] " + "responseBody[" + (responseBody == null ? " null " : responseBody) + "]");

        if (responseBody != null) {
            // Only 401 responses with a readable body are acted on; other status codes are only
            // logged.
            if (httpStatusCode == 401) {
                int code = responseBody.optInt("code", -1);
                String message = responseBody.optString("message", "");

                // Expired token: refresh it and retry the heartbeat at once; a failed refresh only
                // shows a toast.
                if (code == 40103) { // 40103, 토큰 만료
                    StoveCore.refreshAccessToken(getApplicationContext(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int status, String message, String accessToken) {
                            if (status == 0 && !StoveUtils.isNull(accessToken)) {
                                // Retry
                                heartbeat();
                            } else {
                                StoveToast.showToast(getApplicationContext(), message + " (" + status + ")");
                            }
                        }
                    });

                } else if (code == 40104) {
                    // Authentication Check
                    // 40104 : Unauthorized access token.
                    requestAuthenticationCheck();

                } else {
                    // Any other 401 code is forwarded unchanged to the listeners with its HTTP
                    // status.
                    notifyMessage(code, message, httpStatusCode);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        StoveLogger.i(TAG, "onBind()");

        // The same binder instance is returned for every bind.
        return mBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        StoveLogger.i(TAG, "onConfigurationChanged()");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StoveLogger.i(TAG, "onCreate()");

        // This first run is swallowed by mIsFirst, so it only starts the repeating cycle.
        mHandler.post(mRunnable);
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag drops pending heartbeat requests so their listeners do not run after
        // the service is gone; removing the runnable then stops the timer.
        RequestManager.getInstance(getApplicationContext()).cancelAllFromRequestQueue(TAG);

        StoveLogger.i(TAG, "onDestroy()");

        mHandler.removeCallbacks(mRunnable);

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        StoveLogger.i(TAG, "onLowMemory()");

        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        StoveLogger.i(TAG, "onRebind()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StoveLogger.i(TAG,
                "onStartCommand(), flags : " + flags + ", startId : " + startId + ", restoreBilling : " + (intent == null ? "null" : intent.getBooleanExtra("EXTRA:restore_billing", true)) + ", isRunning : "
                        + (intent == null ? "null" : intent.getBooleanExtra("EXTRA:service_running", true)) );

        // A null intent leaves both flags unchanged.
        if (intent != null) {
            // Defaults to true when the extra is absent; false skips the restore on the next
            // heartbeat only.
            mRestoreBilling = intent.getBooleanExtra("EXTRA:restore_billing", true);
            boolean tempRun = intent.getBooleanExtra("EXTRA:service_running", true);

            // During a Stove event only the running flag is stored, and no immediate heartbeat is
            // sent even when resuming.
            if( Stove.getStoveEventState() ) {
                mIsRunning = tempRun;
                StoveLogger.d(TAG, "isRunning = " + mIsRunning);
                return Service.START_NOT_STICKY;
            }

            // Resuming from a paused state sends a heartbeat immediately. For example, mIsRunning
            // false and extra true runs runHeartbeat now, while true followed by true does not; if
            // mIsFirst is still set, the call only clears it.
            if( !mIsRunning & tempRun ) {
                runHeartbeat();
            }

            mIsRunning = tempRun;

            StoveLogger.d(TAG, "isRunning = " + mIsRunning);
        }

        // START_NOT_STICKY: the system does not recreate the service on its own after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        StoveLogger.i(TAG, "onTaskRemoved()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        StoveLogger.i(TAG, "onTrimMemory()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        StoveLogger.i(TAG, "onUnbind()");

        return super.onUnbind(intent);
    }
}
