/*
 * Enrolls a character in a cross promotion. joinCrossPromotion puts the nickname number and
 * promotion sequence into a CrossPromotionEntity and posts it, together with the default locale's
 * language and country. It returns the server's BaseResult, while any exception is reported as
 * 39001 and makes the task return null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CrossPromotionEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.Locale;

public class CrossPromotionJoinLoader extends LoadTask<BaseResult> {

    private static final String TAG = "CrossPromotionJoinLoader";

    /**
     * Character nickname number passed unchanged from the constructor.
     */
    private long nickname_no;
    /**
     * Promotion sequence passed unchanged from the constructor.
     */
    private int pm_master_seq;

    public CrossPromotionJoinLoader(Context context, long nickname_no, int pm_master_seq, OnLoadListener<BaseResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN);
        this.context = context;
        this.nickname_no = nickname_no;
        this.pm_master_seq = pm_master_seq;
    }

    @Override
    public BaseResult onTask() {
        try {
            return joinCrossPromotion();
        } catch (Exception e) {
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    private BaseResult joinCrossPromotion() {
        StoveLogger.d(TAG, "joinCrossPromotion()");

        CrossPromotionEntity param = new CrossPromotionEntity();
        param.setNickname_no(nickname_no);
        param.setPm_master_seq(pm_master_seq);

        Locale locale = Locale.getDefault();

        StoveUrlRequest rq = new StoveUrlRequest();
        // The language and country come from the device's default locale at the moment the task
        // runs, not when the loader was created.
        BaseResult result = rq.requestPost(context, StoveURL.STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN, param, BaseResult.class, locale.getLanguage(), locale.getCountry());
        return result;
    }
}
