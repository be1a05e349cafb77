package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.text.TextUtils;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.data.qurare.QurareFile;
import com.fenvozo.stovesdkcore.iab.StoveBilling;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RefreshAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {
    private LoginPresenter mPresenter = null;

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
}
