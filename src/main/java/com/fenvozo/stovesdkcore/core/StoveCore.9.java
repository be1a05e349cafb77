package com.fenvozo.stovesdkcore.core;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenvozo.stovesdk.fragment.layer.PopupLayerMainFragment;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StovePlayerProfiles;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.LogoutLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.receiver.PromotionBillingReceiver;
import com.fenvozo.stovesdkcore.stoveevent.StoveEventPopup;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {
    private GoogleSignInClient mSignInClient;
    private static boolean isLaunchUICalled = false;
    private PromotionBillingReceiver promotionBillingReceiver;

    private void loadPopupNotice(Context context, final String requestId, final JSONObject jObj) {
        try {
            // getInt throws JSONException when "ui_num" is missing or not a number. That exception
            // is caught at the end and only logged, so the caller gets no LaunchUI notification in
            // that case.
            int uinum = jObj.getInt("ui_num");

            // For ui_num 8, the ads popup is used only when "ads" equals "true", ignoring case.
            // Any other value, or a missing one, falls back to the auto popup.
            if (uinum == 8) {//UI_NUM_ADS_POPUP
                String ads = jObj.optString("ads");
                if (!StoveUtils.isNull(ads) && ads.equalsIgnoreCase("true")) {
                    // "popup_layer_type" defaults to true, so the layer fragment is used unless
                    // the key is explicitly false.
                    boolean isUsePopupLayer = jObj.optBoolean("popup_layer_type", true);
                    if (isUsePopupLayer) {
                        Bundle bundle = new Bundle();
                        bundle.putString("palmple_requestid", requestId);
                        // The same fragment serves ui_num 8 and 24. The "adsOnly" string ("false"
                        // here, "true" for 24) is what separates them.
                        bundle.putString("adsOnly", "false");
                        // The context is cast to Activity, so callers must pass an Activity. A
                        // ClassCastException is not caught here, because only JSONException is
                        // handled.
                        PopupLayerMainFragment.newInstance((Activity) context, requestId, jObj, bundle);
                    } else {
                        showAdsPopup(context, requestId, jObj,false);
                    }
                } else {
                    new AutoPopupUtil(context, requestId, jObj).load();
                }
                return;
            } else if (uinum == 9) {//UI_NUM_MANUAL_POPUP
                // getString throws when the key is absent, which ends in the catch below. An empty
                // value reports 39002 instead.
                String popupparam = jObj.getString("popupnotice_param");
                if (StoveUtils.isNull(popupparam)) {
                    StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params.", jObj.getInt("ui_num")));
                    return;
                }
                new ManualPopupUtil(context, requestId, jObj).load(StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL + popupparam);
            } else if (uinum == 24) {//UI_NUM_ADS_ONLY_POPUP
                boolean isUsePopupLayer = jObj.optBoolean("popup_layer_type", true);
                if (isUsePopupLayer) {
                    Bundle bundle = new Bundle();
                    bundle.putString("palmple_requestid", requestId);
                    bundle.putString("adsOnly", "true");
                    PopupLayerMainFragment.newInstance((Activity) context, requestId, jObj, bundle);
                } else {
                    showAdsPopup(context, requestId, jObj,true);
                }
            } else if (uinum == 0x10) {//UI_NUM_PERMISSION
                displayPalmpleUI(context, requestId, "com.palmple.action.PERMISSION", jObj.toString());
            } else if (jObj.optBoolean("popup_layer_type", true)
                    && (uinum == 1
                    || uinum == 6
                    || uinum == 3)) {

                // ui_num 1 passes the layer check but is loaded through StoveEventPopup, not
                // PopupLayerMainFragment.
                if (uinum == 1) {
                    StoveEventPopup stoveEventPopup = new StoveEventPopup(context, requestId, jObj);
                    stoveEventPopup.load(StoveURL.STOVE_SERVER_URL_SDKWEB_EVENTPOPUP);
                } else {
                    Bundle params = new Bundle();
                    params.putString("palmple_requestid", requestId);
                    PopupLayerMainFragment.newInstance((Activity) context, requestId, jObj, params);
                }
            } else {
                displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", jObj.toString());
            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }


    private void logout(final Context context, final String requestId) {
        // The stored token time is reset before the request starts, so it is reset whether the
        // logout succeeds or fails.
        setInitReceivedOnlineAccessTokenTime(context);

        LoadManager.startLoad(new LogoutLoader(context, new LoadTask.OnLoadListener<LogoutResult>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveToast.showDevToast(context, "Logout", returnCode, returnMessage);
                StoveNotifier.notifyLogout(new LogoutModel(requestId, returnCode, returnMessage));
            }

            @Override
            public void onLoadSuccess(LogoutResult result) {
                // On success with no account info, the method returns without sending any logout
                // notification.
                if (Stove.getAccountInfo() == null) {
                    return;
                }
                // account type 9: Google sign-in
                if (Stove.getAccountType() == 9) {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();
                    mSignInClient = GoogleSignIn.getClient(context, gso);
                    // signOut runs asynchronously. afterLogout and the success notification below
                    // do not wait for it to complete.
                    mSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            StoveLogger.d("StoveCore", "Google SignOut, onComplete()");
                        }
                    });
                }
                Stove.afterLogout(context);
                StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Success"));
            }
        }));

    }



    /**
     * This overload always reports return code 0 and "Success".
     */
    private void notifyCheckRestore(String requestId, boolean subsIdOwnSerialOfThisGamer) {
        notifyCheckRestore(requestId, subsIdOwnSerialOfThisGamer, 0, "Success");
    }

    private void notifyCheckRestore(String requestId, boolean subsIdOwnSerialOfThisGamer, int returnCode, String returnMessage) {
        JSONObject jResult = new JSONObject();
        try {
            jResult.put("return_code", returnCode);
            jResult.put("return_message", returnMessage);
            jResult.put("request_id", requestId);
            jResult.put("api_id", 38);

            // "return_value" is included only on success. Failure results carry just the code and
            // message.
            if (0 == returnCode) {
                jResult.put("return_value", subsIdOwnSerialOfThisGamer);
            }
        } catch (JSONException e) {
            // The fallback result for api 38 keeps a failure response going out even when building
            // the JSON fails.
            BaseResult baseResult = new BaseResult(38, requestId, -1, "Fail");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

            return;
        }

        StoveNotifier.notifyResult(jResult.toString());
    }

    private void notifyLogin(Context context, String requestId, int returnCode, String returnMessage, AccountInfo accountInfo, ArrayList<CharacterInfoList> characterList) {
        UpdateInfo updateInfo = Stove.getUpdateInfo();
        // A null accountInfo is the failure path. Only the toast and a LoginModel without login
        // info are sent.
        if (accountInfo == null) {
            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
        } else {
            // The refresh token and login type are stored before the game is notified.
            StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
            StoveShare.setLoginType(context, accountInfo.getAccount_type());
            LoginInfo lInfo = new LoginInfo();
            lInfo.setAccountType(accountInfo.getAccount_type());
            // Types 1, 10, 2, 9, 6 and 3 are recorded as recent logins. Type 0 stores a guest
            // refresh token instead. Any other type records neither.
            switch (accountInfo.getAccount_type()) {
                case 1:
                case 10:
                case 2:
                case 9:
                case 6:
                case 3:
                    StoveLoginInfoManager.addRecentLoginInfo(context, accountInfo, true);
                    break;
                case 0:
                    StoveShare.setGuestRefreshToken(context, accountInfo.getRefresh_token());
                    break;
            }

            lInfo.setMemberId(accountInfo.getMemberId());
            lInfo.setMemberNo(accountInfo.getMember_no());
            lInfo.setNickname(accountInfo.getAccount_nickname());
            lInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            lInfo.setGame_access_token(accountInfo.getGame_access_token());

            lInfo.setEmail(accountInfo.getEmail());
            lInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            lInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
            lInfo.setCountry_cd(accountInfo.getCountry_cd());

            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage, lInfo, updateInfo, characterList));
        }
    }

    private void notifycheckRestoreAndReward(String requestId, JSONObject checkrestoreJAuth, JSONObject oobAuthJAuth) {
        JSONObject jResult = new JSONObject();
        int returnCode;
        String returnMessage;

        boolean checkrestoreSuccess = false;
        boolean oobAuthSuccess = false;
        // A null object, or one without "return_code", counts as failure through the -1 default.
        if (checkrestoreJAuth != null && checkrestoreJAuth.optInt("return_code", -1) == 0) {
            checkrestoreSuccess = true;
        }

        if (oobAuthJAuth != null && oobAuthJAuth.optInt("return_code", -1) == 0) {
            oobAuthSuccess = true;
        }

        // Combined code: 0 when both succeed, -1 when both fail, -2 when exactly one succeeds.
        if (checkrestoreSuccess == true && oobAuthSuccess == true) {
            returnCode = 0;
            returnMessage = "Success";
        } else if (checkrestoreSuccess == false && oobAuthSuccess == false) {
            returnCode = -1;
            returnMessage = "Fail";
        } else {
            returnCode = -2;
            returnMessage = "Partial Fail";
        }

        try {
            jResult.put("api_id", 409);
            jResult.put("request_id", requestId);
            jResult.put("return_code", returnCode);
            jResult.put("return_message", returnMessage);
            // Each sub-result is nested only when present. A null input is left out rather than
            // written as null.
            if (checkrestoreJAuth != null) {
                jResult.put("restore", checkrestoreJAuth);
            }

            if (oobAuthJAuth != null) {
                jResult.put("ooap", oobAuthJAuth);
            }
        } catch (JSONException e) {
            BaseResult baseResult = new BaseResult(409, requestId, -1, "Fail");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return;
        }

        StoveNotifier.notifyResult(jResult.toString());
    }


    private void openCommunity(final Context context, final String requestId, final JSONObject params) {
        try {
            // Sources are tried in order: an explicit load URL, then a server lookup by type key,
            // then the configured COMMUNITY_HOME_URL.
            if (!params.optString("community_load_url").isEmpty()) {
                // The URL goes under the key spelled "commnunity_url". Every branch in this class
                // writes that same spelling.
                params.put("commnunity_url", params.optString("community_load_url"));
                startCommunity(context, params);
                return;
            } else if (params.optString("community_type_key") != null && !params.optString("community_type_key").isEmpty()) {
                String typeKey = params.optString("community_type_key");
                // The URL is formatted with the game id and then the type key. The request is
                // asynchronous, so the return below runs before any response arrives.
                JsonObjectRequest request = StoveUtils.newStoveRequest(context, Request.Method.GET, String.format(StoveURL.STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL, OnlineSetting.getInstance().getGameId(), typeKey), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jResult) {
                        int returnCode = jResult.optInt("return_code");
                        String returnMessage = jResult.optString("return_message");
                        if (returnCode == 0) {
                            try {
                                // Only this path adds "requestId" to params before starting the
                                // community view.
                                params.put("requestId", requestId);
                                params.put("commnunity_url", jResult.optString("value"));
                                startCommunity(context, params);
                            } catch (Exception e) {
                                // Any exception here is reported as 39002 with ui number 200, the
                                // number every community result in this method uses.
                                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
                            }
                        } else if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL")).isEmpty()) {
                            // The server's message is kept when present. The generic hint is used
                            // only when that message is empty.
                            if (TextUtils.isEmpty(returnMessage)) {
                                returnMessage = "Need LAUNCHUI_KEY_COMMUNITY_TYPE_KEY or COMMUNITY_HOME_URL !";
                            }
                            StoveToast.showDevToast(context, "LaunchUI", -1, returnMessage);
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, returnMessage, 200));
                        } else {
                            try {
                                params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL"));
                                startCommunity(context, params);
                            } catch (JSONException e) {
                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w("StoveCore", "Response Error", error);
                        StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 200));
                        // Network failures report 39001 and are also sent to the network error log
                        // with the lookup URL.
                        StoveLogUtil.sendVolleyNetworkError(context, 200, StoveURL.STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL, error);
                    }
                });
                RequestManager.getInstance(context).addToRequestQueue(request);
                return;
            } else if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL")).isEmpty()) {
                StoveToast.showDevToast(context, "LaunchUI", -1, "Need LAUNCHUI_KEY_COMMUNITY_TYPE_KEY or COMMUNITY_HOME_URL !");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "Need LAUNCHUI_KEY_COMMUNITY_TYPE_KEY or COMMUNITY_HOME_URL !", 200));
                return;
            } else {
                // startCommunity is called even when config info is null, in which case no
                // "commnunity_url" is set.
                if (OnlineSetting.getInstance().getConfigInfo() != null) {
                    params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL"));
                }
                startCommunity(context, params);
                return;
            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
        }
    }

    private void openCommunityMedia(final Context context, final String requestId, final JSONObject params) {
        try {
            if (OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL") != null && !((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL")).isEmpty()) {
                params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL"));
                startCommunity(context, params);
            } else {
                StoveToast.showDevToast(context, "LaunchUI", -1, "Need COMMUNITY_WRITE_URL  !");
                // A missing write URL is reported with ui number 204. A JSON failure below uses
                // 200.
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "Need COMMUNITY_WRITE_URL  !", 204));
            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
        }
    }


    /**
     * Requires initialization only. No login check is made before the transfer UI is shown.
     */
    private void openQurareTransferWebView(Context context, String requestId) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "openQurareTransferWebView", 39005, "No Initialized");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39005, "No Initialized", 30));
            return;
        }
        displayPalmpleUI(context, requestId, "com.palmple.action.QURARE.LOGIN", null);
    }

    private void palmpleLogout(Context context, String requestId) {
        // Checks run in order: initialization, then login. A negative member number counts as not
        // logged in.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Logout", 39005, "No Initialized");
            StoveNotifier.notifyLogout(new LogoutModel(requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "Logout", 39006, "No Logged in");
            StoveNotifier.notifyLogout(new LogoutModel(requestId, 39006, "No Logged in"));
            return;
        }
        logout(context, requestId);
    }

    private void palmpleUnregister(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Unreigster", 39005, "No Initialized");
            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, 39005, "No Initialized"));
            return;
        }
        // A negative member number counts as not logged in, as in logout.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "Unreigster", 39006, "No Login.");
            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, 39006, "No Login."));
            return;
        }
        if (Stove.isValidAccessToken(context)) {
            unregister(context, requestId);
        } else {
            // refresh the access token first, then unregister
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    // A refresh counts as success only with return code 0 and a non-empty token.
                    // Anything else reports the refresh result as the unregister result.
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        unregister(context, requestId);
                    } else {
                        StoveToast.showDevToast(context, "Unreigster", returnCode, returnMessage);
                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }


    /**
     * Only JoinResult and AutoLoginResult carry notice info. Null and every other result type give
     * null.
     */
    private NoticeInfo parseNoticeInfo(BaseResult result) {
        if (result == null) {
            return null;
        }
        if (result instanceof JoinResult) {
            return ((JoinResult) result).getNotice_info();
        } else if (result instanceof AutoLoginResult) {
            return ((AutoLoginResult) result).getNotice_info();
        }
        return null;
    }

    /**
     * Stove SDK Pause
     *
     * @param context
     */
    private void pause(Context context) {
        StoveLogger.d("StoveCore", "Stove Pause()");

        if (Stove.isInitialize()) {
            StoveLogger.d("StoveCore", "LoginState : " + Stove.isLogin());
            // The heartbeat is disabled on pause only when logged in and no LaunchUI call is in
            // progress. isLaunchUICalled is static, so it is shared by all instances.
            if (Stove.isLogin() && !isLaunchUICalled) {
                StoveServiceUtil.getInstance().disableHeartbeatService(context.getApplicationContext());
            }
        }

        StoveLogBridge.getInstance(context).sendPause();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That is caught and logged.
            if (promotionBillingReceiver != null)
                context.unregisterReceiver(promotionBillingReceiver);
        } catch (IllegalArgumentException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        } catch (Exception e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        } finally {
            // The field is cleared even on failure, so a later pause does not try to unregister
            // the same receiver again.
            promotionBillingReceiver = null;
        }
    }

    private void playerProFile(Context context, String requestId, JSONObject jParams){
        StovePlayerProfiles.playerProFile(context, requestId, jParams);
    }
}
