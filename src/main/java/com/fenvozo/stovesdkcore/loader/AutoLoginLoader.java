/*
 * Sends an auto-login request and returns the server's AutoLoginResult. The request entity is
 * built from a refresh token, app version, market game id, device info and push registration data,
 * and is posted to the auto-login endpoint. Before sending, the stored auto-login flag is cleared.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AutoLoginEntity;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class AutoLoginLoader extends LoadTask<AutoLoginResult> {

    private static final String TAG = "AutoLoginLoader";
    private Context mContext;
    /**
     * Used only when the refresh token stored in StoveShare is reported null by StoveUtils.isNull.
     * It is set only by the three-argument constructor.
     */
    private String mRefreshToken;

    public AutoLoginLoader(Context context,
                           OnLoadListener<AutoLoginResult> listener) {
        super(listener);
        mContext = context;
    }

    public AutoLoginLoader(Context context,
                           String refreshToken,
                           OnLoadListener<AutoLoginResult> listener) {
        super(listener);
        mContext = context;
        mRefreshToken = refreshToken;
    }

    @Override
    public AutoLoginResult onTask() {
        try {
            return autoLogin(mContext);
        } catch (Exception e) {
            // Any exception from autoLogin is reported as code 39001 without a detail message, and
            // the task returns null.
            loadFail(39001,
                    "Network Error.");
            return null;
        }
    }

    private AutoLoginResult autoLogin(Context context) {

        StoveLogger.d(TAG, "autoLogin()");

        AutoLoginEntity param = new AutoLoginEntity();
        String lRefreshToken = StoveShare.getLoginRefreshToken(context);
        // The stored token takes priority over the one passed in. If both are missing, the refresh
        // token is never set on the entity.
        if (!StoveUtils.isNull(lRefreshToken)) {
            param.setRefresh_token(lRefreshToken);
        } else if (mRefreshToken != null) {
            param.setRefresh_token(mRefreshToken);
        }
        param.setGame_version(StoveUtils.getAppVersion(context));
        param.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        param.setDevice_info(StoveUtils.getDeviceInfo(context));

        // The flag is cleared before the request is sent, so it stays false whatever the request's
        // outcome; nothing in this class sets it back.
        StoveShare.setAutoLogin(mContext, false);

        String token = StoveShare.getPushId(context);
        // A missing push id, and on the next step a missing push type, is sent as an empty string
        // instead of null.
        if (!StoveUtils.isNull(token)) {
            param.setPush_id(token);
        } else {
            param.setPush_id("");
        }

        String type = StoveShare.getPushType(context);
        if (!StoveUtils.isNull(type)) {
            param.setPush_type(type);
        } else {
            param.setPush_type("");
        }

        StoveUrlRequest rq = new StoveUrlRequest();
        // requestPost serializes the entity and maps the response into AutoLoginResult, which is
        // returned unchanged.
        AutoLoginResult loginTokenResult = rq.requestPost(mContext,
                StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN,
                param,
                AutoLoginResult.class);
        return loginTokenResult;
    }
}
