/*
 * Sends a PUT request that sets a new password for the signed-in member, pairing the member number
 * held by Stove with the password given to the constructor. onTask wraps the request so that any
 * exception is passed to loadFail with code 39001 and the task returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.PasswordEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class PasswordLoader extends LoadTask<BaseResult> {
    private static final String TAG = "PasswordLoader";

    private Context context;
    private String password;

    public PasswordLoader(Context aContext, String aPassword, OnLoadListener<BaseResult> listener) {
        super(listener);
        context = aContext;
        password = aPassword;
    }

    @Override
    public BaseResult onTask() {
        try {
            return setPassword();
        } catch (Exception e) {
            loadFail(39001, "Network Error.");
        }
        return null;
    }

    private BaseResult setPassword() {
        StoveLogger.d(TAG, "setPassword()");
        // The member number is read from Stove when the task runs, not when the loader is built.
        PasswordEntity mPasswordEntity = new PasswordEntity();
        mPasswordEntity.setMember_no(Stove.getMemberNo());
        mPasswordEntity.setPassword(password);

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();
        return mStoveUrlRequest.requestPut(context, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PASSWORD, mPasswordEntity, BaseResult.class, true);
    }
}
