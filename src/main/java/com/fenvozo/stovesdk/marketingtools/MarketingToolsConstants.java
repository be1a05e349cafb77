package com.fenvozo.stovesdk.marketingtools;

import com.fenvozo.stovesdkcore.StoveConfig;

public interface MarketingToolsConstants {

    /**
     * Keys read from the revenue JSON. A missing key falls back to the defaults in
     * SingularProvider.
     */
    public static final String MARKETING_TOOLS_REVENUE_CURRENCY           = "currency";
    public static final String MARKETING_TOOLS_REVENUE_AMOUNT             = "amount";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_SKU        = "productSKU";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_NAME       = "productName";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_CATEGORY   = "productCategory";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_QUANTITY   = "productQuantity";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_PRICE      = "productPrice";
    /**
     * Manifest meta-data names. SingularProvider skips initialization if either value is missing.
     */
    public static final String META_DATA_KEY_MARKETINGTOOLS_SINGULAR_APIKEY         = "com.fenvozo.marketingtools.singular.apikey";
    public static final String META_DATA_KEY_MARKETINGTOOLS_SINGULAR_SECRETKEY      = "com.fenvozo.marketingtools.singular.secretkey";
    public static final boolean STOVE_FLAG_SHOW_LOG = StoveConfig.STOVE_FLAG_SHOW_LOG;
}
