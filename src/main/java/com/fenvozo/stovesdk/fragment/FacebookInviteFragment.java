/*
 * Reuses the login flow of FacebookFriendListFragment and replaces only the Graph step. run opens
 * the apprequests dialog with mParams, built from the call's message, and turns its outcome into
 * exactly one report.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.WebDialog;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.JSONUtil;

import org.json.JSONException;

/**
 * Facebook invite (api 24): after the Facebook login of FacebookFriendListFragment, shows
 * Facebook's game request dialog with the call's keys (message, title, to, ...) and sends the
 * request id and the invited friends to the game.
 */
public class FacebookInviteFragment extends FacebookFriendListFragment {

    @Override
    protected int apiId() {
        return 24;
    }

    @Override
    protected String permission() {
        // Only public_profile is required, so a current unexpired token that holds it is reused
        // without a new login.
        return "public_profile";
    }

    @Override
    protected void run(AccessToken token) {
        new WebDialog.Builder(getActivity(), "apprequests", mParams).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // A dialog closed without a request id counts as a cancel (39003), the same as
                // Facebook's cancel exception; any other error reports -1.
                if (error instanceof FacebookOperationCanceledException || (error == null && (values == null || !values.containsKey("request")))) {
                    end(new BaseResult(apiId(), mRequestId, 39003, "Task canceled"));
                } else if (error != null) {
                    end(new BaseResult(apiId(), mRequestId, -1, error.getMessage()));
                } else {
                    try {
                        // The dialog's returned values are converted to JSON and sent under
                        // "invite" with code 0; a conversion failure reports -1 instead.
                        StoveNotifier.notifyCustom(mRequestId, apiId(), 0, "Success", "invite", JSONUtil.getBundleToJson(values));
                        finish();
                    } catch (JSONException e) {
                        end(new BaseResult(apiId(), mRequestId, -1, e.getMessage()));
                    }
                }
            }
        }).build().show();
    }
}
