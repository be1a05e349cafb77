package com.fenvozo.stovesdkcore.core;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenShare;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.data.StoveStats;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RequestFriendInviteLoader;
import com.fenvozo.stovesdkcore.loader.RequestFriendListLoader;
import com.fenvozo.stovesdkcore.loader.UnregisterLoader;
import com.fenvozo.stovesdkcore.loader.ValidateOrderLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {
    private static boolean isShowNeedPermDlg = false;
    private GoogleSignInClient mSignInClient;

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
}
