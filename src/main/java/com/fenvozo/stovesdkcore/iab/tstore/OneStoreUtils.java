package com.fenvozo.stovesdkcore.iab.tstore;

import android.content.Context;

import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T store (ONE store) requests besides the payment: the purchase history of a product and the
 * cancel of a subscription's automatic payment, sent as commands through the IAP plugin. Without a
 * plugin one is opened for the request and closed after its answer.
 */
public class OneStoreUtils {
    private static final String TAG = "OneStoreUtils";

    public interface OnHistoryListener {
        /**
         * product is the product's latest purchase, an empty one (validity 0, no status code) when
         * it was never bought, and null when success is false.
         */
        void onResponse(boolean success, Response.Product product);
    }

    public interface OnCancelListener {
        void onResponse(boolean success);
    }

    private interface OnCommandListener {
        // result is null when the request failed
        void onResult(Response.Result result);
    }

    /**
     * Looks up the purchase history of a product (a market item id).
     */
    public static void historyRequest(IapPlugin plugin, Context context, String productId, final OnHistoryListener listener) {
        sendCommand(plugin, context, "request_purchase_history", null, productId, new OnCommandListener() {
            @Override
            public void onResult(Response.Result result) {
                Response.Product product = null;
                if (result != null) {
                    product = result.product != null && result.product.size() > 0 ? result.product.get(0) : new Response.Product();
                    if (product.status == null) {
                        product.status = new Response.Status();
                    }
                }
                listener.onResponse(result != null, product);
            }
        });
    }

    /**
     * Cancels the automatic payment of a subscription given by its Stove item id; the item's
     * market item id is read from the server first.
     */
    public static void cancelRequest(final IapPlugin plugin, final Context context, String itemId, final OnCancelListener listener) {
        LoadManager.startLoad(new ItemInfoLoader(context, itemId, new LoadTask.OnLoadListener<ItemInfoResult>() {
            @Override
            public void onLoadSuccess(ItemInfoResult info) {
                if (info == null || info.getReturn_code() != 0 || info.getContext() == null || info.getContext().getMarketItemID() == null) {
                    listener.onResponse(false);
                    return;
                }
                sendCommand(plugin, context, "change_product_properties", "cancel_autopay", info.getContext().getMarketItemID(), new OnCommandListener() {
                    @Override
                    public void onResult(Response.Result result) {
                        listener.onResponse(result != null);
                    }
                });
            }

            @Override
            public void onLoadFail(int errorCode, String message) {
                listener.onResponse(false);
            }
        }));
    }

    private static void sendCommand(IapPlugin plugin, Context context, String method, String action, String productId, final OnCommandListener listener) {
        final IapPlugin iap = plugin != null ? plugin : IapPlugin.getPlugin(context, "live".equals(OnlineSetting.getInstance().getLaunchingZone()) ? "release" : "development");
        final boolean own = plugin == null;
        String request;
        try {
            JSONObject param = new JSONObject();
            param.put("appid", OnlineSetting.getInstance().getMarketGameId());
            param.put("product_id", new JSONArray().put(productId));
            if (action != null) {
                param.put("action", action);
            }
            request = new JSONObject().put("method", method).put("param", param).toString();
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
            listener.onResult(null);
            return;
        }

        StoveLogger.d(TAG, "sendCommandRequest " + request);
        iap.sendCommandRequest(new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse data) {
                String content = data != null ? data.getContentToString() : null;
                StoveLogger.d(TAG, "onResponse " + content);
                Response response = null;
                try {
                    response = StoveGson.gson.fromJson(content, Response.class);
                } catch (Exception e) {
                    StoveLogger.w(TAG, "", e);
                }
                boolean ok = response != null && response.result != null && "0000".equals(response.result.code);
                finish(ok ? response.result : null);
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                StoveLogger.d(TAG, "onError " + errcode + " " + errmsg);
                finish(null);
            }

            private void finish(Response.Result result) {
                if (own) {
                    iap.exit();
                }
                listener.onResult(result);
            }
        }, request);
    }
}
