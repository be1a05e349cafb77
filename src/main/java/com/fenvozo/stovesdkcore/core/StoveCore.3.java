package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.ValidateOrderLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CheckOfferwallExistResult;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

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

}
