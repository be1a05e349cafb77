/*
 * Asks the auth server to verify an email address for the signed-in member, POSTing the member
 * number and email and parsing a BaseResult.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.VerifyEmailEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.IOException;

public class VerifyEmailLoader extends LoadTask<BaseResult> {

    private final static String TAG = "VerifyEmailLoader";

    private String email;

    public VerifyEmailLoader(Context context, String email, LoadTask.OnLoadListener<BaseResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_AUTH_VERIFY_EMAIL);

        this.context = context;
        this.email = email;
    }

    private BaseResult verifyEmail() throws IOException {
        StoveLogger.d(TAG, "certifiedEmail()");

        VerifyEmailEntity verifyEmailEntity = new VerifyEmailEntity();
        verifyEmailEntity.setMember_no(Stove.getMemberNo());
        verifyEmailEntity.setEmail(email);

        // The member number is used twice, formatted into the URL and carried in the body, and
        // both uses read it from Stove when the task runs.
        return new StoveUrlRequest().requestPost(context, String.format(StoveURL.STOVE_SERVER_API_AUTH_VERIFY_EMAIL,
                Stove.getMemberNo()), verifyEmailEntity, BaseResult.class);
    }

    @Override
    public BaseResult onTask() {
        try {
            return verifyEmail();
        } catch (Exception e) {
            // Exceptions, including the IOException the method declares, become a 39001 failure
            // with a null result.
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
