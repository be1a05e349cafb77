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

/**
 * Entry points for login, permission and OOAP purchase checks. Each one reports its outcome
 * through StoveNotifier instead of returning a value, so every early exit must notify the caller
 * itself.
 */
public class StoveCore {
    public static final String TAG = "StoveCore";
    private static boolean isLaunchUICalled;
    private static boolean isShowNeedPermDlg;
    public StoveCoreInterface.StoveEventListener viewListener;
    public StoveCoreInterface.StoveEventListener communityViewListener;
    private LoginPresenter mPresenter;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private GoogleSignInClient mSignInClient;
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
}
