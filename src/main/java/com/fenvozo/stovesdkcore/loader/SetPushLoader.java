/*
 * Updates the signed-in member's push-notification setting on the server with one PUT. The
 * constructor stores the desired state. onTask builds the URL from the member number and that
 * state, sends an empty SetPushEntity body and parses a SetPushResult.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.SetPushEntity;
import com.fenvozo.stovesdkcore.models.SetPushResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class SetPushLoader extends LoadTask<SetPushResult> {

    private final static String TAG = "SetPushLoader";

    private boolean isActive;

    public SetPushLoader(Context context, boolean isActive, LoadTask.OnLoadListener<SetPushResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE);

        this.context = context;
        this.isActive = isActive;
    }

    private SetPushResult setPushInfo() {
        StoveLogger.d(TAG, "setPushInfo()");

        return new StoveUrlRequest().requestPut(context,
                String.format(StoveURL.STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE, Stove.getMemberNo()) + this.isActive,
                new SetPushEntity(), SetPushResult.class, true);
    }

    @Override
    public SetPushResult onTask() {
        try {
            return setPushInfo();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
