/*
 * Registers a new member. It posts a JoinEntity built from the constructor arguments plus the
 * market game id, app version, device info, stored push id and type, and referrer, then returns
 * the parsed JoinResult. The constructor hands LoadTask only the listener and keeps its own
 * context in mContext, which join uses for every lookup and for the request. When anything in join
 * throws, onTask reports code 39001 through loadFail without the exception message and returns
 * null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.JoinEntity;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.TermAgreeModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.List;

public class JoinLoader extends LoadTask<JoinResult> {

    private final static String TAG = "JoinLoader";
    private Context mContext;

    /**
     * Passed unchanged into the entity; this class gives its values no meaning of its own.
     */
    private int joinType;
    private String memberId;
    private String password;
    private UserInfo userInfo;
    /**
     * Both lists are handed to the entity as given; this class makes no check for null or empty.
     */
    private List<FbAccountInfo> fbAccountList;
    private List<TermAgreeModel> termsList;

    public JoinLoader(Context context, int joinType, String memberId, String password, UserInfo userInfo, List<FbAccountInfo> fbAccountList, List<TermAgreeModel> termsList, OnLoadListener<JoinResult> listener) {
        super(listener);
        mContext = context;

        this.joinType = joinType;
        this.memberId = memberId;
        this.password = password;
        this.userInfo = userInfo;
        this.fbAccountList = fbAccountList;
        this.termsList = termsList;
    }

    @Override
    public JoinResult onTask() {
        try {
            return join();
        } catch (Exception e) {
            // Only the code and the text are passed here, so the exception's own message is
            // dropped, unlike in the other loaders of this package.
            loadFail(39001, "Network Error.");
            return null;
        }
    }

    /**
     * 회원가입
     *
     * @return JoinResult
     */
    private JoinResult join() {

        StoveLogger.d(TAG, "join()");

        JoinEntity joinEntity = new JoinEntity();
        joinEntity.setJoin_type(joinType);
        joinEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        joinEntity.setGame_version(StoveUtils.getAppVersion(mContext));
        joinEntity.setMember_id(memberId);
        joinEntity.setPassword(password);
        joinEntity.setUser_info(userInfo);
        joinEntity.setDevice_info(StoveUtils.getDeviceInfo(mContext));
        joinEntity.setTerms_list(termsList);
        joinEntity.setFb_account_list(fbAccountList);

        // When StoveUtils.isNull reports the stored push id or type as null, an empty string is
        // sent in its place, the same rule InitializeLoader keeps.
        String pushId = StoveShare.getPushId(mContext);
        if (!StoveUtils.isNull(pushId)) {
            joinEntity.setPush_id(pushId);
        } else {
            joinEntity.setPush_id("");
        }
        String pushType = StoveShare.getPushType(mContext);
        if (!StoveUtils.isNull(pushType)) {
            joinEntity.setPush_type(pushType);
        } else {
            joinEntity.setPush_type("");
        }
        joinEntity.setReferrer(StoveShare.getReferrerInfo(mContext));

        // The body is posted to the join endpoint. The endpoint is named only here, since the
        // constructor gave LoadTask no URL.
        return new StoveUrlRequest().requestPost(mContext, StoveURL.STOVE_SERVER_API_AUTH_JOIN, joinEntity, JoinResult.class);

    }
}
