/*
 * Fetches cross-promotion data with a GET request and returns the parsed CrossPromotionResult to
 * the LoadTask listener flow. onTask runs getCrossPromotionInfo. If anything there throws, onTask
 * reports it through loadFail with code 39001 and returns null instead of a result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;
import java.util.Map;

public class CrossPromotionLoader extends LoadTask<CrossPromotionResult> {

    private final static String TAG = "CrossPromotionLoader";

    /**
     * Kept in this class and passed to the request that getCrossPromotionInfo sends.
     */
    private Context context;

    public CrossPromotionLoader(Context context, OnLoadListener<CrossPromotionResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION);
        this.context = context;
    }

    @Override
    public CrossPromotionResult onTask() {
        try {
            return getCrossPromotionInfo();
        } catch (Exception e) {
            // Any exception lands here, not only a network failure, and its message travels as the
            // third argument.
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * 크로스 프로모션 정보 가져오기
     * @return CrossPromotionResult
     */
    private CrossPromotionResult getCrossPromotionInfo() {

        StoveLogger.d(TAG, "getCrossPromotionInfo()");

        Map<String, String> paramsMap = new HashMap<>();

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            paramsMap.put("ServerID", Stove.getWorld_id());
        }

        // Sends a GET to the fixed cross-promotion endpoint and parses the response body into
        // CrossPromotionResult.
        return new StoveUrlRequest().requestGet(context, StoveURL.STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION, CrossPromotionResult.class);

    }
}
