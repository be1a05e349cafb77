/*
 * Drives social sign-in through Facebook, Google, Naver and Twitter, turning each provider's
 * identity into a member id, a login type and a small profile bundle, then posting one server
 * login through the inherited requestLogin. Each public loginBy method stores the request id and
 * the result listener, falling back to mDefaultSocialLoginListener, checks the network where it
 * does, and starts the provider's own flow. Results arrive later: through onSuccess, onCancel and
 * onError for Facebook, onActivityResult for Google, an OAuthLoginHandler plus an AsyncTask for
 * Naver, and chained TwitterLoginHelper callbacks for Twitter. The host Activity must forward its
 * onActivityResult here, because the Facebook CallbackManager, Google sign-in and the email hint
 * picker all read their results from it. Every successful path ends in requestLoginBySocial, while
 * failures in login-module mode go out through StoveNotifier with codes such as 39001, 39003 or
 * 39110 before the Activity is finished.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.facebook.StoveFacebookAccessTokenManager;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.twitter.TwitterLoginHelper;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited state (mContext, mRequestId, isTransfer, isLoginModule, mUseUI, mFbAccList
 * and the login fields) and on requestLogin, setUserInfo and processLogin; it is itself the
 * FacebookCallback registered with LoginManager, so Facebook outcomes land in onSuccess, onCancel
 * and onError below.
 */
public class SocialLoginPresenter extends RegisterPresenter implements FacebookCallback<LoginResult> {

    private static final String TAG = SocialLoginPresenter.class.getSimpleName();
    /**
     * Graph API path queried first after a Facebook login; each entry of its data array supplies
     * the Facebook id and app id kept as one FbAccountInfo.
     */
    private final String GRAPH_API_BUSISNESS = "me/ids_for_business";

    /**
     * Set to the LoginManager singleton inside loginByFacebook; onError calls logOut on it when a
     * token is present.
     */
    private LoginManager mLmLogin;

    /**
     * Built in the constructor and rebuilt in loginByGoogle with the same options, which ask for
     * the account email.
     */
    private GoogleSignInClient mSignInClient;
    /**
     * Created once per presenter; onActivityResult passes every activity result into it, which is
     * how LoginManager delivers Facebook outcomes to this object's callback methods.
     */
    private CallbackManager mCmLogin;
    /**
     * Request code sent with the Google sign-in intent and matched in onActivityResult.
     */
    private static final int REQ_GOOGLE_LOGIN = 0;
    /**
     * Request code for the email hint picker opened by startAuthCrediential.
     */
    private static final int REQ_GOOGLE_CREDENTIAL = 1;

    protected boolean isLogin;

    /**
     * Receives the raw JSON of the server login; a null listener given to any loginBy method is
     * replaced by mDefaultSocialLoginListener.
     */
    public interface OnSocialLoginListener {
        void OnResult(JSONObject result);
    }

    /**
     * Chosen per login call and read by requestLoginBySocial's success handler; if still null
     * there, the reply is parsed as LoginResult and passed straight to processLogin.
     */
    protected OnSocialLoginListener mListener;

    /**
     * Receives the email address chosen in the hint picker.
     */
    public interface OnCredentialListener {
        void OnResult(String email);
    }

    private OnCredentialListener mCredentialListener;
    /**
     * True while the hint picker is showing; it blocks a second picker and is cleared when the
     * picker's result reaches onActivityResult.
     */
    private boolean isShowCrediential;

    /**
     * Clears listener state and prepares both provider clients up front, so onActivityResult can
     * forward to mCmLogin even before any Facebook login was started.
     */
    public SocialLoginPresenter(Activity context) {
        super(context);

        mListener = null;
        isShowCrediential = false;
        mCredentialListener = null;

        mCmLogin = CallbackManager.Factory.create();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Profile of the last identity returned by a provider; each success path replaces it with the
     * email and display name before the server login is sent.
     */
    protected UserInfo mUserInfo = null;

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Facebook login cancelled: the progress bar from loginByFacebook is removed and a toast
     * shown. In transfer mode with the login module the cancel is sent as a BaseResult with 36 and
     * 39003; in plain login-module mode as a LoginModel with 39003; outside the login module only
     * the toast is shown.
     */
    @Override
    public void onCancel() {
        StoveProgress.destroyProgressBar();
        StoveToast.showToast(mContext, "Facebook login canceled.");

        if (isTransfer && isLoginModule) {
            StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));

            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if (isLoginModule && mContext instanceof Activity) {
            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
            ((Activity) mContext).finish();
        }
    }

    /**
     * Facebook reported an error. A current access token is logged out first, so the next attempt
     * starts without it; the failure is then reported as -1 and the Activity finished, but only in
     * login-module mode inside an Activity.
     */
    @Override
    public void onError(FacebookException e) {
        StoveProgress.destroyProgressBar();
        if (AccessToken.getCurrentAccessToken() != null) {
            mLmLogin.logOut();
        }
        StoveToast.showToast(mContext, "Facebook UserInfo is Null. Retry facebook login");
        if (isLoginModule && mContext instanceof Activity) {
            StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
            ((Activity) mContext).finish();
        }
    }

    /**
     * Runs two chained Graph API calls once Facebook accepts the login. The first reads
     * ids_for_business into mFbAccList; only if at least one entry parsed does the second fetch
     * id, name and email, which drive requestLoginBySocial with the access token as password and
     * login type 2.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, app");
        // Stores the new token in the shared token manager before either Graph call is issued.
        StoveFacebookAccessTokenManager.getInstance().setAccessToken(AccessToken.getCurrentAccessToken());

        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                GRAPH_API_BUSISNESS,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Reused or created so the list holds only this login's business ids, not
                        // entries left from an earlier attempt.
                        if (mFbAccList != null) {
                            mFbAccList.clear();
                        } else {
                            mFbAccList = new ArrayList<>();
                        }

                        if (response != null) {
                            JSONObject object = response.getJSONObject();
                            if (object != null) {
                                JSONArray appsArray = object.optJSONArray("data");
                                if (appsArray != null && appsArray.length() > 0) {
                                    for (int i = 0; i < appsArray.length(); i++) {
                                        JSONObject item = appsArray.optJSONObject(i);
                                        if (item != null) {
                                            try {
                                                // An entry without an app object throws inside this
                                                // try; it is skipped with a warning and the loop
                                                // goes on. Example: data
                                                // [{"id":"10","app":{"id":"7"}},{"id":"11"}] yields
                                                // one FbAccountInfo with fbId 10 and appId 7.
                                                FbAccountInfo mAccountInfo = new FbAccountInfo();
                                                mAccountInfo.setFbId(item.optString("id"));
                                                mAccountInfo.setAppId(item.optJSONObject("app").optString("id"));
                                                mFbAccList.add(mAccountInfo);
                                            } catch (Exception e) {
                                                StoveLogger.w(TAG, "Facebook Graph API Business ids Error...", e);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // No usable business id means failure with code 39110: in transfer mode it
                        // goes out as BaseResult 36, in login-module mode as a LoginModel, and in
                        // any other mode the user only sees an alert.
                        if (mFbAccList.size() == 0) {
                            StoveProgress.destroyProgressBar();
                            if (isTransfer && isLoginModule) {
                                StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39110, "Facebook Login fail"));
                                if (mContext instanceof Activity) {
                                    ((Activity) mContext).finish();
                                }
                            } else if (isLoginModule) {
                                if (mContext instanceof Activity) {
                                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39110, "Facebook Login fail"));
                                    ((Activity) mContext).finish();
                                }
                            } else {
                                StoveUtils.showAlert(mContext, "", "Facebook Login fail");
                            }
                        } else {
                            // Second request, for the user's own node; its fields are set on the
                            // request after construction and before executeAsync.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject jsonobject, GraphResponse response) {
                                            if (jsonobject != null) {
                                                String memberId = jsonobject.optString("id");
                                                // The Facebook access token becomes the password
                                                // argument of requestLoginBySocial.
                                                String token = AccessToken.getCurrentAccessToken().getToken();

                                                mUserInfo = new UserInfo();
                                                mUserInfo.setEmail(jsonobject.optString("email"));
                                                mUserInfo.setAccount_id(jsonobject.optString("name"));

                                                // A missing email or name becomes an empty string,
                                                // so both keys are present in the bundle handed to
                                                // setUserInfo.
                                                Bundle data = new Bundle();
                                                if (!TextUtils.isEmpty(jsonobject.optString("email"))) {
                                                    data.putString("email", jsonobject.optString("email"));
                                                } else {
                                                    data.putString("email", "");
                                                }
                                                if (!TextUtils.isEmpty(jsonobject.optString("name"))) {
                                                    data.putString("account_id", jsonobject.optString("name"));
                                                } else {
                                                    data.putString("account_id", "");
                                                }
                                                setUserInfo(data);
                                                // Login type 2 marks the Facebook path; the transfer
                                                // flag is sent as 1 or 0.
                                                requestLoginBySocial(memberId, token, 2, isTransfer ? 1 : 0, mFbAccList);
                                            } else {
                                                // With no JSON from the me request, only an alert is
                                                // shown and no notifier result is sent.
                                                StoveLogger.e(TAG, "Facebook Me Info Error...");
                                                StoveUtils.showAlert(mContext, R.string.check_account_or_password, R.string.common_ui_label_networkcontents);
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,email");
                            request.setParameters(parameters);
                            // Both Graph requests run asynchronously, so their callbacks run after
                            // onSuccess has already returned.
                            request.executeAsync();
                        }
                    }
                }
        );
        graphRequest.executeAsync();
    }

    /**
     * Starts a Facebook login for the given request id. Order matters: an earlier session is
     * logged out, the network is checked, the SDK is initialised if needed and the callback
     * registered on LoginManager before the login dialog opens, so the result reaches onSuccess,
     * onCancel or onError through onActivityResult.
     */
    public void loginByFacebook(String requestId, OnSocialLoginListener listener) {
        if (mLmLogin != null) {
            mLmLogin.logOut();
        }

        // Without a network the attempt ends here: outside the login module with UI enabled a
        // non-cancelable alert is shown; in login-module mode the error is logged, 39001 sent and
        // the Activity finished.
        if (!StoveUtils.isAvailableNetwork(mContext)) {
            if (!isLoginModule && mUseUI) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(R.string.common_ui_label_networktitle);
                alertDialog.setMessage(R.string.common_ui_label_networkcontents);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.register_ui_button_confirm, null);
                alertDialog.show();
            } else if (isLoginModule && mContext instanceof Activity) {
                StoveLogUtil.sendNetworkError(mContext, Stove.getLoginAPIId(), "UNABLE_NETWORK");
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                ((Activity) mContext).finish();
            }
            return;
        }

        // Initialises the Facebook SDK on demand so LoginManager can be used even if the host app
        // did not initialise it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        }
        mLmLogin = LoginManager.getInstance();
        // Ties LoginManager results that arrive through mCmLogin to this presenter's callback
        // methods.
        mLmLogin.registerCallback(mCmLogin, this);

        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");

        // Extra permissions may come from the online settings as a URL-encoded JSON array
        try {
            // Any failure reading the settings, such as a missing settings object, is caught by
            // the outer catch and leaves only the two default permissions.
            Map configInfo = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (configInfo.get("FACEBOOK_PERMISSIONS") != null) {
                // Example: a FACEBOOK_PERMISSIONS value of %5B%22x%22%5D decodes to ["x"], so the
                // list becomes public_profile, email, x.
                String fbPermission = URLDecoder.decode((String) configInfo.get("FACEBOOK_PERMISSIONS"));
                try {
                    // A value that does not parse as a JSON array adds nothing; a non-string
                    // element throws ClassCastException, which the outer catch handles, keeping
                    // the elements added before it.
                    JSONArray jsonArray = new JSONArray(fbPermission);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        permissions.add((String) jsonArray.get(i));
                    }
                } catch (JSONException e) {
                    StoveLogger.w(TAG, "", e);
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        // Request id and listener are stored only when the context is an Activity, since the login
        // dialog needs one; otherwise a toast is the only outcome.
        if (mContext instanceof Activity) {
            mRequestId = requestId;
            if (listener == null) {
                mListener = mDefaultSocialLoginListener;
            } else {
                mListener = listener;
            }

            // This progress bar is removed by onCancel, onError, the empty business-id branch or
            // the server login response handlers.
            StoveProgress.createProgressBar(mContext, false);
            if (mLmLogin != null) {
                mLmLogin.logInWithReadPermissions((Activity) mContext, permissions);
            }
        } else {
            StoveToast.showToast(mContext, "No Activity..");
        }
    }

    /**
     * Starts a Google sign-in. The request id and listener are stored first, then network and
     * Google Play services are checked; the sign-in Activity is launched only after signOut
     * completes, which clears the cached account so the user is asked to pick one. The outcome
     * returns through onActivityResult with REQ_GOOGLE_LOGIN.
     */
    public void loginByGoogle(String requestId, OnSocialLoginListener listener) {
        mRequestId = requestId;
        if (listener == null) {
            mListener = mDefaultSocialLoginListener;
        } else {
            mListener = listener;
        }

        if (!StoveUtils.isAvailableNetwork(mContext)) {
            if (!isLoginModule && mUseUI) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(R.string.common_ui_label_networktitle);
                alertDialog.setMessage(R.string.common_ui_label_networkcontents);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.register_ui_button_confirm, null);
                alertDialog.show();
            } else if (isLoginModule && mContext instanceof Activity) {
                StoveLogUtil.sendNetworkError(mContext, Stove.getLoginAPIId(), "UNABLE_NETWORK");
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                ((Activity) mContext).finish();
            }
            return;
        }

        // When Play services are unusable, googlePlayServicesError turns the status into a toast
        // and may finish the Activity; no notifier result is sent.
        if (!StoveUtils.isGooglePlayServicesAvailable(mContext)) {
            googlePlayServicesError(StoveUtils.getStatusGooglePlayServicesAvailable(mContext));
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client is rebuilt against the current context with the constructor's options before
        // it is used.
        mSignInClient = GoogleSignIn.getClient(mContext, gso);
        mSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                StoveLogger.d(TAG, "Google SignOut, onComplete()");
                if (mContext instanceof Activity) {
                    Intent signInIntent = mSignInClient.getSignInIntent();
                    ((Activity) mContext).startActivityForResult(signInIntent, REQ_GOOGLE_LOGIN);
                } else {
                    StoveToast.showToast(mContext, "No Activity..");
                }
            }
        });
    }

    /**
     * Starts a Naver OAuth login with client id, secret and name read from manifest metadata. A
     * session already in the OK state is logged out before the network check. On success the
     * profile is fetched by RequestNaverMeInfoApiTask; on failure the last error code picks the
     * notifier result.
     */
    public void loginByNaver(String requestId, OnSocialLoginListener listener) {
        mRequestId = requestId;
        if (listener == null) {
            mListener = mDefaultSocialLoginListener;
        } else {
            mListener = listener;
        }

        String clientId = getNaverClientId();
        String clientSecret = getNaverClientSecret();
        String clientName = getNaverClientName();

        // Naver SDK developer logging follows the SDK-wide log flag.
        OAuthLogin.getInstance().showDevelopersLog(StoveConfig.STOVE_FLAG_SHOW_LOG);
        OAuthLogin.getInstance().init(mContext, clientId, clientSecret, clientName);

        if (OAuthLoginState.OK.equals(OAuthLogin.getInstance().getState(mContext))) {
            OAuthLogin.getInstance().logout(mContext);
        }

        if (!StoveUtils.isAvailableNetwork(mContext)) {
            if (!isLoginModule && mUseUI) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(R.string.common_ui_label_networktitle);
                alertDialog.setMessage(R.string.common_ui_label_networkcontents);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.register_ui_button_confirm, null);
                alertDialog.show();
            } else if (isLoginModule && mContext instanceof Activity) {
                StoveLogUtil.sendNetworkError(mContext, Stove.getLoginAPIId(), "UNABLE_NETWORK");
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                ((Activity) mContext).finish();
            }
            return;
        }

        if (mContext instanceof Activity) {
            OAuthLogin.getInstance().startOauthLoginActivity((Activity) mContext, new OAuthLoginHandler() {
                @Override
                public void run(boolean success) {
                    if (success) {
                        String accessToken = OAuthLogin.getInstance().getAccessToken(mContext);
                        String refreshToken = OAuthLogin.getInstance().getRefreshToken(mContext);
                        long expiresAt = OAuthLogin.getInstance().getExpiresAt(mContext);
                        String tokenType = OAuthLogin.getInstance().getTokenType(mContext);

                        // Tokens are logged only as empty or masked; expiry and token type are
                        // logged as they are.
                        StoveLogger.i(TAG, "Naver accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "****"));
                        StoveLogger.i(TAG, "Naver refreshToken : " + (TextUtils.isEmpty(refreshToken) ? "empty" : "****"));
                        StoveLogger.i(TAG, "Naver expiresAt : " + expiresAt);
                        StoveLogger.i(TAG, "Naver tokenType : " + tokenType);

                        // The profile request runs off the main thread in the AsyncTask, which
                        // reads the access token again from the Naver SDK.
                        new RequestNaverMeInfoApiTask().execute();
                    } else {
                        // user_cancel maps to 39003 and every other error code to -1. The
                        // notification is sent in every mode, while the Activity is finished only
                        // in login-module mode.
                        String errorCode = OAuthLogin.getInstance().getLastErrorCode(mContext).getCode();
                        String errorDesc = OAuthLogin.getInstance().getLastErrorDesc(mContext);
                        StoveLogger.i(TAG, "errorCode : " + errorCode + "  errorDesc : " + errorDesc);
                        if (errorCode.equals("user_cancel")) {
                            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "User canceled"));
                        } else {
                            StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
                        }

                        if (isLoginModule && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });
        } else {
            StoveToast.showToast(mContext, "No Activity..");
        }
    }

    /**
     * Stores the request id and listener, then starts the three-step Twitter OAuth chain: request
     * token, web-view login, access token.
     */
    public void loginByTwitter(String requestId, OnSocialLoginListener listener) {
        mRequestId = requestId;
        if (listener == null) {
            mListener = mDefaultSocialLoginListener;
        } else {
            mListener = listener;
        }

        twitterOAuthRequestToken();
    }

    /**
     * Must be called from the host Activity's onActivityResult. Every result goes to the Facebook
     * CallbackManager first, whatever its request code; the Google sign-in and hint-picker codes
     * are then handled here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCmLogin != null)
            mCmLogin.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_GOOGLE_LOGIN) {
            // Only a non-OK result that also carries no data fails at once; a non-OK result with
            // data is still parsed and the task's own status decides. Example: RESULT_CANCELED
            // with null data goes straight to handleSignInResult(null).
            if (Activity.RESULT_OK != resultCode && data == null) {
                handleSignInResult(null);
            } else {
                StoveProgress.createProgressBar(mContext, true);

                Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                // A cancelled task sends 39003 in login-module mode; a failed one goes to
                // handleSignInResult(null), which sends -1.
                if (completedTask.isCanceled()) {
                    StoveProgress.destroyProgressBar();
                    if (isLoginModule && mContext instanceof Activity) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
                        ((Activity) mContext).finish();
                    }
                } else if (completedTask.isSuccessful()) {
                    handleSignInResult(completedTask.getResult());
                } else {
                    handleSignInResult(null);
                }
            }
        } else if (requestCode == REQ_GOOGLE_CREDENTIAL) {
            // Cleared first so the picker can be opened again whether or not an email was chosen.
            isShowCrediential = false;
            if (data != null && Activity.RESULT_OK == resultCode) {
                // The chosen hint comes back as a Credential extra whose id holds the email; an
                // empty id is not passed to the listener.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                String email = credential.getId();
                if (mCredentialListener != null && !TextUtils.isEmpty(email)) {
                    mCredentialListener.OnResult(email);
                }
            }
        }
    }

    /**
     * Fetches the Naver profile for the current access token: doInBackground makes the blocking
     * API call on a worker thread, and onPostExecute, on the main thread, turns the JSON reply
     * into a server login or a failure notice.
     */
    private class RequestNaverMeInfoApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String accessToken = OAuthLogin.getInstance().getAccessToken(mContext);
            String url = "https://openapi.naver.com/v1/nid/me";
            // The response text is handed to onPostExecute for parsing.
            return OAuthLogin.getInstance().requestApi(mContext, accessToken, url);
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                JSONObject contentJson = new JSONObject(content);
                StoveLogger.i(TAG, "content : " + contentJson.toString());

                // Result code 00 is the only success; any other code reports -1 with the reply's
                // message. Example: {"resultcode":"00","response":{"id":"a","name":"b"}} logs in
                // with member id a and account id b.
                String resultCode = contentJson.optString("resultcode");
                if (resultCode.equals("00")) {
                    // A success reply without a response object throws here and ends in the catch
                    // with -1.
                    JSONObject respJson = contentJson.getJSONObject("response");
                    String memberId = respJson.optString("id");
                    String accountId = respJson.optString("name");
                    String email = respJson.optString("email");

                    mUserInfo = new UserInfo();
                    mUserInfo.setEmail(email);
                    mUserInfo.setAccount_id(accountId);

                    mFbAccList.clear();

                    Bundle data = new Bundle();
                    data.putString("email", email);
                    data.putString("account_id", accountId);
                    setUserInfo(data);
                    // Login type 6 marks the Naver path; the member id is passed in both the
                    // member-id and password positions, and the list cleared above is sent empty.
                    requestLoginBySocial(memberId, memberId, 6, isTransfer ? 1 : 0, mFbAccList);
                } else {
                    String message = contentJson.optString("message");
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, message));
                    if (isLoginModule && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            } catch (JSONException e) {
                // Unparseable content reports -1 Fail in every mode and finishes the Activity only
                // in login-module mode.
                StoveLogger.w(TAG, e.getMessage(), e);
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
                if (isLoginModule && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Common end of every provider flow. It records the identity in the inherited login fields,
     * resets mRefreshToken to empty and posts the login through requestLogin. The success handler
     * removes the progress bar and gives the JSON to mListener, or parses it as LoginResult for
     * processLogin when no listener is set.
     */
    protected void requestLoginBySocial(String memberId, String password, int loginType, int toGjp, List<FbAccountInfo> fbAccountInfoList) {
        mMemberId = memberId;
        mPasswd = password;
        mLoginType = loginType;
        mFbAccList = fbAccountInfoList;
        mRefreshToken = "";
        requestLogin(memberId, memberId, loginType, toGjp, mFbAccList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                StoveProgress.destroyProgressBar();
                if (mListener != null) {
                    mListener.OnResult(result);
                } else {
                    processLogin(mContext, StoveGson.gson.fromJson(result.toString(), com.fenvozo.stovesdkcore.models.LoginResult.class));
                }
            }
        }, new Response.ErrorListener() {
            // A network failure in login-module mode sends 39001, logs the error against the
            // auth-login URL and finishes the Activity; outside it an alert with a dismiss button
            // is shown and nothing is reported.
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                if (isLoginModule) {
                    if (mContext instanceof Activity) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                        StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_LOGIN, error);
                        ((Activity) mContext).finish();
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setMessage(R.string.common_ui_label_networkcontents);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Used when a loginBy method gets a null listener: it removes the progress bar and parses the
     * reply as AutoLoginResult for processLogin, unlike the fallback in requestLoginBySocial,
     * which parses it as LoginResult.
     */
    protected OnSocialLoginListener mDefaultSocialLoginListener = new OnSocialLoginListener() {
        @Override
        public void OnResult(JSONObject response) {
            StoveProgress.destroyProgressBar();
            processLogin(mContext, StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
        }
    };

    /**
     * Maps a Play services status code to a toast; codes other than the five listed fall back to
     * the disabled message. In login-module mode the Activity is then finished without any
     * notifier result.
     */
    private void googlePlayServicesError(int statusCode) {
        switch (statusCode) {
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(mContext, R.string.google_login_service_missing, Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(mContext, R.string.google_login_service_version_update_required, Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(mContext, R.string.google_login_service_disabled, Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(mContext, R.string.google_login_service_invalid, Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Toast.makeText(mContext, R.string.google_login_service_updating, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mContext, R.string.google_login_service_disabled, Toast.LENGTH_SHORT).show();
                break;
        }
        if (isLoginModule && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Turns a Google account into a server login with login type 9, using the account email as
     * both member id and password and an empty account id when the display name is null. A null
     * account means failure: the progress bar is removed and, in login-module mode, -1 is sent and
     * the Activity finished.
     */
    private void handleSignInResult(GoogleSignInAccount account) {
        if (account != null) {
            String email = account.getEmail();
            String accountId = (account.getDisplayName() == null) ? "" : account.getDisplayName();

            mUserInfo = new UserInfo();
            mUserInfo.setEmail(email);
            mUserInfo.setAccount_id(accountId);

            // Google supplies no business ids, so the shared list is created if needed and emptied
            // before being passed on.
            if (mFbAccList == null) {
                mFbAccList = new ArrayList<>();
            }
            mFbAccList.clear();

            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(email)) {
                data.putString("email", email);
            } else {
                data.putString("email", "");
            }
            if (!TextUtils.isEmpty(accountId)) {
                data.putString("account_id", accountId);
            } else {
                data.putString("account_id", "");
            }
            setUserInfo(data);
            requestLoginBySocial(email, email, 9, isTransfer ? 1 : 0, mFbAccList);
        } else {
            StoveProgress.destroyProgressBar();
            if (isLoginModule && mContext instanceof Activity) {
                StoveLogger.e(TAG, "Google Auth Error GoogleSignInAccount is null...");
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Opens the Google hint picker for email identifiers with a cancel button; the chosen email
     * reaches the listener through onActivityResult with REQ_GOOGLE_CREDENTIAL. A call while the
     * picker is showing does nothing.
     */
    public void startAuthCrediential(OnCredentialListener listener) {
        if (isShowCrediential)
            return;

        try {
            mCredentialListener = listener;
            PendingIntent mIntent = Credentials.getClient(mContext).getHintPickerIntent(new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                    .setEmailAddressIdentifierSupported(true)
                    .build());
            try {
                ((Activity) mContext).startIntentSenderForResult(mIntent.getIntentSender(), REQ_GOOGLE_CREDENTIAL, null, 0, 0, 0);
                // Set only after the picker has started, so a failed start leaves later calls free
                // to try again.
                isShowCrediential = true;
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Could not start hint picker Intent", e);
            }
        } catch (Exception e) {
            // Other failures, including a context that is not an Activity, are logged and the call
            // ends without a result.
            StoveLogger.w(TAG, "Error GMS Auth.Credentials...", e);
        }
    }

    /**
     * This reader and the two below return a value from the application's manifest metadata; an
     * empty string comes back only if the package is not found, and a missing key yields null from
     * Bundle.getString.
     */
    private String getNaverClientId() {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("com.fenvozo.naver.ClientId");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String getNaverClientName() {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("com.fenvozo.naver.ClientName");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String getNaverClientSecret() {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("com.fenvozo.naver.ClientSecret");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Step one of the Twitter chain. The request-token response is parsed with & and = as
     * separators for oauth_token and oauth_callback_confirmed; only a confirmed, non-null token
     * moves on. Example: oauth_token=t&oauth_callback_confirmed=true leads to
     * twitterOAuthWebViewLogin("t").
     */
    private void twitterOAuthRequestToken() {
        TwitterLoginHelper.getInstance().requestToken(mContext, new TwitterLoginHelper.TwitterCallback() {
            @Override
            public void onComplete(String response) {
                StoveLogger.d(TAG, "twitterOAuthRequestToken(), response : " + response);

                String oauthToken = "";
                boolean oauthCallbackConfirmed = false;
                try {
                    if (!StoveUtils.isNull(response)) {
                        HashMap<String, String> responseMap = StoveUtils.stringToMap(response, "&", "=");
                        oauthToken = responseMap.get("oauth_token");
                        // Boolean.parseBoolean returns false for a missing entry, so an absent
                        // flag counts as unconfirmed.
                        oauthCallbackConfirmed = Boolean.parseBoolean(responseMap.get("oauth_callback_confirmed"));
                    }
                } catch (Exception e) {
                    // A parse failure resets the token, which sends the flow to the cancel branch
                    // below.
                    StoveLogger.w(TAG, e.getMessage(), e);
                    oauthToken = "";
                }

                StoveLogger.d(TAG, "twitterOAuthRequestToken(), oauthToken : " + oauthToken + ", oauthCallbackConfirmed : " + oauthCallbackConfirmed);

                if (oauthCallbackConfirmed && !StoveUtils.isNull(oauthToken)) {
                    twitterOAuthWebViewLogin(oauthToken);
                } else {
                    StoveLogger.d(TAG, "twitterOAuthRequestToken(), 'oauthToken' is null.");
                    // Each failure in the Twitter chain is reported as 39003 Task canceled, and
                    // only in login-module mode.
                    if (isLoginModule) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
                        if (mContext instanceof Activity && isLoginModule) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Step two: shows the Twitter authorisation page for the request token; both the returned
     * token and verifier must be non-null to request the access token.
     */
    private void twitterOAuthWebViewLogin(String oauthToken) {
        TwitterLoginHelper.getInstance().loginWithWebView(mContext, oauthToken, new TwitterLoginHelper.TwitterWebViewLoginCallback() {
            @Override
            public void onWebViewLoginComplete(String oauthToken, String oauthVerifier) {
                StoveLogger.d(TAG, "twitterOAuthWebViewLogin(), oauthToken : " + oauthToken + ", oauthVerifier : " + oauthVerifier);
                if (!StoveUtils.isNull(oauthToken) && !StoveUtils.isNull(oauthVerifier)) {
                    twitterOAuthGetAccessToken(oauthToken, oauthVerifier);
                } else {
                    StoveLogger.d(TAG, "twitterOAuthWebViewLogin(), 'oauthToken' or 'oauthVerifier' is null.");
                    if (isLoginModule) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
                        if (mContext instanceof Activity && isLoginModule) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Step three: exchanges token and verifier for the access-token response, from which user_id
     * and screen_name drive the server login; token and secret are logged only masked. Any
     * exception while parsing is treated as a cancel.
     */
    private void twitterOAuthGetAccessToken(String oauthToken, String oauthVerifier) {
        TwitterLoginHelper.getInstance().getAccessToken(mContext, oauthToken, oauthVerifier, new TwitterLoginHelper.TwitterCallback() {
            @Override
            public void onComplete(String twitterAccessTokenResponse) {
                StoveLogger.d(TAG, "twitterOAuthGetAccessToken(), twitterAccessTokenResponse : " + (StoveUtils.isNull(twitterAccessTokenResponse) ? "empty" : "****"));
                try {
                    HashMap<String, String> responseMap = StoveUtils.stringToMap(twitterAccessTokenResponse, "&", "=");
                    String oauthTokenStr = responseMap.get("oauth_token");
                    String oauthTokenSecretStr = responseMap.get("oauth_token_secret");
                    String userId = responseMap.get("user_id");
                    String screenName = responseMap.get("screen_name");

                    StoveLogger.d(TAG, "twitterOAuthGetAccessToken(), oauthToken : " + (StoveUtils.isNull(oauthTokenStr) ? "empty" : "****"));
                    StoveLogger.d(TAG, "twitterOAuthGetAccessToken(), oauthTokenSecret : " + (StoveUtils.isNull(oauthTokenSecretStr) ? "empty" : "****"));
                    StoveLogger.d(TAG, "twitterOAuthGetAccessToken(), userId : " + userId);
                    StoveLogger.d(TAG, "twitterOAuthGetAccessToken(), screenName : " + screenName);

                    callApiStoveLoginWithTwitterOAuth(userId, screenName);

                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    if (isLoginModule) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
                        if (mContext instanceof Activity && isLoginModule) {
                            ((Activity) mContext).finish();
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the profile from the Twitter identity, with the user id in the email slot and the
     * screen name as account id, then logs in with login type 3 using the user id as member id and
     * password.
     */
    private void callApiStoveLoginWithTwitterOAuth(String memberId, String screenName) {
        mUserInfo = new UserInfo();
        mUserInfo.setEmail(memberId);
        mUserInfo.setAccount_id(screenName);

        Bundle data = new Bundle();
        data.putString("email", StoveUtils.isNull(memberId) ? "" : memberId);
        data.putString("account_id", StoveUtils.isNull(screenName) ? "" : screenName);
        setUserInfo(data);

        requestLoginBySocial(memberId, memberId, 3, isTransfer ? 1 : 0, mFbAccList);
    }
}
