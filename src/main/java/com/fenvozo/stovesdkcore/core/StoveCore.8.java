package com.fenvozo.stovesdkcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveMarketingToolsBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.InitializeLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.InitializeResult;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.models.online.OnlineSettingInterface;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUncaughtExceptionHandler;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every rejected call is answered twice, with a dev toast and a StoveNotifier callback that
 * carries the caller's requestId and an error code.
 */
public class StoveCore {

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    /**
     * The flag is static, so it is shared by all instances.
     */
    private static boolean isLaunchUICalled = false;
    private LoginPresenter mPresenter;

    /**
     * Initializes the SDK once. The result is delivered through StoveNotifier.notifyInitialize,
     * either right away on a precondition failure or after the online setting and initialize loads
     * finish.
     */
    private void initialize(final Context context, final String requestId, JSONObject params) {
        StoveEncrypt.setAllEncryptByAES(context);

        if (context != null && context instanceof Activity) {
            // This runs only for an Activity context. The listener is scoped to that activity, and
            // the token is saved as the push id with type "F".
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener((Activity) context, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            StoveLogger.d("StoveCore", "FCM onNewToken : " + newToken);
                            StoveShare.setPushId(context, newToken);
                            StoveShare.setPushType(context, "F");
                        }
                    });
        }

        // The install referrer is stored only while none has been saved yet.
        if (context != null && StoveShare.getReferrerInfo(context) == null) {
            StoveUtils.storeInstallReferrer(context);
        }

        // The FCM token request and install-referrer storage above run before this check, so they
        // repeat on every call, including ones rejected as already initialized.
        if (Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Initialize", 39007, "Already Initialize.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39007, "Already Initialize."));
            return;
        }

        if (!StoveUtils.isAvailableNetwork(context)) {
            StoveToast.showDevToast(context, "Initialize", 39001, "Check network connection.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39001, "Please check network connection."));
            return;
        }

        String host = StoveUtils.getMetaData(context, "com.fenvozo.environmentHost");
        String env = StoveUtils.getMetaData(context, "com.fenvozo.environment");
        // Initialization fails only when both values are empty. Either one alone is enough to
        // continue.
        if (TextUtils.isEmpty(host) && TextUtils.isEmpty(env)) {
            StoveToast.showDevToast(context, "Initialize", 39998, "Please check configurations.(check the AndroidManifest.xml)");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39998, "Please check configurations.(check the AndroidManifest.xml)"));
            return;
        }

        // A non-positive timeout is replaced with 5000. A positive value set beforehand is kept.
        if (StoveConfig.STOVE_REQUEST_TIMEOUT <= 0) {
            StoveConfig.STOVE_REQUEST_TIMEOUT = 5000;
        }
        mPresenter = new LoginPresenter(context);

        OnlineSetting.getInstance().loadSetting(context, new OnlineSettingInterface.OnOnlineSettingCallback() {

            @Override
            public void onComplete(int code, String message) {
                // Code 0 means the online setting loaded. Any other code and message go to the
                // caller unchanged.
                if (code == 0) {
                    // URLs are rebuilt from the freshly loaded setting before the initialize
                    // request below is started.
                    StoveURL.initUrls();
                    StoveConfig.STOVE_FLAG_SHOW_LOG = OnlineSetting.getInstance().isLogging();
                    StoveShare.setMarketGameId(context, OnlineSetting.getInstance().getMarketGameId());

                    InitializeLoader initializeLoader = new InitializeLoader(context, new LoadTask.OnLoadListener<InitializeResult>() {
                        @Override
                        public void onLoadFail(int errorCode, String errorMessage) {
                            StoveLogger.d("StoveCore", "OnlineSeeting loadSetting - onLoadFail : " + errorCode + "/ " + errorMessage);
                            StoveToast.showDevToast(context, "Initialize", errorCode, errorMessage);
                            StoveNotifier.notifyInitialize(new InitializeModel(requestId, errorCode, errorMessage));
                        }

                        @Override
                        public void onLoadSuccess(InitializeResult result) {
                            if (result != null) {
                                // Stored uncaught-exception info is cleared on any non-null
                                // result, even when return_code reports a failure.
                                if (StoveShare.getUncaughtInfo(context) != null) {
                                    StoveShare.removeUncaughtInfo(context);
                                }
                                int return_code = result.getReturn_code();
                                String return_message = result.getReturn_message();

                                if (return_code == 0) {
                                    String start_type = "";
                                    String third_party_auth = "";
                                    if (params != null) {
                                        third_party_auth = params.optString("third_party_auth");
                                        start_type = params.optString("start_type");
                                    }

                                    StoveUtils.storeThirdPartyAuth(context, third_party_auth);
                                    // On failure this returns without notifying from here and
                                    // before the initialized flag is set, so a later initialize
                                    // call is not rejected with 39007.
                                    if (!StoveUtils.isSettingThirdParty(context, requestId)) {
                                        return;
                                    }

                                    if (TextUtils.isEmpty(start_type)) {
                                        start_type = "normal";
                                    }

                                    // The flag is set before the remaining state below, and only
                                    // when return_code is 0.
                                    Stove.setInitialize(true);
                                    mUncaughtExceptionHandler = new StoveUncaughtExceptionHandler(context);
                                    // This replaces the process-wide default handler. The field
                                    // keeps a reference to the instance that was installed.
                                    Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);

                                    String iabKey = result.getIn_app_billing_key();
                                    String client_key = result.getClient_key();
                                    Stove.setMarketType(result.getMarket_type());

                                    // For each config flag read this way, only the exact string
                                    // "1" means true. A missing key leaves the value already held
                                    // by Stove unchanged.
                                    if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("NOTICE_RETURN_MODE_ENABLE")) {
                                        Stove.setReturnNotice("1".equals(OnlineSetting.getInstance().getConfigInfo().get("NOTICE_RETURN_MODE_ENABLE")));
                                    }

                                    // The SMS ad policy flag from the server is used only when the
                                    // device language is Korean. Otherwise it is forced to "N".
                                    if (Locale.getDefault().getLanguage().equals("ko")) {
                                        Stove.setCompanyInfo(result.getCompany_image(), result.getCompany_name(), result.getCompany_id(),
                                                result.getSms_ad_policy_yn(), result.getAccept_overseas_transfer(), start_type);

                                    } else {
                                        Stove.setCompanyInfo(result.getCompany_image(), result.getCompany_name(), result.getCompany_id(),
                                                "N", result.getAccept_overseas_transfer(), start_type);
                                    }

                                    Stove.setServerTime(result.getServer_timestamp());

                                    StoveLogger.removeTranID();

                                    // The billing key is stored trimmed. A key that
                                    // StoveUtils.isNull rejects leaves the stored one unchanged.
                                    if (!StoveUtils.isNull(iabKey)) {
                                        StoveShare.setInAppBillingKey(context, iabKey.trim());
                                    }
                                    if (!StoveUtils.isNull(client_key)) {
                                        Stove.setClientKey(client_key);
                                    }

                                    if (params != null) {
                                        // enable_restore defaults to true when it is absent.
                                        Stove.setRestoreState(params.optBoolean("enable_restore", true));
                                        Stove.setTermsTypeSuffix(params.optString("terms_type_suffix"));
                                    }

                                    if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("ENABLE_DETAIL_PURCHASE_LOG")) {
                                        Stove.setPurchase_extra_log_send("1".equals(OnlineSetting.getInstance().getConfigInfo().get("ENABLE_DETAIL_PURCHASE_LOG")));
                                    }

                                    if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("STOVE_DIALOG_YN")) {
                                        Stove.setUseStoveAlertDialog("1".equals(OnlineSetting.getInstance().getConfigInfo().get("STOVE_DIALOG_YN")));
                                    }
                                    StoveShare.setPushExposureType(context, OnlineSetting.getInstance().getPushExposueType());
                                    StoveShare.removeAllLastMessage(context);

                                    StoveMarketingToolsBridge.getInstance().sendMessage(context, "initialize");

                                    StoveUtils.setEmailMaxLength();

                                    if(OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("PUSH_NOTIFICATION_IMPORTANCE")) {
                                        String importance = OnlineSetting.getInstance().getConfigInfo().get("PUSH_NOTIFICATION_IMPORTANCE");
                                        StoveShare.setPushNotificationImportance(context, importance);
                                    }
                                }

                                // This runs for every non-null result. When return_code is not 0,
                                // none of the state above is set, but the config map and game id
                                // are still sent to the caller.
                                StoveToast.showDevToast(context, "Initialize", return_code, return_message);
                                StoveNotifier.notifyInitialize(new InitializeModel(requestId, return_code, return_message, StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()), OnlineSetting.getInstance().getGameId()));
                            } else {
                                StoveToast.showDevToast(context, "Initialize", 40000, "Network Error.");
                                StoveNotifier.notifyInitialize(new InitializeModel(requestId, 40000, "Server Error."));
                            }
                        }
                    });
                    LoadManager.startLoad(initializeLoader);

                } else {
                    StoveToast.showDevToast(context, "Initialize", code, message);
                    StoveNotifier.notifyInitialize(new InitializeModel(requestId, code, message));
                }
            }
        });
    }

    /**
     * Returns true for an empty list. Otherwise every item must report isSyncIAB.
     */
    private boolean isSuccessSyncIAB(List<ItemInfoModel> list) {

        for (ItemInfoModel model : list) {
            if (!model.isSyncIAB()) {
                return false;
            }
        }
        return true;
    }

    private void issueOnlineAccessToken(Context context, String requestId) {
        try {
            if (!Stove.isInitialize()) {
                StoveToast.showDevToast(context, "issueOnlineAccessToken", 39005, "No Initialized");
                StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(100, requestId, 39005, "No Initialized"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("request_id", requestId);
            // api_id 100 matches the 100 used in the failure result above.
            param.put("api_id", 100);
            FeedBridge.getInstance().issueOnlineAccessToken(context, param);
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    /**
     * Launches the UI chosen by params.ui_num. It needs initialization and, except for ui_num 17,
     * a logged-in user.
     */
    private void launchUI(final Context context, final String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            // As with the login check below, a missing or non-numeric ui_num reports 32002 instead
            // of 39005.
            try {
                StoveToast.showDevToast(context, "LaunchUI", 39005, "No Initialized");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39005, "No Initialized", params.getInt("ui_num")));
            } catch (JSONException e) {
                StoveToast.showDevToast(context, "LaunchUI", 32002, "Json Parsing Error.");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error."));
            }
            return;
        }

        if (params == null) {
            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
            return;
        }
        StoveLogger.d("StoveCore", "launchUI()_" + params.optInt("ui_num"));

        // Every UI except number 17 needs a logged-in user
        if (params.optInt("ui_num") != 17 && !Stove.isLogin()) {
            // ui_num is read with getInt here, so a missing or non-numeric value is reported as
            // 32002 instead of 39006.
            try {
                StoveToast.showDevToast(context, "LaunchUI", 39006, "No Login State.");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39006, "No Login State.", params.getInt("ui_num")));

            } catch (JSONException e) {
                StoveToast.showDevToast(context, "LaunchUI", 32002, "Json Parsing Error.");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error."));
            }
            return;
        }

        // An empty params object is rejected the same way as a null one.
        if (params.length() > 0) {
            try {
                // The flag is set before ui_num is parsed and stays true even if a case below
                // fails.
                isLaunchUICalled = true;
                int uiName = params.getInt("ui_num");
                Stove.setUiNumber(uiName);

                // Cases 200 to 206 each return here. Any other ui_num skips the switch and goes on
                // to the access-token check and loadPopupNotice.
                switch (uiName) {
                    case 200: {
                        params.put("requestId", requestId);
                        openCommunity(context, requestId, params);
                        return;
                    }
                    case 201:
                    case 203: {
                        params.put("requestId", requestId);

                        // The values are copied under the names board_key and extension. The
                        // original keys stay in params.
                        if (params.has("tagGroupKey")) {
                            params.put("board_key", params.getString("tagGroupKey"));
                        }

                        if (params.has("extensionTag")) {
                            params.put("extension", params.getJSONObject("extensionTag"));
                        }
                        openCommunity(context, requestId, params);
                        return;
                    }
                    case 202: {
                        params.put("requestId", requestId);
                        StoveLogger.i("StoveCore", "LAUNCHUI_VALUE_STOVE_SCREENSHOT : " + params.toString());

                        // An image path is required. It is wrapped as a one-element media array of
                        // type IMAGE.
                        if (params.has("image")) {
                            String imagePath = params.getString("image");

                            JSONArray mediaArr = new JSONArray();
                            JSONObject mediaObj = new JSONObject();
                            mediaObj.put("type", "IMAGE");
                            mediaObj.put("path", imagePath);
                            mediaArr.put(mediaObj);

                            params.put("media", mediaArr);

                            if (params.has("tagGroupKey")) {
                                params.put("board_key", params.getString("tagGroupKey"));
                            }

                            if (params.has("extensionTag")) {
                                params.put("extension", params.getJSONObject("extensionTag"));
                            }
                            openCommunityMedia(context, requestId, params);
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
                        }
                        return;
                    }
                    case 204: {
                        params.put("requestId", requestId);
                        openCommunityMedia(context, requestId, params);
                        return;
                    }
                    case 205: {
                        params.put("requestId", requestId);
                        FeedBridge.getInstance().requestUploadProfileImage(context, params.toString());
                        return;
                    }
                    case 206: {
                        params.put("requestId", requestId);
                        // A non-empty COMMUNITY_GUEST_BOOK_URL is required. Without it the call is
                        // answered with 39002.
                        if ((OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_GUEST_BOOK_URL")
                                && !OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL").isEmpty())) {

                            // is_mine is false only when both member_no and nickname_no are
                            // present and non-empty.
                            if (params.has("member_no") && params.getString("member_no").length() > 0 && params.has("nickname_no") && params.getString("nickname_no").length() > 0) {
                                params.put("is_mine", false);
                            } else {
                                params.put("is_mine", true);
                            }
                            if (OnlineSetting.getInstance().getConfigInfo() != null)
                                params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL"));
                            startCommunity(context, params);
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Param");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param"));
                        }
                        return;
                    }
                }

            } catch (Exception e) {
                StoveLogger.w("StoveCore", "", e);

            }

            // A valid token goes straight to the popup notice. Otherwise the token is refreshed
            // first, and the popup loads only when the refresh returns code 0 and a non-null
            // token.
            if (Stove.isValidAccessToken(context)) {
                loadPopupNotice(context, requestId, params);
            } else {
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int code, String message, String accessToken) {
                        if (code == 0 && !StoveUtils.isNull(accessToken)) {
                            loadPopupNotice(context, requestId, params);
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", code, message);
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, code, message));
                        }
                    }
                });
            }
        } else {
            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
        }
    }

    /**
     * Starts account linking for a logged-in account of type 0. Failures are answered with a
     * BaseResult that carries 36.
     */
    private void linkAccount(Context context, String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "linkAccount", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "linkAccount", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39006, "No Logged in"));
            return;
        }

        // Only account type 0 may be linked. Every other type is answered with 39025.
        if (Stove.getAccountType() != 0) {
            StoveToast.showDevToast(context, "linkAccount", 39025, "Unsupported Account type");
            StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39025, "Unsupported Account type"));
            return;
        }

        if (params == null || !params.has("account_type")) {
            StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39002, "Invalid Param"));
            return;
        }

        int accountType = -1;
        if (params.has("account_type")) {
            // optInt yields 0 for a value that cannot be read as a number, so such a value takes
            // the account type 0 branch.
            accountType = params.optInt("account_type");
        }

        try {
            JSONObject palmpleParams = new JSONObject();
            palmpleParams.put("stove_transfer", true);
            HashMap<String, String> onlineConfig = OnlineSetting.getInstance().getConfigInfo();
            // load_type is added only when TRANSFER_CHARACTER is exactly "1".
            if (onlineConfig != null && onlineConfig.containsKey("TRANSFER_CHARACTER") && "1".equals(onlineConfig.get("TRANSFER_CHARACTER"))) {
                palmpleParams.put("load_type", LoadAccountFragment.LoadType.CONNECT_CHARACTER.name());
            }

            // account_type maps to ui_num as follows: 1 to 20, 0 to 19, 2 to 30, 3 to 22 and 4 to
            // 25.
            if (accountType == 1) {
                palmpleParams.put("ui_num", 20);
                displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", palmpleParams.toString());

            } else if (accountType == 0) {
                palmpleParams.put("ui_num", 19);
                displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", palmpleParams.toString());

            } else if (accountType == 2) {
                palmpleParams.put("ui_num", 30);
                displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", palmpleParams.toString());

            } else if (accountType == 3) {
                // Type 3 needs both email and password. They are passed on inside the launch
                // params.
                if (params == null || TextUtils.isEmpty(params.optString("email")) ||
                        TextUtils.isEmpty(params.optString("password"))) {
                    StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                    StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39002, "Invalid Param"));
                    return;
                }

                String email = params.optString("email");
                String password = params.optString("password");

                palmpleParams.put("ui_num", 22);
                palmpleParams.put("email", email);
                palmpleParams.put("password", password);
                displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", palmpleParams.toString());

            } else if (accountType == 4) {
                // Below API 21 this reports 39025 without the dev toast that the other failures
                // show.
                if (Build.VERSION.SDK_INT < 21) {
                    StoveLogger.w("StoveCore", "Twitter Link .Unsupported Account type");
                    StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39025, "Unsupported Account type"));
                } else {
                    palmpleParams.put("ui_num", 25);
                    displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", palmpleParams.toString());
                }

            } else {
                StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(new BaseResult(36, requestId, 39002, "Invalid Param"));

            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    /**
     * Reads the permission-denial settings from the application meta-data into Stove.
     */
    private void loadPermissionMetaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String onDeny = bundle.getString("permission.deny.action");

            // The match is case-insensitive. Any other value, including a missing one, becomes
            // "finish".
            if ("recheck".equalsIgnoreCase(onDeny)) {
                Stove.setPermCheckAction("recheck");
            } else {
                Stove.setPermCheckAction("finish");
            }

            String msg = bundle.getString("permission.deny.msg");
            if (!TextUtils.isEmpty(msg)) {
                Stove.setPermDenyMsg(msg);
            } else {
                // A missing or empty message is stored as "".
                Stove.setPermDenyMsg("");
            }
            // Auto check defaults to true when the key is absent.
            Stove.setStovePermissionAutoCheck(bundle.getBoolean("permission.auto.check", true));
        } catch (PackageManager.NameNotFoundException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }
}
