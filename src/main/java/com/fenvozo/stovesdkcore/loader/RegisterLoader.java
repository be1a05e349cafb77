/*
 * Registers a member account by posting one RegisterEntity. It combines the constructor arguments
 * (previous and new join type, member id, password, user info) with values read when the task
 * runs: the market game id, the device info and the current member number from Stove. The decoded
 * RegisterResult is returned from onTask. Any exception is reported through loadFail with code
 * 39001 and produces null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.RegisterEntity;
import com.fenvozo.stovesdkcore.models.RegisterResult;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class RegisterLoader extends LoadTask<RegisterResult> {
    private static final String TAG = "RegisterLoader";

    private Context mContext;
    /**
     * Both join type values are passed through unchecked; this class does not interpret either
     * number.
     */
    private int prevJoinType;
    private int registerType;
    private String memberId;
    private String password;
    private UserInfo userInfo;

    public RegisterLoader(Context mContext, int prevJoinType, int registerType, String memberId, String password, UserInfo userInfo, OnLoadListener<RegisterResult> listener) {
        super(listener);
        this.mContext = mContext;
        this.prevJoinType = prevJoinType;
        this.registerType = registerType;
        this.memberId = memberId;
        this.password = password;
        this.userInfo = userInfo;
    }

    @Override
    public RegisterResult onTask() {
        try {
            return register();
        } catch (Exception e) {
            loadFail(39001, "Network Error.");
        }
        return null;
    }

    private RegisterResult register() {
        StoveLogger.d(TAG, "Register()");
        RegisterEntity mRegisterEntity = new RegisterEntity();
        mRegisterEntity.setPrev_join_type(prevJoinType);
        mRegisterEntity.setJoin_type(registerType);
        mRegisterEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        mRegisterEntity.setMember_id(memberId);
        mRegisterEntity.setPassword(password);
        mRegisterEntity.setUser_info(userInfo);
        mRegisterEntity.setDevice_info(StoveUtils.getDeviceInfo(mContext));
        // The member number comes from Stove at request time, so it is whatever is set there when
        // the task runs, not when the loader was created.
        mRegisterEntity.setMember_no(Stove.getMemberNo());

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();
        return mStoveUrlRequest.requestPost(mContext, StoveURL.STOVE_SERVER_URL_MEMBER_REGISTER, mRegisterEntity, RegisterResult.class);
    }
}
