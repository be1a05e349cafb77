/*
 * Runs one Facebook Graph call for the current request without a layout. onCreate copies the JSON
 * message into mParams. It then either uses a current token that holds permission(), or starts a
 * login whose result comes back through onActivityResult to onSuccess, onCancel or onError. run
 * makes the call, end reports a BaseResult and closes, and finish closes without a report. apiId,
 * permission and run are the hooks FacebookInviteFragment overrides.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.facebook.FBFriendListResult;
import com.fenvozo.stovesdkcore.models.facebook.FBFriendsResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Facebook friends (api 23), a screen without views: makes sure of a Facebook login with the
 * friends permission, reads the Graph friend list one page at a time ("nextpath" asks for the page
 * after it) and sends it to the game. The other keys of the call go to Graph as parameters.
 */
public class FacebookFriendListFragment extends Fragment implements FacebookCallback<LoginResult> {
    private static final String TAG = FacebookFriendListFragment.class.getSimpleName();

    protected String mRequestId;
    /**
     * Graph parameters, filled in onCreate before run reads them.
     */
    protected Bundle mParams = new Bundle();
    private CallbackManager mCallbackManager;

    /**
     * Every BaseResult here is reported under this api id; subclasses override it.
     */
    protected int apiId() {
        return 23;
    }

    protected String permission() {
        return "user_friends";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        try {
            // Every key of the JSON message becomes a string parameter, and "nextpath" is renamed
            // to Graph's "after" cursor; e.g. {"limit":25,"nextpath":"abc"} gives limit="25" and
            // after="abc". A missing or malformed message is logged and leaves mParams empty.
            JSONObject args = new JSONObject(getActivity().getIntent().getStringExtra("palmple_message"));
            for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParams.putString("nextpath".equals(key) ? "after" : key, args.optString(key));
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "no params", e);
        }

        // The SDK must be initialized before AccessToken and LoginManager are used.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token is reused only when it is unexpired and already holds the needed permission;
        // otherwise a login asks for public_profile plus that permission.
        if (token != null && !token.isExpired() && token.getPermissions().contains(permission())) {
            run(token);
        } else {
            // The callback manager is created only on the login path, and onActivityResult
            // forwards to it only when it exists.
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, this);
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", permission()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        run(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        end(new BaseResult(apiId(), mRequestId, 39003, "Task canceled"));
    }

    @Override
    public void onError(FacebookException e) {
        end(new BaseResult(apiId(), mRequestId, -1, e.getMessage()));
    }

    protected void run(AccessToken token) {
        // On every path, the progress bar is removed in onCompleted or by end.
        StoveProgress.createProgressBar(getActivity(), false);
        new GraphRequest(token, "me/friends", mParams, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                StoveProgress.destroyProgressBar();
                JSONObject json = response.getJSONObject();
                // A Graph error or a missing body ends with -1 and Graph's error message, or
                // "Fail" when there is no error object.
                if (response.getError() != null || json == null) {
                    end(new BaseResult(apiId(), mRequestId, -1, response.getError() != null ? response.getError().getErrorMessage() : "Fail"));
                    return;
                }
                FBFriendsResult friends = StoveGson.gson.fromJson(json.toString(), FBFriendsResult.class);
                FBFriendListResult result = new FBFriendListResult(mRequestId, 0, "Success");
                result.setFriendList(friends.getFriends());
                JSONObject paging = json.optJSONObject("paging");
                JSONObject cursors = paging == null ? null : paging.optJSONObject("cursors");
                // The after cursor is passed on only when paging has a next link, so the last page
                // reports no cursor.
                if (cursors != null && paging.has("next")) {
                    result.setAfter(cursors.optString("after"));
                }
                // Success is sent through notifyFacebook as JSON rather than through end, and then
                // the activity closes.
                StoveNotifier.notifyFacebook(StoveGson.gson.toJson(result));
                finish();
            }
        }).executeAsync();
    }

    protected void end(BaseResult result) {
        StoveProgress.destroyProgressBar();
        StoveNotifier.notifyBaseModel(result);
        finish();
    }

    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
