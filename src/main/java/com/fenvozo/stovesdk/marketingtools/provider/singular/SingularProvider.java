package com.fenvozo.stovesdk.marketingtools.provider.singular;

import android.app.Application;
import android.content.Context;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.fenvozo.stovesdk.marketingtools.IMarketingToolsProvider;
import com.fenvozo.stovesdk.marketingtools.MarketingToolsConstants;
import com.fenvozo.stovesdk.marketingtools.MarketingToolsUtil;

import org.json.JSONObject;

/**
 * Singleton created by reflection from StoveMarketingTools. It must keep this public static
 * no-argument getInstance().
 */
public class SingularProvider implements IMarketingToolsProvider {
    private final String TAG = SingularProvider.class.getSimpleName();

    private SingularProvider() {}

    public static SingularProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final SingularProvider INSTANCE = new SingularProvider();
    }

    private void initialize(Context context) {

        if (context == null) {
            MarketingToolsUtil.printDebugMessage(TAG, "Can not find (Application)Context.");
            return;
        }

        String api_key      = MarketingToolsUtil.getMetaData(context, MarketingToolsConstants.META_DATA_KEY_MARKETINGTOOLS_SINGULAR_APIKEY);
        String secret_key   = MarketingToolsUtil.getMetaData(context, MarketingToolsConstants.META_DATA_KEY_MARKETINGTOOLS_SINGULAR_SECRETKEY);

        if (MarketingToolsUtil.isNull(api_key) || MarketingToolsUtil.isNull(secret_key)) {
            MarketingToolsUtil.printDebugMessage(TAG, "Can not find marketing tools apiKey or secretKey. ('com.fenvozo.marketingtools.singular.apikey' or 'com.fenvozo.marketingtools.singular.secretkey')");
            return;
        }

        // Clears any custom user id left over. The current id is set again before every revenue or
        // event call.
        Singular.unsetCustomUserId();

        SingularConfig config = new SingularConfig(api_key, secret_key);
        config.withLoggingEnabled();
        // This assignment runs after withLoggingEnabled(), so logging follows STOVE_FLAG_SHOW_LOG.
        config.enableLogging = MarketingToolsConstants.STOVE_FLAG_SHOW_LOG;

        // A session times out after 120 seconds.
        config.withSessionTimeoutInSec(120);

        // Singular always gets the application context, even when an Activity is passed.
        if (context instanceof Application) {
            Singular.init(context, config);
        } else {
            Singular.init(context.getApplicationContext(), config);
        }
    }

    public void revenue(Context context, JSONObject json) {

        // A session id of -1 counts as not initialized. Initialization is retried on each call
        // while it stays -1, for example while the API or secret key is missing.
        if (Singular.getSessionId() == -1) {
            MarketingToolsUtil.printDebugMessage(TAG, "Need initialize Singular.");
            initialize(context);
        }

        if (json == null || json.length() == 0) {
            MarketingToolsUtil.printDebugMessage(TAG, "Empty json.");
            return;
        }

        Singular.setCustomUserId(MarketingToolsUtil.getCustomUserId());

        String currency         = json.optString(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_CURRENCY, "");
        // Defaults are amount -1, price -1, category "IAP" and quantity 1. For example
        // {"currency":"USD","amount":0.99} sends quantity 1, category "IAP" and price -1.
        double amount           = json.optDouble(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_AMOUNT, -1D);
        String productSKU       = json.optString(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_PRODUCT_SKU, "");
        String productName      = json.optString(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_PRODUCT_NAME, "");
        String productCategory  = json.optString(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_PRODUCT_CATEGORY, "IAP");
        int quantity            = json.optInt(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_PRODUCT_QUANTITY, 1);
        double price            = json.optDouble(MarketingToolsConstants.MARKETING_TOOLS_REVENUE_PRODUCT_PRICE, -1D);

        Singular.revenue(currency, amount, productSKU, productName, productCategory, quantity, price);
    }

    public void sendMessage(Context context, String message) {

        if (Singular.getSessionId() == -1) {
            MarketingToolsUtil.printDebugMessage(TAG, "Need initialize Singular.");
            initialize(context);
        }

        Singular.setCustomUserId(MarketingToolsUtil.getCustomUserId());

        Singular.event(message);
    }
}
