/*
 * Performs the SDK initialization call. It posts an InitializeEntity carrying the market game id,
 * app version, device info, stored push id and type, and referrer data, and returns the parsed
 * InitializeResult. When anything in that path throws, onTask logs an error, reports code 39001
 * through loadFail and returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
import com.fenvozo.stovesdkcore.models.InitializeResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class InitializeLoader extends LoadTask<InitializeResult> {

    private final static String TAG = "InitializeLoader";

    public InitializeLoader(Context context, OnLoadListener<InitializeResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE);
        this.context = context;
    }

    @Override
    public InitializeResult onTask() {
        try {
            return initialize();
        } catch (Exception e) {
            // The error log carries only fixed text; the exception message goes to loadFail on the
            // next line.
            StoveLogger.e(TAG, "InitializeLoader Exception");
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * Stove초기화 API호출
     *
     * @return InitializeResult
     */
    private InitializeResult initialize() {
        StoveLogger.d(TAG, "initialize()");

        InitializeEntity initializeEntity = new InitializeEntity();
        initializeEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        initializeEntity.setGame_version(StoveUtils.getAppVersion(context));
        initializeEntity.setDevice_info(StoveUtils.getDeviceInfo(context));

        // Push id and type are read from StoveShare storage for this context. When
        // StoveUtils.isNull reports either one as null, an empty string is put in the entity in
        // its place.
        String pushId = StoveShare.getPushId(context);
        StoveLogger.i(TAG, "pushId : " + pushId);
        if (!StoveUtils.isNull(pushId)) {
            initializeEntity.setPush_id(pushId);
        } else {
            initializeEntity.setPush_id("");
        }

        String pushType = StoveShare.getPushType(context);
        if (!StoveUtils.isNull(pushType)) {
            initializeEntity.setPush_type(pushType);
        } else {
            initializeEntity.setPush_type("");
        }
        // Referrer data is passed through as stored, with no fallback.
        initializeEntity.setReferrer(StoveShare.getReferrerInfo(context));

        return new StoveUrlRequest().requestPost(context, StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE, initializeEntity, InitializeResult.class);
    }
}
