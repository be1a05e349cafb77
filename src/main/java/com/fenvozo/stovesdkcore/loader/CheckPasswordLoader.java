/*
 * Verifies the current member's password with the server. checkPassword puts the member number,
 * the given password and the market game id into a CheckPasswordEntity, posts it, and returns the
 * server's BaseResult. Any exception becomes code 39001 through loadFail, and the task returns
 * null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CheckPasswordEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class CheckPasswordLoader extends LoadTask<BaseResult> {

    private static final String TAG = "CheckPasswordLoader";

    /**
     * Stored from the constructor and read once, when the task runs.
     */
    private String password;

    public CheckPasswordLoader(Context context, String password, OnLoadListener<BaseResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD);
        this.context = context;
        this.password = password;
    }

    @Override
    public BaseResult onTask() {
        try {
            return checkPassword();
        } catch (Exception e) {
            // The exception message is passed as the failure detail.
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    private BaseResult checkPassword() {
        StoveLogger.d(TAG, "checkPassword()");

        CheckPasswordEntity param = new CheckPasswordEntity();
        param.setMember_no(Stove.getMemberNo());
        param.setPassword(this.password);
        param.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());

        StoveUrlRequest rq = new StoveUrlRequest();
        // The server's verdict is carried in the BaseResult; this class does not inspect it.
        BaseResult result = rq.requestPost(context, StoveURL.STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD, param, BaseResult.class);
        return result;
    }
}
