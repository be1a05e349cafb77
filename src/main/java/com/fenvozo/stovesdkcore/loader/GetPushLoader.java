/*
 * Reads the current member's push setting state from the server and returns it as GetPushResult.
 * onTask calls getPushInfo and turns any exception into a loadFail with code 39001 and a null
 * result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GetPushResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class GetPushLoader extends LoadTask<GetPushResult> {

    private final static String TAG = "GetPushLoader";

    public GetPushLoader(Context context, OnLoadListener<GetPushResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE);
        this.context = context;
    }

    @Override
    public GetPushResult onTask() {
        try {
            return getPushInfo();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * Push 상태 정보 가져오기
     * @return GetPushResult
     */
    private GetPushResult getPushInfo() {

        StoveLogger.d(TAG, "getPushInfo()");

        // The endpoint is a format template, and the member number from Stove fills its
        // placeholder at request time. The template given to LoadTask in the constructor is left
        // unformatted.
        return new StoveUrlRequest().requestGet(context, String.format(StoveURL.STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE, Stove.getMemberNo()), GetPushResult.class);

    }
}
