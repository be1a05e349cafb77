/*
 * Sends a change to the member's user info as a PUT and parses a BaseResult. The request combines
 * the caller's change type and message with the member number and the game ids held by
 * OnlineSetting.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.SetUserInfoEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class SetUserInfoLoader extends LoadTask<BaseResult> {

    private final static String TAG = "SetUserInfoLoader";

    /**
     * This class keeps its own context field and calls the listener-only base constructor, so
     * setUserInfo uses this field rather than one set through the base class.
     */
    private Context context;
    private int change_type;
    private String change_message;

    public SetUserInfoLoader(Context context, int change_type, String change_message, LoadTask.OnLoadListener<BaseResult> listener) {
        super(listener);

        this.context = context;
        this.change_type = change_type;
        this.change_message = change_message;
    }

    private BaseResult setUserInfo() {
        StoveLogger.d(TAG, "setUserInfo()");

        SetUserInfoEntity userInfoEntity = new SetUserInfoEntity();
        userInfoEntity.setChange_type(change_type);
        userInfoEntity.setChange_message(change_message);
        // Member and game ids are read when the task runs, so they reflect the session at that
        // moment.
        userInfoEntity.setMember_no(Stove.getMemberNo());
        userInfoEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        userInfoEntity.setGame_id(OnlineSetting.getInstance().getGameId());

        return new StoveUrlRequest().requestPut(context, StoveURL.STOVE_SERVER_URL_MEMBER_SET_USERINFO, userInfoEntity, BaseResult.class, true);
    }

    @Override
    public BaseResult onTask() {
        try {
            return setUserInfo();
        } catch (Exception e) {
            // Any exception is reported as 39001 without its message, and the result is null.
            loadFail(39001, "Network Error.");
            return null;
        }
    }

}
