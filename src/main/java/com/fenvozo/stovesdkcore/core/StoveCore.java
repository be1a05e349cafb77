package com.fenvozo.stovesdkcore.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.receiver.PromotionBillingReceiver;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.tstore.OneStoreUtils;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.ValidateOrderLoader;
import com.fenvozo.stovesdkcore.models.CheckOfferwallExistResult;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import java.util.Iterator;
import android.content.Intent;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.loader.CertifiedEmailLoader;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.ItemContext;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.facebook.FBLoginStateResult;
import java.util.HashMap;
import java.util.Set;
import com.fenvozo.stovesdkcore.loader.GameAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import java.util.LinkedList;
import java.util.Map;
import com.fenvozo.stovesdkcore.loader.GetPushLoader;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.models.GetPushResult;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushAgree;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import java.util.TreeSet;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveMarketingToolsBridge;
import com.fenvozo.stovesdkcore.loader.InitializeLoader;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.InitializeResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSettingInterface;
import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveUncaughtExceptionHandler;
import java.util.Locale;
import androidx.annotation.NonNull;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenvozo.stovesdk.fragment.layer.PopupLayerMainFragment;
import com.fenvozo.stovesdkcore.data.StovePlayerProfiles;
import com.fenvozo.stovesdkcore.loader.LogoutLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.stoveevent.StoveEventPopup;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.qurare.QurareFile;
import com.fenvozo.stovesdkcore.iab.StoveBilling;
import com.fenvozo.stovesdkcore.loader.RefreshAccessTokenLoader;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvozo.stovesdkcore.models.CouponResult;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushInfo;
import android.content.IntentFilter;
import com.fenvozo.stovesdkcore.loader.MemberInfoLoader;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import com.fenvozo.stovesdkcore.loader.SetPushLoader;
import com.fenvozo.stovesdkcore.loader.ValidCharacterLoader;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.SetPushResult;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import android.view.View;
import androidx.core.app.ActivityCompat;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenShare;
import com.fenvozo.stovesdkcore.data.StoveStats;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.RequestFriendInviteLoader;
import com.fenvozo.stovesdkcore.loader.RequestFriendListLoader;
import com.fenvozo.stovesdkcore.loader.UnregisterLoader;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import java.util.HashSet;
import android.app.Fragment;
import androidx.core.content.ContextCompat;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdkcore.models.HasGrantedPermission;
import com.fenvozo.stovesdkcore.playgame.StovePlayerID;
import com.fenvozo.stovesdkcore.utils.Packet;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.fenvozo.stovesdkcore.loader.AutoPopupLoader;
import com.fenvozo.stovesdkcore.loader.CrossPromotionLoader;
import com.fenvozo.stovesdkcore.loader.ManualPopupLoader;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.models.PopupUIControl;
import com.fenvozo.stovesdkcore.models.PopupUIInfo;
import java.util.Arrays;

/**
 * Entry points for login, permission and OOAP purchase checks. Each one reports its outcome
 * through StoveNotifier instead of returning a value, so every early exit must notify the caller
 * itself.
 *
 * Each handler checks SDK state, then reports its outcome through StoveNotifier, tagged with the
 * handler's api id and the caller's request id.
 *
 * Every rejected call is answered twice, with a dev toast and a StoveNotifier callback that
 * carries the caller's requestId and an error code.
 *
 * Handles SDK requests and reports each outcome through StoveNotifier, keyed by the caller's
 * request id and a numeric result type.
 *
 * Stove 주요 로직 처리 모듈
 */
public class StoveCore {
    public static final String TAG = "StoveCore";
    /**
     * The flag is static, so it is shared by all instances.
     */
    // For Launch
    private static boolean isLaunchUICalled;
    /**
     * Static, so at most one permission dialog is shown across all instances and both overloads.
     * It is cleared only when the OK button is clicked, so a second request while a dialog is open
     * returns without showing anything.
     */
    private static boolean isShowNeedPermDlg;
    public StoveCoreInterface.StoveEventListener viewListener;
    public StoveCoreInterface.StoveEventListener communityViewListener;
    private LoginPresenter mPresenter;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private GoogleSignInClient mSignInClient;
    // Receiver
    private PromotionBillingReceiver promotionBillingReceiver;
    private FragmentManager.OnBackStackChangedListener mBackStackListener = null;

    /**
     * Reads an optional request id, defaulting to 0, and a list of extra permissions. Each extra
     * permission is marked as checked in StoveShare before checkPermission runs. A null object
     * checks with id 0 and no extras.
     */
    private void androidPermissionCheck(Activity activity, String requestId, JSONObject object) {
        int permissionReqId = 0;
        List<String> listAppendPermission = new ArrayList<>();
        if(object != null){
            if(object.has("stove_permission_request_id")) permissionReqId = object.optInt("stove_permission_request_id");
            if(object.has("append_permissions")) {
                JSONArray array = object.optJSONArray("append_permissions");
                for(int i=0; i<array.length(); i++) {
                    String perm = array.optString(i);
                    listAppendPermission.add(perm);
                    StoveShare.setPermissionChecked(activity, perm);
                }
            }
        }
        // Success is reported as api 11 only when checkPermission returns true. Otherwise nothing
        // is notified here.
        if(checkPermission(activity, permissionReqId, listAppendPermission)) {
            StoveNotifier.notifyBaseModel(new BaseResult(11, requestId, 0, "Success"));
        }

    }

    /**
     * Guard order matters. Not initialized gives 39005, guest start mode gives -1, and already
     * logged in gives 39008. A null object gives 39002 and is checked only after these three. Only
     * then is any state changed.
     */
    private void autoLogin(Context context, String requestId, JSONObject object) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Login", 39005, "No Initialized");
            LoginModel loginDetail = new LoginModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyLogin(loginDetail);
            return;
        } else if (Stove.isGuestStartMode()) {
            LoginModel loginDetail = new LoginModel(requestId, -1, "Fail");
            StoveNotifier.notifyLogin(loginDetail);
            return;
        } else if (Stove.getMemberNo() > 0) {
            StoveToast.showDevToast(context, "Login", 39008, "Already Logged in");
            StoveNotifier.notifyLogin(context, requestId, 39008, "Already Logged in");
            return;
        } else {

            if (object == null) {
                StoveToast.showDevToast(context, "Login", 39002, "Invalid Param");
                LoginModel loginDetail = new LoginModel(requestId, 39002, "Invalid Param");
                StoveNotifier.notifyLogin(loginDetail);
                return;
            }

            // Guest flag, update info and character list are reset before dispatching. Every
            // branch below therefore starts from a logged-out state, even if it later fails.
            StoveUtils.requestGdsInfo(context);
            Stove.setGuestLogin(false);
            Stove.setUpdateInfo(null);
            Stove.setCharacterInfoList(null);

            // A missing account_type becomes -1. Like any unlisted type, it ends in the final
            // branch, which auto-logs in with the stored token.
            int login_type = object.has("account_type") ? object.optInt("account_type") : -1;
            if (login_type == 11) {
                String refresh_token = object.optString("refresh_token");
                if (!TextUtils.isEmpty(refresh_token)) {
                    // Explicit refresh-token login turns stored auto-login off. The final branch
                    // turns it on.
                    StoveShare.setAutoLogin(context, false);
                    // The request is only sent when mPresenter has been set.
                    if (mPresenter != null) {
                        mPresenter.setContext(context);
                        mPresenter.requestRefreshTokenLogin(requestId, refresh_token, false);
                    }
                } else {
                    LoginModel loginDetail = new LoginModel(requestId, 39002, "Invalid Param");
                    StoveNotifier.notifyLogin(loginDetail);
                    return;
                }
            } else if (login_type == 13) {
                displayPalmpleUI(context, requestId, "com.palmple.action.app.auth", object.toString());
            } else if (login_type == 0) {
                // The notice defaults to shown; only an explicit false skips it.
                boolean enable_notice = true;
                if (object.has("enable_notice")) {
                    enable_notice = object.optBoolean("enable_notice");
                }
                if (enable_notice) {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
                    alert_confirm.setTitle(R.string.guest_login_notice);
                    alert_confirm.setMessage(R.string.guest_login_warning);
                    // Not cancelable, so the dialog can only close through a button. Confirm
                    // starts guest login, and cancel reports 39003.
                    alert_confirm.setCancelable(false);
                    alert_confirm.setPositiveButton(R.string.main_alert_notice_guest_aos_button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestGuestCheckFragment(context, requestId, false);
                        }
                    }).setNegativeButton(R.string.main_alert_notice_guest_aos_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginModel loginDetail = new LoginModel(requestId, 39003, "User canceled");
                            StoveNotifier.notifyLogin(loginDetail);
                            dialog.dismiss();
                        }
                    });
                    alert_confirm.show();
                } else {
                    requestGuestCheckFragment(context, requestId, false);
                }
            } else if (login_type == 1 ||
                    login_type == 2 ||
                    login_type == 6 ||
                    login_type == 9 ||
                    login_type == 10 ||
                    login_type == 3) {
                try {
                    int ui_num = -1;
                    // Maps account types to UI numbers: 1→18, 2→19, 9→20, 6→21, 10→22, 3→25.
                    switch (login_type) {
                        case 1:
                            ui_num = 18;
                            break;
                        case 2:
                            ui_num = 19;
                            break;
                        case 9:
                            ui_num = 20;
                            break;
                        case 6:
                            ui_num = 21;
                            break;
                        case 10:
                            ui_num = 22;
                            break;
                        case 3:
                            // Type 3 needs API 21 or higher. Below that it is reported as 39025
                            // before ui_num is added.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ui_num = 25;
                            } else {
                                StoveLogger.w(TAG, "Twitter Login .Unsupported Account type");
                                LoginModel loginDetail = new LoginModel(requestId, 39025, "Unsupported Account type");
                                StoveNotifier.notifyLogin(loginDetail);
                                return;
                            }
                            
                            break;
                    }
                    // Account type 10 requires an email and a password of 6 to 64 characters
                    if (login_type == 10) {
                        String stoveLoginID = object.optString("email");
                        String stoveLoginPw = object.optString("password");
                        if (TextUtils.isEmpty(stoveLoginID) || TextUtils.isEmpty(stoveLoginPw)) {
                            LoginModel loginDetail = new LoginModel(requestId, 39002, "Invalid Param");
                            StoveNotifier.notifyLogin(loginDetail);
                            return;
                        }
                        if (stoveLoginPw.length() < 6 || stoveLoginPw.length() > 64) {
                            // Out-of-range passwords are reported as 39016, with the localized
                            // prompt string as the message.
                            LoginModel loginDetail = new LoginModel(requestId, 39016, context.getString(R.string.login_ui_input_password));
                            StoveNotifier.notifyLogin(loginDetail);
                            return;
                        }
                    }
                    // This writes into the caller's JSONObject before serializing it, so the
                    // caller's object also gains ui_num.
                    object.put("ui_num", ui_num);
                    displayPalmpleUI(context, requestId, "com.palmple.action.LAUNCHUI", object.toString());
                } catch (Exception e) {
                    StoveLogger.w(TAG, "Login API Parameter Error...", e);
                    StoveToast.showDevToast(context, "Login", -1, "Fail");
                    LoginModel loginDetail = new LoginModel(requestId, -1, "Fail");
                    StoveNotifier.notifyLogin(loginDetail);
                }
            } else if (login_type == 12) {
                try {
                    // Join flow marks the request with stove_join_type 1, again modifying the
                    // caller's object.
                    object.put("stove_join_type", 1);
                    displayPalmpleUI(context, requestId, "com.palmple.action.JOIN", object.toString());
                } catch (JSONException e) {
                    StoveLogger.w(TAG, "Login API Parameter Error...", e);
                    StoveToast.showDevToast(context, "Login", -1, "Fail");
                    LoginModel loginDetail = new LoginModel(requestId, -1, "Fail");
                    StoveNotifier.notifyLogin(loginDetail);
                }
            } else {
                // Catch-all for absent or unlisted account types: login with the stored token,
                // with auto-login enabled.
                StoveShare.setAutoLogin(context, true);
                if (mPresenter != null) {
                    mPresenter.setContext(context);
                    mPresenter.requestAutologin(requestId, false);
                }
            }
        }
    }

    /**
     * Same three guards as autoLogin, but it uses only the stored refresh token. With no stored
     * token the outcome is BaseResult api 29 with code 39015, not a login notification.
     */
    private void autoLoginWithCheck(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39005, "No Initialized");
            LoginModel loginDetail = new LoginModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyLogin(loginDetail);
            return;
        } else if (Stove.isGuestStartMode()) {
            LoginModel loginDetail = new LoginModel(requestId, -1, "Fail");
            StoveNotifier.notifyLogin(loginDetail);
            return;
        } else if (Stove.getMemberNo() > 0) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39008, "Already Logged in");
            StoveNotifier.notifyLogin(context, requestId, 39008, "Already Logged in");
            return;
        } else {
            String refresh_token = StoveShare.getLoginRefreshToken(context);
            if (StoveUtils.isNull(refresh_token)) {
                StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
                return;

            } else {
                StoveUtils.requestGdsInfo(context);
                Stove.setGuestLogin(false);
                // Auto-login is enabled before the request, whatever the reply turns out to be.
                StoveShare.setAutoLogin(context, true);
                Stove.setCharacterInfoList(null);

                if (mPresenter != null) {
                    mPresenter.setContext(context);
                    mPresenter.requestAutologin(context, false, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The progress bar is removed before parsing, so it is gone even if
                            // the body fails to parse.
                            StoveProgress.destroyProgressBar();
                            AutoLoginResult autoLoginResult = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
                            processLoginWithCheck(context, requestId, autoLoginResult);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            StoveProgress.destroyProgressBar();
                            StoveLogger.w(TAG, "Valid Register Error...", e);
                            // Network failures become 39001. The Volley error is also logged under
                            // api 29 with the auto-login URL.
                            notifyLogin(context, requestId, 39001, "Network Error", null, null);
                            //send log to server
                            StoveLogUtil.sendVolleyNetworkError(context, 29, StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, e);
                        }
                    });
                }
            }
        }
    }

    //OOAP 관련 기능------------------------------------------------
    private void callApiCheckOOAP(final Context context, final int apiNum, final String requestId, final Purchase purchaseInfo, final SkuDetails skuDetails, final IabHelper iabHelper, final long characterNo, final String sn) {
        // Checks a store purchase with the OOAP server, then continues to either confirming an
        // existing order or creating one. On the successful path the result is reported by the
        // next call. A null purchase is reported as 39300 before any request is built.
        if (purchaseInfo == null) {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39300, "Not Found Data"));
            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39300,"Not Found Data","", -1,"");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("market_item_id", purchaseInfo.getSku());
            param.put("market_order_id", purchaseInfo.getOrderId());
            param.put("market_token_id", purchaseInfo.getToken());
            // Both numbers are sent as strings, for example characterNo 42 becomes "42".
            param.put("nickname_no", "" + characterNo);
            param.put("member_no", "" + Stove.getMemberNo());
        } catch (Exception e1) {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39203,"Failed to Create Object","", -1,"");
            return;
        }

        JsonObjectRequest request = StoveUtils.newStoveRequest(
                context,
                Request.Method.POST,
                StoveURL.STOVE_SERVER_API_BILLING_CHECK_OOAP,
                param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // A missing return_code reads as -1, which falls through to the
                            // pass-through branch below.
                            int resultCode = response.optInt("return_code", -1);
                            String resultMsg = response.optString("return_message");

                            // Every parsed reply is logged here once before branching. Error
                            // branches may then log a second, more specific entry.
                            sendLogOOAP(context, "callApiCheckOOAP", apiNum, requestId, resultCode, resultMsg, "newStoveRequest",-1,"",response.toString(), "");
                            if (resultCode == 0) {
                                JSONObject data = response.optJSONObject("context");
                                if (data != null) {
                                    String isOoap = data.optString("is_ooap");

                                    // Case-insensitive, so "y" also passes. A missing is_ooap
                                    // reads as "" and is reported as 39102.
                                    if (!isOoap.toUpperCase().equals("Y")) {
                                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39102, "does not exist data"));
                                        sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39102,"does not exist data","newStoveRequest", -1,"",response.toString(), "");
                                        return;
                                    }

                                    String ooapType = data.optString("ooap_type");
                                    // Unlike is_ooap, this comparison is case-sensitive; "point"
                                    // is rejected.
                                    if (!ooapType.equals("POINT") && !ooapType.equals("PROMO")) {
                                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39102, "does not exist data"));
                                        sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39102,"does not exist data","newStoveRequest", -1,"",response.toString(), "");
                                        return;
                                    }

                                    String orderId = data.optString("order_id");
                                    // A non-empty order_id goes to the confirm call with that id.
                                    // Otherwise a new order is requested with the type resolved
                                    // above.
                                    if (!TextUtils.isEmpty(orderId)) {
                                        callApiConfirmOrderOOAP(context, apiNum, requestId, sn, characterNo, orderId, purchaseInfo.getSku(), iabHelper);
                                    } else {
                                        callApiOrderOOAP(context, apiNum, requestId, sn, characterNo, purchaseInfo, skuDetails, ooapType, iabHelper);
                                    }
                                } else {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                                    sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39201,"Null Data","newStoveRequest", -1,"",response.toString(), "");
                                }
                            } else if (resultCode == 11236 || resultCode == 90001) {
                                // Codes 11236 and 90001 refresh the access token and then rerun
                                // the whole check with the same arguments. If the refresh fails,
                                // its own ret and retMsg are reported instead of the server code.
                                StoveCoreInterface.OnRefreshAccessTokenCallback callback = new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int ret, String retMsg, String accessToken) {
                                        if (ret == 0 && !StoveUtils.isNull(accessToken)) {
                                            callApiCheckOOAP(context, apiNum, requestId, purchaseInfo, skuDetails, iabHelper, characterNo, sn);
                                        } else {
                                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, ret, retMsg));
                                            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,ret,retMsg,"refreshAccessToken", -1,"");
                                        }

                                    }
                                };

                                refreshAccessToken(context, callback);
                            } else if (resultCode == 20011 || resultCode == 20001) {
                                if (skuDetails != null) {
                                    String itemID = skuDetails.getSku();
                                    if (!StoveUtils.isNull(itemID)) {
                                        // Fallback for codes 20011 and 20001: the OOAP type is
                                        // guessed from the SKU. ".rew" is tested before ".pro", so
                                        // an id containing both counts as POINT. Matching ignores
                                        // case, so ".REW" also matches.
                                        if (itemID.toLowerCase().contains(".rew")) {
                                            callApiOrderOOAP(context, apiNum, requestId, sn, characterNo, purchaseInfo, skuDetails, "POINT", iabHelper);
                                            return;
                                        }
                                        if (itemID.toLowerCase().contains(".pro")) {
                                            callApiOrderOOAP(context, apiNum, requestId, sn, characterNo, purchaseInfo, skuDetails, "PROMO", iabHelper);
                                            return;
                                        }
                                    }
                                }
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39102, "does not exist data"));
                                sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39102,"does not exist data","newStoveRequest", -1,"",response.toString(), "");
                            } else {
                                // Any other code is passed to the caller unchanged, with no extra
                                // OOAP log beyond the one above.
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, resultCode, resultMsg));
                            }
                        } else {
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39201,"Null Data","newStoveRequest", -1,"");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null networkResponse means no HTTP reply arrived. That case is
                        // reported as 39001 and also sent to the Volley error log. When a reply
                        // exists, its HTTP status code is used as the result code.
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            StoveLogger.e(TAG, "Error : " + response.statusCode + " " + error.toString());
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, response.statusCode, error.toString()));
                            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,response.statusCode,error.toString(),"newStoveRequest",-1,"");
                        } else {
                            StoveLogger.e(TAG, "Error : " + 39001 + " " + error.toString());
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39001, error.toString()));
                            sendLogOOAP(context,"callApiCheckOOAP",apiNum,requestId,39001,error.toString(),"newStoveRequest",-1,"");

                            //send log to server
                            StoveLogUtil.sendVolleyNetworkError(context, apiNum, StoveURL.STOVE_SERVER_API_BILLING_CHECK_OOAP, error);

                        }
                    }
                });
        // The request is sent only once it is queued. Nothing is reported until one of the
        // listeners above runs.
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * First step of the OOAP flow. It registers the market purchase with the server, then passes
     * the returned order_id to callApiConfirmOrderOOAP. Every failure path ends with a single
     * notifyBaseModel to the caller.
     */
    private void callApiOrderOOAP(final Context context, final int apiNum, final String requestId, final String payload, final long characterNo, final Purchase purchaseInfo, final SkuDetails skuDetails, final String ooapType, final IabHelper iabHelper) {
        String price = "";
            // The micros value is formatted as a double. For example, currency "USD" with 990000
            // micros gives "USD 990000.0". With an empty currency code the price stays "".
            double priceAmount = skuDetails.getPriceAmountMicros();
            String priceCurrency = skuDetails.getPriceCurrencyCode();
            if (!TextUtils.isEmpty(priceCurrency))
                price = priceCurrency + " " + priceAmount;

        JSONObject params = new JSONObject();
        try {
            params.put("market_item_id", purchaseInfo.getSku());
            params.put("price", price);
            params.put("payload", payload);
            params.put("market_order_id", purchaseInfo.getOrderId());
            params.put("market_token_id", purchaseInfo.getToken());
            params.put("member_no", "" + Stove.getMemberNo());  //고객번호
            params.put("nickname_no", "" + characterNo);
            params.put("ooap_type", ooapType);

            String nation = StoveUtils.getMobileCountryCode(context);
            if (!StoveUtils.isNull(nation)) {
                params.put("nation", nation);
            }
        } catch (Exception e) {
            // Reaching this point means a put failed; no request is queued for this call.
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "", -1, "");
            return;
        }

        JsonObjectRequest request = StoveUtils.newStoveRequest(context, StoveURL.STOVE_SERVER_API_BILLING_ORDER_OOAP, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = -1;
                String message= "";
                if (response != null) {
                    returnCode = response.optInt("return_code", -1);
                    message = response.optString("return_message");
                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), "");
                    if (returnCode == 0) {
                        JSONObject contextData = response.optJSONObject("context");
                        if (contextData != null) {
                            String orderId = contextData.optString("order_id", null);

                            if (!StoveUtils.isNull(orderId)) {
                                    callApiConfirmOrderOOAP(context, apiNum, requestId, payload, characterNo, orderId, purchaseInfo.getSku(), iabHelper);
                            } else {
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                                sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                                        , -1, "", response.toString(), "");
                            }
                        } else {
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                                    , -1, "", response.toString(), "");
                        }
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        // These codes lead to a token refresh. On a successful refresh the whole
                        // method runs again with the same arguments, rebuilding params from
                        // scratch; otherwise the refresh result and message go to the caller.
                        refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int result, String message, String accessToken) {
                                if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, purchaseInfo, skuDetails, ooapType, iabHelper);
                                } else {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, result, message));
                                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, result, message, "refreshAccessToken", -1, "");
                                }
                            }
                        });
                    } else if (returnCode == 20090) {
                        // 20090 means the server already holds this purchase as granted. The local
                        // purchase is consumed, but the caller always gets 39300 whether or not
                        // consumption succeeds; the consume outcome is only logged.
                        StoveLogger.d("StoveCore", "already confirmed order. (이미 지급된 아이템 결제 내역)");
                        try{
                            iabHelper.consumeAsync(purchaseInfo, new IabHelper.OnConsumeFinishedListener() {
                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);
                                    if (result.isSuccess()) {
                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                    }
                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                }
                            });
                        }catch(Exception e){
                            // This only catches exceptions thrown while starting consumption, not
                            // failures reported later to the listener. Either way the 39300
                            // notification below still follows.
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 31209, "Failed to Consume OOAP Item", "newStoveRequest", -1, "", response.toString(), "");
                        }
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39300, "Not Found Data"));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39300, "Not Found Data", "newStoveRequest"
                                , -1, "", response.toString(), "");
                    } else {
                        // Any other code goes to the caller unchanged with the server's message.
                        // Unlike the confirm step, it is not passed to sendLogOOAP here.
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, returnCode, message));
                    }
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                            , -1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network response there is no HTTP status, so 39001 is used instead,
                // and the Volley error is also reported through sendVolleyNetworkError.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(response.statusCode) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, response.statusCode, error.toString()));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, response.statusCode, error.toString(), "newStoveRequest", -1, "");
                } else {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(39001) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39001, error.toString()));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39001, error.toString(), "newStoveRequest", -1, "");
                        StoveLogUtil.sendVolleyNetworkError(context, apiNum, StoveURL.STOVE_SERVER_API_BILLING_ORDER_OOAP, error);
                }
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Second step: confirms the order by order_id. On success it consumes the purchase and sends
     * the caller a JSON result holding api_id, request_id, return code, message, order_id and
     * payload.
     */
    private void callApiConfirmOrderOOAP(final Context context, final int apiNum, final String requestId, final String payload, long characterNo, String orderId, final String marketItemId, final IabHelper iabHelper) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("market_item_id", marketItemId);
            params.put("member_no", "" + Stove.getMemberNo());
            params.put("nickname_no", "" + characterNo);
        } catch (Exception e) {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
            sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "", -1, "");
            return;
        }

        JsonObjectRequest request = StoveUtils.newStoveRequest(context, 2, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = -1;
                String message = "";
                if (response != null) {
                    returnCode = response.optInt("return_code", -1);
                    message = response.optString("return_message");
                    if (returnCode == 0) {
                        JSONObject contextData = response.optJSONObject("context");
                        if (contextData != null) {
                            String confirmedOrderId = contextData.optString("order_id", null);
                            String marketOrderId = contextData.optString("market_order_id", null);
                            String marketTokenId = contextData.optString("market_token_id", null);
                            String confirmedPayload = contextData.optString("payload", null);

                            // All three ids must be present. The payload may be null, and
                            // JSONObject.put with a null value drops the key, so the caller's
                            // result then has no payload field.
                            if (!StoveUtils.isNull(confirmedOrderId) && !StoveUtils.isNull(marketOrderId) && !StoveUtils.isNull(marketTokenId)) {
                                // The purchase to consume is rebuilt from the server's copy of the
                                // order and token, typed "inapp". It does not come from the
                                // purchase that started the flow.
                                Purchase purchaseInfo = new Purchase("inapp", marketItemId, marketOrderId, marketTokenId);
                                // Consumption is asynchronous. The success result below is sent
                                // without waiting for it. The helper is disposed when consumption
                                // finishes, whatever the outcome, so iabHelper is not usable after
                                // a confirmed order.
                                iabHelper.consumeAsync(purchaseInfo, new IabHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        iabHelper.dispose();
                                    }
                                });

                                JSONObject data = new JSONObject();
                                try {
                                    data.put("api_id", apiNum);
                                    data.put("request_id", requestId);
                                    data.put("return_code", returnCode);
                                    data.put("return_message", message);
                                    data.put("order_id", confirmedOrderId);
                                    data.put("payload", confirmedPayload);
                                    StoveNotifier.notifyResult(data.toString());

                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), data.toString());
                                } catch (Exception e) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "newStoveRequest", -1, "", response.toString(), "");
                                    return;
                                }
                            } else {
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39202, "Invalid Data"));
                                sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39202, "Invalid Data", "newStoveRequest", -1, "", response.toString(), "");
                            }
                        } else {
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                            sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest", -1, "", response.toString(), "");
                        }
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        // Same refresh-and-retry rule as the order step. The retry reuses orderId,
                        // so the order is confirmed again rather than created anew.
                        refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int result, String message, String accessToken) {
                                if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                    callApiConfirmOrderOOAP(context, apiNum, requestId, payload, characterNo, orderId, marketItemId, iabHelper);
                                } else {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, result, message));
                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, result, message, "refreshAccessToken", -1, "");
                                }
                            }
                        });
                    } else {
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, returnCode, message));
                        sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), "");
                    }
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest", -1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(response.statusCode) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, response.statusCode, error.toString()));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, response.statusCode, error.toString(), "newStoveRequest", -1, "");
                } else {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(39001) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39001, error.toString()));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39001, error.toString(), "newStoveRequest", -1, "");
                    StoveLogUtil.sendVolleyNetworkError(context, apiNum, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER, error);
                }
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Asks the server whether an offerwall exists for this game and world. Every notification from
     * this call uses api number 40.
     */
    private void callApiExistOfferwall(final Context context, final String requestId, final JSONObject params) {
        try {
            // params is filled in place, and the same object is handed to the retry after a token
            // refresh. On that second pass, this put replaces the old token with the fresh one. A
            // failed put is only logged, and the request is still sent.
            params.put("access_token", Stove.getAccessToken(context));
            params.put("service_id", OnlineSetting.getInstance().getGameId());
            if (!StoveUtils.isNull(Stove.getWorld_id()))
                params.put("world_id", Stove.getWorld_id());
            params.put("service_type", "MID");
            params.put("os_type", "1");
            params.put("device_id", StoveUtils.getDeviceId(context));
        } catch (Exception e) {
            StoveLogger.w("StoveCore", "", e);
        }
        // log the params without the access token
        String logParams = params.toString();
        try {
            // The copy is parsed from the string, so removing the token changes only the logged
            // text, not the params being sent.
            JSONObject masked = new JSONObject(logParams);
            masked.remove("access_token");
            logParams = masked.toString();
        } catch (Exception e) {
            StoveLogger.w("StoveCore", "", e);
        }
        StoveLogger.d("StoveCore", "params : " + logParams);
        JsonObjectRequest request = StoveUtils.newStoveRequest(context, "", 1, StoveURL.STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.e("StoveCore", "response : " + response.toString());
                // optInt falls back to 0 when return_code is missing or not a number, so a
                // response without that key is treated as success.
                int return_code = response.optInt("return_code");
                String return_message = response.optString("return_message");

                if (return_code == 0) {
                    StoveToast.showDevToast(context, "callApiExistOfferwall", 0, return_message);
                    JSONObject payload = response.optJSONObject("context");
                    StoveNotifier.notifyCheckOfferwallExist(requestId, payload, return_code, return_message);
                } else if (return_code == 11236 || return_code == 90001) {
                    StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int result, String message, String accessToken) {
                            if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                callApiExistOfferwall(context, requestId, params);
                            } else {
                                StoveToast.showDevToast(context, "callApiExistOfferwall", 40000, "Session Error. Check Platform Server.");
                                StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, 40000, "Session Error. Check Platform Server."));
                            }
                        }
                    });
                } else {
                    // The caller never receives an empty message for a failed code.
                    if (TextUtils.isEmpty(return_message)) return_message = "Network Error";
                    StoveLogger.e("StoveCore", return_message);
                    StoveToast.showDevToast(context, "callApiExistOfferwall", return_code, return_message);
                    StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, return_code, return_message));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.w("StoveCore", "callApiExistOfferwall", error);
                StoveToast.showDevToast(context, "callApiExistOfferwall", 39001, "Network Error");
                StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, 39001, "Network Error"));
                StoveLogUtil.sendVolleyNetworkError(context, 40, StoveURL.STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST, error);
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Checks run in this order: initialized, logged in, non-empty params, then a locally valid
     * token. Each failed check notifies the caller exactly once and stops.
     */
    private void cancelSubscribe(final Context context, final String requestId, final JSONObject params) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39006, "No Login State."));
            return;
        }

        // Any key at all makes params count as non-empty. A missing item_id is passed on as "",
        // because optString returns "" for absent keys.
        if (params.length() > 0) {
            if (Stove.isValidAccessToken(context)) {
                OneStoreUtils.cancelRequest(null, context, params.optString("item_id"), new OneStoreUtils.OnCancelListener() {
                    @Override
                    public void onResponse(boolean isSuccess) {

                        // The store's outcome is reduced to 0 with "Success" or -1 with "Fail".
                        int result = (isSuccess ? 0 : -1);
                        String msg = (isSuccess ? "Success" : "Fail");

                        StoveToast.showDevToast(context, "Cancel Subscription", result, msg);
                        StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, result, msg));
                    }
                });
            } else {
                // After a refresh the method re-enters from the top, so the initialization and
                // login checks run again before cancelling.
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int result, String message, String accessToken) {
                        if (result == 0 && !StoveUtils.isNull(accessToken)) {
                            cancelSubscribe(context, requestId, params);
                        } else {
                            StoveToast.showDevToast(context, "cancelSubscribe", result, message);
                            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, result, message));
                        }
                    }
                });
            }
        } else {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39002, "Invalid Params."));
        }
    }


    /**
     * Guards run in this order: initialized, logged in (member number 0 or above), both password
     * fields present, new password format. Each failure sends one result under type 33 and stops.
     */
    private void changePassword(final Context context, final String requestId, final JSONObject params) {
        if(!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "changePassword", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(33, requestId, 39005, "No Initialized"));
            return;
        }

        if(Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "changePassword", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(33, requestId, 39006, "No Logged in"));
            return;
        }

        // optString returns "" for a missing key, so isEmpty catches both absent and empty fields.
        if(params == null || TextUtils.isEmpty(params.optString("current_password")) || TextUtils.isEmpty(params.optString("new_password"))) {
            StoveNotifier.notifyBaseModel(new BaseResult(33, requestId, 39002, "Invalid Param"));
            return;
        }

        // A format failure uses code 39016 with the localized description as the message. It is
        // sent through notifyResult as JSON, not through notifyBaseModel.
        if(!StoveUtils.isValidPassword(params.optString("new_password"))) {
            BaseResult result = new BaseResult(33, requestId, 39016, context.getString(R.string.passwordreset_ui_label_desc));
            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
            return;
        }

        CheckPasswordLoader loader = new CheckPasswordLoader(context, params.optString("current_password"),
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        if(model == null) {
                            StoveToast.showDevToast(context, "changePassword", 39001, "Network Error");
                            return;
                        }

                        // The new password is sent only after the current password is confirmed
                        // with return code 0. Any other code from that check is forwarded as is.
                        if(model.getReturn_code() == 0) {
                            try {
                                JSONObject req = new JSONObject();
                                req.put("member_no", Stove.getMemberNo());
                                req.put("password", params.optString("new_password"));
                                // optString gives "" when the key is missing, so only the exact
                                // value "Y" adds logout_type ALL. The value is kept final because
                                // the response listener reads it again.
                                final String logoutAllGame = params.optString("logout_of_all_game");
                                if (logoutAllGame != null && logoutAllGame.equals("Y")) {
                                    req.put("logout_type", "ALL");

                                }
                                
                                // 비밀번호 변경 요청 (2: Request.Method.PUT)
                                JsonObjectRequest request = StoveUtils.newStoveRequest(context, 2, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PASSWORD, req,
                                        new Response.Listener<JSONObject>() {
                                            
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                BaseResult result = null;
                                                // Runs before any branch, so the progress bar is
                                                // closed on every response path, including a null
                                                // response.
                                                StoveProgress.destroyProgressBar();
                                                if (response == null) {
                                                    StoveToast.showDevToast(context, "changePassword", 39001, "Network Error");
                                                    result = new BaseResult(33, requestId,
                                                            39001, "Network Error");
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                    // API 요청 실패 정보 전송
                                                    StoveLogUtil.sendNetworkError(context, 33, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PASSWORD, "Response Invalid Data");
                                                    return;
                                                }

                                                int rc = StoveUtils.getResultCode(response);
                                                String rm = StoveUtils.getResultMessage(response);
                                                if (rc == 0) {
                                                    // 정상 응답
                                                    // 동일 아이디 정보가 사용자 목록에 있으면 삭제
                                                    JSONObject value = response.optJSONObject("value");
                                                    // Runs on every successful change, whether or not
                                                    // all games are logged out, and before the result
                                                    // callback is sent.
                                                    StoveLoginInfoManager.removeRecentLoginInfo(context, Stove.getAccountInfo(), true);
                                                    if (logoutAllGame != null && logoutAllGame.equals("Y")) {
                                                        // The game access token is forwarded only when value
                                                        // exists and isExistResponseValue returns false.
                                                        // Otherwise code 39200 is sent with the localized
                                                        // text plus a suffix, e.g. "...\n[Code :39200]".
                                                        if (value != null && !StoveUtils.isExistResponseValue(context, value)) {
                                                            String gameAccessToken = value.optString("game_access_token");
                                                            // 비밀번호 변경 성공 후 모든 게임에서 로그아웃 됨을 콜백 전송
                                                            StoveNotifier.notifyPasswordChanged(33, requestId, rc, rm, gameAccessToken);
                                                        } else {
                                                            // value 값이 없음
                                                            String serverErrorContents = context.getString(R.string.common_ui_label_networkcontents);
                                                            String serverErrorCode = String.valueOf(39200);
                                                            result = new BaseResult(33, requestId,
                                                                    39200, serverErrorContents + "\n[Code :" + serverErrorCode + "]");
                                                            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                        }
                                                    } else {
                                                        result = new BaseResult(33, requestId,
                                                                rc, rm);
                                                        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                    }
                                                } else {
                                                    // 실패 응답
                                                    StoveLogger.e("StoveCore", "modifyPassword : " + rc + " " + rm);
                                                    result = new BaseResult(33, requestId,
                                                            rc, rm);
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                StoveProgress.destroyProgressBar();
                                                NetworkResponse networkResponse = error.networkResponse;
                                                
                                                if (networkResponse != null) {
                                                    // 응답 오류
                                                    StoveLogger.e("StoveCore", "Error : " + networkResponse.statusCode + " " + error.toString());
                                                    // The HTTP status becomes the result code, e.g. 500
                                                    // reaches the caller as 500, with the Volley error
                                                    // text as the message.
                                                    BaseResult result = new BaseResult(33, requestId, networkResponse.statusCode, error.toString());
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                } else {
                                                    // 네트워크 오류
                                                    BaseResult result = new BaseResult(33, requestId,
                                                            39001, "Network Error");
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                                    // API 요청 실패 정보 전송
                                                    StoveLogUtil.sendVolleyNetworkError(context, 33, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PASSWORD, error);
                                                }
                                            }
                                        });
                                
                                RequestManager.getInstance(context).addToRequestQueue(request);
                            } catch (Exception e) {
                            }
                        } else {
                            BaseResult result = new BaseResult(33, requestId,
                                    model.getReturn_code(), model.getReturn_message());
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        // The loader's own code and message are replaced by 39001 "Network Error".
                        BaseResult result = new BaseResult(33, requestId,
                                39001, "Network Error");
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                    }
                });
        
        LoadManager.startLoad(loader);
    }

    /**
     * Checks initialization, then login. The offerwall API is called directly while the access
     * token is valid. Otherwise the token is refreshed first.
     */
    private void checkExistOfferwall(final Context context , final String requestId, final JSONObject params){
        if(!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "checkExistOfferwall", 39005, "No Initialized");
            StoveNotifier.notifyCheckOfferwallExist(new CheckOfferwallExistResult(requestId, 39005, "No Initialized"));
            return;
        }

        if(!Stove.isLogin()) {
            StoveToast.showDevToast(context, "checkExistOfferwall", 39006, "No Logged in");
            StoveNotifier.notifyCheckOfferwallExist(new CheckOfferwallExistResult(requestId, 39006, "No Logged in"));
            return;
        }

        if(Stove.isValidAccessToken(context)) {
            callApiExistOfferwall(context, requestId, params);
        } else {
            StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int resultCode, String resultMessage, String newAccessToken) {
                    // The refresh counts only when resultCode is 0 and a new token came back.
                    // Every other outcome is reported as 40000.
                    if (resultCode == 0 && !StoveUtils.isNull(newAccessToken)) {
                        callApiExistOfferwall(context, requestId, params);
                    } else {
                        StoveToast.showDevToast(context, "checkExistOfferwall", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyCheckOfferwallExist(new CheckOfferwallExistResult(requestId, 40000, "Session Error. Check Platform Server."));
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the manifest meta-data holds a value for
     * com.facebook.sdk.ApplicationId that StoveUtils.isNull accepts as present. A missing package
     * or meta-data bundle gives false.
     */
    private boolean checkFacebookAppId(Context context) {
        boolean result = false;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) {
                String facebookID = bundle.getString("com.facebook.sdk.ApplicationId");
                result = !StoveUtils.isNull(facebookID);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Entry point of the restore check. Every path below ends in exactly one call to
     * checkRestoreAndReward_step2 with checkRestoreResult. return_code 0 with return_value false
     * means there is nothing to restore. Non-zero codes are passed on without a return_value.
     */
    private void checkRestoreAndReward_step1(final Context context, final String requestId, final JSONObject params) {
        if(!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "checkRestoreAndReward", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(409, requestId, 39005, "No Initialized"));
            return;
        }

        if(!Stove.isLogin()) {
            StoveToast.showDevToast(context, "checkRestoreAndReward", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(409, requestId, 39006, "No Logged in"));
            return;
        }

        final JSONObject checkRestoreResult = new JSONObject();
        String marketType = Stove.getMarketType();
        // Only Google Play goes on to the local and billing checks. Every other market reports
        // nothing to restore.
        if(!marketType.equals("GOOGLE_PLAY")) {
            StoveLogger.d("StoveCore", "margetType is not google");
            JSONUtil.put(checkRestoreResult, "return_code", 0);
            JSONUtil.put(checkRestoreResult, "return_message", "Success");
            JSONUtil.put(checkRestoreResult, "return_value", false);
            checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
            return;
        }

        // Cleared before any Google Play check runs, so info from an earlier run is not left in
        // place. It is set again only when the validation response carries a context object.
        Stove.clearValidateOrderInfo();
        ArrayList<OrderRestoreInfoEntity> restoreInfoEntities = StoveShare.getPurchaseRestoreInfoList(context);
        // A non-empty locally saved restore list returns true at once, without starting billing
        // setup or asking the server.
        if((restoreInfoEntities != null) && (restoreInfoEntities.size() > 0)) {
            StoveLogger.d("StoveCore", "has restoreInfoEntities");
            JSONUtil.put(checkRestoreResult, "return_code", 0);
            JSONUtil.put(checkRestoreResult, "return_message", "Success");
            JSONUtil.put(checkRestoreResult, "return_value", true);
            checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
            return;
        }

        final String inAppBillingKey = StoveShare.getInAppBillingKey(context);
        // Without a billing key no IabHelper is created, and the result is nothing to restore.
        if(StoveUtils.isNull(inAppBillingKey)) {
            StoveLogger.d("StoveCore", "inAppBillingKey is null");
            JSONUtil.put(checkRestoreResult, "return_code", 0);
            JSONUtil.put(checkRestoreResult, "return_message", "Success");
            JSONUtil.put(checkRestoreResult, "return_value", false);
            checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
            return;
        }

        // Stays -1 when params is null or has no nickname_no. That -1 is sent as nick_name_no for
        // each order.
        long nickNameNo = -1;
        if(params != null) {
            nickNameNo = params.optLong("nickname_no", -1);
        }

        final long finalNickNameNo = nickNameNo;
        final IabHelper iabHelper = new IabHelper(context, inAppBillingKey);
        iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                StoveLogger.d("StoveCore", "IabHelper Setup finished.");

                // Billing setup failure is reported as success with nothing to restore, not as an
                // error.
                if(result.isFailure()) {
                    iabHelper.dispose();
                    JSONUtil.put(checkRestoreResult, "return_code", 0);
                    JSONUtil.put(checkRestoreResult, "return_message", "Success");
                    JSONUtil.put(checkRestoreResult, "return_value", false);
                    checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                    return;
                }

                StoveLogger.d("StoveCore", "IabHelper Setup successful");
                iabHelper.queryPurchaseAsync(true, false, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // A failed query, or an inventory with no SKU details, is also reported as
                        // nothing to restore. The loop below walks the owned SKUs, not the SKU
                        // details.
                        if(!result.isSuccess() ||
                                (inventory.getAllSkuDetails() == null) || (inventory.getAllSkuDetails().size() <= 0)) {
                            JSONUtil.put(checkRestoreResult, "return_code", 0);
                            JSONUtil.put(checkRestoreResult, "return_message", "Success");
                            JSONUtil.put(checkRestoreResult, "return_value", false);
                            checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                            return;
                        }

                        long memberNo = Stove.getMemberNo();
                        JSONArray orderList = new JSONArray();
                        for(String productId : inventory.getAllOwnedSkus()) {
                            if(productId == null) {
                                continue;
                            }

                            Purchase pInfo = inventory.getPurchase(productId);

                            // developer payload 에 담긴 주문번호로 검증 대상 목록 구성
                            if((pInfo != null) && !StoveUtils.isNull(pInfo.getDeveloperPayload())) {
                                String orderId = pInfo.getDeveloperPayload();
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("order_id", orderId);
                                    object.put("member_no", memberNo);
                                    object.put("nick_name_no", finalNickNameNo);
                                    orderList.put(object);
                                } catch (Exception e) {
                                    StoveLogger.w("StoveCore", "", e);
                                }
                            }
                        }

                        ValidateOrderLoader validateOrderLoader = new ValidateOrderLoader(context, orderList, new LoadTask.OnLoadListener<StoveHttpResponse>() {
                            @Override
                            public void onLoadSuccess(StoveHttpResponse validateOrderResult) {
                                StoveLogger.d("StoveCore", "onLoadSuccess(), ValidateOrderLoader, validateOrderResult : " + validateOrderResult.toString());
                                // This is the HTTP status of the validation call. Anything other
                                // than 200 is reported as 39001 "Network Error". The JSON
                                // return_code in the body is checked separately below.
                                if(validateOrderResult.getReturnCode() != 200) {
                                    JSONUtil.put(checkRestoreResult, "return_code", 39001);
                                    JSONUtil.put(checkRestoreResult, "return_message", "Network Error");
                                    checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                                    return;
                                }

                                boolean isExistValidatedOrder = false;
                                try {
                                    JSONObject returnValue = new JSONObject(validateOrderResult.getReturnMessage());
                                    // A body with no return_code reads as -1, so it takes the
                                    // failure branch and is passed through unchanged.
                                    final int returnCode = returnValue.optInt("return_code", -1);
                                    final String returnMessage = returnValue.optString("return_message", "Fail");
                                    StoveLogger.d("StoveCore", "returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                                    if(returnCode != 0) {
                                        JSONUtil.put(checkRestoreResult, "return_code", returnCode);
                                        JSONUtil.put(checkRestoreResult, "return_message", returnMessage);
                                        checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                                        return;
                                    }

                                    // Inside this try block, context names the server's
                                    // JSONObject, not the Android Context. The catch block and the
                                    // code after the try see the Context parameter again.
                                    final JSONObject context = returnValue.optJSONObject("context");
                                    if(context != null) {
                                        Iterator<String> keys = context.keys();
                                        while(keys.hasNext()) {
                                            String key = keys.next();
                                            // One key with a true value is enough to report a
                                            // restorable order. optBoolean also reads the string
                                            // "true" as true, and any other non-boolean value as
                                            // false.
                                            if(context.optBoolean(key, false)) {
                                                isExistValidatedOrder = true;
                                                break;
                                            }
                                        }

                                        // The whole context map is stored, even when no value in
                                        // it is true. This refills the info that was cleared
                                        // before the billing query.
                                        Stove.setValidateOrderInfo(context);
                                    }
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                    JSONUtil.put(checkRestoreResult, "return_code", -1);
                                    JSONUtil.put(checkRestoreResult, "return_message", "Fail");
                                    checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                                    return;
                                }

                                JSONUtil.put(checkRestoreResult, "return_code", 0);
                                JSONUtil.put(checkRestoreResult, "return_message", "Success");
                                JSONUtil.put(checkRestoreResult, "return_value", isExistValidatedOrder);
                                checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                            }

                            @Override
                            public void onLoadFail(int returnCode, String returnMessage) {
                                StoveLogger.d("StoveCore", "onLoadFail(), ValidateOrderLoader, returnMessage : " + returnMessage);
                                JSONUtil.put(checkRestoreResult, "return_code", 39001);
                                JSONUtil.put(checkRestoreResult, "return_message", "Network Error");
                                checkRestoreAndReward_step2(context, requestId, params, checkRestoreResult);
                            }
                        });
                        LoadManager.startLoad(validateOrderLoader);
                    }
                });
            }
        });
    }


	/**
	 * 인앱 복원 이후 리워드 유무를 체크
	 */
	private void checkRestoreAndReward_step2(final Context context, final String requestId, final JSONObject requestJson, final JSONObject restoreJsonResult) {
		final JSONObject resultJSONObject = new JSONObject();

		String inAppBillingKey = StoveShare.getInAppBillingKey(context);

		if (StoveUtils.isNull(inAppBillingKey)) {
			StoveLogger.d("StoveCore", "inAppBillingKey is null");
			// A missing billing key ends the check here with 31109, before any store connection is
			// made.
			sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");

			JSONUtil.put(resultJSONObject, "return_code", 31109);
			JSONUtil.put(resultJSONObject, "return_message", "Invalid InappBillingKey");
			notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
			return;
		}

		final IabHelper _iabHelper = new IabHelper(context, inAppBillingKey);
		_iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {
				// A null result is treated the same as a failed setup.
				if (result != null && !result.isFailure()) {
					_iabHelper.queryPurchaseAsync(false, false, new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							if (result == null || result.isFailure()) {
								_iabHelper.dispose();
								int returnCode = StoveNotifier.getReturnCode(result, 31002);
								String returnMessage = StoveNotifier.getReturnMessage(result);

								JSONUtil.put(resultJSONObject, "return_code", returnCode);
								JSONUtil.put(resultJSONObject, "return_message", returnMessage);
								notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
							} else {
								boolean isExistOutOfAppPurchases = false;

								if (inventory != null && inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
									for (Purchase purchase : inventory.getAllPurchases()) {
										try {
											// A purchase that throws here, for example one with a
											// null SKU, is logged and skipped. The loop then moves
											// on to the next purchase.
											if (purchase.getSku().toLowerCase().contains(".rew") || purchase.getSku().toLowerCase().contains(".pro")) {
												isExistOutOfAppPurchases = true;
												break;
											}
										} catch (Exception e) {
											StoveLogger.w("StoveCore", e.getMessage(), e);
										}

									}
								}

								// The caller is notified before anything is logged. The log below
								// is sent only when a matching purchase was found.
								JSONUtil.put(resultJSONObject, "return_code", 0);
								JSONUtil.put(resultJSONObject, "return_message", "Success");
								JSONUtil.put(resultJSONObject, "return_value", isExistOutOfAppPurchases);
								notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);

								JSONObject jsonResult = new JSONObject();
								try {
									jsonResult.put("api_id", 409);
									jsonResult.put("request_id", requestId);
									jsonResult.put("return_code", 0);
									jsonResult.put("return_message", "Success");
									jsonResult.put("return_value", isExistOutOfAppPurchases);
									if (isExistOutOfAppPurchases) {
										// result is non-null here because the null case took the
										// failure branch.
										sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 0, "Success", "queryPurchaseAsync", result.getResponse(), result.getMessage(), StoveGson.gson.toJson(inventory), jsonResult.toString());
									}
								} catch (Exception e) {
									// If building the JSON fails, the caller has already been
									// notified, so only a log with 39203 is sent.
									sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 39203, "Failed to Create Object",
											"queryPurchaseAsync", result.getResponse(), result.getMessage(), inventory == null ? "" : StoveGson.gson.toJson(inventory), "{\"isExistOutOfAppPurchases\":" + isExistOutOfAppPurchases + "}");
								}
							}
						}
					});
				} else {
					_iabHelper.dispose();
					int returnCode = StoveNotifier.getReturnCode(result, 20000);
					String returnMessage = StoveNotifier.getReturnMessage(result);

					JSONUtil.put(resultJSONObject, "return_code", returnCode);
					JSONUtil.put(resultJSONObject, "return_message", returnMessage);
					notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
				}
			}
		});
	}

	/**
	 * Same SKU check as step two, but the answer goes to the caller through notifyResult with the
	 * given apiId. It needs both initialization and login.
	 */
	private void checkRewardForOOAP(final Context context, final int apiId, final String requestId) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "checkRewardForOOAP", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "checkRewardForOOAP", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39006, "No Logged in"));
			return;
		}

		String inAppBillingKey = StoveShare.getInAppBillingKey(context);

		if (!StoveUtils.isNull(inAppBillingKey)) {
			final IabHelper _iabHelper = new IabHelper(context, inAppBillingKey);
			_iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
			_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				public void onIabSetupFinished(IabResult result) {
					if (result != null && !result.isFailure()) {
						_iabHelper.queryPurchaseAsync(false, false, new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (result == null || result.isFailure()) {
									_iabHelper.dispose();
									StoveNotifier.notifyOOAP(apiId, 31002, requestId, result);
								} else {
									boolean isExistOutOfAppPurchases = false;

									if (inventory != null && inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
										for (Purchase purchase : inventory.getAllPurchases()) {
											try {
												if (purchase.getSku().toLowerCase().contains(".rew") || purchase.getSku().toLowerCase().contains(".pro")) {
													isExistOutOfAppPurchases = true;
													break;
												}
											} catch (Exception e) {
												StoveLogger.w("StoveCore", e.getMessage(), e);
											}

										}
									}

									JSONObject jsonResult = new JSONObject();
									try {
										jsonResult.put("api_id", apiId);
										jsonResult.put("request_id", requestId);
										jsonResult.put("return_code", 0);
										jsonResult.put("return_message", "Success");
										jsonResult.put("return_value", isExistOutOfAppPurchases);
										// The result is delivered before the optional log, so a
										// logging failure cannot hold it back.
										StoveNotifier.notifyResult(jsonResult.toString());

										if (isExistOutOfAppPurchases) {
											sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 0, "Success", "queryPurchaseAsync", result.getResponse(), result.getMessage(), StoveGson.gson.toJson(inventory), jsonResult.toString());
										}
									} catch (Exception e) {
										// Reached only if building or sending the JSON throws.
										// Because notifyResult may already have run, the caller
										// can receive both a result and 39203.
										StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39203, "Failed to Create Object"));
										sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 39203, "Failed to Create Object",
												"queryPurchaseAsync", result.getResponse(), result.getMessage(), inventory == null ? "" : StoveGson.gson.toJson(inventory), "{\"isExistOutOfAppPurchases\":" + isExistOutOfAppPurchases + "}");
									}
								}
							}
						});
					} else {
						_iabHelper.dispose();
						StoveNotifier.notifyOOAP(apiId, 20000, requestId, result);
					}
				}
			});
		} else {
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 31109, "Invalid InappBillingKey"));
			sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");
		}
	}

	/**
	 * Only initialization is required here, not login. The reply always uses api_id 6.
	 */
	private void configInfo(Context context, String requestId) {
		StoveLogger.d("StoveCore", "configInfo()");
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "ConfigInfo", 39005, "No Initialized");
			StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39005, "No Initialized"));
			return;
		}

		JSONObject jsonResultObject = new JSONObject();

		try {
			jsonResultObject.put("return_code", 0);
			jsonResultObject.put("return_message", "Success");
			jsonResultObject.put("request_id", requestId);
			jsonResultObject.put("api_id", 6);
			jsonResultObject.put("config_info", StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()));
		} catch (JSONException e) {
			// On a JSON error the caller gets 39999, and no success toast is shown.
			StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39999, "parsing error."));
			return;
		}

		StoveNotifier.notifyConfigInfo(jsonResultObject.toString());
		StoveToast.showDevToast(context, "ConfigInfo", 0, "Success");
	}



	/**
	 * Confirms a restored purchase with the server and settles the stored restore entry. Only
	 * codes 0 and 20099 remove the entry. Code 90001 refreshes the access token and calls this
	 * method again with the same arguments, so each 90001 reply costs one more refresh and one
	 * more request. Every other outcome leaves the entry stored and reports a failure.
	 */
	private static void confirmRestore(final Context context, final int apiId, final String requestId, final SkuDetails skuDetail, final Purchase purchaseInfo, final OrderRestoreInfoEntity orderRestoreInfoEntity) {
		RestoreConfirmOrderLoader loader = new RestoreConfirmOrderLoader(context, //
				orderRestoreInfoEntity.getOrderId(), //
				purchaseInfo.getOrderId(), //
				purchaseInfo.getToken(), //
				orderRestoreInfoEntity.getNickNameNo(), //
				orderRestoreInfoEntity.getReceiverMemberNo(), //
				orderRestoreInfoEntity.getSenderNickNameNo(), //
				orderRestoreInfoEntity.getReceiverNickNameNo(), //
				orderRestoreInfoEntity.getPayload(), //
				"market", new LoadTask.OnLoadListener<ConfirmOrderResult>() {
			public void onLoadSuccess(ConfirmOrderResult result) {
				if (result != null) {
					int return_code = result.getReturn_code();
					String return_message = result.getReturn_message();
					if (return_code == 0) {
						// The revenue event is sent before the stored entry is removed. On success
						// the entry is keyed by the order id the server returned, not the one in
						// orderRestoreInfoEntity.
						sendRevenueEvent(context, result.getContext().getOrderID(), skuDetail);
						StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());
						StoveNotifier.notifyPurchase(new PurchaseModel(apiId, requestId, return_code, return_message, result.getContext().getOrderID(), result.getContext().getPayload()));
						sendStoveLog(context, skuDetail, purchaseInfo, orderRestoreInfoEntity);
					} else if (return_code == 90001) {
						// 토큰 갱신 후 다시 시도
						refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
							@Override
							public void onComplete(int returnCode, String returnMessage, String token) {
								// Retry only when the refresh reports 0 and gives a non-empty
								// token. Otherwise the failure is reported once and nothing is
								// retried.
								if (returnCode == 0 && !StoveUtils.isNull(token)) {
									confirmRestore(context, apiId, requestId, skuDetail, purchaseInfo, orderRestoreInfoEntity);
								} else {
									StoveToast.showDevToast(context, "confirmRestore", returnCode, returnMessage);
									StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, returnCode, returnMessage, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
								}
							}
						});
					} else if (return_code == 20099) {
						// 이미 지급처리 된 내용이므로 스토어 아이템을 삭제
						StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfoEntity.getOrderId());
						// 20099 is reported through notifyPurchase, not notifyPurchaseFailed, so
						// the caller receives the server's code and message as a completed
						// purchase.
						StoveNotifier.notifyPurchase(new PurchaseModel(apiId, requestId, return_code, return_message, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()));
						sendStoveLog(context, skuDetail, purchaseInfo, orderRestoreInfoEntity);
					} else {
						StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, return_code, return_message, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
					}
				} else {
					StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, -1, "RestoreConfirmOrder is null", orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
				}
			}

			@Override
			public void onLoadFail(int errorCode, String errorMessage) {
				StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, errorCode, errorMessage, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "purchase_restore_result");
			}
		});

		loader.execute();
	}

	private void destroy(Context context) {
		boolean isInit = Stove.isInitialize();

		StoveLogger.d("StoveCore", "Stove Destroy() : " + isInit);
		// Without initialization, destroy also ends the process. killProcess runs first, so
		// System.exit below may never be reached.
		if (isInit) {
			Thread.setDefaultUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
			mUncaughtExceptionHandler = null;

			Stove.destroy(context);
		} else {
			Stove.destroy(context);
			android.os.Process.killProcess(android.os.Process.myPid());
            /* 어플리케이션 종료 */
			System.exit(0);
		}

	}

	/**
	 * Starts StoveActivity with the screen number chosen by action. action and data must be
	 * non-null: data is read at once, and action.equalsIgnoreCase runs right after the first
	 * check.
	 */
	private static void displayPalmpleUI(Context context, String action, Bundle data) {
		StoveLogger.e("StoveCore", "Action Name : " + action);

		String isManual = data.getString("isManual");

		Intent i = new Intent(context, StoveActivity.class);

		// The purchase screen is the only one started without NEW_TASK and CLEAR_TOP. This check
		// ignores case, like the PURCHASE branch below.
		if (!"com.palmple.action.PURCHASE".equalsIgnoreCase(action)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		if (action.equalsIgnoreCase("com.palmple.action.TERMS_JOIN")) {
			try {
				// The caller's extras are copied first, so the values set afterwards replace any
				// extras with the same keys.
				i.putExtras(data);
				i.putExtra("PalmpleUI_Number", 25);
				context.startActivity(i);
			} catch (Exception e) {
				StoveLogger.w("StoveCore", e.getMessage(), e);
			}
		} else {
			// Unlike TERMS_JOIN, these starts are not wrapped in try, so a failing startActivity
			// reaches the caller. An action that matches no branch still starts the activity, with
			// no PalmpleUI_Number set.
			i.putExtras(data);
			if (action.equalsIgnoreCase("com.palmple.action.SLEEP")) {
				i.putExtra("PalmpleUI_Number", 99);
			} else if (action.equalsIgnoreCase("com.palmple.action.UNREGISTER_CANCEL")) {
				i.putExtra("PalmpleUI_Number", 30);
			} else if (action.equalsIgnoreCase("com.palmple.action.PERMISSION")) {
				i.putExtra("PalmpleUI_Number", 98);
			} else if (action.equalsIgnoreCase("com.palmple.action.TERMS")) {
				i.putExtra("PalmpleUI_Number", 1);
			} else if (action.equalsIgnoreCase("com.palmple.action.TERMS_GUEST")) {
				i.putExtra("PalmpleUI_Number", 22);
			} else if (action.equalsIgnoreCase("com.palmple.action.START")) {
				i.putExtra("PalmpleUI_Number", 0);
			} else if (action.equalsIgnoreCase("com.palmple.action.BAN")) {
				i.putExtra("PalmpleUI_Number", 5);
			} else if (action.equalsIgnoreCase("com.palmple.action.NOTICE")) {
				i.putExtra("PalmpleUI_Number", 6);
			} else if (action.equalsIgnoreCase("com.palmple.action.UPDATE")) {
				i.putExtra("PalmpleUI_Number", 7);
			} else if (action.equalsIgnoreCase("com.palmple.action.PURCHASE")) {
				// Market types other than the three named ones use the same screen number as
				// GOOGLE_PLAY.
				if (Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
					i.putExtra("PalmpleUI_Number", 9);
				} else if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
					i.putExtra("PalmpleUI_Number", 11);
				} else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
					// Only the MYCARD_STORE purchase path sets this static flag, and nothing here
					// clears it.
					isLaunchUICalled = true;
					i.putExtra("PalmpleUI_Number", 12);
				} else {
					i.putExtra("PalmpleUI_Number", 9);
				}
			} else if (action.equalsIgnoreCase("com.palmple.action.SETTING")) {
				i.putExtra("PalmpleUI_Number", 14);
			} else if (action.equalsIgnoreCase("com.palmple.action.CHANGE_PASSWD")) {
				i.putExtra("PalmpleUI_Number", 26);
			} else if (action.equalsIgnoreCase("com.palmple.action.LAUNCHUI")) {
				// adsOnly takes priority over isManual. Any adsOnly value other than "true", in
				// any case, selects the non-ads screen.
				if (data.getString("adsOnly") != null) {
					if (data.getString("adsOnly").equalsIgnoreCase("true")) {
						i.putExtra("adsOnly", "true");
						i.putExtra("UIID", 24);
					} else {
						i.putExtra("adsOnly", "false");
						i.putExtra("UIID", 8);
					}
				} else if (isManual != null) {
					if (isManual.equalsIgnoreCase("true")) {
						i.putExtra("isManual", "true");
						i.putExtra("noticeUrl", data.getString("noticeUrl"));
					} else {
						i.putExtra("isManual", "false");
						i.putParcelableArrayListExtra("notice_list", data.getParcelableArrayList("notice_list"));
					}
				}

				i.putExtra("PalmpleUI_Number", 13);
			} else if (action.equalsIgnoreCase("com.palmple.action.SMS_AGREE")) {
				i.putExtra("PalmpleUI_Number", 20);
			} else if (action.equalsIgnoreCase("com.palmple.action.SMS_AGREE_GUEST")) {
				i.putExtra("PalmpleUI_Number", 21);
			} else if (action.equalsIgnoreCase("com.palmple.action.GETFBFRIENDS")) {
				i.putExtra("PalmpleUI_Number", 123);
			} else if (action.equalsIgnoreCase("com.palmple.action.INVITEFBFRIENDS")) {
				i.putExtra("PalmpleUI_Number", 124);
			} else if ("com.palmple.action.PUSH".equals(action)) {
				i.putExtra("PalmpleUI_Number", 301);
			} else if ("com.palmple.action.QURARE.LOGIN".equals(action)) {
				i.putExtra("PalmpleUI_Number", 125);
			} else if ("com.palmple.action.JOIN".equals(action)) {
				i.putExtra("PalmpleUI_Number", 25);
				// JOIN uses the same screen number as TERMS_JOIN but also marks the launch with
				// is_launch_ui.
				i.putExtra("is_launch_ui", true);
			} else if ("com.palmple.action.LOGIN_INPUT_ACCOUNT".equalsIgnoreCase(action)) {
				i.putExtra("PalmpleUI_Number", 23);
			} else if (action.equalsIgnoreCase("com.palmple.action.DIALOG")) {
				i.putExtra("PalmpleUI_Number", 100);
			} else if ("com.palmple.action.app.auth".equals(action)) {
				i.putExtra("PalmpleUI_Number", 101);
			} else if (action.equalsIgnoreCase("com.palmple.action.HEARTBEAT_NOTICE_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 24);
			} else if (action.equalsIgnoreCase("com.palmple.action.STOVE_ACTION_HEARTBEAT_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 27);
			} else if (action.equalsIgnoreCase("com.palmple.action.STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 28);
			}
			context.startActivity(i);
		}
	}



    /**
     * Start palmpleUI with Web action
     *
     * @param context   Context
     * @param requestId Request ID
     * @param action    Web Action
     * @param message   Message
     */
    public static void displayPalmpleUI(Context context, String requestId, String action, String message) {
        StoveLogger.d("StoveCore", "displayPalmpleUI()");
        Bundle bundle = new Bundle();
        // Null values are left out of the bundle rather than stored, so the receiver sees the key
        // as absent.
        if (requestId != null) {
            bundle.putString("palmple_requestid", requestId);
        }
        if (message != null) {
            bundle.putString("palmple_message", message);
        }
        displayPalmpleUI(context, action, bundle);
    }

    /**
     * Handles api 303. The checks run in order: initialized, then logged in, then parameters.
     * Every outcome is reported under 303, and a missing or empty stovelink_id gives 39002.
     */
    private void executeStoveLink(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Execute StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, 303, 39005, "No Initialized", null, null);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Execute StoveLink", 39006, "No Login State.");
            StoveNotifier.notifyCustom(requestId, 303, 39006, "No Login State.", null, null);
            return;
        }

        if (null == jsonObject) {
            StoveNotifier.notifyCustom(requestId, 303, 39002, "Invalid Param", null, null);
            return;
        }

        String stoveLinkId = jsonObject.optString("stovelink_id", null);
        boolean isRemoveInvalidStoveLink = jsonObject.optBoolean("remove_after_execute", false);
        if (!StoveUtils.isNull(stoveLinkId)) {
            // get url from db.
            String str = StoveLinkDataManager.getInstance(context).getStoveLink(true, stoveLinkId);
            String url = null;
            if (!StoveUtils.isNull(str)) {
                try {
                    JSONObject o = new JSONObject(str);
                    url = o.optString("url", null);
                    o.optInt("execute", -1);
                } catch (JSONException e) {
                    StoveLogger.w("StoveCore", e.getMessage(), e);
                }
            }

            if (!StoveUtils.isNull(url)) {
                // Uri.parse returns a Uri for any non-null string, so the check below does not
                // reject malformed URLs.
                Uri uri = Uri.parse(url);
                JSONObject param = new JSONObject();
                if (null != uri) {
                    // The path is matched case-insensitively. Each popup path gets its own fixed
                    // ui_num (auto 8, manual 9, gamenews 3, event 1), and the matching is
                    // otherwise the same. ui_num is put before the query parameters are copied, so
                    // a query parameter named "ui_num" replaces it.
                    if (uri.getPath().equalsIgnoreCase("/popup/auto")) {
                        try {
                            param.put("ui_num", 8);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        // Every query parameter is copied as a string. For a repeated key,
                        // getQueryParameter returns only the first value.
                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/manual")) {
                        try {
                            param.put("ui_num", 9);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/gamenews")) {
                        try {
                            param.put("ui_num", 3);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/event")) {
                        try {
                            param.put("ui_num", 1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/community/open")) {
                        String communityStoveLinkBaseUrl = "";
                        HashMap<String, String> config = OnlineSetting.getInstance().getConfigInfo();
                        if (config != null) {
                            if (config.containsKey("COMMUNITY_STOVE_LINK_BASE_URL")) {
                                communityStoveLinkBaseUrl = config.get("COMMUNITY_STOVE_LINK_BASE_URL");
                            } else if (config.containsKey("COMMUNITY_HOME_URL")
                                    && !StoveUtils.isNull(config.get("COMMUNITY_HOME_URL"))) {
                                Uri baseUrl = Uri.parse(config.get("COMMUNITY_HOME_URL"));
                                communityStoveLinkBaseUrl = baseUrl.getScheme() + "://";
                                communityStoveLinkBaseUrl += baseUrl.getHost();
                                // getPort() is -1 when the URL has no explicit port, so the
                                // ":port" part is added only for a real port.
                                if (baseUrl.getPort() > 0) {
                                    communityStoveLinkBaseUrl += ":" + baseUrl.getPort();
                                }
                                communityStoveLinkBaseUrl += "/";
                            }
                        }

                        try {
                            param.put("ui_num", 200);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    // The "url" key, in any case, is not copied as is. It becomes
                                    // community_load_url, which is the base joined with the value.
                                    if (key.equalsIgnoreCase("url")) {
                                        param.put("community_load_url",
                                                communityStoveLinkBaseUrl + uri.getQueryParameter(key));
                                        continue;
                                    }
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/coupon")) {
                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    if (key.equalsIgnoreCase("pin")) {
                                        param.put("coupon_id", uri.getQueryParameter(key));
                                        continue;
                                    }
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }

                        requestCoupon(context, requestId, param);
                    }

                    // Removal runs whenever the flag is set, whatever the path was. That includes
                    // a path that matched no branch and so launched nothing. The delete log is
                    // sent only for paths listed in Stove.getStoveLinkType().
                    if (isRemoveInvalidStoveLink) {
                        StoveLinkDataManager.getInstance(context).removeStoveLink(false, new String[]{stoveLinkId});
                        if (Stove.getStoveLinkType().contains(uri.getPath())) {
                            JSONObject jsonObject1 = new JSONObject();
                            // The log payload has the shape {"stove_link": {<stovelink_id>:
                            // <url>}}.
                            JSONUtil.put(jsonObject1, stoveLinkId, url);
                            JSONObject jsonObject2 = new JSONObject();
                            JSONUtil.put(jsonObject2, "stove_link", jsonObject1);

                            StoveLogBridge.getInstance(context).sendCustomAction(
                                    StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE_AFTER_EXECUTE
                                    , "", "", StoveUtils.getPrettyFormat(jsonObject2.toString()), "stove_mobile_sdk", 0);
                        }
                    }
                    // Success is reported for any stored link whose URL parses, even when its path
                    // matched none of the branches above.
                    StoveNotifier.notifyCustomString(requestId, 303, 0, "Success", "stovelink_id", stoveLinkId);
                }
            } else {
                // This is reached when the stored link is missing or its JSON has no "url". The
                // reply carries an empty stovelink_id, not the requested one.
                StoveNotifier.notifyCustomString(requestId, 303, -1, "No stovelink data.", "stovelink_id", "");
            }
        } else {
            StoveNotifier.notifyCustom(requestId, 303, 39002, "Invalid Param", null, null);
        }

    }

    /**
     * Handles api 34. A missing parameter object or an empty "email" gives 39002.
     */
    private void findPassword(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "findPassword", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(34, requestId, 39005, "No Initialized"));
            return;
        }

        if (null == jsonObject || TextUtils.isEmpty(jsonObject.optString("email"))) {
            StoveNotifier.notifyBaseModel(new BaseResult(34, requestId, 39002, "Invalid Param"));
            return;
        }

        // An email that fails the length check gets 39017 with the localized "input email" text.
        // No request is made.
        if (StoveUtils.findPasswordEmailLengthCheck(jsonObject.optString("email"))) {
            LoadManager.startLoad(new FindPasswordLoader(context, jsonObject.optString("email"), new LoadTask.OnLoadListener<BaseResult>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    // network error
                    BaseResult baseResult = new BaseResult(34, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }

                @Override
                public void onLoadSuccess(BaseResult result) {
                    // The server's own return code and message are passed through, including
                    // non-zero codes.
                    BaseResult baseResult = new BaseResult(34, requestId, result.getReturn_code(), result.getReturn_message());
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }
            }));
        } else {
            // input email
            BaseResult baseResult = new BaseResult(34, requestId, 39017, context.getString(R.string.login_ui_input_email));
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
        }

    }

    /**
     * Handles api 102. Login is judged by a member number of 0 or more, not by Stove.isLogin().
     */
    private void gdsInfo(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "gdsInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39005, "No Initialized"));
            return;
        }

        // A negative member number means no member is logged in.
        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "gdsInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39006, "No Logged in"));
            return;
        }

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("request_id", requestId);
                jsonObject.put("api_id", 102);
                jsonObject.put("return_code", 0);
                jsonObject.put("return_message", "Success");
                // The stored GDS string must parse as a JSON object. If it does not, the exception
                // falls through to the generic -1 "Fail" below.
                jsonObject.put("gds_info", new JSONObject(gdsInfo));

                StoveNotifier.notifyHelpMessage(jsonObject);
                return;
            } catch (Exception e) {
                StoveLogger.w("StoveCore", "", e);
            }
        }
        // no gds info or gds parsing error
        StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, -1, "Fail"));
    }

    @SuppressWarnings("Convert2Lambda")
    private void getAdvertiseGamePush(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetMemberPushState", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39006, "No Logged in"));
            return;
        }

        // When the access token is no longer valid, it is refreshed first. The request goes ahead
        // only if the refresh returns 0 with a non-null token. Otherwise the refresh code and
        // message are reported under api 22.
        if (Stove.isValidAccessToken(context)) {
            requestGetMemberPushInfo(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        requestGetMemberPushInfo(context, requestId);
                    } else {
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", returnCode, returnMessage);
                        StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }

    /**
     * Handles api 106. The parameter object goes to the loader without being checked here.
     */
    private void getEmailCertificationInfo(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "emailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "emailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, 39006, "No Logged in"));
            return;
        }

        LoadManager.startLoad(new CertifiedEmailLoader(context, jsonObject, new LoadTask.OnLoadListener<CertifiedEmailResult>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                // network error.
                StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                BaseResult baseResult = new BaseResult(106, requestId, 39001, "Network Error");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            }

            @Override
            public void onLoadSuccess(CertifiedEmailResult result) {
                // A null result is treated like a network failure (39001). In that case a toast is
                // also shown and a network error is logged.
                if (null != result) {
                    // On success the result is stamped with the request id and api 106 before it
                    // is sent. A non-zero code is forwarded as a plain BaseResult.
                    if (result.getReturn_code() == 0) {
                        result.setRequest_id(requestId);
                        result.setOb_type(106);
                        StoveNotifier.notifyEmailCertification(result);
                    } else {
                        // API load fail
                        StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, result.getReturn_code(), result.getReturn_message()));
                    }
                } else {
                    // data is null.
                    StoveToast.showToast(context, "Error. Certified Email Server API");
                    BaseResult baseResult = new BaseResult(106, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    StoveLogUtil.sendNetworkError(context, 106, StoveURL.STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL, "Response Invalid Data");
                }
            }
        }));
    }

    @SuppressWarnings("Convert2Lambda")
    private void getFacebookFriends(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39006, "No Logged in"));
            return;
        }

        // Same refresh-then-retry rule as the push-state request. Refresh failures are reported
        // under api 23.
        if (Stove.isValidAccessToken(context)) {
            displayPalmpleUI(context, requestId, "com.palmple.action.GETFBFRIENDS", jsonObject.toString());
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        displayPalmpleUI(context, requestId, "com.palmple.action.GETFBFRIENDS", jsonObject.toString());
                    } else {
                        StoveToast.showDevToast(context, "getFacebookFriends", returnCode, returnMessage);
                        StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getFacebookLoginState(Context context, String requestId) {
        // The Facebook SDK must be initialized before AccessToken.getCurrentAccessToken() is read.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }

        // The current token is read on a background thread, and the result is built and sent on
        // the main thread in onPostExecute.
        new AsyncTask<Void, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(Void... voids) {
                return AccessToken.getCurrentAccessToken();
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                FBLoginStateResult fbLoginStateResult = new FBLoginStateResult(requestId, 0, "");

                // The user counts as logged in only if the token exists, has not expired and has a
                // non-empty token string. Otherwise the reply is "N" with 39006.
                if (accessToken != null && !accessToken.isExpired() && !TextUtils.isEmpty(accessToken.getToken())) {
                    fbLoginStateResult.setIsLogin("Y");
                    fbLoginStateResult.setAccessToken(accessToken.getToken());
                    fbLoginStateResult.setReturn_message("Success");
                } else {
                    fbLoginStateResult.setIsLogin("N");
                    fbLoginStateResult.setReturn_code(39006);
                    fbLoginStateResult.setReturn_message("No Logged in");
                }
                // serializeNulls keeps unset fields as explicit nulls in the JSON.
                // disableHtmlEscaping stops Gson's default escaping of characters such as '<',
                // '>', '&' and '=' inside the token.
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
                StoveNotifier.notifyFacebook(gson.toJson(fbLoginStateResult));
            }
        }.execute();
    }

    /**
     * Always returns a new ItemContext. If the input or its item list is null, item_info is left
     * unset. Otherwise it holds the items that are not null, have a market_item_id, and whose id
     * does not contain "_ooap_" in any case. For example, "gem_OOAP_100" is dropped and "gem_100"
     * is kept.
     */
    private ItemContext getFilterdMarketItemList(ItemContext itemContext, String[] ooapIDs) {
        ItemContext result = new ItemContext();

        if (itemContext != null) {
            List<ItemInfoModel> itemList = itemContext.getItem_info();
            if (itemList != null) {
                List<ItemInfoModel> newList = new ArrayList<>();
                for (ItemInfoModel item : itemList) {
                    if (item != null && !TextUtils.isEmpty(item.getMarket_item_id())) {
                        String market_item_id = item.getMarket_item_id();
                        // leave out ooap items
                        if (!TextUtils.isEmpty(market_item_id) && !market_item_id.toLowerCase().contains("_ooap_")) {
                            newList.add(item);
                        }
                    }
                }
                result.setItem_info(newList);
            }
        }

        return result;
    }

    /**
     * Login is judged by the member number, as in gdsInfo.
     */
    private void getGameAccessToken(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GameAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "GameAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39006, "No Logged in"));
            return;
        }

        // get game access token
        if (Stove.isValidAccessToken(context)) {
            getGameAccessTokenInternal(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        getGameAccessTokenInternal(context, requestId);
                    } else {
                        // validate access token fail.
                        StoveToast.showDevToast(context, "GetGameAccessToken", returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }

    /**
     * Requests the game access token and answers the caller through notifyGameAccessToken under
     * the same requestId. After a successful token refresh the request is sent again, so the
     * caller still gets a single answer for that id.
     */
    private void getGameAccessTokenInternal(final Context context, final String requestId) {
        LoadManager.startLoad(
                new GameAccessTokenLoader(context, new LoadTask.OnLoadListener<GameAccessTokenResult>() {
                    @Override
                    public void onLoadSuccess(GameAccessTokenResult result) {
                        if (result != null) {
                            int returnCode = result.getReturn_code();
                            String returnMessage = result.getReturn_message();
                            if (returnCode == 0) {
                                StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                                // Only the success model carries the token. Every failure path
                                // uses the constructor without one.
                                GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage, result.getGame_access_token());
                                StoveNotifier.notifyGameAccessToken(model);
                            } else if (returnCode == 11236 || returnCode == 90001) {
                                // Expired token or session: refresh and retry
                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                        if (returnCode == 0
                                                && !StoveUtils.isNull(accessToken)) {
                                            // The retry runs with the same requestId, so the reply
                                            // after the refresh is matched to the original call.
                                            getGameAccessTokenInternal(context, requestId);
                                        } else {
                                            StoveToast.showDevToast(context, "GetGameAccessToken", returnCode, returnMessage);
                                            GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                                            StoveNotifier.notifyGameAccessToken(model);
                                        }
                                    }
                                });
                            } else {
                                StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                                GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                                StoveNotifier.notifyGameAccessToken(model);
                            }
                        } else {
                            // A null result is reported as code 40000, with the same fixed text in
                            // the toast and in the notification.
                            StoveToast.showDevToast(context, "GameAccessToken", 40000, "Session Error. Check Platform Server.");
                            GameAccessTokenModel model = new GameAccessTokenModel(requestId, 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyGameAccessToken(model);
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                        GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(model);
                    }
                })
        );
    }

    /**
     * Creates a billing helper for this call. Each path either disposes it or passes it to
     * queryMoreInventory together with the result and retryCount.
     */
    private void getGoogleItemsPrice(final Context context, final String requestId, String GPSLK, final GetMarketGameListResult result, final int retryCount) {
        final IabHelper iabHelper = new IabHelper(context, GPSLK);
        iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult iabResult) {
                // On setup failure the server result is still delivered. Only response -100
                // overwrites its code and message and drops its item list. Any other failure
                // delivers the result unchanged, still with return code 0.
                if (iabResult.isFailure()) {
                    // Binding to the billing service failed
                    if (iabResult.getResponse() == -100) {
                        result.setReturn_code(-100);
                        result.setReturn_message(context.getResources().getString(R.string.google_vending_service_bind_fail));
                        result.setContext(null);
                    }
                    StoveNotifier.notifyMarketGameList(result);
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }
                } else {
                    // Prices are queried only when the server sent items and getGoogleItemsPrice
                    // builds a non-empty queue from them. Otherwise the list is delivered without
                    // store prices.
                    List<ItemInfoModel> itemList = result.getContext().getItem_info();
                    if (itemList != null && itemList.size() > 0) {
                        LinkedList<Map<String, ItemInfoModel>> linkedList = getQueryItemQueue(itemList);
                        if (linkedList != null && linkedList.size() > 0) {
                            queryMoreInventory(iabHelper, result, itemList, linkedList, retryCount);
                        } else {
                            StoveNotifier.notifyMarketGameList(result);
                            if (iabHelper != null) {
                                iabHelper.dispose();
                            }
                        }
                    } else {
                        StoveNotifier.notifyMarketGameList(result);
                        if (iabHelper != null) {
                            iabHelper.dispose();
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty stored error is replaced by a JSON reply with return_code 0 and "Empty", so the
     * listener always gets JSON. A stored value is forwarded as the raw string without being
     * parsed.
     */
    private void getLastError(Context context) {
        String lastError = StoveShare.getLastError(context);
        try {
            if (TextUtils.isEmpty(lastError)) {
                JSONObject obj = new JSONObject();
                // getLastError and getLastMessage both notify through notifyLastMessage. In the
                // "Empty" reply, api_id 311 versus 310 is the only thing that tells them apart.
                obj.put("api_id", 311);
                obj.put("return_code", 0);
                obj.put("return_message", "Empty");
                StoveNotifier.notifyLastMessage(obj.toString());
            } else {
                StoveNotifier.notifyLastMessage(lastError);
            }
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and the listener gets no reply.
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    private void getLastMessage(Context context) {
        String lastMessage = StoveShare.getLastMessage(context);
        try {
            if (TextUtils.isEmpty(lastMessage)) {
                JSONObject obj = new JSONObject();
                // This is the same "Empty" reply as getLastError, but with api_id 310.
                obj.put("api_id", 310);
                obj.put("return_code", 0);
                obj.put("return_message", "Empty");
                StoveNotifier.notifyLastMessage(obj.toString());
            } else {
                StoveNotifier.notifyLastMessage(lastMessage);
            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    private void getLocaleInfo(final String requestId) {
        // Locale is always language plus nation, for example "en" and "US" give "en-US".
        String locale = StoveUtils.getLanguage() + "-" + StoveUtils.getNation();
        // GDS_language keeps the nation only for Chinese, compared case-insensitively. For example
        // "zh" and "TW" give "zh-TW", while "en" and "US" give just "en".
        String GDS_language = "zh".equalsIgnoreCase(StoveUtils.getLanguage()) ? StoveUtils.getLanguage() + "-" + StoveUtils.getNation() : StoveUtils.getLanguage();
        JSONObject object = new JSONObject();
        try {
            object.put("return_code", 0);
            object.put("return_message", "Success");
            object.put("request_id", requestId);
            object.put("api_id", 103);
            object.put("Locale", locale);
            object.put("GDS_language", GDS_language);
            object.put("GDS_nation", StoveUtils.getNation());
        } catch (JSONException e) {
            // On a JSON failure the reply is a Gson-serialised BaseResult with -1, so the listener
            // still gets JSON.
            BaseResult result = new BaseResult(103, requestId, -1, "Fail");
            StoveNotifier.notifyLocaleInfo(StoveGson.gson.toJson(result));
            return;
        }
        StoveNotifier.notifyLocaleInfo(object.toString());
    }

    /**
     * Checks that the SDK is initialised before it checks login. A member number below zero counts
     * as not logged in. Every reply is a GetMarketGameListResult with type 15.
     */
    private void getMarketItemList(final Context context, final String requestId, final JSONObject json) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMarketItemList", 39005, "No Initialized");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0L) {
            StoveToast.showDevToast(context, "getMarketItemList", 39006, "No Logged in");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39006, "No Logged in"));
            return;
        }

        // An invalid token is refreshed first. If the refresh fails, or returns an empty token,
        // the failure is reported instead of loading.
        if (Stove.isValidAccessToken(context)) {
            getMarketItemListInternal(context, requestId, json);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0
                            && !StoveUtils.isNull(accessToken)) {
                        getMarketItemListInternal(context, requestId, json);
                    } else {
                        StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                        GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyMarketGameList(result);
                    }
                }
            });
        }
    }

    private void getMarketItemListInternal(final Context context, final String requestId, final JSONObject json) {
        LoadManager.startLoad(
                new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
                    @Override
                    public void onLoadSuccess(GetMarketGameListResult result) {
                        if (result != null) {
                            int returnCode = result.getReturn_code();
                            if (returnCode == 0) {
                                // Request id and type 15 are set before the result can go to
                                // getGoogleItemsPrice, so every later delivery path carries them.
                                result.setRequest_id(requestId);
                                result.setOb_type(15);
                                String GPSLK = StoveShare.getInAppBillingKey(context);
                                boolean syncIAB = true;
                                int retryCount = 0;
                                // The defaults differ. With no json, syncIAB is true and
                                // retryCount is 0. With json that lacks "retry_count", retryCount
                                // is 1.
                                if (json != null) {
                                    syncIAB = json.optBoolean("syncIAB", true);
                                    retryCount = json.optInt("retry_count", 1);
                                }
                                // Store prices are synced only on the GOOGLE_PLAY market and only
                                // when an in-app billing key is stored. Otherwise the server list
                                // is delivered as is.
                                if (syncIAB && !StoveUtils.isNull(GPSLK) && Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
                                    getGoogleItemsPrice(context, requestId, GPSLK, result, retryCount);
                                } else {
                                    StoveNotifier.notifyMarketGameList(result);
                                }
                            } else if (returnCode == 11236 || returnCode == 90001) {
                                // Expired token or session: refresh and retry
                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                        if (returnCode == 0
                                                && !StoveUtils.isNull(accessToken)) {
                                            getMarketItemListInternal(context, requestId, json);
                                        } else {
                                            StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                                            GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                                            StoveNotifier.notifyMarketGameList(result);
                                        }
                                    }
                                });
                            } else {
                                // A non-zero code is re-wrapped in a fresh result, so any payload
                                // from the server is dropped.
                                StoveToast.showDevToast(context, "getMarketItemList", returnCode, result.getReturn_message());
                                GetMarketGameListResult resultTemp = new GetMarketGameListResult(15, requestId, returnCode, result.getReturn_message());
                                StoveNotifier.notifyMarketGameList(resultTemp);
                            }
                        } else {
                            // A null result is reported to the caller as network error 39001. It
                            // is also sent to the network error log against the market game list
                            // URL.
                            StoveToast.showDevToast(context, "getMarketItemList", 39001, "Network Error");
                            GetMarketGameListResult resultTemp = new GetMarketGameListResult(15, requestId, 39001, "Network Error");
                            StoveNotifier.notifyMarketGameList(resultTemp);

                            StoveLogUtil.sendNetworkError(context, 15, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST, "Response Invalid Data");
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                        GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyMarketGameList(result);
                    }
                }));
    }

    /**
     * The stored access token is returned as is. Unlike the other calls here, it is not validated
     * or refreshed first.
     */
    private void getMobileAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(104, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0L) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(104, requestId, 39006, "No Logged in"));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("return_code", 0);
            object.put("return_message", "Success");
            object.put("request_id", requestId);
            object.put("api_id", 104);
            object.put("access_token", Stove.getAccessToken(context));
        } catch (JSONException e) {
            // On a JSON failure the reply goes through notifyResult as Gson JSON, while the
            // precondition failures above go through notifyBaseModel.
            BaseResult result = new BaseResult(104, requestId, -1, "Fail");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
            return;
        }
        StoveNotifier.notifyResult(object.toString());
    }

    /**
     * Only initialisation is checked; no login is needed. A diagnostic is sent to StoveLogBridge
     * whenever the lookup fails or res_code is not 0.
     */
    private void getMyIpLocation(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMyIpLocation", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, 39005, "No Initialized"));
            return;
        }
        StoveUtils.getMyIpLocation(context, new StoveUtils.GdsInfoListener() {
            @Override
            public void onGdsInfoListener(StoveUrlRequest.StoveHttpResponseWithMessage response) {
                StoveLogger.d("StoveCore", "onGdsInfoListener()");
                JSONObject object = new JSONObject();
                if (response == null) {
                    // The caller gets "Fail" first. The log entry records "null" for code, message
                    // and body, because there was no response.
                    StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                    JSONObject logObject = new JSONObject();
                    JSONUtil.put(logObject, "code", "null");
                    JSONUtil.put(logObject, "msg", "null");
                    JSONUtil.put(logObject, "body", "null");
                    try {
                        // Marks a missing or empty GDS_URL in the log. If the setting info itself
                        // is missing, "nullpoint" is recorded instead.
                        Map info = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
                        if (!info.containsKey("GDS_URL") || StoveUtils.isNull((String) info.get("GDS_URL"))) {
                            // GDS_URL 없음
                            JSONUtil.put(logObject, "gdsurl", false);

                        }
                    } catch (NullPointerException e) {
                        JSONUtil.put(logObject, "exception", "nullpoint");
                    }
                    StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                } else {
                    if (response.getResponseCode() != 200) {
                        try {
                            // Any status other than 200 is reported with return_code -1, and the
                            // HTTP code and message go in extra_info.
                            object.put("api_id", 109);
                            object.put("request_id", requestId);
                            object.put("return_code", -1);
                            object.put("return_message", "Fail");
                            JSONObject extraObj = new JSONObject();
                            extraObj.put("error_code", response.getResponseCode());
                            extraObj.put("error_message", response.getResponseMessage());
                            object.put("extra_info", extraObj);
                            StoveNotifier.notifyResult(object.toString());
                        } catch (JSONException e) {
                            StoveLogger.e("StoveCore", "onGdsInfoListener Exception : " + e.getLocalizedMessage());
                            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                            JSONObject logObject = new JSONObject();
                            JSONUtil.put(logObject, "code", response.getResponseCode());
                            JSONUtil.put(logObject, "msg", response.getResponseMessage());
                            JSONUtil.put(logObject, "body", response.getResponseBody());
                            JSONUtil.put(logObject, "exception", "json");
                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                            // This returns early so that the JSON-failure log entry is not
                            // followed by the second log entry below.
                            return;
                        }
                        JSONObject logObject = new JSONObject();
                        JSONUtil.put(logObject, "code", response.getResponseCode());
                        JSONUtil.put(logObject, "msg", response.getResponseMessage());
                        JSONUtil.put(logObject, "body", response.getResponseBody());
                        StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                    } else {
                        try {
                            JSONObject resultObj = new JSONObject(response.getResponseBody());
                            object.put("api_id", 109);
                            object.put("request_id", requestId);
                            // These two calls use different defaults. A body without res_code
                            // reaches the caller as return_code 0, but res_code is taken as -1
                            // there, so the response is still logged as a failure. For example, a
                            // body of {} is logged but reported as success.
                            object.put("return_code", resultObj.optInt("res_code"));
                            object.put("return_message", resultObj.optString("res_message"));
                            int res_code = resultObj.optInt("res_code", -1);
                            if (res_code != 0) {
                                JSONObject logObject = new JSONObject();
                                JSONUtil.put(logObject, "code", response.getResponseCode());
                                JSONUtil.put(logObject, "msg", response.getResponseMessage());
                                JSONUtil.put(logObject, "body", response.getResponseBody());
                                StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                            }
                            // res_data is read as a string and parsed again. Only the six keys
                            // below are copied, and each is copied only if present.
                            if (resultObj.has("res_data") && !TextUtils.isEmpty(resultObj.optString("res_data"))) {
                                JSONObject obj = new JSONObject(resultObj.optString("res_data"));
                                if (obj.has("is_default")) {
                                    object.put("is_default", obj.opt("is_default"));
                                }
                                if (obj.has("utc_offset")) {
                                    object.put("utc_offset", obj.opt("utc_offset"));
                                }
                                if (obj.has("nation")) {
                                    object.put("nation", obj.opt("nation"));
                                }
                                if (obj.has("regulation")) {
                                    object.put("regulation", obj.opt("regulation"));
                                }
                                if (obj.has("timezone")) {
                                    object.put("timezone", obj.opt("timezone"));
                                }
                                if (obj.has("lang")) {
                                    object.put("lang", obj.opt("lang"));
                                }
                            }
                            StoveNotifier.notifyResult(object.toString());
                        } catch (JSONException e) {
                            StoveLogger.e("StoveCore", "onGdsInfoListener Exception : " + e.getLocalizedMessage());
                            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                            JSONObject logObject = new JSONObject();
                            JSONUtil.put(logObject, "code", response.getResponseCode());
                            JSONUtil.put(logObject, "msg", response.getResponseMessage());
                            JSONUtil.put(logObject, "body", response.getResponseBody());
                            JSONUtil.put(logObject, "exception", "json");
                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike getMarketItemList, login here is checked with isLogin rather than the member number.
     * As in getMarketItemList, an invalid token is refreshed before the push state is loaded.
     */
    private void getPushInfo(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetPushState", 39005, "No Initialized");
            GetPushModel model = new GetPushModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyGetPush(model);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetPushState", 39006, "No Logged in");
            GetPushModel model = new GetPushModel(requestId, 39006, "No Logged in");
            StoveNotifier.notifyGetPush(model);
            return;
        }

        if (Stove.isValidAccessToken(context)) {
            getPushInternalLoad(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0
                            && !StoveUtils.isNull(accessToken)) {
                        getPushInternalLoad(context, requestId);
                    } else {
                        StoveToast.showDevToast(context, "getPushInfo", returnCode, returnMessage);
                        GetPushModel model = new GetPushModel(requestId, returnCode, returnMessage);
                        StoveNotifier.notifyGetPush(model);
                    }
                }
            });
        }
    }


    private void getPushInternalLoad(final Context context, final String requestId) {
        LoadManager.startLoad(new GetPushLoader(context, new LoadTask.OnLoadListener<GetPushResult>() {
            @Override
            public void onLoadFail(int returnCode, String message) {
                StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                GetPushModel model = new GetPushModel(requestId, returnCode, message);
                StoveNotifier.notifyGetPush(model);
            }

            @Override
            public void onLoadSuccess(GetPushResult result) {
                if (null != result) {
                    int returnCode = result.getReturn_code();
                    String message = result.getReturn_message();
                    if (returnCode != 0) {
                        // Only these two codes trigger a token refresh. The retry reuses the same
                        // requestId, so the caller still gets one notification per request.
                        if (returnCode == 11236 || returnCode == 90001) {
                            StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int returnCode, String message, String accessToken) {
                                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                        // A successful refresh starts the whole load again. A
                                        // failed refresh reports the refresh's own code and
                                        // message instead of the push error.
                                        getPushInternalLoad(context, requestId);
                                    } else {
                                        StoveToast.showDevToast(context, "getPushInfo", returnCode, message);
                                        GetPushModel model = new GetPushModel(requestId, returnCode, message);
                                        StoveNotifier.notifyGetPush(model);
                                    }
                                }
                            });
                        } else {
                            StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                            GetPushModel model = new GetPushModel(requestId, returnCode, message);
                            StoveNotifier.notifyGetPush(model);
                        }
                    } else {
                        StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                        // The active flag is passed only on success. Every error path builds the
                        // model without it.
                        GetPushModel model = new GetPushModel(requestId, returnCode, message, result.isIs_active());
                        StoveNotifier.notifyGetPush(model);
                    }
                } else {
                    // A null result is reported as code 40000 with a fixed message, through the
                    // same listener as a server error.
                    StoveToast.showDevToast(context, "GetPushState", 40000, "Session Error. Check Platform Server.");
                    GetPushModel model = new GetPushModel(requestId, 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifyGetPush(model);
                }

            }
        }));
    }

    // Splits the items into batches of at most 20, keyed by market item id.
    private LinkedList<Map<String, ItemInfoModel>> getQueryItemQueue(List<ItemInfoModel> queryList) {
        // An empty input gives an empty queue. A batch closes after 20 puts, so 45 items give
        // batches of 20, 20 and 5, and 40 items give exactly two.
        LinkedList<Map<String, ItemInfoModel>> queueList = new LinkedList<>();
        final int offerUnit = 20;
        int offerCount = 0;
        Map<String, ItemInfoModel> offerMap = new HashMap<>();
        for (ItemInfoModel model : queryList) {
            // The map is created only when an item arrives, so an item count that is an exact
            // multiple of 20 never queues a trailing empty map.
            if (offerMap == null) {
                offerMap = new HashMap<>();
            }
            // A repeated market item id overwrites the earlier entry but still counts toward the
            // 20, so a batch can hold fewer than 20 entries.
            offerMap.put(model.getMarket_item_id(), model);
            offerCount++;
            if (offerCount == offerUnit) {
                queueList.offer(offerMap);
                offerMap = null;
                offerCount = 0;
            }
        }
        if (offerCount > 0) {
            queueList.offer(offerMap);
        }
        return queueList;

    }

    private void getResource(Context context, String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getResource", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39005, "No Initialized"));
            return;
        }

        // This check rejects only a negative member number. It is separate from the isLogin check
        // used by the other calls.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getResource", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId,
                    39006, "No Logged in"));
            return;
        }

        // A missing key and an empty key are both rejected, because optString returns an empty
        // string for an absent key.
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            StoveToast.showDevToast(context, "getResource", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId,
                    39002, "Invalid Param"));
            return;
        }

        // The presenter is shared, so its context is replaced with the caller's before every
        // request.
        mPresenter.setContext(context);
        mPresenter.requestGetResource(requestId, key);
    }

    private void getStoveLinkList(Context context, String requestId, int ob_type,
                                  boolean is_getStoveLinkList, boolean is_getLastStoveLink, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Get StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, ob_type, 39005, "No Initialized", null, null);
            return;
        }
        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Get StoveLink", 39006,
                    "No Login State.");
            StoveNotifier.notifyCustom(requestId, ob_type, 39006,
                    "No Login State.", null, null);
            return;
        }
        JSONArray data = new JSONArray();
        // The list flag wins over the last-link flag. With neither set, one link is looked up by
        // the "stovelink_id" in params.
        if (is_getStoveLinkList) {
            Map<String, String> stovelink_list = StoveLinkDataManager.getInstance(context).getStoveLinkList();
            if (stovelink_list != null && stovelink_list.size() > 0) {
                for (String checkId : stovelink_list.keySet()) {
                    String rawData = stovelink_list.get(checkId);
                    String url = null;
                    int execute = -1;
                    if (!StoveUtils.isNull(rawData)) {
                        try {
                            JSONObject jsonData = new JSONObject(rawData);
                            url = jsonData.optString("url", null);
                            execute = jsonData.optInt("execute", -1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                    }
                    // Entries with no url, a negative or missing execute value, or unparsable JSON
                    // are skipped silently. The call can still report "Success" with an empty
                    // array.
                    if (!StoveUtils.isNull(url) && execute > -1) {
                        Uri uri = Uri.parse(url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("stovelink_id", checkId);
                            // "type" is the path of the link url, and "data" holds its query
                            // parameters. For a repeated key, only the value returned by
                            // getQueryParameter is kept.
                            json.put("type", uri.getPath());
                            json.put("execute", execute);

                            Set<String> queryParam = uri.getQueryParameterNames();
                            if (queryParam != null) {
                                JSONObject dataJson = new JSONObject();
                                for (String key : queryParam) {
                                    try {
                                        dataJson.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                json.put("data", dataJson);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        data.put(json);
                    }
                }
                // Results use a fixed type for each mode, while the precondition failures above
                // echo the caller's ob_type.
                StoveNotifier.notifyCustomArray(requestId, 302, 0, "Success", "stovelink", data);
            } else {
                StoveNotifier.notifyCustomArray(requestId, 302, -1, "No stovelink data.", "stovelink", data);
            }
        } else if (is_getLastStoveLink) {
            Map<String, String> stovelink_list = StoveLinkDataManager.getInstance(context).getStoveLinkList();
            if (stovelink_list != null && stovelink_list.size() > 0) {
                // Keys sort as strings, not numbers, so "last" is the greatest key in text order:
                // with keys "9" and "10", "9" is picked.
                TreeSet<String> treeSet = new TreeSet<>(stovelink_list.keySet());
                String rawData = stovelink_list.get(treeSet.last());
                String url = null;
                int execute = -1;
                if (!StoveUtils.isNull(rawData)) {
                    try {
                        JSONObject jsonData = new JSONObject(rawData);
                        url = jsonData.optString("url", null);
                        execute = jsonData.optInt("execute", -1);
                    } catch (JSONException e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }
                }
                if (!StoveUtils.isNull(url) && execute > -1) {
                    Uri uri = Uri.parse(url);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("stovelink_id", treeSet.last());
                        json.put("type", uri.getPath());
                        json.put("execute", execute);

                        Set<String> queryParam = uri.getQueryParameterNames();
                        if (queryParam != null) {
                            JSONObject dataJson = new JSONObject();
                            for (String key : queryParam) {
                                try {
                                    dataJson.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                            json.put("data", dataJson);
                        }
                    } catch (JSONException e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }
                    data.put(json);
                }
                StoveNotifier.notifyCustomArray(requestId, 300, 0, "Success", "stovelink", data);
            } else {
                StoveNotifier.notifyCustomArray(requestId, 300, -1, "No stovelink data.", "stovelink", data);
            }
        } else {
            if (params != null) {
                String stovelink_id = params.optString("stovelink_id", null);
                // A missing or empty id in non-null params is reported as "No stovelink data.",
                // not as an invalid parameter. Only null params reach the 39002 branch.
                if (!StoveUtils.isNull(stovelink_id)) {
                    String rawData = StoveLinkDataManager.getInstance(context).getStoveLink(false, stovelink_id);
                    String url = null;
                    int execute = -1;
                    if (!StoveUtils.isNull(rawData)) {
                        try {
                            JSONObject jsonData = new JSONObject(rawData);
                            url = jsonData.optString("url", null);
                            execute = jsonData.optInt("execute", -1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                    }
                    if (!StoveUtils.isNull(url) && execute > -1) {
                        Uri uri = Uri.parse(url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("stovelink_id", stovelink_id);
                            json.put("type", uri.getPath());
                            json.put("execute", execute);

                            Set<String> queryParam = uri.getQueryParameterNames();
                            if (queryParam != null) {
                                JSONObject dataJson = new JSONObject();
                                for (String key : queryParam) {
                                    try {
                                        dataJson.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                json.put("data", dataJson);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        data.put(json);
                    }
                    StoveNotifier.notifyCustomArray(requestId, 301, 0, "Success", "stovelink", data);
                } else {
                    StoveNotifier.notifyCustomArray(requestId, 301, -1, "No stovelink data.", "stovelink", data);
                }
            } else {
                StoveNotifier.notifyCustom(requestId, ob_type, 39002,
                        "Invalid Param", null, null);
            }
        }
    }

    private void getStoveLoginHistory(String requestId) {
        JSONObject baseResult = new JSONObject();

        try {
            baseResult.put("return_code", 0);
            baseResult.put("return_message", "Success");
            baseResult.put("request_id", requestId);
            baseResult.put("api_id", 31);
            baseResult.put("email_list", StoveLoginInfoManager.getFileLoginInfoArray());
        } catch (JSONException e) {
            // If building the JSON fails, the fallback is a Gson-serialized BaseResult with the
            // same api id 31 and code -1, so listeners always get one notification.
            BaseResult failModel = new BaseResult(31,
                    requestId, -1, "Fail");
            StoveNotifier.notifyLoginHistory(StoveGson.gson.toJson(failModel));
            return;
        }
        StoveNotifier.notifyLoginHistory(baseResult.toString());
    }

    private void getValue(Context context, String requestId, JSONObject params) {
        StoveValueManager manager = new StoveValueManager(context);
        StoveValueResult result = manager.getValue(params);
        // The type and request id are overwritten on whatever result the manager returns, before
        // it is serialized.
        result.setOb_type(43);
        result.setRequest_id(requestId);
        String json = StoveGson.gson.toJson(result);
        StoveNotifier.notifyResult(json);
    }

    private void guestLogin(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Login", 39005, "No Initialized");
            LoginModel loginModel = new LoginModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyLogin(loginModel);
            return;
        }
        // Only a positive member number counts as logged in here.
        if (Stove.getMemberNo() > 0) {
            StoveToast.showDevToast(context, "Login", 39008, "Already Logged in");
            StoveNotifier.notifyLogin(context, requestId, 39008, "Already Logged in");
            return;
        }

        // The GDS info request and the guest flag come before the guest check screen is opened, so
        // that step sees guest mode already set.
        StoveUtils.requestGdsInfo(context);
        Stove.setGuestLogin(true);
        requestGuestCheckFragment(context, requestId, true);
    }

    /**
     * The comparison ignores case. The type must start with the prefix, and "|" followed by the
     * suffix must appear somewhere in it. For example, "ab|cd" and "ab|cde" both match prefix "AB"
     * with suffix "cd".
     */
    private boolean hasTermsType(GetPushAgree.Value.TermsAgreement data, String prefix, String suffix) {
        // Null data or an empty prefix or suffix always gives false.
        if (data == null || TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix))
            return false;

        String terms_type = data.getTerms_type_id();
        if (TextUtils.isEmpty(terms_type))
            return false;

        if (terms_type.toUpperCase().startsWith(prefix.toUpperCase())) {
            return terms_type.toUpperCase().contains("|" + suffix.toUpperCase());
        }

        return false;
    }

    private void historySubscribe(final Context context, final String requestId, final JSONObject params) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Get Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Get Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39006, "No Login State."));
            return;
        }


        // Params with no keys at all are rejected before any token check or network call.
        if (params.length() <= 0) {
            StoveToast.showDevToast(context, "Get Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39002, "Invalid Params."));
            return;
        }

        // Without a valid token, the refresh callback re-enters this method, so initialization,
        // login and params are checked again before the load.
        if (Stove.isValidAccessToken(context)) {
            // optString returns an empty string when "item_id" is absent, so an empty id still
            // reaches the loader.
            final String item_id = params.optString("item_id");
            LoadManager.startLoad(new ItemInfoLoader(context, item_id, new LoadTask.OnLoadListener<ItemInfoResult>() {
                @Override
                public void onLoadFail(int errorCode, String message) {
                    // Every load failure is reported as -1 "Fail". The loader's own error code and
                    // message are dropped.
                    StoveToast.showDevToast(context, "Cancel Subscription", -1, "Fail");
                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, -1, "Fail"));
                }

                @Override
                public void onLoadSuccess(ItemInfoResult result) {
                    if (result != null && result.getReturn_code() == 0) {
                        final String marketItemID = result.getContext().getMarketItemID();
                        OneStoreUtils.historyRequest(null, context, marketItemID, new OneStoreUtils.OnHistoryListener() {
                            @Override
                            public void onResponse(boolean isSuccess,
                                    com.fenvozo.stovesdkcore.iab.tstore.Response.Product product) {
                                int errorCode = -1;
                                String errorMsg = "Fail";
                                // Only a successful response with status code "PH00" counts as
                                // success. Anything else is reported as -1 "Fail".
                                if (isSuccess && "PH00".equals(product.status.code)) {
                                    errorCode = 0;
                                    errorMsg = "Success";

                                    StoveToast.showDevToast(context, "Cancel Subscription", errorCode, errorMsg);
                                    GetSubscribeModel getSubscribeModel = new GetSubscribeModel(requestId, errorCode, errorMsg);
                                    StoveNotifier.notifyGetSubscribe(getSubscribeModel);
                                } else {
                                    StoveToast.showDevToast(context, "Cancel Subscription", errorCode, errorMsg);
                                    GetSubscribeModel getSubscribeModel = new GetSubscribeModel(requestId, errorCode, errorMsg);
                                    StoveNotifier.notifyGetSubscribe(getSubscribeModel);
                                }
                            }
                        });
                    }
                }
            }));
        } else {
            StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int errorCode, String message, String accessToken) {
                    if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                        historySubscribe(context, requestId, params);
                    } else {
                        StoveToast.showDevToast(context, "cancelSubscribe", errorCode, message);
                        StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, errorCode, message));
                    }
                }
            });
        }
    }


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

    /**
     * Resolves a join or auto-login result into exactly one outcome: a notice or ban screen, an
     * update screen, a password or terms screen, a login notification, or a "no auto login"
     * (39015) notification. A null result is reported as 40000 without touching any stored state.
     */
    private void processLoginWithCheck(final Context context, final String requestId, BaseResult result) {
        if (result == null) {
            notifyLogin(context, requestId, 40000, "Session Error. Check Platform Server.", null, null);
            return;
        }

        AccountInfo accountInfo = null;
        NoticeInfo noticeInfo = null;
        UpdateInfo updateInfo = null;
        String accessToken = null;
        int expiresIn = 0;

        ArrayList<CharacterInfoList> characterList = null;

        int returnCode = result.getReturn_code();
        String returnMessage = result.getReturn_message();
        if (returnCode == 0) {
            boolean isGuest = false;

            // Only JoinResult and AutoLoginResult carry account data. Any other successful
            // BaseResult leaves accountInfo null and ends in the "no auto login" notification.
            if (result instanceof JoinResult) {
                JoinResult joinResult = (JoinResult) result;
                accountInfo = joinResult.getAccount_info();
                noticeInfo = joinResult.getNotice_info();
                updateInfo = joinResult.getUpdate_info();

                accessToken = joinResult.getAccess_token();
                expiresIn = joinResult.getExpires_in();
            } else if (result instanceof AutoLoginResult) {
                AutoLoginResult loginResult = (AutoLoginResult) result;
                accountInfo = loginResult.getAccount_info();
                noticeInfo = loginResult.getNotice_info();
                updateInfo = loginResult.getUpdate_info();

                accessToken = loginResult.getAccess_token();
                expiresIn = Integer.valueOf(loginResult.getExpires_in());

                characterList = loginResult.getCharacter_info_list();

                // The parent member number is refreshed only on auto login. A join keeps whatever
                // value was stored before.
                Stove.setParent_member_no(loginResult.getParent_no());
            }

            // message checks.
            if (noticeInfo != null) {
                StoveLogger.d("StoveCore", "NoticeMessage!!");
                // A notice returns before any account or token is stored, so no session is set up.
                // Codes 1 and 4 show the notice screen. Every other notice code is treated as a
                // ban and clears the Palmple directory first.
                if (noticeInfo.getNotice_code() == 1 ||
                        noticeInfo.getNotice_code() == 4) {
                    displayPalmpleUI(context, requestId, "com.palmple.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
                } else {
                    QurareFile.clearPalmpleDir(context);
                    displayPalmpleUI(context, requestId, "com.palmple.action.BAN", StoveGson.gson.toJson(noticeInfo));
                }
                return;
            }

            if (updateInfo != null) {
                StoveLogger.d("StoveCore", "UpdateMessage!!");
                // Code 2 always stops the login at the update screen. Code 1 stops it only while
                // the user has not cancelled the update. Any other code lets login continue.
                if (updateInfo.getUpdate_code() == 2 || (updateInfo.getUpdate_code() == 1 && !Stove.getUpdateCancelState())) {
                    displayPalmpleUI(context, requestId, "com.palmple.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                    return;
                }
            }

            if (accountInfo == null) {
                StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
            } else {
                // The token lifetime is stored before the expire time is recomputed from
                // getNewExpiresTime. refreshAccessToken keeps the same order.
                Stove.setAccountInfo(accountInfo);
                Stove.setAccessToken(context, accessToken);
                Stove.setExpiresIn(expiresIn);
                Stove.setExpire_time(context, Stove.getNewExpiresTime());
                Stove.setCharacterInfoList(characterList);

                // The heartbeat interval becomes half the token lifetime, e.g. expiresIn 3600
                // gives 1800. With integer division, 7 gives 3, and 0 gives 0.
                if (!StoveConfig.STOVE_FLAG_FIX_HEARTBEAT_TIME) {
                    HeartbeatService.HEART_BEAT_TIME = expiresIn / 2;
                }

                if (accountInfo.getAccount_type() == 0) {
                    isGuest = true;
                }

                if (isGuest) {
                    String oldGuestToken = StoveFile.getGuestRefreshToken();
                    // The guest flag is simply set when it is already set, when no guest token is
                    // saved, or when the saved token differs from the current refresh token. Only
                    // an unflagged guest whose saved token matches goes through the presenter,
                    // which must already be assigned.
                    if (StoveShare.isGuestFragmentOk(context) || TextUtils.isEmpty(oldGuestToken) || !oldGuestToken.equalsIgnoreCase(Stove.getRefreshToken())) {
                        StoveShare.setGuestFragmentOk(context, true);
                    } else {
                        mPresenter.setContext(context);
                        mPresenter.requestGuestFragmentComplete();
                    }
                }

                // The password-policy screen takes precedence over the first-play terms. The login
                // notification is sent only when neither screen is shown.
                if ("N".equals(accountInfo.getPwd_policy_yn())) {
                    displayPalmpleUI(context, requestId, "com.palmple.action.CHANGE_PASSWD", null);
                } else if ("Y".equals(accountInfo.getGame_first_play_yn())) {
                    displayPalmpleUI(context, requestId, "com.palmple.action.TERMS", null);
                } else {
                    notifyLogin(context, requestId, returnCode, returnMessage, accountInfo, characterList);
                }

            }
        } else {
            // For an auto login, 10172 still stores the returned access token even though login
            // failed, then opens the unregister-cancel screen with the withdrawal dates.
            if (result instanceof AutoLoginResult && returnCode == 10172) {
                AutoLoginResult loginResult = (AutoLoginResult) result;
                accessToken = loginResult.getAccess_token();
                Stove.setAccessToken(context, accessToken);

                // 회원탈퇴 취소
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("withdraw_request_dt", loginResult.getWithdraw_request_dt());
                    jsonObject.put("withdraw_predict_dt", loginResult.getWithdraw_predict_dt());
                    jsonObject.put("withdraw_dt", loginResult.getWithdrawal_dt());
                } catch (Exception e) {
                    StoveLogger.w("StoveCore", e.getMessage(), e);
                }
                displayPalmpleUI(context, requestId, "com.palmple.action.UNREGISTER_CANCEL", jsonObject.toString());
            } else if (returnCode == 10122) {
                // This mirrors the ban path for notices: the Palmple directory is cleared before
                // the ban screen opens.
                QurareFile.clearPalmpleDir(context);
                NoticeInfo noticeModel = parseNoticeInfo(result);
                displayPalmpleUI(context, requestId, "com.palmple.action.BAN", StoveGson.gson.toJson(noticeModel));
            } else if (returnCode == 11235 || returnCode == 10181) {
                StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
            } else if (returnCode == 11243 || returnCode == 11244) {
                // These two codes log the user out and report the server's own code and message,
                // unlike the other "no auto login" branches, which report 39015.
                Stove.logout(context);
                StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, returnCode, returnMessage));
            } else if (StoveUtils.isStoveAuthRestriction(returnCode)) {
                showNoticeDialog(context, requestId, result);
            } else if (returnCode == 10178) {
                // A 10178 on a JoinResult falls through with no screen and no notification.
                if (result instanceof AutoLoginResult) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("returnMessage", returnMessage);
                    } catch (Exception e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }
                    displayPalmpleUI(context, requestId, "com.palmple.action.STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG", jsonObject.toString());
                }
            } else {
                StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
            }
        }
    }

    /**
     * Purchase item.
     */
    private void purchase(final Context context, final String requestId, final JSONObject params) {
        // Checks run in a fixed order: initialized, logged in, non-empty params, valid token.
        // Every failure echoes the caller's payload back, or an empty string if there is none.
        StoveLogger.d("StoveCore", "purchase()");

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Purchase", 39005, "No Initialized");
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39005, "No Initialized", params.optString("payload")));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Purchase", 39006, "No Login State.");
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39006, "No Login State.", params.optString("payload")));
            return;
        }

        if (params.length() > 0) {
            if (Stove.isValidAccessToken(context)) {
                displayPalmpleUI(context, requestId, "com.palmple.action.PURCHASE", params.toString());
            } else {
                // An expired token is refreshed and purchase re-enters from the top, so all the
                // checks run again with the new token.
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                        if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                            purchase(context, requestId, params);
                        } else {
                            StoveToast.showDevToast(context, "purchase", returnCode, returnMessage);
                            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMessage, params.optString("payload")));
                        }
                    }
                });
            }
        } else {
            StoveToast.showDevToast(context, "Purchase", 39002, "Invalid Params.");
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39002, "Invalid Params.", params.optString("payload")));
        }
    }

    /**
     * Restores purchases that were left unconfirmed. A failed query is retried with retryCount +
     * 1. At 5, the helper is disposed and nothing more is done, giving five attempts in total.
     */
    private static void queryGooglePurchaseHistory(final Context context, final IabHelper mHelper, final int retryCount,
                                                   final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {

        if (mHelper == null) {
            return;
        }

        if (retryCount >= 5) {
            if (mHelper != null) {
                mHelper.dispose();
            }
            return;
        }

        mHelper.queryPurchaseHistoryAsync(null, null, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                StoveLogger.d("StoveCore", "Query inventory finished.");
                if (result.isFailure()) {
                    queryGooglePurchaseHistory(context, mHelper, retryCount + 1, restoreInfoEntities);
                    return;
                }

                // Without a member number the pending restore records are left untouched.
                if (Stove.getMemberNo() <= 0) {
                    return;
                }

                System.currentTimeMillis();

                // A restore record is dropped without contacting the server when the store has no
                // purchase for its item, or when the purchase's developer payload is missing or
                // differs from the record's order id.
                for (OrderRestoreInfoEntity entity : restoreInfoEntities) {
                    if (inventory.getPurchase(entity.getMarketItemId()) == null) {
                        StoveShare.removePurchaseRestoreInfo(context, entity.getOrderId());
                        continue;
                    }

                    if (inventory.getPurchase(entity.getMarketItemId()).getDeveloperPayload() == null) {
                        StoveShare.removePurchaseRestoreInfo(context, entity.getOrderId());
                        continue;
                    }

                    if (!inventory.getPurchase(entity.getMarketItemId()).getDeveloperPayload().equals(entity.getOrderId())) {
                        StoveShare.removePurchaseRestoreInfo(context, entity.getOrderId());
                        continue;
                    }

                    final Purchase purchaseInfo = inventory.getPurchase(entity.getMarketItemId());
                    final SkuDetails googleSkuDetail = inventory.getSkuDetails(entity.getMarketItemId());

                    // The server confirms using the store order id and token paired with the saved
                    // nickname, receiver and payload fields.
                    new RestoreConfirmOrderLoader(context, entity.getOrderId(),
                            inventory.getPurchase(entity.getMarketItemId()).getOrderId(),
                            inventory.getPurchase(entity.getMarketItemId()).getToken(),
                            entity.getNickNameNo(),
                            entity.getReceiverMemberNo(),
                            entity.getSenderNickNameNo(),
                            entity.getReceiverNickNameNo(),
                            entity.getPayload(),
                            new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                @Override
                                public void onLoadSuccess(final ConfirmOrderResult result) {
                                    if (result == null) {
                                        return;
                                    }
                                    int returnCode = result.getReturn_code();
                                    String returnMessage = result.getReturn_message();
                                    // On success the record is removed by the order id the server
                                    // returns. The notification carries the server's payload, not
                                    // the stored one.
                                    if (returnCode == 0) {
                                        sendRevenueEvent(context, result.getContext().getOrderID(), googleSkuDetail);
                                        StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());
                                        StoveNotifier.notifyPurchase(new PurchaseModel(entity.getRequestId(), returnCode, returnMessage,
                                                result.getContext().getOrderID(), result.getContext().getPayload()));
                                        sendStoveLog(context, googleSkuDetail, purchaseInfo, entity);
                                    } else if (returnCode == 20099) {
                                        StoveShare.removePurchaseRestoreInfo(context, entity.getOrderId());
                                        StoveNotifier.notifyPurchase(new PurchaseModel(entity.getRequestId(), returnCode, returnMessage, entity.getOrderId(), entity.getPayload()));
                                        sendStoveLog(context, googleSkuDetail, purchaseInfo, entity);
                                    } else if (result.getContext() == null) {
                                        StoveShare.removePurchaseRestoreInfo(context, entity.getOrderId());
                                    }
                                }

                                @Override
                                public void onLoadFail(int errorCode, String errorMessage) {

                                }
                            }).execute();

                    // Consumption starts immediately, without waiting for the confirmation above.
                    // Its outcome is only logged.
                    try {
                        if (inventory.hasPurchase(entity.getMarketItemId())) {
                            StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                            mHelper.consumeAsync(inventory.getPurchase(entity.getMarketItemId()), new IabHelper.OnConsumeFinishedListener() {
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                    if (result.isSuccess()) {
                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                    }
                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                }
                            });
                        }
                    } catch (Exception e) {
                        StoveLogger.w("StoveCore", "", e);
                    }
                }
            }
        });
    }

    /**
     * Queries the store one SKU batch at a time, taking the head of queryItemQueue. The next batch
     * starts from inside the callback, so the batches never overlap.
     */
    private void queryMoreInventory(final IabHelper iabHelper, final GetMarketGameListResult result, final List<ItemInfoModel> itemList, final LinkedList<Map<String, ItemInfoModel>> queryItemQueue, final int retryCount) {
        StoveLogger.i("StoveCore", "queryMoreInventory retryCount : " + retryCount + "  queryItemQueue.size : " + queryItemQueue.size());
        final Map<String, ItemInfoModel> skuInfo = queryItemQueue.peek();
        if (skuInfo != null) {
            ArrayList<String> items = new ArrayList<>(skuInfo.keySet());
            iabHelper.queryInventoryAsync(false, true, items, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
                    if (iabResult != null && !iabResult.isFailure()) {

                        List<SkuDetails> skuDetailsList = inventory.getAllSkuDetails();

                        for (SkuDetails skuDetails : skuDetailsList) {
                            ItemInfoModel itemInfoModel = skuInfo.get(skuDetails.getSku());
                            if (itemInfoModel != null) {
                                // Removing and re-adding a matched item moves it to the end of
                                // itemList.
                                itemList.remove(itemInfoModel);
                                itemInfoModel.setCurrency(skuDetails.getPriceCurrencyCode());
                                // The price is stored in micros, e.g. 1.99 becomes 1990000.0.
                                itemInfoModel.setPrice((float) skuDetails.getPriceAmountMicros());
                                itemInfoModel.setIsSyncIAB(true);
                                itemList.add(itemInfoModel);
                            }
                        }
                        // The item list is written back after every batch, so partial prices are
                        // already visible in the result.
                        result.getContext().setItem_info(itemList);
                        // A batch is removed whether or not it succeeded. A failed batch is never
                        // re-queried on its own.
                        queryItemQueue.removeFirst();
                        if (queryItemQueue.size() == 0) {
                            if (!isSuccessSyncIAB(result.getContext().getItem_info())) {
                                // A retry is requested only once the queue is empty and some item
                                // is still unsynced. retryCount is passed on unchanged from here.
                                new StoveBilling().setRetryQueryInventory(iabHelper, result, retryCount);
                            } else {
                                StoveNotifier.notifyMarketGameList(result);
                                if (iabHelper != null) {
                                    iabHelper.dispose();
                                }
                            }
                        } else {
                            queryMoreInventory(iabHelper, result, itemList, queryItemQueue, retryCount);
                        }
                    } else {
                        queryItemQueue.removeFirst();
                        if (queryItemQueue.size() == 0) {
                            new StoveBilling().setRetryQueryInventory(iabHelper, result, retryCount);
                        } else {
                            queryMoreInventory(iabHelper, result, itemList, queryItemQueue, retryCount);
                        }
                    }
                }
            });
        } else {
            // An empty queue at entry reports the list as it stands and disposes the helper.
            StoveNotifier.notifyMarketGameList(result);
            if (iabHelper != null) {
                iabHelper.dispose();
            }
        }
    }

    /**
     * 엑세스토큰 재발급 함수.
     *
     * @param context  Context.
     * @param callback 결과값 반환.
     */
    public static void refreshAccessToken(final Context context, final StoveCoreInterface.OnRefreshAccessTokenCallback callback) {
        // Only a non-null success, a load failure, or a return code other than 11243/11244 reaches
        // the callback. A null result only shows a network toast.
        LoadManager.startLoad(new RefreshAccessTokenLoader(context, new LoadTask.OnLoadListener<RefreshAccessTokenResult>() {
            @Override
            public void onLoadSuccess(RefreshAccessTokenResult result) {
                if (result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if (returnCode == 0) {
                        Stove.setExpiresIn(result.getExpires_in());
                        Stove.setExpire_time(context, Stove.getNewExpiresTime());

                        // The nickname number, nickname, world id and parent number are captured
                        // before the new account info replaces the old one, and are written back
                        // afterwards. With no previous account they become 0, "", "" and -1.
                        long nicknameno = 0;
                        String nickname = "";
                        String worldId = "";
                        long parentId = -1;
                        if (Stove.getAccountInfo() != null) {
                            nicknameno = Stove.getAccountInfo().getNicknameNo();
                            nickname = Stove.getAccountInfo().getAccount_nickname();
                            worldId = Stove.getWorld_id();
                            parentId = Stove.getParent_member_no();
                        }
                        Stove.setAccessToken(context, result.getAccess_token());
                        Stove.setAccountInfo(result.getAccount_info());
                        if (Stove.getAccountInfo() != null) {
                            Stove.getAccountInfo().setNicknameNo(nicknameno);
                            Stove.getAccountInfo().setAccount_nickname(nickname);
                            Stove.setWorld_id(worldId);
                            Stove.setParent_member_no(parentId);
                            StoveShare.setLoginRefreshToken(context, Stove.getAccountInfo().getRefresh_token());
                            // Listed account types are recorded as recent logins, and type 0 keeps
                            // its refresh token as the guest token. Any other type gets neither.
                            switch (Stove.getAccountInfo().getAccount_type()) {
                                case 1:
                                case 10:
                                case 2:
                                case 9:
                                case 6:
                                case 3:
                                    StoveLoginInfoManager.addRecentLoginInfo(context, Stove.getAccountInfo(), true);
                                    break;
                                case 0:
                                    StoveShare.setGuestRefreshToken(context, Stove.getAccountInfo().getRefresh_token());
                                    break;
                            }
                        }

                        callback.onComplete(returnCode, returnMessage, result.getAccess_token());
                    } else if (returnCode == 11243 || returnCode == 11244) {
                        // These codes are passed to stoveEventAction, and the callback is not
                        // called.
                        StoveUtils.stoveEventAction(context, returnCode, returnMessage);
                    } else {
                        callback.onComplete(returnCode, returnMessage, result.getAccess_token());
                    }
                } else {
                    StoveToast.showToast(context, R.string.common_ui_label_networkcontents);
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMessage) {
                // On a load failure the callback receives the loader's error code with a null
                // token.
                callback.onComplete(errorCode, errorMessage, null);
            }
        }));
    }

    private void refreshOnlineAccessToken(Context context, String requestId) {
        try {
            if (!Stove.isInitialize()) {
                StoveToast.showDevToast(context, "refreshOnlineAccessToken", 39005, "No Initialized");
                StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(101, requestId, 39005, "No Initialized"));

                return;
            }

            // api_id 101 matches the id used in the not-initialized notification above.
            JSONObject jsobject = new JSONObject();
            jsobject.put("request_id", requestId);
            jsobject.put("api_id", 101);

            FeedBridge.getInstance().refreshOnlineAccessToken(context, jsobject);
        } catch (JSONException e) {
            // A JSON failure is only logged. The caller receives no notification.
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    //region StoveLink
    private void removeStoveLink(final Context context, final String requestId, boolean isAll, JSONObject data) {
        // Each precondition failure shows a dev toast and answers with 305 when removing all and
        // 304 otherwise, without touching stored links.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Remove StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, (isAll) ? 305 : 304, 39005, "No Initialized", null, null);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Remove StoveLink", 39006, "No Login State.");
            StoveNotifier.notifyCustom(requestId, (isAll) ? 305 : 304, 39006, "No Login State.", null, null);
            return;
        }

        // Read before any removal, so the log step below can still look up the url of each id that
        // removeStoveLink reports as deleted.
        final Map<String, String> savedStoveLinkList = StoveLinkDataManager.getInstance(context).getStoveLinkList();

        if (isAll) {
            StoveLogger.d("StoveCore", "savedStoveLinkList : " + ((savedStoveLinkList == null) ? "null" : savedStoveLinkList.toString()));
            Set<String> deletedStoveLinkIds = StoveLinkDataManager.getInstance(context).removeStoveLink(true, null);
            JSONArray deletedStoveLinkIdsJson = new JSONArray();
            if (deletedStoveLinkIds != null) {
                for (String savedStoveLinkId : deletedStoveLinkIds) {
                    deletedStoveLinkIdsJson.put(savedStoveLinkId);
                }
            }

            // Success is reported only when at least one id was deleted, and only then is the log
            // action sent. A null or empty result answers -1 "No stovelink data." with an empty
            // array.
            if (deletedStoveLinkIdsJson.length() > 0) {

                StoveNotifier.notifyCustomArray(requestId, 305, 0, "Success", "stovelink_ids", deletedStoveLinkIdsJson);
                //region Stove Log (StoveLink Delete All) - 성공한 경우만!
                JSONObject contentJson = new JSONObject();
                JSONObject stoveLinklist = new JSONObject();

                // Any failure while building the log map is only logged, such as an id absent from
                // the snapshot or an entry without "url". The action is still sent with the
                // entries added before the failure.
                try {
                    if (savedStoveLinkList != null && savedStoveLinkList.size() > 0) {
                        for (String deletedId : deletedStoveLinkIds) {
                            JSONObject dataObject = new JSONObject(savedStoveLinkList.get(deletedId));
                            JSONUtil.put(stoveLinklist, deletedId, dataObject.getString("url"));
                        }
                    }
                }catch(Exception e){
                    StoveLogger.w("StoveCore", e.getMessage(), e);
                }
                JSONUtil.put(contentJson, "stove_links", stoveLinklist);
                StoveLogBridge.getInstance(context)
                        .sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE_ALL
                                , "", "", StoveUtils.getPrettyFormat(contentJson.toString()), "stove_mobile_sdk", 0);
                //endregion
            }
            else {
                StoveNotifier.notifyCustomArray(requestId, 305, -1, "No stovelink data.", "stovelink_ids", deletedStoveLinkIdsJson);
            }
        } else {
            // A single-removal request needs a non-empty "remove_keys" array. A null data or an
            // empty or missing array answers 39002 "Invalid Param".
            if (data != null) {
                JSONArray remove_keys = data.optJSONArray("remove_keys");
                if (remove_keys != null && remove_keys.length() > 0) {

                    String[] removeKeysArr = new String[remove_keys.length()];
                    for (int i = 0; i < remove_keys.length(); i++) {
                        // Entries are read as strings, with an empty string as the fallback for a
                        // missing entry.
                        removeKeysArr[i] = remove_keys.optString(i, "");
                    }
                    Set<String> deletedStoveLinkIds = StoveLinkDataManager.getInstance(context).removeStoveLink(false, removeKeysArr);
                    JSONArray deletedStoveLinkIdsJson = new JSONArray();
                    if (deletedStoveLinkIds != null) {
                        for (String savedStoveLinkId : deletedStoveLinkIds) {
                            deletedStoveLinkIdsJson.put(savedStoveLinkId);
                        }
                    }

                    if (deletedStoveLinkIdsJson.length() > 0) {

                        StoveNotifier.notifyCustomArray(requestId, 304, 0, "Success", "stovelink_ids", deletedStoveLinkIdsJson);
                        //region Stove Log (StoveLink Delete) - 성공한 경우만!
                        JSONObject contentJson = new JSONObject();
                        JSONObject stoveLinklist = new JSONObject();

                        try {
                            if (savedStoveLinkList != null && savedStoveLinkList.size() > 0) {
                                for (String deletedId : deletedStoveLinkIds) {
                                    JSONObject dataObject = new JSONObject(savedStoveLinkList.get(deletedId));
                                    JSONUtil.put(stoveLinklist, deletedId, dataObject.getString("url"));
                                }
                            }
                        }catch(Exception e){
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        JSONUtil.put(contentJson, "stove_links", stoveLinklist);
                        StoveLogBridge.getInstance(context)
                                .sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE
                                        , "", "", StoveUtils.getPrettyFormat(contentJson.toString()), "stove_mobile_sdk", 0);
                        //endregion
                    }
                    else {
                        StoveNotifier.notifyCustomArray(requestId, 304, -1, "No stovelink data.", "stovelink_ids", deletedStoveLinkIdsJson);
                    }
                } else {
                    StoveNotifier.notifyCustom(requestId, 304, 39002, "Invalid Param", null, null);
                }
            } else {
                StoveNotifier.notifyCustom(requestId, 304, 39002, "Invalid Param", null, null);
            }
        }
    }

    private void removeValue(Context context, String requestId, JSONObject param) {
        StoveValueManager manager = new StoveValueManager(context);
        StoveValueResult result = manager.removeValue(param);
        // The result is tagged with type 44 and the request id before it is serialized as the
        // notifier payload.
        result.setOb_type(44);
        result.setRequest_id(requestId);
        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
    }

    //endregion

    //request add/use coupon
    private static void requestCoupon(Context context, String request_id, JSONObject param) {

        // Checks run in this order: initialized, member number not negative, nickname number not
        // 0, non-empty "coupon_id". Every failure answers under type 107 and sends no request.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "requestCoupon", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39005, "No Initialized"));
            return;
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39006, "No Logged in"));
            return;
        } else if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39006, "No SetCharcter"));
            return;
        } else if (param == null || TextUtils.isEmpty(param.optString("coupon_id"))) {
            StoveToast.showDevToast(context, "requestCoupon", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39002, "Invalid Param"));
            return;
        } else {
            try {
                Map<String, String> headers = new HashMap<>();

                String accessToken = Stove.getAccessToken(context);
                if (!TextUtils.isEmpty(accessToken)) {
                    headers.put("authorization", accessToken);
                }

                headers.put("authorization-type", "MOBILE");

                // The raw GDS info is sent unchanged when non-empty; it is parsed separately below
                // for the X- headers.
                String GDSInfo = StoveShare.getGdsInfo(context);
                if (!TextUtils.isEmpty(GDSInfo)) {
                    headers.put("GDS-Info", GDSInfo);
                }

                Locale locale = Locale.getDefault();
                // Any JSONException here, from invalid JSON or a missing key, replaces all four X-
                // headers with fixed defaults and adds "is_default". HashMap.put overwrites, so
                // headers set before the failing key are replaced too. For example, if nation and
                // lang parse but timezone is missing, X-Nation still ends up as "GB".
                try {
                    JSONObject gdsInfo = new JSONObject(StoveShare.getGdsInfo(context));
                    headers.put("X-Nation", gdsInfo.getString("nation"));
                    headers.put("X-Lang", gdsInfo.getString("lang"));
                    headers.put("X-Timezone", gdsInfo.getString("timezone"));
                    headers.put("X-Utc-Offset", gdsInfo.getString("utc_offset"));
                }
                catch(JSONException e){
                    StoveLogger.w("StoveCore", "", e);
                    headers.put("X-Nation", "GB");
                    headers.put("X-Lang", "en");
                    headers.put("X-Timezone", "Etc/UTC");
                    headers.put("X-Utc-Offset", "0");
                    headers.put("is_default", "true");
                }
                // Taken from the device locale, independent of the GDS info.
                headers.put("X-Client-Lang", locale.getLanguage().toLowerCase());
                headers.put("X-Device-Type", "M02");
                // This header always carries the account's nickname number, even when the body's
                // character_no is overridden by the "nickname_no" parameter below.
                headers.put("characterno", String.valueOf(Stove.getAccountInfo().getNicknameNo()));

                // the access token is kept out of the log
                Map<String, String> loggedHeaders = new HashMap<>(headers);
                loggedHeaders.remove("authorization");
                StoveLogger.d("StoveCore", "requestCoupon(), headers : " + loggedHeaders);

                JSONObject body = new JSONObject();

                final String APP_ID = OnlineSetting.getInstance().getGameId();
                final String coupon_no = param.optString("coupon_id");
                final String wold_no = Stove.getWorld_id();
                // -1 marks an absent "nickname_no"; the body then falls back to the account's
                // nickname number.
                final long nickname_no = param.optLong("nickname_no", -1);

                body.put("game_id", APP_ID);
                body.put("coupon_no", coupon_no);

                if(nickname_no != -1)
                    body.put("character_no", nickname_no);
                else
                    body.put("character_no", Stove.getAccountInfo().getNicknameNo());

                // world_no is sent only when a world id is set.
                if(!StoveUtils.isNull(wold_no))
                    body.put("world_no", wold_no);

                StoveLogger.d("StoveCore", "requestCoupon(), body : " + body);

                // A missing setting info or config map yields "", which stops the request with -1
                // "Not Found COUPON Url".
                String apiCouponURL = OnlineSetting.getInstance().getSettingInfo() == null ?
                        "" : ((OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO() == null) ? ""
                        : (String) OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO().get("COUPON_URL_SECOND"));

                if(StoveUtils.isNull(apiCouponURL)){
                    StoveToast.showDevToast(context, "requestCoupon", -1, "Not Found COUPON Url");
                    StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, -1, "Not Found COUPON Url"));
                    return;
                }

                StoveLogger.d("StoveCore", "requestCoupon(), url : " + apiCouponURL);

                JsonObjectRequest apiRequest = StoveUtils.newStoveRequest(
                        context,
                        "",
                        Request.Method.POST,
                        apiCouponURL,
                        headers,
                        body,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                StoveLogger.d("StoveCore", "requestCoupon(), response : " + ((response == null)? "null" : response.toString()));
                                // A null response or one without response_code keeps 39001. Any
                                // 39001, defaulted or sent by the server, triggers the
                                // network-error log below.
                                int response_code = 39001;
                                String response_message = "Network Error";
                                JsonObject json = null;

                                if(response != null) {
                                    response_code = response.optInt("response_code", 39001);
                                    response_message = response.optString("response_message", "Network Error");
                                    JSONObject value = response.optJSONObject("value");
                                    if(value != null) {
                                        JsonParser parser = new JsonParser();
                                        JsonElement valueElement = parser.parse(value.toString());
                                        // The org.json value is re-parsed into a Gson JsonObject
                                        // so that it is serialized with CouponResult by StoveGson.
                                        // The cast holds because the source text is a JSON object.
                                        json = (JsonObject) valueElement;
                                    }
                                }

                                CouponResult result = new CouponResult(107, request_id, response_code, response_message);
                                if(json != null)
                                    result.setValue(json);

                                if(response_code == 39001) {
                                    StoveLogUtil.sendNetworkError(context, 107, "Response Invalid Data");
                                }
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                StoveLogger.w("StoveCore", "", volleyError);
                                CouponResult result = new CouponResult(107, request_id, 39001, "Network Error");
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                String apiCouponURL = (String) OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO().get("COUPON_URL_SECOND");
                                StoveLogUtil.sendVolleyNetworkError(context, 107, apiCouponURL, volleyError);
                            }
                        }
                );
                RequestManager.getInstance(context).addToRequestQueue(apiRequest);
            }
            catch (Exception e) {
                StoveLogger.w("StoveCore", "", e);
            }
        }
    }

    //request get member push info
    private void requestGetMemberPushInfo(final Context context, final String requestId) {
        Map<String, String> headers = new HashMap<>();

        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("authorization", accessToken);
        }

        Locale locale = Locale.getDefault();
        if(locale != null)
            headers.put("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());

        // the access token is kept out of the log
        Map<String, String> loggedHeaders = new HashMap<>(headers);
        loggedHeaders.remove("authorization");
        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), headers : " + loggedHeaders);

        JSONObject body = new JSONObject();

        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), body : " + body);

        String url = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW;

        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), url : " + url);

        JsonObjectRequest apiRequest = StoveUtils.newStoveRequest(
                context,
                "",
                Request.Method.GET,
                url,
                headers,
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), response : " + ((response == null)? "null" : response.toString()));

                        int response_code = 39001;
                        String response_message = "Network Error";

                        // Gson returns null for an empty string, so a null response skips this
                        // block and is reported as 39001 "Network Error".
                        GetPushAgree getPushAgree = StoveGson.gson.fromJson(((response == null) ? "" : response.toString()), GetPushAgree.class);
                        if (getPushAgree != null) {

                            response_code = getPushAgree.getResponse_code();
                            StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), getPushAgree.getResponse_code() : " + response_code);

                            if (response_code == 0) {
                                String PUSH_YN = "N";
                                String NIGHTPUSH_YN = "N";

                                if(getPushAgree.getValue() != null) {
                                    String service_id = getPushAgree.getValue().getService_id();
                                    ArrayList<GetPushAgree.Value.TermsAgreement> push_terms_agreement_list = getPushAgree.getValue().getPush_terms_agreement_list();
                                    if(push_terms_agreement_list != null) {
                                        // Both flags default to "N". A term counts only if it
                                        // matches service_id and the type, and a later matching
                                        // term overrides an earlier one.
                                        for(GetPushAgree.Value.TermsAgreement terms : push_terms_agreement_list) {
                                            if(hasTermsType(terms, service_id, "PUSH"))
                                                PUSH_YN = terms.getAgree_yn();
                                            if(hasTermsType(terms, service_id, "NIGHTPUSH"))
                                                NIGHTPUSH_YN = terms.getAgree_yn();
                                        }
                                    }
                                }

                                GetPushInfo pushInfo = new GetPushInfo(22, requestId, getPushAgree.getResponse_code(), getPushAgree.getResponse_message());
                                pushInfo.setValue(getPushAgree.getValue());
                                GetPushInfo.Member_push_info member_push_info = pushInfo.getNewMemberPushInfo();
                                member_push_info.setGame_service_push_yn(PUSH_YN);
                                member_push_info.setGame_service_push_night_yn(NIGHTPUSH_YN);
                                pushInfo.setMember_push_info(member_push_info);

                                StoveNotifier.notifyBaseModel(pushInfo);
                                return;
                            } else if (response_code == 11236 || response_code == 90001) {

                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int response_code, String response_message, String access_token) {
                                        if (response_code != 0 || StoveUtils.isNull(access_token)) {
                                            StoveToast.showDevToast(context, "requestGetMemberPushInfo(), ", response_code, response_message);
                                            StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, response_code, response_message));
                                            return;
                                        }

                                        requestGetMemberPushInfo(context, requestId);
                                    }
                                });
                                return;
                            }
                            // Any other nonzero code is passed through with the server's own code
                            // and message.
                            response_code = getPushAgree.getResponse_code();
                            response_message = getPushAgree.getResponse_message();
                        }
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", response_code, response_message);
                        StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, response_code, response_message));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 39001, "Network Error");
                        StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, 39001, "Network Error"));
                        StoveLogUtil.sendVolleyNetworkError(context, 22, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW, error);
                    }
                }
        );

        RequestManager.getInstance(context).addToRequestQueue(apiRequest);
    }

    private void requestGuestCheckFragment(final Context context, final String request_id, final boolean need_terms_agree) {
        mPresenter.setContext(context);

        // The listener is set before the request so a need-terms callback from it is already
        // handled. In that case the JOIN UI opens with stove_join_type 0. A parameter error is
        // reported as a failed login with -1.
        mPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
            @Override
            public void onNeedAgreeTerms() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("stove_join_type", 0);

                    displayPalmpleUI(context, request_id, "com.palmple.action.JOIN", params.toString());
                } catch (JSONException e) {
                    StoveLogger.w("StoveCore", "Login API Parameter Error...", e);
                    StoveToast.showDevToast(context, "Login", -1, "Fail");
                    StoveNotifier.notifyLogin(new LoginModel(request_id, -1, "Fail"));
                }
            }
        });

        mPresenter.requestGuestCheckFragment(request_id, need_terms_agree);
    }

    /**
     * 회원 Push 정보 변경 요청 (Push 설정 변경)
     * @param setType PUSH/NIGHT PUSH 구분 값
     * @param value Y/N 값
     */
    private void requestSetMemberPushInfo(final Context context, final String requestId, final int setType, final String value) {
        final HashMap<String, String> headers = new HashMap<>();
        {
            final String accessToken = Stove.getAccessToken(context);
            if (!TextUtils.isEmpty(accessToken)) {
                // The authorization header is added only when a token exists.
                headers.put("authorization", accessToken);
            }
            headers.put("Content-Type", "application/json");
            final Locale locale = Locale.getDefault();
            if (locale != null) {
                // The language is lowercased and the country is kept as is, e.g. Korean in Korea
                // gives "ko-KR".
                headers.put("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());
            }
            StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), headers : " + headers);
        }

        // body
        JSONObject json = new JSONObject();
        {
            try {
                // Only 1 selects "PUSH". Every other value is sent as "NIGHTPUSH".
                final String pushType = (setType == 1) ? "PUSH" : "NIGHTPUSH";
                json.put("push_type", pushType);
                json.put("agree_yn", value);
            } catch (Exception e) {
                StoveLogger.w("StoveCore", "requestSetMemberPushInfo(), Can't create params body.", e);
            }

            StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), body : " + json);
        }

        final String url = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW;
        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), url : " + url);
        JsonObjectRequest JsObjRequest = StoveUtils.newStoveRequest(context, "",
                Request.Method.POST,
                url,
                headers,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), response : " + (response == null ? "null" : response.toString()));

                        // These defaults are reported only when the response cannot be parsed.
                        int replyCode = 39001;
                        String replyMsg = "Network Error";

                        // A null response becomes an empty string, which Gson parses to null. That
                        // lands in the network-error branch below.
                        final GetPushAgree getPushAgree = StoveGson.gson.fromJson((response == null ? "" : response.toString()), GetPushAgree.class);
                        if (null == getPushAgree) {
                            StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", replyCode, replyMsg);
                            StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, replyCode, replyMsg));

                            return;
                        }

                        replyCode = getPushAgree.getResponse_code();
                        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), getPushAgree.getResponse_code() : " + replyCode);
                        if (replyCode != 0) { /// FAIL
                            // 11236 and 90001 mean the token needs refreshing. After a successful
                            // refresh the same request is sent again with the same arguments.
                            if (replyCode == 11236 || replyCode == 90001) {
                                StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int code, String message, String newAccessToken) {
                                        if (code == 0 && !StoveUtils.isNull(newAccessToken)) {
                                            requestSetMemberPushInfo(context, requestId, setType, value);
                                        } else {
                                            // A failed refresh is reported as a BaseResult
                                            // carrying the refresh's own code and message, not as
                                            // a GetPushInfo.
                                            StoveToast.showDevToast(context, "requestSetMemberPushInfo(), ", code, message);

                                            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, code, message));
                                        }
                                    }
                                });

                                return;
                            } else {
                                replyCode = getPushAgree.getResponse_code();
                                replyMsg = getPushAgree.getResponse_message();
                            }
                        } else { /// SUCCESS
                            // "N" stays when no agreement matches. When several match, the last
                            // one in the list wins.
                            String gamePushAgreeYn = "N";
                            String gameNightPushAgreeYn = "N";

                            /// 각 항목별 gamePushAgreeYn/gameNightPushAgreeYn 값 변환
                            if (getPushAgree.getValue() != null) {
                                final String serviceId = getPushAgree.getValue().getService_id();

                                List<GetPushAgree.Value.TermsAgreement> pushTermsAgreements = getPushAgree.getValue().getPush_terms_agreement_list();
                                if (pushTermsAgreements != null) {
                                    for (GetPushAgree.Value.TermsAgreement agreement : pushTermsAgreements) {
                                        // Agreements are matched by the response's service ID as
                                        // well as the terms type.
                                        if (hasTermsType(agreement, serviceId, "PUSH")) {
                                            gamePushAgreeYn = agreement.getAgree_yn();
                                        }

                                        if (hasTermsType(agreement, serviceId, "NIGHTPUSH")) {
                                            gameNightPushAgreeYn = agreement.getAgree_yn();
                                        }
                                    }
                                }
                            }

                            /// SET_MEMBER_PUSHINFO 용 newGetPushInfo 만들기
                            GetPushInfo newGetPushInfo = new GetPushInfo(21, requestId, getPushAgree.getResponse_code(), getPushAgree.getResponse_message());
                            newGetPushInfo.setValue(getPushAgree.getValue());
                            // The member push flags are overwritten with the values taken from the
                            // terms list.
                            GetPushInfo.Member_push_info memberPushInfo = newGetPushInfo.getNewMemberPushInfo();
                            memberPushInfo.setGame_service_push_yn(gamePushAgreeYn);
                            memberPushInfo.setGame_service_push_night_yn(gameNightPushAgreeYn);
                            newGetPushInfo.setMember_push_info(memberPushInfo);

                            StoveNotifier.notifyBaseModel(newGetPushInfo);

                            return;
                        }

                        // Reached only for failure codes other than the token-refresh ones. The
                        // server's own code and message are passed on.
                        StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", replyCode, replyMsg);
                        StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, replyCode, replyMsg));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);

                        // Every transport error is reported as 39001 and also sent to the error
                        // log.
                        StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 39001, "Network Error");
                        StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, 39001, "Network Error"));

                        /// LOG 전송
                        StoveLogUtil.sendVolleyNetworkError(context, 21, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW, error);
                    }
                });

        RequestManager.getInstance(context).addToRequestQueue(JsObjRequest);
    }

    /**
     * Restores a verified, owned Google purchase that the local restore records do not cover. The
     * server game item list maps market IDs to Stove item IDs. Results go out through
     * StoveNotifier.
     */
    private static void restoreGooglePurchaseInternal(final Context context, final int restoreApiCode, final String restoreRequestId,
                                                      final IabHelper mHelper, final Inventory inventory, final JSONObject sessionObject) {
        // -1 stands for "no nickname" when there is no session or the key is absent.
        final long nickNameNo = sessionObject != null ? sessionObject.optLong("nickname_no", -1L) : -1L;
        LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
            @Override
            public void onLoadSuccess(GetMarketGameListResult result) {
                // A missing result or context is treated as a network error and logged.
                if (result == null || result.getContext() == null) {
                    StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", 39001, "Network Error");
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39001, "Network Error"));
                    StoveLogUtil.sendNetworkError(context, restoreApiCode, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST, "Response Invalid Data");
                    return;
                }

                int replyCode = result.getReturn_code();
                if (replyCode == 0) {
                    /// 구독 상품이 아닌 항목의 Market Item ID -> Item ID
                    List<ItemInfoModel> itemInfoList = result.getContext().getItem_info();
                    HashMap<String, String> itemIdMap = new HashMap<>();
                    // Only non-subscription items enter the map. A subscription SKU therefore gets
                    // a null item ID below.
                    for (ItemInfoModel itemInfo : itemInfoList) {
                        if (itemInfo.getSubscribe_yn().toLowerCase().equals("n")) {
                            itemIdMap.put(itemInfo.getMarket_item_id(), itemInfo.getItem_id());
                        }
                    }

                    for (String sku : inventory.getAllOwnedSkus()) {
                        if (sku == null) {
                            continue;
                        }

                        final Purchase purchaseInfo = inventory.getPurchase(sku);
                        final SkuDetails skuDetails = inventory.getSkuDetails(sku);
                        final OrderRestoreInfoEntity orderRestoreInfo = new OrderRestoreInfoEntity();
                        // The developer payload carries the Stove order ID. A purchase without one
                        // cannot be matched and is skipped.
                        if (purchaseInfo != null && !StoveUtils.isNull(purchaseInfo.getDeveloperPayload())) {
                            final String orderId = purchaseInfo.getDeveloperPayload();
                            JSONObject validateOrderInfo = Stove.getValidateOrderInfo();
                            /// 검증된 주문에 대해서만 복원 진행
                            if (validateOrderInfo != null && validateOrderInfo.optBoolean(orderId, false)) {
                                orderRestoreInfo.setItemId(itemIdMap.get(purchaseInfo.getSku()));
                                orderRestoreInfo.setMarketItemId(purchaseInfo.getSku());
                                orderRestoreInfo.setOrderId(orderId);
                                orderRestoreInfo.setNickNameNo(nickNameNo);
                                orderRestoreInfo.setReceiverMemberNo(-1L);
                                orderRestoreInfo.setSenderNickNameNo(-1L);
                                orderRestoreInfo.setReceiverNickNameNo(-1L);
                                orderRestoreInfo.setPayload("");

                                // The server confirm is started before consumption, and the two
                                // run independently.
                                confirmRestore(context, restoreApiCode, restoreRequestId, skuDetails, purchaseInfo, orderRestoreInfo);

                                try {
                                    if (inventory.hasPurchase(orderRestoreInfo.getMarketItemId())) {
                                        StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                        mHelper.consumeAsync(inventory.getPurchase(orderRestoreInfo.getMarketItemId()),
                                                new IabHelper.OnConsumeFinishedListener() {
                                                    @Override
                                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                        StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                        if (result.isSuccess()) {
                                                            StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                        }

                                                        StoveLogger.d("StoveCore", "End consumption flow.");
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    StoveLogger.w("StoveCore", "", e);
                                }

                                // Only the first verified purchase is restored per call, and the
                                // "does not exist data" notice is skipped. Other owned SKUs wait
                                // for a later call.
                                return;
                            }
                        }
                    }

                    // Reached only when no owned SKU has a validated payload.
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39102, "does not exist data"));
                } else if (replyCode == 11236 || replyCode == 90001) {
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int code, String message, String newAccessToken) {
                            if (code == 0 && !StoveUtils.isNull(newAccessToken)) {
                                restoreGooglePurchaseInternal(context, restoreApiCode, restoreRequestId, mHelper, inventory, sessionObject);
                            } else {
                                StoveToast.showDevToast(context, "confirmRestore", code, message);
                                StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, code, message));
                            }
                        }
                    });
                } else {
                    StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", replyCode, result.getReturn_message());
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, replyCode, result.getReturn_message()));
                }
            }

            @Override
            public void onLoadFail(int code, String msg) {
                StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", code, msg);
                StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, code, msg));
            }
        }));
    }

    /**
     * Restores Google in-app purchases recorded locally, then, for code 37, any other verified
     * owned purchase. Nothing happens and nothing is notified when no billing key is stored.
     */
    private static void restoreGoogleStore(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreDataList,
                                           final int restoreApiCode, final String restoreRequestId, final JSONObject sessionObject) {
        String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper mHelper = new IabHelper(context, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");

                    if (result.isFailure()) {
                        // Oh noes, there was a problem.
                        mHelper.dispose();
                        // Only code 37 reports setup, query and login failures. Other restore
                        // codes end silently.
                        if (restoreApiCode == 37) {
                            StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 31002, result.getMessage()));
                        }

                        return;
                    }

                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    StoveLogger.d("StoveCore", "IabHelper Setup successful");
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            StoveLogger.d("StoveCore", "Query inventory finished.");

                            if (result.isFailure()) {
                                if (restoreApiCode == 37) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 31002, result.getMessage()));
                                }

                                return;
                            }

                            // A member number of zero or less counts as not logged in.
                            if (Stove.getMemberNo() <= 0) {
                                if (restoreApiCode == 37) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39006, "No Logged in"));
                                }
                                return;
                            }

                            // The owned-SKU count is taken before the loop and used only for the
                            // final "does not exist data" check.
                            int totalPurchase = 0;
                            long currentTimeInMillis = System.currentTimeMillis();

                            if (inventory != null && inventory.getAllOwnedSkus() != null) {
                                totalPurchase = inventory.getAllOwnedSkus().size();
                            }

                            if (restoreDataList != null) {
                                for (OrderRestoreInfoEntity orderRestoreInfo : restoreDataList) {
                                    if (restoreApiCode != 37) {
                                        long purchaseTime = orderRestoreInfo.getPurchaseTimestamp();

                                        // For codes other than 37, an order younger than 180000 ms
                                        // (3 minutes) is skipped so an in-flight purchase is not
                                        // restored twice. For example, one bought at T is left
                                        // alone until T + 180000. A timestamp of -1 always passes.
                                        if (purchaseTime > -1 && currentTimeInMillis < purchaseTime + 180000l) {
                                            continue;
                                        }
                                    }

                                    /**
                                     * 현재 복원 필요한 정보가 Google Inventory에서도 없는 데이터의 경우
                                     */
                                    if (inventory.getPurchase(orderRestoreInfo.getMarketItemId()) == null) {
                                        // Google no longer holds this purchase, so the stale local
                                        // record is dropped without notice.
                                        StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                        continue;
                                    } else {
                                        final Purchase purchaseInfo = inventory.getPurchase(orderRestoreInfo.getMarketItemId());
                                        final SkuDetails skuDetails = inventory.getSkuDetails(orderRestoreInfo.getMarketItemId());
                                        /**
                                         * 현재 복원 필요한 Order ID와 Google Market Inventory의 Order ID가 일치하지 않을 경우 복원 불가능
                                         */
                                        if (purchaseInfo.getDeveloperPayload() == null) {
                                            StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                        } else if (purchaseInfo.getDeveloperPayload().equals(orderRestoreInfo.getOrderId())) {
                                            new RestoreConfirmOrderLoader(
                                                    context,
                                                    orderRestoreInfo.getOrderId(),
                                                    inventory.getPurchase(orderRestoreInfo.getMarketItemId()).getOrderId(),
                                                    inventory.getPurchase(orderRestoreInfo.getMarketItemId()).getToken(),
                                                    orderRestoreInfo.getNickNameNo(),
                                                    orderRestoreInfo.getReceiverMemberNo(),
                                                    orderRestoreInfo.getSenderNickNameNo(),
                                                    orderRestoreInfo.getReceiverNickNameNo(),
                                                    orderRestoreInfo.getPayload(),
                                                    new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                                        @Override
                                                        public void onLoadFail(int code, String msg) {
                                                            StoveLogger.w("StoveCore", "onLoadFail ");

                                                            if (restoreApiCode == 37) {
                                                                StoveNotifier.notifyBaseModel(new BaseResult(37, restoreRequestId, code, msg));
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadSuccess(ConfirmOrderResult result) {
                                                            if (result != null) {
                                                                int replyCode = result.getReturn_code();
                                                                String replyMessage = result.getReturn_message();

                                                                if (replyCode == 0) {
                                                                    sendRevenueEvent(context, result.getContext().getOrderID(), skuDetails);
                                                                    // The record is removed under the server's order ID,
                                                                    // not the local entry's ID.
                                                                    StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());
                                                                    StoveNotifier.notifyPurchase(new PurchaseModel(
                                                                            restoreApiCode,
                                                                            orderRestoreInfo.getRequestId(),
                                                                            replyCode,
                                                                            replyMessage,
                                                                            result.getContext().getOrderID(),
                                                                            result.getContext().getPayload()));
                                                                    sendStoveLog(context, skuDetails, purchaseInfo, orderRestoreInfo);
                                                                } else if (replyCode == 20099) {
                                                                    StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());

                                                                    if (restoreApiCode == 37) {
                                                                        StoveNotifier.notifyPurchase(new PurchaseModel(37, restoreRequestId, replyCode, replyMessage, orderRestoreInfo.getOrderId(), orderRestoreInfo.getPayload()));
                                                                    }

                                                                    sendStoveLog(context, skuDetails, purchaseInfo, orderRestoreInfo);
                                                                } else {
                                                                    // Any other code keeps the record for a later retry,
                                                                    // unless the result has no context.
                                                                    if (result.getContext() == null) {
                                                                        StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                                                    }
                                                                    if (restoreApiCode == 37) {
                                                                        StoveNotifier.notifyBaseModel(new BaseResult(37, restoreRequestId, replyCode, replyMessage));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }).execute();

                                            // Consumption starts right after the confirm request
                                            // is queued and does not wait for its result.
                                            try {
                                                if (inventory.hasPurchase(orderRestoreInfo.getMarketItemId())) {
                                                    StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                                    mHelper.consumeAsync(inventory.getPurchase(orderRestoreInfo.getMarketItemId()),
                                                            new IabHelper.OnConsumeFinishedListener() {
                                                                @Override
                                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                                    if (result.isSuccess()) {
                                                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                                    }

                                                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                                                }
                                                            });
                                                }
                                            } catch (Exception e) {
                                                StoveLogger.w("StoveCore", "", e);
                                            }

                                            // For code 37 the restored SKU is removed from the
                                            // in-memory inventory.
                                            if (restoreApiCode == 37) {
                                                inventory.erasePurchase(purchaseInfo.getSku());
                                            }
                                        } else {
                                            StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                            StoveNotifier.notifyPurchase(new PurchaseModel(
                                                    restoreApiCode,
                                                    orderRestoreInfo.getRequestId(),
                                                    31113,
                                                    "Payload verification fail. check hack.",
                                                    orderRestoreInfo.getOrderId(),
                                                    orderRestoreInfo.getPayload()));
                                        }

                                        // For code 37, handling stops after the first list entry
                                        // that Google still holds. This also skips the fallback
                                        // scan of all owned SKUs below.
                                        if (restoreApiCode == 37) {
                                            return;
                                        }
                                    }
                                }
                            }

                            // The fallback runs only for code 37 when logged in. It scans every
                            // owned SKU against the server item list instead of the local restore
                            // records.
                            if (Stove.isLogin() && restoreApiCode == 37) {
                                if (inventory.getAllOwnedSkus().size() > 0) {
                                    restoreGooglePurchaseInternal(context, restoreApiCode, restoreRequestId, mHelper, inventory, sessionObject);
                                } else {
                                    // No owned purchases at all are reported as 39102.
                                    if (totalPurchase == 0) {
                                        StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39102, "does not exist data"));
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Nothing happens when no in-app billing key is stored. If setup fails, the helper is disposed
     * here. On success it is handed to the history query with 0 as the third argument.
     */
    private static void restoreGoogleStoreByHistory(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        final String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper iabHelper = new IabHelper(context, mInAppBillingKey);
            iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");
                    if (result.isFailure()) {
                        iabHelper.dispose();
                        return;
                    }
                    StoveLogger.d("StoveCore", "IabHelper Setup successful");

                    queryGooglePurchaseHistory(context, iabHelper, 0, restoreInfoEntities);
                }
            });
        }
    }


    public static void restorePurchase(final Context context) {
        // Uses api 5, an empty request id and no extra parameters.
        restorePurchase(context, 5, "", null);
    }

    public static void restorePurchase(final Context context, final int apiNum, final String requestId, final JSONObject jsonObject) {
        StoveLogger.d("StoveCore", "Stove Restore Billing Start");

        // When offline, the caller is notified with 39001 and a network error is logged before
        // stored restore info is read.
        if (!StoveUtils.isAvailableNetwork(context)) {
            BaseResult baseResult = new BaseResult(apiNum, requestId, 39001, "Network Error");
            StoveLogger.e("StoveCore", "NETWORK ERROR");
            StoveToast.showDevToast(context, "restorePurchase", 39001, "Network Error");
            StoveNotifier.notifyBaseModel(baseResult);

            StoveLogUtil.sendNetworkError(context, apiNum, "UNABLE_NETWORK");

            return;
        }

        ArrayList<OrderRestoreInfoEntity> restoreInfoEntities = StoveShare.getPurchaseRestoreInfoList(context);

        // A null or empty stored list ends the restore for every api except 37. For 37 the list
        // may be null when it reaches restoreGoogleStore.
        if (restoreInfoEntities == null || restoreInfoEntities.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            // Only api 37 goes on without stored restore info.
            if (apiNum != 37) {
                return;
            }
        }

        // The T-Store and MyCard branches do not query a store. They only clear every stored
        // restore entry.
        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            // Restore T-Store
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            // Restore Mycard
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else {
            // Restore Google Store.
            restoreGoogleStore(context, restoreInfoEntities, apiNum, requestId, jsonObject);
        }
    }

    /**
     * Unlike restorePurchase, this variant skips the network check and sends no notification. It
     * returns silently whenever no restore info is stored.
     */
    public static void restorePurchaseFromHistory(final Context context) {
        ArrayList<OrderRestoreInfoEntity> restoreInfoEntities = StoveShare.getPurchaseRestoreInfoList(context);

        if (restoreInfoEntities == null || restoreInfoEntities.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            // Restore T-Store
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            // Restore Mycard
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else {
            restoreGoogleStoreByHistory(context, restoreInfoEntities);
        }

    }


    private void resume(Context context) {
        StoveLogger.d("StoveCore", "Stove Resume()");

        loadPermissionMetaData(context);

        if (Stove.isInitialize()) {
            StoveLogger.d("StoveCore", "LoginState : " + Stove.isLogin() + ", isHeartbeatAvailable : " + Stove.isHeartbeatAvailable());
            if (Stove.isLogin() && Stove.isHeartbeatAvailable()) {

                // The heartbeat gets the restore flag as it was before this resume, and only then
                // is the flag set to true. So the first resume after login may pass false, and
                // later resumes pass true.
                StoveServiceUtil.getInstance().enableHeartbeatService(context.getApplicationContext(), true, Stove.canRestoreBilling());

                Stove.setRestoreBilling(true);
            }

        }

        // The receiver instance is created once and reused. It is registered again on every resume
        // for the Play Store purchases-updated broadcast.
        if (promotionBillingReceiver == null) {
            promotionBillingReceiver = new PromotionBillingReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(promotionBillingReceiver, intentFilter);

        // Each resume clears the launch flag, so the launch UI can be called again.
        isLaunchUICalled = false;
    }


    /**
     * Checks run in this order: initialized (39005), logged in (39006), billing key present
     * (31109). If setup fails or returns null, the result is 20000. A failed or null inventory
     * query gives 31002. Both of these dispose the helper.
     */
    private void runRewardForOOAP(final Context context, final int apiNum, final String requestId, final JSONObject jsonParamObj) {

        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "runRewardForOOAP", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            //  No Logged in.
            StoveToast.showDevToast(context, "runRewardForOOAP", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39006, "No Logged in"));
            return;
        }

        final String inAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(inAppBillingKey)) {
            final IabHelper iabHelper = new IabHelper(context, inAppBillingKey);
            iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (result != null && !result.isFailure()) {
                        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult queryResult, Inventory inventory) {
                                if (queryResult != null && !queryResult.isFailure()) {
                                    // An inventory with no owned SKUs is reported as 39300 "Not
                                    // Found Data".
                                    if (inventory != null && inventory.getAllOwnedSkus().size() > 0) {

                                        Purchase target = null;
                                        SkuDetails skuDetail = null;

                                        // 보상형 or 프로모션 처리가 안 된 주문 구성
                                        for (Purchase purchase : inventory.getAllPurchases()) {
                                            try {
                                                if (!purchase.getSku().toLowerCase().contains(".rew") &&
                                                        !purchase.getSku().toLowerCase().contains(".pro")) {
                                                    continue;
                                                }
                                            } catch (Exception e) {
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                                continue;
                                            }
                                            try {
                                                skuDetail = inventory.getSkuDetails(purchase.getSku());
                                                target = purchase;
                                                break;
                                            } catch (Exception e) {
                                                target = purchase;
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                            }
                                        }

                                        String payload = "";
                                        // -1 marks an absent nickname_no. The payload defaults to
                                        // an empty string.
                                        long characterNo = -1;

                                        // parameter 값 받기
                                        if (jsonParamObj != null) {
                                            payload = jsonParamObj.optString("payload", "");
                                            characterNo = jsonParamObj.optLong("nickname_no", -1);
                                        }

                                        // The order API is used only when there is no usable order
                                        // id but SKU details were found. ".rew" is tested before
                                        // ".pro", so a SKU containing both is sent as POINT. A SKU
                                        // matching neither falls through to the check call below.
                                        if ((target == null || StoveUtils.isNull(target.getOrderId())) && skuDetail != null) {
                                            String skuId = skuDetail.getSku();
                                            if (!StoveUtils.isNull(skuId)) {
                                                if (skuId.toLowerCase().contains(".rew")) {
                                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, target, skuDetail, "POINT", iabHelper);
                                                    return;
                                                } else if (skuId.toLowerCase().contains(".pro")) {
                                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, target, skuDetail, "PROMO", iabHelper);
                                                    return;
                                                }
                                            }
                                        }

                                        {
                                            // OrderId가 있거나, SkuDetails가 null일 경우 Call CheckOOAP
                                            JSONObject jsonInputData = new JSONObject();
                                            try {
                                                // Missing target purchase or SKU details are logged
                                                // as empty strings, so the keys are always present.
                                                jsonInputData.put("target_purchase", target == null ? "" : target.getOriginalJson());
                                                jsonInputData.put("target_sku_detail", skuDetail == null ? "" : StoveGson.gson.toJson(skuDetail));
                                                jsonInputData.put("payload", payload);
                                                jsonInputData.put("character_no", characterNo);
                                            } catch (JSONException e) {
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                            }

                                            // Code 0 is logged before the check call, because the
                                            // inventory query itself succeeded.
                                            sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 0, "Success", "queryInventoryAsync", queryResult.getResponse(), queryResult.getMessage(), StoveGson.gson.toJson(inventory), jsonInputData.toString());
                                            callApiCheckOOAP(context, apiNum, requestId, target, skuDetail, iabHelper, characterNo, payload);
                                            return;
                                        }

                                    } else {
                                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39300, "Not Found Data"));
                                        sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 39300, "Not Found Data", "queryInventoryAsync", -1, "");
                                        return;
                                    }
                                }
                                iabHelper.dispose();
                                StoveNotifier.notifyOOAP(apiNum, 31002, requestId, queryResult);
                                // The format string has no specifier, so a null result is logged
                                // as "Null Data" and the extra argument is ignored.
                                sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 31002, queryResult == null ? String.format("Null Data", "IabResult") : queryResult.getMessage(), "queryInventoryAsync", queryResult == null ? -1 : queryResult.getResponse(), queryResult == null ? "" : queryResult.getMessage());
                            }
                        });
                    } else {
                        iabHelper.dispose();
                        StoveNotifier.notifyOOAP(apiNum, 20000, requestId, result);
                        sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 20000, result == null ? String.format("Null Data", "IabResult") : result.getMessage(), "startSetup", result == null ? -1 : result.getResponse(), result == null ? "" : result.getMessage());
                    }

                }
            });
        } else {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 31109, "Invalid InappBillingKey"));
            sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");
        }
    }


    /**
     * All results here use api 108. A member number below 0 counts as not logged in. A nickname
     * number of 0 means no character is set, and it reuses code 39006.
     */
    private static void searchMemberInfo(final Context context, final String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "searchMemberInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0) {
            //  No Logged in.
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39006, "No Logged in"));
            return;
        }
        if (Stove.getAccountInfo().getNicknameNo() == 0) {
            //  No character set.
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39006, "No SetCharcter"));
            return;
        }

        // Params need a non-empty search_type and a non-empty values array. Otherwise 39002 is
        // returned.
        if (params == null || TextUtils.isEmpty(params.optString("search_type")) || params.optJSONArray("values") == null || params.optJSONArray("values").length() == 0) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39002, "Invalid Param"));
            return;
        }

        MemberInfoLoader memberInfoLoader = new MemberInfoLoader(context, params, new LoadTask.OnLoadListener<MemberInfoResult>() {
            @Override
            public void onLoadSuccess(MemberInfoResult memberInfoResult) {
                if (memberInfoResult != null) {
                    int returnCode = memberInfoResult.getReturn_code();
                    String returnMessage = memberInfoResult.getReturn_message();
                    // Only return code 0 goes to notifyMemberInfo. Any other server code is passed
                    // through as a plain result with api 108.
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "searchMemberInfo", returnCode, returnMessage);
                        StoveNotifier.notifyMemberInfo(new MemberInfoResult(requestId, returnCode, returnMessage, memberInfoResult.getAccount_infos()));

                    } else {
                        BaseResult baseResult = new BaseResult(108, requestId, memberInfoResult.getReturn_code(), memberInfoResult.getReturn_message());
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    }
                } else {
                    StoveToast.showToast(context, "Error. Member Info Search Server API");
                    BaseResult baseResult = new BaseResult(108, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                    StoveLogUtil.sendNetworkError(context, 108, StoveURL.STOVE_SERVER_API_MEMBER_INFO, "Response Invalid Data");
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                BaseResult baseResult = new BaseResult(108, requestId, 39001, "Network Error");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            }
        });
        LoadManager.startLoad(memberInfoLoader);
    }

    /**
     * All results here use api 105, and a member number below 0 counts as not logged in.
     */
    private void sendEmailCertification(final Context context, final String requestId, final JSONObject jsonParamObj) {
        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "sendEmailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(105, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            //  No Logged in.
            StoveToast.showDevToast(context, "sendEmailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(105, requestId, 39006, "No Logged in"));
            return;
        }

        // Null params end the call without any notification to the caller.
        if (jsonParamObj == null) {
            return; // invalid parameters;
        }

        // An email that fails validation is reported as 39017 with the localized input-email
        // message.
        if (StoveUtils.validateSendingEmail(jsonParamObj.optString("email"))) {
            VerifyEmailLoader verifyEmailLoader = new VerifyEmailLoader(context, jsonParamObj.optString("email"), new LoadTask.OnLoadListener<BaseResult>() {
                @Override
                public void onLoadSuccess(BaseResult baseEmailResult) {

                    if (baseEmailResult != null) {
                        int returnCode = baseEmailResult.getReturn_code();
                        String returnMessage = baseEmailResult.getReturn_message();

                        BaseResult baseResult = new BaseResult(105, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    } else {
                        StoveToast.showDevToast(context, "VerifyEmail", 39001, "Network Error");
                        BaseResult baseResult = new BaseResult(105, requestId, 39001, "Network Error");
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                        StoveLogUtil.sendNetworkError(context, 105, StoveURL.STOVE_SERVER_API_AUTH_VERIFY_EMAIL, "Response Invalid Data");
                    }
                }

                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    // The toast shows the loader's own code, but the caller always receives 39001.
                    StoveToast.showDevToast(context, "VerifyEmail", returnCode, returnMessage);
                    BaseResult baseResult = new BaseResult(105, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }
            });
            LoadManager.startLoad(verifyEmailLoader);


        } else {
            BaseResult baseResult = new BaseResult(105, requestId, 39017, context.getString(R.string.login_ui_input_email));
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
        }
    }

    private void sendLogOOAP(Context context, String api, int mApiNum, String requestId, int returnCode, String returnMessage, String googleApi, int googleReturnCode, String googleReturnMessage) {
        // Fills both extra data fields with empty strings.
        sendLogOOAP(context, api, mApiNum, requestId, returnCode, returnMessage, googleApi, googleReturnCode, googleReturnMessage, "", "");
    }

    private void sendLogOOAP(Context context, String api, int mApiNum, String requestId, int returnCode, String returnMessage, String googleApi, int googleReturnCode, String googleReturnMessage, String etcData, String etcData2) {
        StoveLogBridge instance = StoveLogBridge.getInstance(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("api_id", mApiNum);
            obj.put("request_id", requestId);
            obj.put("return_code", returnCode);
            obj.put("return_message", returnMessage);
            obj.put("internal_method_name", api);
            obj.put("called_method_name", googleApi);
            obj.put("google_result_code", googleReturnCode);
            obj.put("google_result_message", googleReturnMessage);
            obj.put("extra_data", etcData);
            obj.put("extra_data_2", etcData2);
        } catch (JSONException e) {
        }

        instance.sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_OOAP, api, "", obj.toString(), "stove_mobile_sdk", -1);
    }

    /**
     * This does nothing when context or params are null or event_message is empty.
     */
    private void sendMarketingToolsEventMessage(Context context, JSONObject jsonParamObj) {
        if (context != null && jsonParamObj != null) {
            String eventMessage = jsonParamObj.optString("event_message", "");
            if (StoveUtils.isNull(eventMessage)) {
                return;
            } else {
                StoveMarketingToolsBridge.getInstance().sendMessage(context, eventMessage);
            }
        }
    }

    public static void sendRevenueEvent(Context context, String serviceProductId, SkuDetails skuDetails) {
        String currency = "", productSKU = "";
        double amount = -1d;
        if (skuDetails != null) {
            currency = skuDetails.getPriceCurrencyCode();
            // This is the price in micro-units, e.g. 1.99 becomes 1990000. The same micro value is
            // sent as both amount and productPrice.
            amount = skuDetails.getPriceAmountMicros();
            productSKU = skuDetails.getSku();
        } else {
            serviceProductId = "";
        }
        JSONObject revenueData = new JSONObject();

        JSONUtil.put(revenueData, "currency", currency);
        JSONUtil.put(revenueData, "amount", amount);

        JSONUtil.put(revenueData, "productSKU", productSKU);
        JSONUtil.put(revenueData, "productName", serviceProductId);
        JSONUtil.put(revenueData, "productCategory", "IAP");
        // Quantity is always 1 and the category is always "IAP".
        JSONUtil.put(revenueData, "productQuantity", 1);
        JSONUtil.put(revenueData, "productPrice", amount);

        StoveMarketingToolsBridge.getInstance().revenue(context.getApplicationContext(), revenueData);
    }

	private static void sendStoveLog(
			Context context, SkuDetails skuDetails, Purchase purchase, OrderRestoreInfoEntity orderRestoreInfoEntity) {
		
		// If any argument is null, no purchase log is sent.
		if(context == null || skuDetails == null || purchase == null || orderRestoreInfoEntity == null) {
			return;
		}

		long gift_member_no = orderRestoreInfoEntity.getReceiverMemberNo();
		long gift_nicknameNo = orderRestoreInfoEntity.getReceiverNickNameNo();

		PurchaseForm puchaseForm;

		// The receiver's member number takes precedence over the nickname number. Only when the
		// member number is 0 or less is the nickname number checked, and when both are 0 or less
		// the purchase counts as Self.
		if (gift_member_no > 0) {
			//구매자 정보와 회원번호가 동일할 경우 Self, 아닌경우 Gift
			if (gift_member_no == Stove.getAccountInfo().getMember_no()) {
				StoveLogger.i("StoveCore", "Purchase Self");
				puchaseForm = PurchaseForm.Self;
			} else {
				StoveLogger.i("StoveCore", "Purchase Gift");
				puchaseForm = PurchaseForm.Gift;
			}

		} else if (gift_nicknameNo > 0) {//멤버번호가 없을 경우 닉네임 번호 체크가 된다.
			//구매자 정보와 닉네임 번호가 동일할 경우 Self, 아닌경우 GiftNick
			if (gift_nicknameNo == Stove.getAccountInfo().getNicknameNo()) {
				StoveLogger.i("StoveCore", "Purchase SelfNick");
				puchaseForm = PurchaseForm.Self;
			} else {
				StoveLogger.i("StoveCore", "Purchase GiftNick");
				puchaseForm = PurchaseForm.GiftNick;
			}
		} else {
			StoveLogger.i("StoveCore", "Purchase Self");
			puchaseForm = PurchaseForm.Self;
		}
		
		JsonObject jsonObject = new JsonObject();
		// Only Self is logged as "buy"; Gift and GiftNick are both logged as "gift".
		jsonObject.addProperty(
				"purchase_type", puchaseForm.ordinal() == PurchaseForm.Self.ordinal() ? "buy" : "gift");
		jsonObject.addProperty("item_id", orderRestoreInfoEntity.getItemId());
		jsonObject.addProperty("item_name", skuDetails.getTitle());
		jsonObject.addProperty("cash_type", orderRestoreInfoEntity.getMarketItemType());
		// The price is sent in micros as a string, so 1.99 is sent as "1990000".
		jsonObject.addProperty("price", skuDetails.getPriceAmountMicros() + "");
		jsonObject.addProperty("currency", skuDetails.getPriceCurrencyCode());

		// The extra object starts from the store's original purchase JSON. The keys added below
		// replace any keys of the same name that are already in it.
		JsonObject extra = StoveGson.gson.fromJson(purchase.getOriginalJson(), JsonObject.class);
		extra.addProperty("market", "google");
		extra.addProperty("order_id", orderRestoreInfoEntity.getOrderId());
		extra.addProperty("payload", orderRestoreInfoEntity.getPayload());
		if (puchaseForm.ordinal() == PurchaseForm.Gift.ordinal() || puchaseForm.ordinal() == PurchaseForm.GiftNick.ordinal()) {
			extra.addProperty("r_member_no", gift_member_no);
			extra.addProperty("r_nickname_no", gift_nicknameNo);
		} else {
			extra.addProperty("r_member_no", -1);
			extra.addProperty("r_nickname_no", -1);
		}

		jsonObject.add("extra", extra);

		StoveLogBridge.getInstance(context).sendFixedAction(
				StoveLogBridge.ActionType.ACTION_PURCHASE,
				StoveGson.gson.toJson(jsonObject),
				null, -1);
	}

	private void setAdvertiseGamePush(final Context context, final String requestId, JSONObject options) {

		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "SetPushInfo", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39006, "No Logged in"));
			return;
		}

		final int type = options.optInt("type");
		final String value = options.optString("value");
		// Only types 1 and 2 with a non-empty value are accepted; anything else fails with 39002.
		// A missing type reads as 0.
		if ((type == 1 || type == 2) && !TextUtils.isEmpty(value)) {
			if (Stove.isValidAccessToken(context)) {
				requestSetMemberPushInfo(context, requestId, type, value);
			} else {
				refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
					@Override
					public void onComplete(int resultCode, String resultMsg, String accessToken) {
						if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
							StoveToast.showDevToast(context, "SetMemberPushInfo", resultCode, resultMsg);
							StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, resultCode, resultMsg));
						} else {
							requestSetMemberPushInfo(context, requestId, type, value);
						}
					}
				});
			}
		} else {
			StoveToast.showDevToast(context, "SetMemberPushInfo", 39002, "Invalid Param");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39002, "Invalid Param"));
		}
	}

	private void setCharacter(final Context context, final String requestId, final JSONObject options) {

		StoveLogger.d("StoveCore", "setCharacter()");

		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "SetCharacter", 39005, "No Initialized");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39005, "No Initialized"));
			return;
		}

		// Here login is judged by the member number rather than isLogin(); a negative number is
		// not logged in, and 0 passes.
		if (Stove.getMemberNo() < 0) {
			StoveToast.showDevToast(context, "SetCharacter", 39006, "No Logged in");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39006, "No Logged in"));
			return;
		}

		// A character number of 0 or less, an empty name or a missing world_id key fails with
		// 39002. Because of this check, options is never empty further down.
		if (options == null || options.optLong("character_no") <= 0 || TextUtils.isEmpty(options.optString("character_name")) || !options.has("world_id")) {
			StoveToast.showDevToast(context, "SetCharacter", 39002, "Invalid Params.");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "Invalid Params."));
			return;
		}

		if (options.length() > 0) {

			String api_call_yn = options.optString("api_call_yn");

			// A missing or "N" api_call_yn uses the caller's character data directly and reports
			// success at once. The server request that follows ignores both success and failure,
			// so its outcome never reaches the caller.
			if (TextUtils.isEmpty(api_call_yn) || api_call_yn.equals("N")) {

				// 직접 캐릭터 정보를 사용하기 위한 부분
				validCharacter(context, options.optLong("character_no"), options.optString("character_name"), options.optString("world_id"), null, "");

				StoveToast.showDevToast(context, "SetCharacter", 0, "Success");

				//플랫폼 서버에 정보를 넘기기 위한 부분
				LoadManager.startLoad(new ValidCharacterLoader(context, options.optLong("character_no"), new LoadTask.OnLoadListener<ValidCharacterResult>() {
					@Override
					public void onLoadSuccess(ValidCharacterResult result) {
					}

					@Override
					public void onLoadFail(int errorCode, String errorMsg) {
					}
				}));
			} else {
				//플랫폼 서버에 정보를 넘기기 위한 부분
				if (Stove.isValidAccessToken(context)) {
					try {
						final long nickNameNo = options.getLong("character_no");
						if (nickNameNo < 0) {
							StoveToast.showDevToast(context, "SetCharacter", 39002, "39002nicknameNo is mismatch");
							StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "39002nicknameNo is mismatch"));
							return;
						}

						LoadManager.startLoad(new ValidCharacterLoader(context, nickNameNo, new LoadTask.OnLoadListener<ValidCharacterResult>() {
							@Override
							public void onLoadSuccess(ValidCharacterResult validCharacterResult) {
								if (validCharacterResult == null) {
									StoveToast.showDevToast(context, "SetCharacter", 40000, "Session Error. Check Platform Server.");
									StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 40000, "Session Error. Check Platform Server."));
									return;
								}

								if (validCharacterResult.getReturn_code() == 0) {
									// A success without a world_id is reported as 39201 through
									// notifyResult with type 7, not through notifySetCharacter.
									if (validCharacterResult.getWorld_id() != null) {
										validCharacter(context, nickNameNo, validCharacterResult.getCharacter_name(), validCharacterResult.getWorld_id(), validCharacterResult, requestId);
									} else {
										BaseResult result = new BaseResult(7, requestId, 39201, "Null Data");
										StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
										return;
									}

									// A character is added to the cached list only if no entry has
									// the same world_id and nickname number. When the cache is
									// null or empty, a new list is made holding just this
									// character.
									boolean isExist = false;
									if (Stove.getCharacterInfoList() != null && Stove.getCharacterInfoList().size() != 0) {
										for (CharacterInfoList characterInfoList : Stove.getCharacterInfoList()) {
											if (characterInfoList.getWorld_id().equals(validCharacterResult.getWorld_id())) {
												if (characterInfoList.getNickname_no() == nickNameNo) {
													isExist = true;
													break;
												}
											}
										}
										if (!isExist) {
											ArrayList<CharacterInfoList> characterInfoList = Stove.getCharacterInfoList();
											CharacterInfoList list = new CharacterInfoList();
											list.setNickname_no(nickNameNo);
											list.setNickname(validCharacterResult.getCharacter_name());
											list.setWorld_id(validCharacterResult.getWorld_id());
											list.setGame_id(OnlineSetting.getInstance().getGameId());
											characterInfoList.add(list);
											Stove.setCharacterInfoList(characterInfoList);
										}
									} else {
										ArrayList<CharacterInfoList> characterInfoList = new ArrayList<CharacterInfoList>();
										CharacterInfoList list = new CharacterInfoList();
										list.setNickname_no(nickNameNo);
										list.setNickname(validCharacterResult.getCharacter_name());
										list.setWorld_id(validCharacterResult.getWorld_id());
										list.setGame_id(OnlineSetting.getInstance().getGameId());
										characterInfoList.add(list);
										Stove.setCharacterInfoList(characterInfoList);
									}
								} else {
									if (validCharacterResult.getReturn_code() == 11236 || validCharacterResult.getReturn_code() == 90001) {
										refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
											@Override
											public void onComplete(int resultCode, String resultMsg, String accessToken) {

												if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
													StoveToast.showDevToast(context, "SetCharacter", resultCode, resultMsg);
													StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, resultCode, resultMsg));
												} else {
													// A successful refresh reruns the whole of
													// setCharacter with the same options, so validation
													// and the server call repeat. This happens after
													// every 11236 or 90001 response that is followed by
													// a successful token refresh.
													setCharacter(context, requestId, options);
												}
											}
										});
									} else {
										StoveToast.showDevToast(context, "SetCharacter", validCharacterResult.getReturn_code(), validCharacterResult.getReturn_message());
										StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, validCharacterResult.getReturn_code(), validCharacterResult.getReturn_message()));
									}

								}
							}

							@Override
							public void onLoadFail(int errorCode, String errorMsg) {
								StoveToast.showDevToast(context, "SetCharacter", errorCode, errorMsg);
								StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, errorCode, errorMsg));
							}
						}));
					} catch (JSONException e) {
						StoveLogger.e("StoveCore", e.toString());
						StoveToast.showDevToast(context, "SetCharacter", 39002, "Invalid Params.");
						StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "Invalid Params."));
					}
				} else {
					refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
						@Override
						public void onComplete(int resultCode, String resultMsg, String accessToken) {
							if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
								StoveToast.showDevToast(context, "SetCharacter", resultCode, resultMsg);
								StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, resultCode, resultMsg));
							} else {
								setCharacter(context, requestId, options);
							}
						}
					});
				}
			}
		}
	}

	private void setInitReceivedOnlineAccessTokenTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("COMMNUNITY_TOKEN_SHARED_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong("RECEIVED_ONLINE_ACCESS_TOKEN_TIME", 0L);
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}

	private void setPushInfo(final Context context, final String requestId, final JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "SetPushState", 39005, "No Initialized");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "SetPushState", 39006, "No Logged in");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39006, "No Logged in"));
			return;
		}

		if (options.length() > 0) {

			// The key only has to exist; optBoolean below turns any value other than true or
			// "true" into false.
			if (options.has("is_active")) {
				if (Stove.isValidAccessToken(context)) {
					setPushInternalLoad(context, requestId, options);
				} else {
					refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
						@Override
						public void onComplete(int resultCode, String resultMsg, String accessToken) {
							if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
								StoveToast.showDevToast(context, "setPushInfo", resultCode, resultMsg);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, resultCode, resultMsg));
							} else {
								setPushInternalLoad(context, requestId, options);
							}
						}
					});
				}
			} else {
				StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
				StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "is_active not exist."));
			}
		} else {
			StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "Invalid Param"));
		}
	}

	private void setPushInternalLoad(final Context context, final String requestId, final JSONObject options) {

		LoadManager.startLoad(new SetPushLoader(context,
				options.optBoolean("is_active"),
				new LoadTask.OnLoadListener<SetPushResult>() {

					@Override
					public void onLoadSuccess(SetPushResult result) {
						if (result != null) {
							int return_code = result.getReturn_code();
							String return_message = result.getReturn_message();
							if (return_code == 0) {
								StoveToast.showDevToast(context, "SetPushState", return_code, return_message);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, return_code, return_message));
							} else if (return_code == 11236 || return_code == 90001) {
								refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
									@Override
									public void onComplete(int resultCode, String resultMsg, String accessToken) {
										if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
											StoveToast.showDevToast(context, "setPushInfo", resultCode, resultMsg);
											StoveNotifier.notifySetPush(new SetPushModel(requestId, resultCode, resultMsg));
										} else {
											setPushInternalLoad(context, requestId, options);
										}
									}
								});
							} else {
								StoveToast.showDevToast(context, "SetPushState", return_code, return_message);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, return_code, return_message));
							}
						} else {
							// A null result with a successful load is reported as session error
							// 40000.
							StoveToast.showDevToast(context, "SetPushState", 40000, "Session Error. Check Platform Server.");
							StoveNotifier.notifySetPush(new SetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
						}
					}

					@Override
					public void onLoadFail(int errorCode, String errorMsg) {
						StoveToast.showDevToast(context, "SetPushState", errorCode, errorMsg);
						StoveNotifier.notifySetPush(new SetPushModel(requestId, errorCode, errorMsg));
					}
				}
		));
	}

	public static void setRestore(final Context context, final String requestId, JSONObject options) {
		boolean isRestore = false;

		if (options != null && options.has("enable_restore")) {

			// When enable_restore is present, a value that cannot be read as a boolean falls back
			// to true. When the key is missing, the stored state is left unchanged and false is
			// reported.
			isRestore = options.optBoolean("enable_restore", true);
			Stove.setRestoreState(isRestore);
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("return_code", 0);
			obj.put("return_message", "Success");
			obj.put("request_id", requestId);
			obj.put("api_id", 39);
			// return_value echoes only what this call read from options, not the stored restore
			// state.
			obj.put("return_value", isRestore);
		} catch (JSONException e) {

			BaseResult result = new BaseResult(39, requestId, -1, "Fail");
			StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
			return;
		}
		StoveNotifier.notifyResult(obj.toString());
	}

	private void setValue(Context context, String requestId, JSONObject options) {
		StoveValueManager manager = new StoveValueManager(context);
		StoveValueResult result = manager.setValue(options);
		// Type 42 marks this result as the response to a set-value request.
		result.setOb_type(42);
		result.setRequest_id(requestId);
		StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
	}

	private void shareSNS(final Context context, String requestId, final JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39006, "No Logged in"));
			return;
		}

		String sns_type = options.optString("sns_type");
		String share_type = options.optString("share_type");

		if (TextUtils.isEmpty(sns_type) || TextUtils.isEmpty(share_type)) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39002, "Invalid Param"));
			return;
		}

		// Facebook image and URL shares and Google URL shares return 39114 and open no screen.
		if (("facebook".equals(sns_type) && "image".equals(share_type)) || ("facebook".equals(sns_type) && "url".equals(share_type))) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39114, "Deprecated Function"));
			return;
		}

		if (("google".equals(sns_type)) && "url".equals(share_type)) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39114, "Deprecated Function"));
			return;
		}

		try {
			// The activity class is looked up by name at run time. If that lookup or the launch
			// fails, the error is only logged and no result is sent to the caller.
			Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));
			if ("google".equals(sns_type)) {
				// Only Google shares set a screen number; other networks start the activity
				// without one.
				intent.putExtra("PalmpleUI_Number", 200);
			}
			intent.putExtra("palmple_requestid", requestId);
			intent.putExtra("content_title", options.optString("content_title"));
			intent.putExtra("content_description", options.optString("content_description"));
			intent.putExtra("content_url", options.optString("content_url"));
			intent.putExtra("image_path", options.optString("image_path"));
			intent.putExtra("image_url", options.optString("image_url"));
			context.startActivity(intent);
		} catch (Exception e) {
			StoveLogger.w("StoveCore", e.getMessage(), e);
		}
	}

	private void showAdsPopup(final Context context, final String requestId, JSONObject options, final boolean isAdsPopup) {
		Bundle bundle = new Bundle();
		bundle.putString("palmple_requestid", requestId);
		// The flag is passed as the string "true" or "false", not as a boolean extra.
		bundle.putString("adsOnly", String.valueOf(isAdsPopup));
		displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
	}

	private void showFBInviteUI(final Context context, final String requestId, JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "showFBInviteUI", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "showFBInviteUI", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39006, "No Logged in"));
			return;
		}

		// All options are forwarded as one JSON string.
		displayPalmpleUI(context, requestId, "com.palmple.action.INVITEFBFRIENDS", options.toString());
	}

	private static void showLAUNCHUI(Context context, int palmpleUINumber, String requestId, String url) {
		try {
			Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));
			// NEW_TASK lets this start from a context that is not an Activity. CLEAR_TOP brings an
			// existing instance to the front and closes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("PalmpleUI_Number", palmpleUINumber);

			// A null request id or url leaves that extra out instead of storing null.
			if (requestId != null) {
				intent.putExtra("palmple_requestid", requestId);
			}

			if (url != null) {
				intent.putExtra("palmple_message", url);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			StoveLogger.w("StoveCore", e.getMessage(), e);
		}
	}

    /**
     * Code 11239 without notice info stores any account info and token from the result and opens
     * the SLEEP UI. When notice info is present, the restriction dialog is shown whatever the
     * return code. Anything else reports 39015 "no auto login" with ob_type 29.
     */
    private void showNoticeDialog(final Context context, final String requestId, final BaseResult result) {
        final int returnCode = result.getReturn_code();
        final String returnMessage = result.getReturn_message();
        final NoticeInfo noticeInfo = parseNoticeInfo(result);

        if (returnCode == 11239 && noticeInfo == null) {
            AccountInfo accountInfo = null;
            String accessToken = null;

            if (result instanceof JoinResult) {
                accountInfo = ((JoinResult) result).getAccount_info();
                accessToken = ((JoinResult) result).getAccess_token();

            } else if (result instanceof AutoLoginResult) {
                accountInfo = ((AutoLoginResult) result).getAccount_info();
                accessToken = ((AutoLoginResult) result).getAccess_token();
            }

            // Each value is stored only if present, so a result that is neither JoinResult nor
            // AutoLoginResult stores nothing before the UI opens.
            if (accountInfo != null) {
                Stove.setAccountInfo(accountInfo);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                Stove.setAccessToken(context, accessToken);
            }

            displayPalmpleUI(context, requestId, "com.palmple.action.SLEEP", "");

        } else if (noticeInfo != null) {
            final String noticeUrl = noticeInfo.getNotice_url();

            StoveUtils.showStoveAuthRestrictionDialog(context, noticeInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Both buttons log out before notifying, and both report the original return
                    // code and message.
                    Stove.logout(context);
                    Stove.setLogin(false);

                    StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Stove.logout(context);
                    Stove.setLogin(false);

                    // Only this button opens the notice URL, which was read before the dialog was
                    // built.
                    StoveUtils.openNewWebPage(context, noticeUrl);

                    StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
                }
            });

        } else {
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");

            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
        }
    }

    private void showPermissionLanchUI(Context context, String loginId, String displayName) {
        showLAUNCHUI(context, 98, loginId, displayName);
    }

    private void start(Context context, String requestId) {
        StoveLogger.d("StoveCore", "Stove Start()");
    }

    private void startCommunity(final Context context, JSONObject params) {
        // The feed receives params as JSON text. Back and close are not acted on here.
        FeedBridge.getInstance().openFeedMainWindow(context, params.toString(), new FeedViewCloseListener() {
            @Override
            public void onBack(View view) {
            }

            @Override
            public void onClose(View view) {
            }
        });
    }

    private void statsRecord(Context context, String requestId, JSONObject params) {
        StoveStats.statsRecord(context, requestId, params);
    }

    private void stop(Context context, String requestId) {
        StoveLogger.d("StoveCore", "Stove Stop()");
    }

    /**
     * Checks run in this order: initialized, member number not negative, nickname number not zero.
     * Each failure shows a dev toast and notifies ob_type 201 with 39005 or 39006.
     */
    private static void stoveGameFriendList(final Context context, final String requestId, final JSONObject params) {
        if (Stove.isInitialize() == false) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(201, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(201, requestId, 39006, "No Logged in"));
            return;
        }

        if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(201, requestId, 39006, "No SetCharcter"));
            return;
        }

        // An online access token is issued first. The friend list request goes out only when that
        // returns code 0; otherwise the token call's code and message go to the caller.
        LoadManager.startLoad(new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            }

            @Override
            public void onLoadSuccess(OnlineAccessTokenResponse onlineAccessTokenResponse) {
                if (onlineAccessTokenResponse.getReturn_code() == 0) {
                    // The token is read from StoveOnlineAccessTokenShare, not from the response
                    // object.
                    final String onlineAccessToken = StoveOnlineAccessTokenShare.getOnlineAccessToken(context);

                    LoadManager.startLoad(new RequestFriendListLoader(context, params, onlineAccessToken, new LoadTask.OnLoadListener<GameFriendListEntity>() {
                        @Override
                        public void onLoadFail(int errorCode, String errorMessage) {
                            StoveLogger.e("StoveCore", "returnCode : " + errorCode + " returnMessage : " + errorMessage);
                            BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                        }

                        @Override
                        public void onLoadSuccess(GameFriendListEntity gameFriendListEntity) {
                            if(gameFriendListEntity != null) {
                                // The entity is rebuilt so that request_id and ob_type 201 are
                                // set, letting the caller match the result to its request.
                                GameFriendListEntity parsingEntity = new GameFriendListEntity(
                                        Integer.valueOf(gameFriendListEntity.getResult()), gameFriendListEntity.getMessage());
                                parsingEntity.setRequest_id(requestId);
                                parsingEntity.setOb_type(201);
                                parsingEntity.setValue(gameFriendListEntity.getValue());
                                parsingEntity.setPagination(gameFriendListEntity.getPagination());
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(parsingEntity));
                            } else {
                                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                                StoveLogUtil.sendNetworkError(context, 201, "Response Invalid Data");
                            }
                        }
                    }));
                } else {
                    BaseResult baseResult = new BaseResult(201, requestId, onlineAccessTokenResponse.getReturn_code(), onlineAccessTokenResponse.getReturn_message());
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }
            }
        }));
    }

    /**
     * Same checks and order as the friend list, reported with ob_type 200.
     */
    private static void stoveGameFriendsAdd(final Context context, final String requestId, final JSONObject params) {
        if (Stove.isInitialize() == false) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(200, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(200, requestId, 39006, "No Logged in"));
            return;
        }

        if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(200, requestId, 39006, "No SetCharcter"));
            return;
        }

        int friendAddType = -1;
        if(params.has("friend_add_type"))
            friendAddType = params.optInt("friend_add_type");

        // Only friend_add_type 0 is handled. A missing key gives -1, and any other value returns
        // without a toast or a notification.
        if(friendAddType == 0){
            if(params == null || TextUtils.isEmpty(params.optString("friends_info"))) {
                StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(new BaseResult(200, requestId, 39002, "Invalid Param"));
                return;
            }

            try {
                JSONArray array = params.getJSONArray("friends_info");
                HashSet set = new HashSet();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        set.add(array.get(i).toString());
                    }
                }
                // Duplicates are dropped by string form, then the set's text "[a, b]" is parsed
                // back into a JSONArray. For example [5, 7, 5] becomes a two-element array, and
                // the order after this step follows HashSet iteration, not the input.
                params.put("friends_info", new JSONArray(set.toString()));

            } catch (JSONException e) {
                StoveLogger.w("StoveCore", e.getMessage(), e);
            }

            // The invite request goes out only when token issuing returns code 0.
            LoadManager.startLoad(new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    BaseResult baseResult = new BaseResult(200, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }

                @Override
                public void onLoadSuccess(OnlineAccessTokenResponse onlineAccessTokenResponse) {
                    if (onlineAccessTokenResponse.getReturn_code() == 0) {
                        final String onlineAccessToken = StoveOnlineAccessTokenShare.getOnlineAccessToken(context);

                        LoadManager.startLoad(new RequestFriendInviteLoader(context, params, onlineAccessToken, new LoadTask.OnLoadListener<GameFriendInviteEntity>() {
                            @Override
                            public void onLoadFail(int errorCode, String errorMessage) {
                                StoveLogger.e("StoveCore", "returnCode : " + errorCode + " returnMessage : " + errorMessage);
                                BaseResult baseResult = new BaseResult(200, requestId, 39001, "Network Error");
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                            }

                            @Override
                            public void onLoadSuccess(GameFriendInviteEntity gameFriendInviteEntity) {
                                if(gameFriendInviteEntity != null) {
                                    // Rebuilt so that request_id and ob_type 200 are set on the
                                    // result sent to the caller.
                                    GameFriendInviteEntity parsingEntity = new GameFriendInviteEntity(
                                            Integer.valueOf(gameFriendInviteEntity.getResult()), gameFriendInviteEntity.getMessgae());
                                    parsingEntity.setRequest_id(requestId);
                                    parsingEntity.setOb_type(200);
                                    parsingEntity.setValue(gameFriendInviteEntity.getValue());
                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(parsingEntity));
                                } else {
                                    BaseResult baseResult = new BaseResult(200, requestId, 39001, "Network Error");
                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                                    StoveLogUtil.sendNetworkError(context, 200, "Response Invalid Data");
                                }
                            }
                        }));
                    } else {
                        BaseResult baseResult = new BaseResult(200, requestId, onlineAccessTokenResponse.getReturn_code(), onlineAccessTokenResponse.getReturn_message());
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    }
                }

            }));
        }
    }

    private void unregister(final Context context, final String requestId) {
        LoadManager.startLoad(new UnregisterLoader(context, 0, new LoadTask.OnLoadListener<UnregisterResult>() {
            @Override
            public void onLoadFail(int errorCode, String errorMessage) {
                StoveToast.showDevToast(context, "Unregister", errorCode, errorMessage);
                StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMessage));
            }

            @Override
            public void onLoadSuccess(UnregisterResult unregisterResult) {
                if (null != unregisterResult) {
                    int return_code = unregisterResult.getReturn_code();
                    String return_message = unregisterResult.getReturn_message();

                    if (return_code == 0) {
                        // With no account info stored, this returns before sign-out and before any
                        // observer is notified.
                        if(Stove.getAccountInfo() == null) {
                            return;
                        }

                        // Google sign-out applies only to account type 9. Its result is only
                        // logged, and afterLogout runs without waiting for it.
                        if(Stove.getAccountType() == 9) {
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

                            mSignInClient = GoogleSignIn.getClient(context, gso);
                            mSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    StoveLogger.d("StoveCore", "Google SignOut, onComplete()");
                                }
                            });
                        }

                        Stove.afterLogout(context);

                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, return_code, return_message));

                    } else if(return_code == 11236 ||
                            return_code == 90001) {

                        // Codes 11236 and 90001 trigger a token refresh and then a fresh call to
                        // unregister with the same requestId. The retry happens only when the
                        // refresh returns 0 and a non-null token; otherwise the refresh's own code
                        // and message are reported.
                        StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                if(returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                    unregister(context, requestId);

                                } else {
                                    StoveToast.showDevToast(context, "Unregister", returnCode, returnMessage);
                                    StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                                }
                            }
                        });

                    } else {
                        StoveToast.showDevToast(context, "Unregister", return_code, return_message);
                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, return_code, return_message));

                    }
                } else {
                    // A null result is reported as 40000.
                    StoveToast.showDevToast(context, "Unregister", 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifyUnregister(new UnregisterModel(requestId, 40000, "Session Error. Check Platform Server."));
                }
            }
        }));
    }

    /********************************************************************************************
     * Public Method
     ********************************************************************************************/
    public void addStoveObserver(StoveNotifier.StoveObserver observer) {
        StoveNotifier.addStoveObserver(observer);
    }

    public boolean checkPermission(Activity activity, int requestCode) {
        // Passes null as the list, and listDeniedPermission decides what null means.
        return checkPermission(activity, requestCode, null);
    }

    /**
     * Returns false only when something is denied and isShowNeedPermDlg is false. The grant result
     * then arrives later through the activity's permission callback with requestCode. While the
     * flag is true, true is returned even with denied permissions.
     */
    public boolean checkPermission(Activity activity, int requestCode, List<String> permissions) {
        List<String> deniedList = listDeniedPermission(activity, permissions);
        if (deniedList.size() > 0 && !isShowNeedPermDlg) {
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), requestCode);
            return false;
        }

        return true;
    }

    /**
     * Reports through notifyCheckRestore whether a purchase can be restored. Every early exit
     * reports false, except saved restore info, which reports true.
     */
    public void checkRestore(final Context context, final String requestId, JSONObject params) {
        // Any market other than GOOGLE_PLAY reports false before the stored validate-order info is
        // cleared.
        if (!Stove.getMarketType().equals("GOOGLE_PLAY")) {
            StoveLogger.d("StoveCore", "margetType is not google");
            notifyCheckRestore(requestId, false);
            return;
        }
        // ValidateOrder Response 정보 삭제
        Stove.clearValidateOrderInfo();

        // Saved restore info answers true at once, with no store query or validation.
        List<OrderRestoreInfoEntity> list = StoveShare.getPurchaseRestoreInfoList(context);
        if (list != null && list.size() > 0) {
            StoveLogger.d("StoveCore", "has restoreInfoEntities");
            notifyCheckRestore(requestId, true);
            return;
        }

        String inAppBillingKey = StoveShare.getInAppBillingKey(context);

        if (StoveUtils.isNull(inAppBillingKey)) {
            StoveLogger.d("StoveCore", "inAppBillingKey is null");
            notifyCheckRestore(requestId, false);
            return;
        }

        // nickname_no defaults to -1 when params is null or lacks the key.
        long nicknameNo = -1;
        if(params != null) {
            nicknameNo = params.optLong("nickname_no", -1);
        }

        final IabHelper iabHelper = new IabHelper(context, inAppBillingKey);
        iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        final long finalNicknameNo = nicknameNo;
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                StoveLogger.d("StoveCore", "IabHelper Setup finished.");
                // A failed setup disposes the helper and reports false.
                if (result.isFailure()) {
                    iabHelper.dispose();
                    notifyCheckRestore(requestId, false);
                    return;
                }

                StoveLogger.d("StoveCore", "IabHelper Setup successful");
                iabHelper.queryPurchaseAsync(true, false, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // A failed query, or no SKU details at all, reports false.
                        if (result.isSuccess() == false || inventory.getAllSkuDetails() == null || inventory.getAllSkuDetails().size() <= 0) {
                            notifyCheckRestore(requestId, false);
                            return;
                        }

                        // The member number is read when the query finishes, not when checkRestore
                        // was called.
                        final long memberNo = Stove.getMemberNo();

                        final JSONArray jsonArray = new JSONArray();
                        for (String sku : inventory.getAllOwnedSkus()) {
                            if (sku != null) {
                                Purchase purchase = inventory.getPurchase(sku);
                                // Only owned purchases with a developer payload are sent, and the
                                // payload is used as the order id. If none qualify, an empty array
                                // is still sent.
                                if (purchase != null && StoveUtils.isNull(purchase.getDeveloperPayload()) == false) {
                                    String orderId = purchase.getDeveloperPayload();

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("order_id", orderId);
                                        jsonObject.put("member_no", memberNo);
                                        jsonObject.put("nick_name_no", finalNicknameNo);

                                        jsonArray.put(jsonObject);
                                    } catch (Exception e) {
                                        StoveLogger.w("StoveCore", "", e);
                                    }
                                }
                            }
                        }

                        LoadManager.startLoad(new ValidateOrderLoader(context, jsonArray, new LoadTask.OnLoadListener<StoveHttpResponse>() {
                            @Override
                            public void onLoadFail(int errorCode, String errorMessage) {
                                StoveLogger.d("StoveCore", "onLoadFail(), ValidateOrderLoader, returnMessage : " + errorMessage);

                                notifyCheckRestore(requestId, false, -1, "Fail");
                            }

                            @Override
                            public void onLoadSuccess(StoveHttpResponse validateOrderResult) {
                                StoveLogger.d("StoveCore", "onLoadSuccess(), ValidateOrderLoader, validateOrderResult : " + validateOrderResult.toString());

                                int returnCode = validateOrderResult.getReturnCode();
                                // The HTTP status must be 200 and the body's return_code must be
                                // 0. A missing return_code counts as -1, and a missing message as
                                // "Fail".
                                if (returnCode != 200) {
                                    notifyCheckRestore(requestId, false, 39001, "Network Error");
                                    StoveLogUtil.sendNetworkError(context, 38, StoveURL.STOVE_SERVER_API_BILLING_VALIDATE_ORDER, "Response Invalid Data");
                                    return;
                                }

                                try {
                                    final JSONObject jsonObject = new JSONObject(validateOrderResult.getReturnMessage());
                                    int returnCode2 = jsonObject.optInt("return_code", -1);
                                    String message = jsonObject.optString("return_message", "Fail");

                                    StoveLogger.d("StoveCore", "returnCode : " + returnCode2 + ", returnMessage : " + message);
                                    if (returnCode2 != 0) {
                                        notifyCheckRestore(requestId, false, returnCode2, message);
                                        return;
                                    }

                                    // The result is restorable if any key in context is true. For
                                    // example {"a": false, "b": true} gives true; an empty or
                                    // missing context gives false.
                                    boolean bRestorable = false;
                                    JSONObject contextObject = jsonObject.optJSONObject("context");
                                    if (contextObject != null) {
                                        Iterator iterator = contextObject.keys();

                                        while (iterator.hasNext()) {
                                            String key = (String) iterator.next();
                                            if (contextObject.optBoolean(key, false)) {
                                                bRestorable = true;
                                                break;
                                            }
                                        }

                                        // The context is stored whether or not any entry is true.
                                        Stove.setValidateOrderInfo(contextObject);
                                    }

                                    notifyCheckRestore(requestId, bRestorable);
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);

                                    notifyCheckRestore(requestId, false, -1, "Fail");
                                }
                            }
                        }));
                    }
                });
            }
        });
    }

    public StoveCoreInterface.StoveEventListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(StoveCoreInterface.StoveEventListener viewListener) {
        this.viewListener = viewListener;
    }

    public StoveCoreInterface.StoveEventListener getCommunityViewListener() {
        return communityViewListener;
    }

    public void setCommunityViewListener(StoveCoreInterface.StoveEventListener communityViewListener) {
        this.communityViewListener = communityViewListener;
    }

    public void onCreate(Activity activity) {
        // Only the application context is kept, so the notifier does not hold on to the activity.
        StoveNotifier.setContext(activity.getApplicationContext());
    }

    /**
     * Handles a back press for SDK screens. It returns true only when the back stack is non-empty
     * and a fragment sits in stove_content; otherwise the host handles back itself.
     */
    public boolean popBackStack(Context context) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                final Fragment fragment = fragmentManager.findFragmentById(R.id.stove_content);
                if (fragment != null) {
                    if (fragment instanceof PopupNoticeAppFragment) {
                        ((PopupNoticeAppFragment) fragment).close(true);
                    } else if (fragment instanceof PopupLayerMainFragment) {
                        // The layer fragment's own back handling is posted to the UI thread, so it
                        // may run after this method has already returned true.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PopupLayerMainFragment) fragment).onBackKeyPressed();
                            }
                        });
                    } else {
                        // The fragment is removed explicitly before the back stack is popped.
                        fragmentManager.beginTransaction().remove(fragment).commit();
                        fragmentManager.popBackStack();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the subset of args that are currently denied, in input order. A null list is treated
     * as empty and gives an empty result.
     */
    public List<String> listDeniedPermission(Activity activity, List<String> args) {
        List<String> permissionList = new ArrayList<>();
        if (args == null) {
            args = new ArrayList<>();
        }

        for (String permission : args) {
            int granted = ContextCompat.checkSelfPermission(activity, permission);
            if (granted == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }

        }
        return permissionList;
    }

    /**
     * Reports whether one permission is granted (code 0) or not (-1), together with the rationale
     * flag. A missing "permission" key yields the 39002 error instead.
     */
    public void hasGrantedPermission(Context context, String requestId, JSONObject args) {
        if (args == null || !args.has("permission")) {
            StoveNotifier.notifyBaseModel(new BaseResult(12, requestId, 39002, "Invalid Param"));
            return;
        }
        String permission = args.optString("permission");
        // The cast needs an Activity. invoke only reaches this method when the context is one.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        // a permission that was never checked before is reported as needing a rationale
        if (!StoveShare.isPermissionChecked(context, permission)) {
            showRationale = true;
        }
        StoveNotifier.notifyBaseModel(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? new HasGrantedPermission(requestId, 0, "Success", permission, showRationale)
                : new HasGrantedPermission(requestId, -1, "Fail", permission, showRationale));
    }

    /**
     * Sorts the permission results into granted and denied, reports the outcome, then finishes the
     * activity.
     */
    public void requestPermissionsResult(Activity activity, final boolean permissionOnly, final String requestId, String[] permissions, int[] grantResults) {
        final ArrayList<String> denyPermissionList = new ArrayList<>();
        // Iterates over permissions, not grantResults. If grantResults is shorter, the
        // out-of-range index is caught and logged, and that permission is counted as not denied.
        for (int i = 0; i < permissions.length; i++) {
            try {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denyPermissionList.add(permission);
                }
            } catch (Exception e) {
                StoveLogger.w("StoveCore", e.getMessage(), e);
            }
        }

        // Captured as a final local so the dismiss listener can finish the same activity later.
        final Activity act = activity;
        // Checked after the loop, so a null or finishing activity yields only the api 13 error and
        // no dialog or finish.
        if (activity == null || activity.isFinishing()) {
            StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, -1, "Activity is Null or Finished"));
            return;
        }
        // Denied and not permissionOnly: the help message and finish are deferred until the dialog
        // is dismissed. If a dialog is already showing, the new one is skipped along with its
        // listener.
        if (denyPermissionList.size() > 0 && !permissionOnly) {
            showNeedPermissionDialog(activity, requestId, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("api_id", 13);
                        jsonObject.put("request_id", requestId);
                        jsonObject.put("return_code", -1);
                        jsonObject.put("return_message", "Android permission denied.");

                        JSONArray permissions = new JSONArray();
                        for (int i = 0; i < denyPermissionList.size(); i++) {
                            permissions.put(denyPermissionList.get(i));
                        }
                        jsonObject.put("denied_permissions", permissions);
                        StoveNotifier.notifyHelpMessage(jsonObject);
                    } catch (Exception e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }

                    if (!act.isFinishing())
                        act.finish();
                }
            });
        } else if (denyPermissionList.size() > 0 && permissionOnly) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("api_id", 13);
                jsonObject.put("request_id", requestId);
                jsonObject.put("return_code", -1);
                jsonObject.put("return_message", "Android permission denied.");

                JSONArray permissionArray = new JSONArray();
                for (int i = 0; i < denyPermissionList.size(); i++) {
                    permissionArray.put(denyPermissionList.get(i));
                }
                jsonObject.put("denied_permissions", permissionArray);
                StoveNotifier.notifyHelpMessage(jsonObject);
            } catch (Exception e) {
                StoveLogger.w("StoveCore", e.getMessage(), e);
            }

            if (!act.isFinishing())
                act.finish();
        } else {
            StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, 0, "Success"));
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * Each public invoke returns the request id that the later notifier callbacks carry, so
     * callers can match replies to calls.
     */
    public String invoke(Context context, int api) {
        return invoke(context, api, null);
    }

    public String invoke(Context context, int api, JSONObject args) {
        String requestId = Packet.nextID();
        invoke(context, api, args, requestId);
        return requestId;
    }

    public void invoke(Context context, int api, JSONObject args, String requestId) {
        StoveLogger.i("StoveCore", "invoke_" + api + "/requestId_" + requestId);
        // Recorded before dispatch, so handlers and their callbacks see this call's api number and
        // request id.
        setApiNumber(api, requestId);
        switch (api) {
            case 0:
                initialize(context, requestId, args);
                break;
            case 1: {
                // The login entry points (1, 16, 29, 36) also record which login api started the
                // flow.
                Stove.setLoginAPIID(api);
                // A null args is replaced with an empty object, so autoLogin never receives null.
                // Case 40 does the same.
                autoLogin(context, requestId, args != null ? args : new JSONObject());
            }
            break;
            case 2:
                palmpleLogout(context, requestId);
                break;
            case 3:
                palmpleUnregister(context, requestId);
                break;
            case 4:
                launchUI(context, requestId, args);
                break;
            case 5:
                purchase(context, requestId, args);
                break;
            case 6:
                configInfo(context, requestId);
                break;
            case 7:
                setCharacter(context, requestId, args);
                break;
            case 8:
                getPushInfo(context, requestId);
                break;
            case 9:
                setPushInfo(context, requestId, args);
                break;
            case 10:
                getGameAccessToken(context, requestId);
                break;
            case 11:
                // The permission APIs need an Activity. Any other context gets an immediate -1
                // result instead of a call.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    androidPermissionCheck(activity, requestId, args);
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(11, requestId, -1, "Context instance is only Activity."));
                }
                break;
            case 12:
                if (context instanceof Activity) {
                    hasGrantedPermission(context, requestId, args);
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(11, requestId, -1, "Context instance is only Activity."));
                }
                break;
            case 13:
                // Passed on as a string, or as null when args is null.
                showPermissionLanchUI(context, requestId, args == null ? null : args.toString());
                break;
            case 15:
                getMarketItemList(context, requestId, args);
                break;
            case 16:
                Stove.setLoginAPIID(api);
                guestLogin(context, requestId);
                break;
            case 20:
                shareSNS(context, requestId, args);
                break;
            case 21:
                setAdvertiseGamePush(context, requestId, args);
                break;
            case 22:
                getAdvertiseGamePush(context, requestId);
                break;
            case 23:
                getFacebookFriends(context, requestId, args);
                break;
            case 24:
                showFBInviteUI(context, requestId, args);
                break;
            case 25:
                getFacebookLoginState(context, requestId);
                break;
            case 26:
                getResource(context, requestId, args);
                break;
            case 29:
                Stove.setLoginAPIID(api);
                autoLoginWithCheck(context, requestId);
                break;
            case 30:
                openQurareTransferWebView(context, requestId);
                break;
            case 31:
                getStoveLoginHistory(requestId);
                break;
            case 33:
                changePassword(context, requestId, args);
                break;
            case 34:
                findPassword(context, requestId, args);
                break;
            case 36:
                Stove.setLoginAPIID(api);
                linkAccount(context, requestId, args);
                break;
            case 37:
                restorePurchase(context, api, requestId, args);
                break;
            case 38:
                checkRestore(context, requestId, args);
                break;
            case 39:
                setRestore(context, requestId, args);
                break;
            case 40:
                checkExistOfferwall(context, requestId, args != null ? args : new JSONObject());
                break;
            case 41:
                StoveBilling stoveBilling = new StoveBilling(context, requestId);
                stoveBilling.getGoogleItemsPrice(args);
                break;
            case 42:
                setValue(context, requestId, args);
                break;
            case 43:
                getValue(context, requestId, args);
                break;
            case 44:
                removeValue(context, requestId, args);
                break;
            case 100:
                issueOnlineAccessToken(context, requestId);
                break;
            case 101:
                refreshOnlineAccessToken(context, requestId);
                break;
            case 102:
                gdsInfo(context, requestId);
                break;
            case 103:
                getLocaleInfo(requestId);
                break;
            case 104:
                getMobileAccessToken(context, requestId);
                break;
            case 105:
                sendEmailCertification(context, requestId, args);
                break;
            case 106:
                getEmailCertificationInfo(context, requestId, args);
                break;
            case 107:
                requestCoupon(context, requestId, args);
                break;
            case 108:
                searchMemberInfo(context, requestId, args);
                break;
            case 109:
                getMyIpLocation(context, requestId);
                break;
            case 200:
                stoveGameFriendsAdd(context, requestId, args);
                break;
            case 201:
                stoveGameFriendList(context, requestId, args);
                break;
            case 300: {
                getStoveLinkList(context, requestId, api, false, true, args);
            }
            break;
            case 301: {
                getStoveLinkList(context, requestId, api, false, false, args);
            }
            break;
            case 302: {
                getStoveLinkList(context, requestId, api, true, false, args);
            }
            break;
            case 303:
                executeStoveLink(context, requestId, args);
                break;
            case 304:
                removeStoveLink(context, requestId, false, args);
                break;
            case 305:
                removeStoveLink(context, requestId, true, args);
                break;
            case 310:
                // 310 and 311 take no request id and no args.
                getLastMessage(context);
                break;
            case 311:
                getLastError(context);
                break;
            case 320:
                (new StovePlayerID(context, requestId)).joinByPlayerID(args);
                break;
            case 324:
                (new StovePlayerID(context, requestId)).joinPlayIDWithAuthCode(args);
                break;
            case 321:
                (new StovePlayerID(context, requestId)).linkPlayIDAccount(args);
                break;
            case 322:
                (new StovePlayerID(context, requestId)).loginPlayIDAccount(args);
                break;
            case 323:
                (new StovePlayerID(context, requestId)).getGuestState();
                break;
            case 325:
                (new StovePlayerID(context, requestId)).getPlayIDLinkFlag(args);
                break;
            case 400:
                checkRewardForOOAP(context, api, requestId);
                break;
            case 401:
                runRewardForOOAP(context, api, requestId, args);
                break;
            case 409:
                checkRestoreAndReward_step1(context, requestId, args);
                break;
            case 500:
                playerProFile(context, requestId, args);
                break;
            case 600:
                statsRecord(context, requestId, args);
                break;
            case 700:
                // Success is reported right after the call, whatever the marketing-tools call did.
                sendMarketingToolsEventMessage(context, args);
                StoveNotifier.notifyBaseModel(new BaseResult(api, requestId, 0, "Success"));
                break;
            case 701:
                StoveMarketingToolsBridge.getInstance().clearTutorial(context);
                StoveNotifier.notifyBaseModel(new BaseResult(api, requestId, 0, "Success"));
                break;
            case 9991:
                pause(context);
                break;
            case 9994:
                start(context, requestId);
                break;
            case 9992:
                resume(context);
                break;
            case 9995:
                stop(context, requestId);
                break;
            case 9993:
                destroy(context);
                break;
            case 8881:
                cancelSubscribe(context, requestId, args);
                break;
            case 8882:
                historySubscribe(context, requestId, args);
                break;
            // Unknown api numbers produce no notification, so the returned request id gets no
            // reply.
            default:
                break;
        }
    }

    /**
     * Shows the permission-denied alert without a request id. A failure notice from this dialog
     * carries an empty request id.
     */
    public void showNeedPermissionDialog(final Context context) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String permDenyMsg = Stove.getPermDenyMsg();
            if (TextUtils.isEmpty(permDenyMsg)) {
                permDenyMsg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(permDenyMsg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (!(context instanceof Activity)) {
                        return;
                    }

                    // "finish" is matched case-insensitively. Any other value, including null,
                    // leaves the activity open and reports a failure instead.
                    if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        ((Activity) context).finish();
                    } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        StoveNotifier.notifyBaseModel(new BaseResult(11, "", -1, "Fail"));
                    }
                }
            });
            // Not cancelable, so back and outside touches cannot close it. The OK button is then
            // the only path that clears isShowNeedPermDlg.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Same alert as the one-argument overload, but a failure is reported under api 13 with the
     * caller's request id. The optional dismiss listener runs after the OK click has dismissed the
     * dialog.
     */
    public void showNeedPermissionDialog(final Context context, final String requestId, final DialogInterface.OnDismissListener listener) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String permDenyMsg = Stove.getPermDenyMsg();
            if (TextUtils.isEmpty(permDenyMsg)) {
                permDenyMsg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(permDenyMsg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (!(context instanceof Activity)) {
                        return;
                    }

                    if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        ((Activity) context).finish();
                    } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, -1, "Fail"));
                    }
                }
            });
            builder.setCancelable(false);
            // AlertDialog.Builder.setOnDismissListener exists only from API 17. On older devices
            // the listener is not attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(listener);
            }
            builder.show();

        } catch (Exception e) {
            StoveLogger.w("StoveCore", "Dialog show Error", e);
        }
    }

    /**
     * True exactly when a non-empty refresh token is stored. Null and "" both count as absent.
     */
    public boolean getAutoLoginStatus(Context context) {
        String loginRefreshToken = StoveShare.getLoginRefreshToken(context);
        return !TextUtils.isEmpty(loginRefreshToken);
    }

    public String getVersionSDKOrigin() {
        return "1.9.15.0";
    }

    public String getVersionFacebook() {
        return "6.5.1";
    }

    public void setStoveNetworkTimeout(int timeout) {
        // Zero or negative values fall back to 5000 rather than being rejected.
        if (timeout > 0) {
            StoveConfig.STOVE_REQUEST_TIMEOUT = timeout;
        } else {
            StoveConfig.STOVE_REQUEST_TIMEOUT = 5000;
        }
    }

    // lifecycle calls (9991-9995) do not overwrite the current api number and request id
    public void setApiNumber(int api, String requestId) {
        if (api != 9991 &&
                api != 9992 &&
                api != 9993 &&
                api != 9994 &&
                api != 9995) {
            Stove.setApiNumber(api);
            Stove.setRequestId(requestId);
        }
    }


    /**
     * 스토브링크를 추가하고 스토브 링크가 들어오는 경우 Notifier로 SDK에 전달한다.
     * Function to save Stove Link and pass it to the SDK by Notifier
     *
     * @param context 애플리케이션의 Context / the Context of app
     * @param intent 스토브링크가 담긴 Intent 객체 / the Intent Object with Stove Link
     */
    public void storeStoveLink(Context context, Intent intent) {
        if ((context != null) && (intent != null)) {

            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                // The host is matched case-insensitively, so "StoveLink" also qualifies. Any other
                // host is passed on as a main scheme intent.
                if ((host != null) && (host.toLowerCase().equals("stovelink"))) {
                    // The path must be one of the registered stove link types. An unlisted path is
                    // treated like a plain scheme intent.
                    if ((Stove.getStoveLinkType().contains(uri.getPath()))) {

                        // The current time in milliseconds is the link id. The same value keys the
                        // stored link, the "stovelink_id" in the notify payload and the key in the
                        // log body, so these three must stay in step.
                        long stoveLinkIdx = System.currentTimeMillis();
                        StoveLinkDataManager.getInstance(context).addStoveLink(stoveLinkIdx, uri.toString());

                        JSONObject data = new JSONObject();

                        try {
                            data.put("stovelink_id", "" + stoveLinkIdx);
                            data.put("type", uri.getLastPathSegment());
                            data.put("execute", 0);
                            Set<String> keys = uri.getQueryParameterNames();

                            if (keys != null) {
                                JSONObject jsonData = new JSONObject();

                                // Each key has its own try, so one failing put does not drop the
                                // remaining query parameters.
                                for (String key : keys) {
                                    try {
                                        jsonData.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                data.put("data", jsonData);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        // The game is notified before the init check, so it learns of the link
                        // whether or not the SDK is initialized.
                        StoveNotifier.notifyCustom(Packet.nextID(), 306, 0, "Success", "stovelink", data);

                        // Before init the link is also kept as a temporary entry. After init it is
                        // logged right away with a body shaped like
                        // {"stove_links":{"<stoveLinkIdx>":"<uri>"}}.
                        if (!Stove.isInitialize()) {
                            StoveLinkDataManager.getInstance(context).addTempStoveLink(stoveLinkIdx, uri.toString());
                        } else {
                            JSONObject urlStoveLinkObj = new JSONObject();
                            JSONUtil.put(urlStoveLinkObj, stoveLinkIdx + "", uri.toString());

                            JSONObject bodyStoveLinkSendData = new JSONObject();
                            JSONUtil.put(bodyStoveLinkSendData, "stove_links", urlStoveLinkObj);

                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_SAVE, "", "", StoveUtils.getPrettyFormat(bodyStoveLinkSendData.toString()), "stove_mobile_sdk", -1);
                        }

                        // Returning here keeps a handled stove link away from notifyScheme. Only
                        // intents that fail one of the checks above reach the scheme notifier, and
                        // that includes a null context or intent.
                        return;
                    }
                }
            }
        }
        //메인 스키마 들어온 경우 처리 추가
        //when the main schema comes, add the processes
        StoveNotifier.notifyScheme(intent);
    }

    /**
     * Stores the selected character, restarts the heartbeat and, for the T store market,
     * cancels subscriptions that are no longer active; then refreshes the cross promotion data.
     */
    public void validCharacter(Context context, long nicknameNo, String nickname, String worldId, ValidCharacterResult result, String requestId) {
        // Login, character and world state are set before the heartbeat starts, so the first
        // heartbeat already carries them.
        Stove.setLogin(true);
        Stove.getAccountInfo().setNicknameNo(nicknameNo);
        Stove.getAccountInfo().setAccount_nickname(nickname);
        Stove.setWorld_id(worldId);
        Stove.setHeartbeatAvailable(true);
        // The application context is used so the heartbeat service is not tied to the calling
        // activity.
        StoveServiceUtil.getInstance().enableHeartbeatService(context.getApplicationContext(), true, true);
        if (Stove.getRestoreState()) {
            restorePurchase(context);
        }
        // The game is notified only when there is a result and a non-empty request id. The custom
        // action below is logged either way.
        if (result != null && !TextUtils.isEmpty(requestId)) {
            StoveToast.showDevToast(context, "SetCharacter", result.getReturn_code(), result.getReturn_message());
            StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, result.getReturn_code(), result.getReturn_message(), result.getCharacter_no(), result.getCharacter_name()));
        }
        StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_SET_CHARACTER, null, null, null, "stove_mobile_sdk", -1);
        // Only the T store market checks subscriptions. The cross promotion load below runs for
        // every market and does not wait for this one.
        if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
            LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {}

                @Override
                public void onLoadSuccess(GetMarketGameListResult marketResult) {
                    if (marketResult != null && marketResult.getReturn_code() == 0) {
                        for (ItemInfoModel model : marketResult.getContext().getItem_info()) {
                            if ("Y".equals(model.getSubscribe_yn())) {
                                // The item id is read here for the cancel call. The history lookup
                                // uses the market item id instead, so the two ids must not be
                                // swapped.
                                String itemId = model.getItem_id();
                                // a subscribed item whose history status is not PH00 gets cancelled
                                OneStoreUtils.historyRequest(null, context, model.getMarket_item_id(), new OneStoreUtils.OnHistoryListener() {
                                    @Override
                                    public void onResponse(boolean success, com.fenvozo.stovesdkcore.iab.tstore.Response.Product product) {
                                        // A subscription is cancelled only when the history lookup
                                        // succeeded and its status code is not PH00. A failed
                                        // lookup leaves the subscription alone.
                                        if (success && !"PH00".equals(product.status.code)) {
                                            // The cancel request always starts from the main
                                            // thread, whatever thread the history callback runs
                                            // on.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The cancel outcome is ignored.
                                                    OneStoreUtils.cancelRequest(null, context, itemId, new OneStoreUtils.OnCancelListener() {
                                                        @Override
                                                        public void onResponse(boolean cancelled) {}
                                                    });
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }));
        }
        LoadManager.startLoad(new CrossPromotionLoader(context, new LoadTask.OnLoadListener<CrossPromotionResult>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {}

            @Override
            public void onLoadSuccess(CrossPromotionResult promotionResult) {
                // A failed or non-zero load leaves the previously stored cross promotion result in
                // place.
                if (promotionResult != null && promotionResult.getReturn_code() == 0) {
                    StoveShare.setCrossPromotionResult(context, promotionResult.toString());
                }
            }
        }));
    }

    /**
     * Runs one manual popup request and reports every outcome to the game under UI type 9. The
     * loader is kept in a field so the error branch can read its extra info.
     */
    private class ManualPopupUtil {
        private Context context;
        private String requestId;
        private JSONObject params;
        private ManualPopupLoader manualPopupLoader = null;

        public ManualPopupUtil(Context context, String requestId, JSONObject params) {
            this.context = context;
            this.requestId = requestId;
            this.params = params;
        }

        public void load(String noticeTypes) {
            manualPopupLoader = new ManualPopupLoader(context, noticeTypes, new LoadTask.OnLoadListener<PopupNoticeListManualInfo>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveLogger.w("StoveCore", "[ManualPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    // Any load failure is reported as 39001 "Network Error", whatever code the
                    // loader gave.
                    StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 9));
                }

                @Override
                public void onLoadSuccess(PopupNoticeListManualInfo result) {
                    if (result != null) {
                        StoveLogger.d("StoveCore", "[ManualPopupLoader], returnCode : " + result.getReturn_code());
                        StoveLogger.d("StoveCore", "[ManualPopupLoader], result.getReturn_url() : " + result.getReturn_url());
                    }

                    // Return code 0 shows the popup. Code -1 means nothing to show and is reported
                    // as success. Any other code, or a null result, is reported as an error.
                    if ((result != null) && (result.getReturn_code() == 0)) {

                        Bundle bundle = new Bundle();
                        bundle.putString("palmple_requestid", requestId);
                        bundle.putString("noticeUrl", result.getReturn_url());
                        PopupUIControl popupUIControl = result.getControl();
                        if (popupUIControl != null) {
                            PopupUIInfo popupUIInfo = popupUIControl.getUi();
                            if (popupUIInfo != null) {
                                bundle.putParcelable("popupUI", popupUIInfo);
                            }
                        }
                        // The flag is stored as the string "true", not as a boolean.
                        bundle.putString("isManual", "true");

                        // popup_layer_type defaults to true when absent. This branch expects the
                        // context to be an Activity.
                        if (params.optBoolean("popup_layer_type", true)) {
                            PopupLayerMainFragment.newInstance((Activity) context, requestId, params, bundle);
                        } else {
                            // Only launch_type "launch_overlay_type" (any case) draws inside the
                            // game's window. Every other value starts the separate LAUNCHUI
                            // screen.
                            if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
                                if (context instanceof Activity) {
                                    final Activity activity = (Activity) context;
                                    // The overlay container is created once and then reused. It
                                    // fills the decor view and is clickable, so touches do not
                                    // reach the game beneath the transparent area.
                                    if (activity.findViewById(R.id.stove_content) == null) {
                                        View container = new FrameLayout(context);
                                        container.setId(R.id.stove_content);
                                        container.setClickable(true);
                                        container.setBackgroundResource(android.R.color.transparent);

                                        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                    }

                                    FragmentManager fragmentManager = activity.getFragmentManager();
                                    PopupNoticeAppFragment popupNoticeAppFragment = new PopupNoticeAppFragment();
                                    popupNoticeAppFragment.setArguments(bundle);

                                    // Adding to the back stack lets a back press pop the popup.
                                    // When the count falls to zero, the listener below tears the
                                    // overlay down.
                                    fragmentManager.beginTransaction().replace(R.id.stove_content, popupNoticeAppFragment, popupNoticeAppFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
                                    // The listener field is shared with the auto popup path, so at
                                    // most one listener is registered. Its closing notice carries
                                    // the request id and activity of whichever popup registered
                                    // it.
                                    if (mBackStackListener == null) {
                                        //BackStackChangedListener 등록 부분
                                        mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                                            public void onBackStackChanged() {
                                                FragmentManager fragmentManager = activity.getFragmentManager();
                                                int stackCnt = fragmentManager.getBackStackEntryCount();
                                                // When the back stack is empty, the container is
                                                // removed and the close is reported. The listener
                                                // then unregisters and clears the field, so the next
                                                // popup can register again.
                                                if (stackCnt < 1) {
                                                    ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.findViewById(R.id.stove_content));
                                                    StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 9");
                                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 9", 9));
                                                    fragmentManager.removeOnBackStackChangedListener(this);
                                                    mBackStackListener = null;
                                                }
                                            }
                                        };
                                        fragmentManager.addOnBackStackChangedListener(mBackStackListener);
                                    }
                                } else {
                                    StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                                    // A context that is not an Activity is reported to the game
                                    // with code -1.
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 9));
                                }
                            } else {
                                StoveCore.displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
                            }
                        }
                    } else if ((result != null) && (result.getReturn_code() == -1)) {
                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 9));
                    } else {

                        // A null result is reported as 39001.
                        int returnCode = 39001;
                        if (result != null) {
                            returnCode = result.getReturn_code();
                        }

                        String extraInfo = manualPopupLoader.getExtraInfo();

                        // When the loader has extra info, it is appended to the toast and passed
                        // in the model.
                        if (StoveUtils.isNull(extraInfo)) {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, "Network Error");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, "Network Error", 9));
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, "Network Error(" + extraInfo + ")");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, "Network Error", 9, extraInfo));
                        }

                        // The network error log is sent only for 39001, either from a null result
                        // or from the server itself.
                        if (returnCode == 39001) {
                            StoveLogUtil.sendNetworkError(context, 4, 9, "Response Invalid Data");
                        }
                    }
                }
            });

            LoadManager.startLoad(manualPopupLoader);
        }
    }

    /**
     * Same flow as the manual popup, but without notice types, under UI type 8, and with notices
     * ordered by notice_ord.
     */
    private class AutoPopupUtil {
        private Context context;
        private String requestId;
        private JSONObject params;
        private AutoPopupLoader autoPopupLoader = null;

        public AutoPopupUtil(Context context, String requestId, JSONObject params) {
            this.context = context;
            this.requestId = requestId;
            this.params = params;
        }

        public void load() {
            autoPopupLoader = new AutoPopupLoader(context, new LoadTask.OnLoadListener<PopupNoticeListInfo>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveLogger.w("StoveCore", "[AutoPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 8));
                }

                @Override
                public void onLoadSuccess(PopupNoticeListInfo result) {
                    if (result != null) {
                        StoveLogger.d("StoveCore", "[AutoPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                        StoveLogger.d("StoveCore", "[AutoPopupLoader], result.getNotice_list().size() : " + ((result.getNotice_list() == null) ? "null" : result.getNotice_list().size()));
                    }

                    if ((result != null) && (result.getReturn_code() == 0)) {
                        if ((result.getNotice_list() != null) && (result.getNotice_list().size() > 0)) {
                            // Notices are put into ascending notice_ord order. For example, ords
                            // 3, 1, 2 give notices ordered 1, 2, 3. Each sorted value takes the
                            // first notice with that order.
                            int[] sortIntOrds = new int[result.getNotice_list().size()];

                            for (int ord = 0; ord < result.getNotice_list().size(); ord++) {
                                sortIntOrds[ord] = result.getNotice_list().get(ord).getNotice_ord();
                            }

                            Arrays.sort(sortIntOrds);

                            ArrayList<NoticeListInfo> sortNoticeInfoList = new ArrayList<NoticeListInfo>();

                            for (int sortOrd = 0; sortOrd < sortIntOrds.length; sortOrd++) {
                                for (int ord = 0; ord < result.getNotice_list().size(); ord++) {
                                    if (sortIntOrds[sortOrd] == result.getNotice_list().get(ord).getNotice_ord()) {
                                        // At this point the list size always equals sortOrd, so
                                        // the insert acts as an append.
                                        sortNoticeInfoList.add(sortOrd, result.getNotice_list().get(ord));
                                        break;
                                    }
                                }
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("palmple_requestid", requestId);
                            bundle.putParcelableArrayList("notice_list", sortNoticeInfoList);
                            // Stored as the string "false", as in the manual path.
                            bundle.putString("isManual", "false");

                            if (params.optBoolean("popup_layer_type", true)) {
                                PopupLayerMainFragment.newInstance((Activity) context, requestId, params, bundle);
                            } else {
                                if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
                                    if (context instanceof Activity) {
                                        final Activity activity = (Activity) context;
                                        if (activity.findViewById(R.id.stove_content) == null) {
                                            View container = new FrameLayout(context);
                                            container.setId(R.id.stove_content);
                                            container.setClickable(true);
                                            container.setBackgroundResource(android.R.color.transparent);

                                            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                        }

                                        FragmentManager fragmentManager = activity.getFragmentManager();
                                        PopupNoticeAppFragment popupNoticeAppFragment = new PopupNoticeAppFragment();
                                        popupNoticeAppFragment.setArguments(bundle);

                                        fragmentManager.beginTransaction().replace(R.id.stove_content, popupNoticeAppFragment, popupNoticeAppFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
                                        if (mBackStackListener == null) {
                                            //BackStackChangedListener 등록 부분
                                            mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                                                public void onBackStackChanged() {
                                                    FragmentManager fragmentManager = activity.getFragmentManager();
                                                    int stackCnt = fragmentManager.getBackStackEntryCount();
                                                    if (stackCnt < 1) {
                                                        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.findViewById(R.id.stove_content));
                                                        StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 8");
                                                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 8", 8));
                                                        fragmentManager.removeOnBackStackChangedListener(this);
                                                        mBackStackListener = null;
                                                    }
                                                }
                                            };
                                            fragmentManager.addOnBackStackChangedListener(mBackStackListener);
                                        }
                                    } else {
                                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 8));
                                    }
                                } else {
                                    StoveCore.displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
                                }
                            }
                        } else {
                            // A success with a null or empty notice list shows nothing and is
                            // reported as success.
                            StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
                        }
                    } else if ((result != null) && (result.getReturn_code() == -1)) {
                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
                    } else {
                        // Unlike the manual path, the server's own return message is passed on.
                        // "Network Error" is used only for a null result.
                        int returnCode = 39001;
                        String returnMessage = "Network Error";
                        if (result != null) {
                            returnCode = result.getReturn_code();
                            returnMessage = result.getReturn_message();
                        }

                        String extraInfo = autoPopupLoader.getExtraInfo();

                        if (StoveUtils.isNull(extraInfo)) {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, returnMessage);
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, 8));
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, returnMessage + "(" + extraInfo + ")");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, 8, extraInfo));
                        }

                        if (returnCode == 39001) {
                            StoveLogUtil.sendNetworkError(context, 4, 8, "Response Invalid Data");
                        }
                    }
                }
            });

            LoadManager.startLoad(autoPopupLoader);
        }
    }
}
