/*
 * Fetches store prices for a caller's item list through Google in-app billing and reports them
 * back through StoveNotifier as a market game list result. getGoogleItemsPrice checks SDK state
 * and input, then starts an IabHelper and builds a result that wraps the item list. The inventory
 * is queried one batch at a time, and each success copies currency, price and sync flag onto the
 * items and into the result. When the queue runs out with items still unsynced,
 * setRetryQueryInventory rebatches only those items, up to retry_count extra passes.
 * mItemInfoModelMap, keyed by item_id, is the state shared between these asynchronous steps, and
 * the helper is disposed on every path that sends a result.
 */
package com.fenvozo.stovesdkcore.iab;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.ItemContext;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveBilling {

    private final static String TAG = "StoveBilling";

    private Context mContext;
    private String mRequestId;

    /**
     * Latest known state of each item, keyed by item_id; a later item with the same item_id
     * replaces an earlier one. It is rebuilt at setup and at the start of each retry pass.
     */
    private HashMap<String, ItemInfoModel> mItemInfoModelMap;

    public StoveBilling() {
    }

    public StoveBilling(Context context, String requestId) {
        mContext = context;
        mRequestId = requestId;
    }

    /**
     * Returns, in their original order, the items whose sync flag is still false; an empty input
     * gives an empty list.
     */
    private List<ItemInfoModel> getFailSyncItemInfo(List<ItemInfoModel> itemList) {
        List<ItemInfoModel> resultList = new ArrayList<>();

        for (ItemInfoModel itemModel : itemList) {
            if (!itemModel.isSyncIAB()) {
                resultList.add(itemModel);
            }
        }

        return resultList;
    }

    // Splits the items into batches of at most 20 SKUs, one batch per inventory query.
    private LinkedList<Map<String, ItemInfoModel>> getQueryItemQueue(List<ItemInfoModel> itemList) {
        // Batches are keyed by market_item_id. A repeated market id overwrites the earlier entry
        // but still counts toward the 20, so a batch can hold fewer keys.
        LinkedList<Map<String, ItemInfoModel>> queryItemQueue = new LinkedList<>();

        Map<String, ItemInfoModel> skuInfo = new HashMap<>();
        int i = 0;
        for (ItemInfoModel itemModel : itemList) {
            if (skuInfo == null) {
                skuInfo = new HashMap<>();
            }

            skuInfo.put(itemModel.getMarket_item_id(), itemModel);
            i++;

            // For example, 45 items give batches of 20, 20 and 5; an empty list gives an empty
            // queue.
            if (i == 20) {
                queryItemQueue.offer(skuInfo);
                i = 0;
                skuInfo = null;
            }
        }

        // A partial last batch is offered only if it got at least one item, so the queue never
        // ends with an empty or null map.
        if (i > 0) {
            queryItemQueue.offer(skuInfo);
        }


        return queryItemQueue;
    }

    /**
     * True only when every item in mItemInfoModelMap is marked synced; an empty map counts as
     * success.
     */
    private boolean isSuccessSyncIAB() {
        for (String key : mItemInfoModelMap.keySet()) {
            if (mItemInfoModelMap.containsKey(key)) {
                ItemInfoModel itemInfoModel = mItemInfoModelMap.get(key);
                if (!itemInfoModel.isSyncIAB()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void setItemInfoModelMap(List<ItemInfoModel> itemList) {
        mItemInfoModelMap = new HashMap<>();
        for (int i = 0; i < itemList.size(); i++) {
            mItemInfoModelMap.put(itemList.get(i).getItem_id(), itemList.get(i));
        }
    }

    /**
     * Copies currency, price and sync flag from mItemInfoModelMap onto each result item with a
     * matching item_id, changing the result in place, and returns the same object.
     */
    private GetMarketGameListResult updateGetMarketGameListResult(GetMarketGameListResult getMarketGameListResult) {
        for (int i = 0; i < getMarketGameListResult.getContext().getItem_info().size(); i++) {
            String key = getMarketGameListResult.getContext().getItem_info().get(i).getItem_id();

            if (mItemInfoModelMap.containsKey(key)) {
                ItemInfoModel itemInfoModel = mItemInfoModelMap.get(key);
                getMarketGameListResult.getContext().getItem_info().get(i).setCurrency(itemInfoModel.getCurrency());
                getMarketGameListResult.getContext().getItem_info().get(i).setPrice(itemInfoModel.getPrice());
                getMarketGameListResult.getContext().getItem_info().get(i).setIsSyncIAB(itemInfoModel.isSyncIAB());
            }
        }

        return getMarketGameListResult;
    }

    /**
     * Replaces each map entry with the given list's item under the same item_id.
     */
    private void updateItemInfoModelMap(List<ItemInfoModel> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            mItemInfoModelMap.remove(itemList.get(i).getItem_id());
            mItemInfoModelMap.put(itemList.get(i).getItem_id(), itemList.get(i));
        }
    }

    /**
     * Every outcome, success or error, is delivered through StoveNotifier.notifyMarketGameList
     * rather than a return value. Error codes are 39005 when the SDK is not initialized, 39006
     * when the member number is negative, 39002 for a missing or empty item_info, and -1 for a
     * billing setup failure.
     */
    public void getGoogleItemsPrice(JSONObject param) {
        StoveLogger.i(TAG, "getGoogleItemsPrice");
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "getGoogleItemsPrice", 39005, "No Initialized");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(mContext, "getGoogleItemsPrice", 39006, "No Logged in");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, 39006, "No Logged in"));
            return;
        }

        if (!param.has("item_info")) {
            StoveToast.showDevToast(mContext, "getGoogleItemsPrice", 39002, "Invalid Param");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, 39002, "Invalid Param"));
            return;
        }

        JSONArray list = param.optJSONArray("item_info");
        StoveLogger.i(TAG, "getGoogleItemsPrice : " + list.toString());
        final List<ItemInfoModel> itemList = StoveGson.gson.fromJson(list.toString(), new TypeToken<ArrayList<ItemInfoModel>>() {
        }.getType());
        if (itemList == null || itemList.size() <= 0) {
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, 39002, "Invalid Param"));
            return;
        }

        // When retry_count is absent it defaults to 1, which allows one extra pass over items
        // still unsynced after the first full pass.
        final int retryCount = param.optInt("retry_count", 1);

        String base64EncodedPublicKey = StoveShare.getInAppBillingKey(mContext);
        final IabHelper iabHelper = new IabHelper(mContext, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult iabResult) {
                if (iabResult.isFailure()) {
                    if (iabResult != null && !TextUtils.isEmpty(iabResult.getMessage())) {
                        StoveLogger.i(TAG, "onIabSetupFinished iabResult.Failure : " + iabResult.getMessage());
                        StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, -1, iabResult.getMessage()));
                    } else {
                        StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(41, mRequestId, -1, "iabResult startSetup fail"));
                    }
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }

                    return;
                }

                // The result starts as Success around the caller's items and is filled in as
                // batches return. Items the store never prices are still reported, with their sync
                // flag unchanged.
                final GetMarketGameListResult getMarketGameListResult = new GetMarketGameListResult(41, mRequestId, 0, "Success");
                ItemContext context = new ItemContext();
                context.setItem_info(itemList);
                getMarketGameListResult.setContext(context);

                // This must run before any batch is queried, because the query callbacks and
                // isSuccessSyncIAB read the map.
                setItemInfoModelMap(itemList);

                LinkedList<Map<String, ItemInfoModel>> queryItemQueue = getQueryItemQueue(itemList);

                if (queryItemQueue == null || queryItemQueue.size() <= 0) {
                    StoveNotifier.notifyMarketGameList(getMarketGameListResult);
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }
                    return;
                }

                iabHelperQueryInventoryAsync(iabHelper, getMarketGameListResult, itemList, queryItemQueue, retryCount);
            }
        });
    }

    /**
     * Queries the batch at the head of the queue. The batch is only removed inside the callback,
     * so exactly one query is in flight and the next call is chained from the callback.
     */
    public void iabHelperQueryInventoryAsync(final IabHelper iabHelper, final GetMarketGameListResult getMarketGameListResult, final List<ItemInfoModel> itemList, final LinkedList<Map<String, ItemInfoModel>> queryItemQueue, final int retryCount) {
        StoveLogger.i(TAG, "iabHelperQueryInventoryAsync queryItemQueue.size : " + queryItemQueue.size() + "   retryCount : " + retryCount);
        // An empty queue means nothing is left to query, so the current result is sent at once.
        final Map<String, ItemInfoModel> skuInfo = queryItemQueue.peek();
        if (skuInfo == null) {
            StoveNotifier.notifyMarketGameList(getMarketGameListResult);
            if (iabHelper != null) {
                iabHelper.dispose();
            }
            return;
        }
        iabHelper.queryInventoryAsync(false, true, new ArrayList<>(skuInfo.keySet()), new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult iabResult, Inventory iabInventory) {
                // A failed batch is dropped without a retry of its own. Its items remain unsynced,
                // and the retry pass picks them up once the queue empties.
                if (iabResult == null || iabResult.isFailure()) {
                    queryItemQueue.removeFirst();
                    if (queryItemQueue.size() == 0) {
                        setRetryQueryInventory(iabHelper, getMarketGameListResult, retryCount);
                    } else {
                        iabHelperQueryInventoryAsync(iabHelper, getMarketGameListResult, itemList, queryItemQueue, retryCount);
                    }
                } else {
                    List<SkuDetails> skuDetailsList = iabInventory.getAllSkuDetails();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Store SKUs are matched back through the batch's market_item_id keys;
                        // SKUs outside the batch are ignored.
                        ItemInfoModel itemInfoModel = skuInfo.get(skuDetails.getSku());
                        if (itemInfoModel != null) {
                            // The item is removed and re-added, so each priced item ends up at the
                            // end of itemList.
                            itemList.remove(itemInfoModel);
                            itemInfoModel.setCurrency(skuDetails.getPriceCurrencyCode());
                            // getPriceAmountMicros already converts to whole currency units, so
                            // 1990000 micros is stored as 1.99, narrowed to float.
                            itemInfoModel.setPrice((float) skuDetails.getPriceAmountMicros());
                            itemInfoModel.setIsSyncIAB(true);
                            itemList.add(itemInfoModel);
                        }
                    }

                    updateItemInfoModelMap(itemList);

                    GetMarketGameListResult tempGetMarketGameListResult = updateGetMarketGameListResult(getMarketGameListResult);

                    queryItemQueue.removeFirst();
                    if (queryItemQueue.size() == 0) {
                        // Only after the last batch is the whole map checked. Any unsynced item
                        // sends control to the retry path instead of reporting.
                        if (!isSuccessSyncIAB()) {
                            setRetryQueryInventory(iabHelper, tempGetMarketGameListResult, retryCount);
                        } else {
                            StoveNotifier.notifyMarketGameList(tempGetMarketGameListResult);
                            if (iabHelper != null) {
                                iabHelper.dispose();
                            }
                        }
                    } else {
                        iabHelperQueryInventoryAsync(iabHelper, tempGetMarketGameListResult, itemList, queryItemQueue, retryCount);
                    }
                }
            }
        });
    }

    public void retryQueryInventoryAsync(final IabHelper iabHelper, final GetMarketGameListResult getMarketGameListResult, final List<ItemInfoModel> syncFailItemList, final LinkedList<Map<String, ItemInfoModel>> queryItemQueue, final int retryCount) {
        iabHelperQueryInventoryAsync(iabHelper, getMarketGameListResult, syncFailItemList, queryItemQueue, retryCount);
    }

    /**
     * Runs when the queue is exhausted. If no retries are left it reports the result as it stands;
     * otherwise it spends one retry and requeries only the unsynced items.
     */
    public void setRetryQueryInventory(final IabHelper iabHelper, final GetMarketGameListResult getMarketGameListResult, final int retryCount) {
        StoveLogger.i(TAG, "setRetryQueryInventory getItem_info().size() : " + getMarketGameListResult.getContext().getItem_info().size() + "  retryCount : " + retryCount);
        if (retryCount <= 0) {
            StoveNotifier.notifyMarketGameList(getMarketGameListResult);
            if (iabHelper != null) {
                iabHelper.dispose();
            }
            return;
        }

        int tempRetryCount = retryCount - 1;

        // The map is rebuilt from the result's own items, so the next pass updates the same
        // objects the result holds.
        final List<ItemInfoModel> syncFailItemList = getMarketGameListResult.getContext().getItem_info();
        setItemInfoModelMap(syncFailItemList);

        List<ItemInfoModel> tempSyncFailItemList = getFailSyncItemInfo(syncFailItemList);

        StoveLogger.i(TAG, "setRetryQueryInventory syncFailItemList.size : " + tempSyncFailItemList.size());

        LinkedList<Map<String, ItemInfoModel>> queryItemQueue = getQueryItemQueue(tempSyncFailItemList);

        // An empty queue here means every item is already synced, so the result is sent without
        // another query.
        if (queryItemQueue == null || queryItemQueue.size() <= 0) {
            StoveNotifier.notifyMarketGameList(getMarketGameListResult);
            if (iabHelper != null) {
                iabHelper.dispose();
            }
            return;
        }

        retryQueryInventoryAsync(iabHelper, getMarketGameListResult, tempSyncFailItemList, queryItemQueue, tempRetryCount);
    }

}
