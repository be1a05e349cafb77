/*
 * Runs one Google Play purchase as a chain of asynchronous callbacks, each step starting the next
 * only on success and otherwise ending in notifyResult. After onCreate sets up IabHelper with the
 * stored billing key, itemInfoListener, querySkuDetails, orderListener, purchaseListener,
 * confirmListener and consume run in that order. They share the item and order fields inherited
 * from StoveCoreIabFragment. A 90001 answer to the order or confirm request refreshes the access
 * token and repeats that same request after a successful refresh.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.billing.OrderResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;

/**
 * Runs one Google Play purchase from the launching intent: billing setup, item info, the Play SKU
 * details, an order ID (the developer payload of the Play purchase), Play's purchase screen, server
 * confirmation, then consumption. Each outcome is reported through StoveNotifier.notifyPurchase and
 * the activity is finished.
 */
public class GoogleIabFragment extends StoveCoreIabFragment {
    private final String TAG = "GoogleIabFragment";
    /**
     * Request code given to launchPurchaseFlow for Play's purchase screen; that screen's result
     * comes back through onActivityResult.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Created in onCreate, then disposed and set to null in onDestroy; null also means setup never
     * began.
     */
    private IabHelper mHelper;
    /**
     * Null until the SKU query, and it stays null if Play returns no details for the SKU;
     * sendStoveLog then falls back to the server price and empty strings.
     */
    private SkuDetails mSkuDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent == null) {
            // The intent has not been read yet, so requestId and payload still hold their
            // inherited initial values.
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31108, "Google Intent is null.", payload));
            finish();
            return;
        }
        requestId = intent.getStringExtra("palmple_requestid");
        // When initPurchase returns false, nothing more runs here.
        if (!initPurchase(intent.getStringExtra("palmple_message"))) {
            return;
        }

        String billingKey = StoveShare.getInAppBillingKey(getActivity());
        // A null or empty key stops the purchase with 31109 before any connection to Play.
        if (TextUtils.isEmpty(billingKey)) {
            notifyResult(31109, "Invalid InappBillingKey");
            return;
        }
        mHelper = new IabHelper(getActivity(), billingKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A setup failure is reported as 20000 with the helper's message.
                if (result.isFailure()) {
                    notifyResult(20000, result.getMessage());
                } else {
                    getItemInfo(itemInfoListener);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at each result; results it does not handle go to the
        // base class.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Common way out for failures: a developer toast, a result carrying the current orderId and
     * payload (null before an order exists), then finish.
     */
    private void notifyResult(int code, String message) {
        StoveToast.showDevToast(getActivity(), "Purchase", code, message);
        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, code, message, orderId, payload));
        finish();
    }

    /**
     * Step after billing setup; it checks the server answer and keeps the Play SKU and price for
     * the later steps.
     */
    private LoadTask.OnLoadListener<ItemInfoResult> itemInfoListener = new LoadTask.OnLoadListener<ItemInfoResult>() {
        @Override
        public void onLoadFail(int errCode, String errMsg) {
            notifyResult(errCode, errMsg);
        }

        @Override
        public void onLoadSuccess(ItemInfoResult result) {
            if (result == null) {
                notifyResult(40000, "Session Error. Check Platform Server.");
            } else if (result.getReturn_code() != 0) {
                notifyResult(result.getReturn_code(), result.getReturn_message());
            } else if (result.getContext() == null || result.getContext().getMarketItemID() == null) {
                notifyResult(31111, "MarketItemId is null");
            } else {
                // The market item id is the Play SKU used for the detail query and the purchase
                // screen.
                marketItemID = result.getContext().getMarketItemID();
                marketItemPrice = result.getContext().getPrice();
                querySkuDetails();
            }
        }
    };

    /**
     * The SKU details go with the order as productInfo and give the price for the logs.
     */
    private void querySkuDetails() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(marketItemID);
        mHelper.queryInventoryAsync(false, true, skus, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // A failed query or a missing inventory ends the purchase before any order is
                // created.
                if (result.isFailure() || inv == null) {
                    notifyResult(StoveNotifier.getReturnCode(result, 31002), result.getMessage());
                    return;
                }
                mSkuDetails = inv.getSkuDetails(marketItemID);
                // Missing SKU details do not stop the purchase; productInfo is just not set.
                if (mSkuDetails != null) {
                    productInfo = StoveGson.gson.toJson(mSkuDetails);
                }
                getOrderId(orderListener);
            }
        });
    }

    /**
     * Step after the SKU query; it records the order and opens Play's purchase screen.
     */
    private LoadTask.OnLoadListener<OrderResult> orderListener = new LoadTask.OnLoadListener<OrderResult>() {
        @Override
        public void onLoadFail(int errCode, String errMsg) {
            notifyResult(errCode, errMsg);
        }

        @Override
        public void onLoadSuccess(OrderResult result) {
            if (result == null) {
                notifyResult(40000, "Network Error.");
            } else if (result.getReturn_code() == 90001) {
                StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int statusCode, String message, String accessToken) {
                        if (statusCode == 0 && !StoveUtils.isNull(accessToken)) {
                            getOrderId(orderListener);
                        } else {
                            notifyResult(statusCode, message);
                        }
                    }
                });
            } else if (result.getReturn_code() != 0) {
                notifyResult(result.getReturn_code(), result.getReturn_message());
            } else {
                // orderId is also passed to Play as the developer payload, which purchaseListener
                // later compares against.
                orderId = result.getContext().getOrderID();
                payload = result.getContext().getPayload();
                // The restore entry is written before Play's screen opens; purchaseListener and
                // consume remove it by orderId.
                saveRestoreOrderInfo();
                mHelper.launchPurchaseFlow(getActivity(), marketItemID, RC_REQUEST, purchaseListener, orderId);
            }
        }
    };

    /**
     * Play's answer: a purchase whose developer payload is this order is confirmed; anything else
     * drops the restore entry and is reported with the mapped code.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (result.isFailure() || purchase == null) {
                StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);
                notifyResult(StoveNotifier.getReturnCode(result, result.getResponse()), result.getMessage());
            } else if (!orderId.equals(purchase.getDeveloperPayload())) {
                StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);
                notifyResult(31113, "Payload verification fail. check hack.");
            } else {
                confirmOrder(purchase, confirmListener(purchase));
            }
        }
    };

    /**
     * Builds a new listener bound to this purchase, so a retry after a token refresh confirms the
     * same purchase.
     */
    private LoadTask.OnLoadListener<ConfirmOrderResult> confirmListener(final Purchase purchase) {
        return new LoadTask.OnLoadListener<ConfirmOrderResult>() {
            @Override
            public void onLoadFail(int errCode, String errMsg) {
                // Transport failures go to failToConfirmOrder, while server refusals go to
                // confirmOrderFailed; both are base-class handlers.
                failToConfirmOrder(errCode, errMsg);
            }

            @Override
            public void onLoadSuccess(ConfirmOrderResult result) {
                if (result == null) {
                    failToConfirmOrder(40000, "Session Error. Check Platform Server.");
                } else if (result.getReturn_code() == 0 || result.getReturn_code() == 20099) {
                    consume(purchase, result.getReturn_message());
                } else if (result.getReturn_code() == 90001) {
                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int statusCode, String message, String accessToken) {
                            if (statusCode == 0 && !StoveUtils.isNull(accessToken)) {
                                confirmOrder(purchase, confirmListener(purchase));
                            } else {
                                confirmOrderFailed(statusCode, message);
                            }
                        }
                    });
                } else {
                    confirmOrderFailed(result.getReturn_code(), result.getReturn_message());
                }
            }
        };
    }

    /**
     * The confirmed purchase is consumed so the item can be bought again; the order is delivered
     * either way, so the result is success.
     */
    private void consume(Purchase purchase, final String message) {
        // The restore entry is removed and the revenue event and log are sent before consumption
        // starts, so they happen whatever the consume result.
        StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);
        StoveCore.sendRevenueEvent(getActivity(), orderId, mSkuDetails);
        sendStoveLog(purchase);
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                StoveLogger.d(TAG, "Consumption finished : " + result.getMessage());
                // Code 0 is sent whatever the consume result, with the confirm step's message;
                // only the consume message is logged.
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 0, message, orderId, payload));
                finish();
            }
        });
    }

    /**
     * Sends the purchase action log: item and price fields, with Play's purchase JSON as "extra"
     * plus the order, payload and gift receiver.
     */
    private void sendStoveLog(Purchase purchase) {
        JsonObject logObject = new JsonObject();
        // Self counts as "buy" and every other purchase form as "gift".
        logObject.addProperty("purchase_type", purchaseForm == PurchaseForm.Self ? "buy" : "gift");
        logObject.addProperty("item_id", itemId);
        logObject.addProperty("item_name", mSkuDetails != null ? mSkuDetails.getTitle() : "");
        logObject.addProperty("cash_type", marketItemType);
        // Play's price comes in micros, cast to a whole number; for example, 1990000 is sent as
        // "1990000" and not divided down to units.
        logObject.addProperty("price", mSkuDetails != null ? String.valueOf((long) mSkuDetails.getPriceAmountMicros()) : marketItemPrice);
        logObject.addProperty("currency", mSkuDetails != null ? mSkuDetails.getPriceCurrencyCode() : "");
        // If Gson yields null for the purchase JSON, an empty object is used so the added fields
        // still go out.
        JsonObject extraObject = StoveGson.gson.fromJson(purchase.getOriginalJson(), JsonObject.class);
        if (extraObject == null) {
            extraObject = new JsonObject();
        }
        extraObject.addProperty("market", "google");
        extraObject.addProperty("order_id", orderId);
        extraObject.addProperty("payload", payload);
        boolean gift = purchaseForm != PurchaseForm.Self;
        // Receiver fields carry the gift target only for gifts; a self purchase sends -1 for both.
        extraObject.addProperty("r_member_no", gift ? rMemberNo : -1);
        extraObject.addProperty("r_nickname_no", gift ? rNicknameNo : -1);
        logObject.add("extra", extraObject);
        StoveLogBridge.getInstance(getActivity()).sendFixedAction(StoveLogBridge.ActionType.ACTION_PURCHASE, StoveGson.gson.toJson(logObject), null, -1);
    }
}
