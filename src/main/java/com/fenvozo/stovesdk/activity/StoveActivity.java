/*
 * Hosts the SDK's screens in a single activity. The launching intent's "PalmpleUI_Number" extra
 * goes to layoutInit, which either places a fragment in the palmple_container frame, shows a
 * dialog, or starts another activity; the value 13 hands over to selectLaunchUIFragment, which
 * reads a nested ui_num from the JSON "palmple_message" extra. Once a screen is showing, fragments
 * ask for the next one through onReceive using action strings, and the SDK singleton reaches the
 * activity through stoveEventListener, which is registered in onCreate and cleared in onDestroy.
 * Outcomes go out through StoveNotifier, usually right before finish, and the requestId field
 * carries the caller's request id into those notifications. onResume and onPause switch the
 * heartbeat service and a billing broadcast receiver on and off.
 */
package com.fenvozo.stovesdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.google.android.gms.plus.PlusShare;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.AccountFragment;
import com.fenvozo.stovesdk.fragment.AdsPopupFragment;
import com.fenvozo.stovesdk.fragment.BanFragment;
import com.fenvozo.stovesdk.fragment.ChangePasswdFragment;
import com.fenvozo.stovesdk.fragment.ConnectCharacterOverwriteFragment;
import com.fenvozo.stovesdk.fragment.ConnectCharacterTransferFragment;
import com.fenvozo.stovesdk.fragment.ConnectOverwriteFragment;
import com.fenvozo.stovesdk.fragment.CrossPromotionFragment;
import com.fenvozo.stovesdk.fragment.EasyLoginFragment;
import com.fenvozo.stovesdk.fragment.FacebookFriendListFragment;
import com.fenvozo.stovesdk.fragment.FacebookInviteFragment;
import com.fenvozo.stovesdk.fragment.JoinFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountLoginByEmailFragment;
import com.fenvozo.stovesdk.fragment.LoginFragment;
import com.fenvozo.stovesdk.fragment.LoginModuleFragment;
import com.fenvozo.stovesdk.fragment.NoticeFragment;
import com.fenvozo.stovesdk.fragment.OfferWallFragment;
import com.fenvozo.stovesdk.fragment.PopupNoticeFragment;
import com.fenvozo.stovesdk.fragment.QurareLoginWebFragment;
import com.fenvozo.stovesdk.fragment.ResetPasswordFragment;
import com.fenvozo.stovesdk.fragment.SettingFragment;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdk.fragment.StoveAppAuthLoginFragment;
import com.fenvozo.stovesdk.fragment.StoveLoginFragment;
import com.fenvozo.stovesdk.fragment.UpdateFragment;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.fragment.WebViewFragment;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.GoogleIabFragment;
import com.fenvozo.stovesdkcore.fragment.MyCardIabFragment;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.fragment.TStoreIabFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.receiver.PromotionBillingReceiver;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StoveCoreFragment.onFragmentEventListener, so a fragment hosted here changes screens
 * by calling onReceive instead of touching the fragment manager itself. The login presenter, the
 * Facebook callback manager, the event alert dialog and requestId belong to the activity, so they
 * outlive the fragments that are swapped in and out of the container.
 */
@SuppressLint("NewApi")
public class StoveActivity extends FragmentActivity implements StoveCoreFragment.onFragmentEventListener {

    /**
     * Also used as the Volley request tag. The push-agree request is tagged with it, so the
     * cancelAllFromRequestQueue(TAG) call in onDestroy drops any such request that is still
     * pending when the activity goes away.
     */
    private final String TAG = "StoveActivity";

    /**
     * Filled from the "palmple_requestid" extra by most layoutInit branches and by
     * selectLaunchUIFragment. Branches that never read the extra leave it null, and null is then
     * what their notifications, the permission result and the share result carry.
     */
    private String requestId;
    /**
     * uiNum is the top-level screen number: -1 when extras exist but lack the key, and 0 when
     * there are no extras. launchUiNum changes only on the uiNum 13 path. It stays 0 otherwise,
     * and onDestroy reports a closed launch screen only when launchUiNum is positive.
     */
    private int uiNum, launchUiNum = 0;
    /**
     * Created in onCreate with UI use turned on and destroyed in onDestroy. The dormant-account
     * and unregister-cancel callbacks use it to retry login once the account is restored.
     */
    private LoginPresenter mPresenter;

    /**
     * Every onActivityResult is forwarded to it, so Facebook SDK callbacks registered against this
     * manager get their results even though a fragment started the flow.
     */
    private CallbackManager mFbManager;
    /**
     * Set to null in onPause, so each onResume creates and registers a new receiver and each
     * onPause unregisters that same one.
     */
    private PromotionBillingReceiver promotionBillingReceiver;

    /**
     * Request code for the share intent started by uiNum 200. It is matched in onActivityResult to
     * report code 0 or -1 under BaseResult 20.
     */
    public static final int REQUEST_PLUS_SHARE = 100;
    /**
     * Permission results with this code go to StoveSdk.requestPermissionsResult together with the
     * dialog flag and requestId. Results with any other code go to the fragment currently in the
     * container.
     */
    public static final int REQUEST_PERMISSION_CHECK = 0x02;
    /**
     * Static, so the "disable_dialog" value read by the last uiNum 98 launch stays set across
     * activity instances until another uiNum 98 launch overwrites it.
     */
    private static boolean isPermissionDisableDialog = false;

    /**
     * One reusable alert for SDK events. showStoveAlertDialog reuses it while it exists, so a
     * second event updates the message and button of the dialog already on screen instead of
     * opening another one.
     */
    private AlertDialog mStoveAlertDialog = null;

    /**
     * Maps the online setting to a requested orientation: 0 gives sensor portrait, 1 gives sensor
     * landscape, and any other value (for example 2 or -1) gives full sensor.
     */
    public static int getOrientation() {
        if (OnlineSetting.getInstance().getScreenOrientation() == 0) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (OnlineSetting.getInstance().getScreenOrientation() == 1) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        }
    }

    /*
     * ========================= life cycle =========================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StoveLogger.d(TAG, "open stove activity");
        // Passing zero animations on entry, and again in onPause, makes the SDK screen appear and
        // disappear without a transition.
        this.overridePendingTransition(0, 0);

        // The orientation is requested only when the app targets an API below 27 or the device
        // runs below Android O. For example, an app targeting 30 on an API 29 device skips this
        // call and keeps whatever orientation the manifest or theme sets.
        if (StoveUtils.getTargetVersion(getApplicationContext()) < 27
                || Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Requested before super.onCreate and setContentView, so the first layout is already
            // done in the chosen orientation.
            this.setRequestedOrientation(getOrientation());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stove);

        FrameLayout frame = findViewById(R.id.palmple_container);
        // Making the container clickable means taps on empty space reach this listener and hide
        // the soft keyboard. Clickable views inside fragments consume their own taps first.
        frame.setClickable(true);
        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(StoveActivity.this, v);
            }
        });

        mPresenter = new LoginPresenter(this);
        mPresenter.setUseUI(true);

        StoveSdk palmple = StoveSdk.getInstance();
        // Registering the listener lets the SDK singleton close this activity or raise event
        // alerts on it. onDestroy and the alert handlers clear the registration again.
        palmple.setViewListener(stoveEventListener);
        mFbManager = CallbackManager.Factory.create();

        // Without extras, layoutInit never runs. uiNum then stays 0 and the activity shows an
        // empty container until something else calls finish.
        if (getIntent().getExtras() != null) {
            // A missing key yields -1, which falls to the default branch in layoutInit. The
            // fragment stays null there and the activity finishes.
            uiNum = getIntent().getIntExtra("PalmpleUI_Number", -1);
            layoutInit(uiNum);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // The heartbeat restarts on resume only while a member is logged in and heartbeat is
        // allowed, and only when the container holds a screen other than account loading, update,
        // ban or notice. For example, with NoticeFragment showing, or with an empty container, no
        // heartbeat starts.
        if (Stove.getMemberNo() > 0 && Stove.isHeartbeatAvailable()) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentById(R.id.palmple_container);
            if (currentFragment != null
                    && !(currentFragment instanceof LoadAccountFragment)
                    && !(currentFragment instanceof LoadAccountLoginByEmailFragment)
                    && !(currentFragment instanceof UpdateFragment) && !(currentFragment instanceof BanFragment)
                    && !(currentFragment instanceof NoticeFragment)) {
                StoveLogger.i(TAG, "onResume() -> enableHeartbeatService!");
                // canRestoreBilling is passed along, so the heartbeat service is also told whether
                // billing restoration may run.
                StoveServiceUtil.getInstance().enableHeartbeatService(getApplicationContext(), true, Stove.canRestoreBilling());
            }
        }

        if (this.promotionBillingReceiver == null)
            promotionBillingReceiver = new PromotionBillingReceiver();

        // Listens for the Play billing purchases-updated broadcast only between onResume and
        // onPause, so purchases are picked up only while the activity is in the foreground.
        IntentFilter intentAni = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(promotionBillingReceiver, intentAni);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(0, 0);

        // Unlike onResume, this checks only for a logged-in member. The heartbeat is stopped on
        // every pause, whatever screen is showing and whether or not heartbeat was available.
        if (Stove.getMemberNo() > 0) {
            StoveLogger.i(TAG, "onPause() -> disableHeartbeatService!");
            StoveServiceUtil.getInstance().disableHeartbeatService(getApplicationContext());
        }

        // Pairs with the registerReceiver call in onResume. Nulling the field makes the next
        // resume build a fresh receiver.
        unregisterReceiver(promotionBillingReceiver);
        promotionBillingReceiver = null;

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the alert's window from outliving the activity. Nulling the field
        // matches the state the alert's own click handler leaves behind.
        if (mStoveAlertDialog != null) {
            mStoveAlertDialog.dismiss();
            mStoveAlertDialog = null;
        }
        if (StoveSdk.getInstance().getViewListener() != null) {
            // Clears the SDK's reference, so closeView and notifyStoveEvent no longer reach this
            // instance once it is destroyed.
            StoveSdk.getInstance().setViewListener(null);
        }

        mPresenter.destroy();
        StoveLogger.d(TAG, "destory stove activity");

        // Applies only when launched as uiNum 13. A positive launchUiNum outside the listed
        // exclusions is reported as closed with code 0 and the message "Closed UI - n". For
        // example, launchUiNum 4 (settings) reports "Closed UI - 4", while 18, 30 or the popup
        // values 8 and 9 report nothing here.
        if (uiNum == 13
                && launchUiNum > 0
                && launchUiNum != 8
                && launchUiNum != 9
                && launchUiNum != 24
                && launchUiNum != 7
                && launchUiNum != 18
                && launchUiNum != 20
                && launchUiNum != 19
                && launchUiNum != 21
                && launchUiNum != 22
                && launchUiNum != 30
                && launchUiNum != 25) {
            StoveToast.showDevToast(this, "LaunchUI", 0, "Closed UI - " + launchUiNum);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + launchUiNum, launchUiNum));
        }

        // cancel volley request
        RequestManager.getInstance(getApplicationContext()).cancelAllFromRequestQueue(TAG);

        super.onDestroy();
    }

    /**
     * Two outcomes. With a null accountInfo, only a login model with the given code and message is
     * sent, and the activity keeps running. With an account, tokens and history are saved, a
     * LoginInfo is built, success is reported along with the current update info, and the activity
     * finishes. The push-agree flow calls this with code 0 and Stove.getAccountInfo().
     */
    protected void notifyLogin(Context context, String requestId, int return_code, String return_message, final AccountInfo accountInfo) {
        // Read before the branch, so the success model carries whatever update info Stove holds at
        // login time, which may be null.
        final UpdateInfo updateInfo = Stove.getUpdateInfo();
        if (accountInfo == null) {
            StoveToast.showDevToast(context, "Login", return_code, return_message);
            StoveNotifier.notifyLogin(new LoginModel(requestId, return_code, return_message));
        } else {
            // The refresh token and account type are kept in shared storage under the general
            // login keys whatever the account type is.
            StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
            StoveShare.setLoginType(context, accountInfo.getAccount_type());

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accountInfo.getAccount_type());
            // Account type 0 also has its refresh token stored as the guest token. Types 1, 10, 2,
            // 9, 6 and 3 are added to the recent-login history that the easy-login screen lists.
            // Any other type gets neither.
            switch (accountInfo.getAccount_type()) {
                case 0:
                    StoveShare.setGuestRefreshToken(context, accountInfo.getRefresh_token());
                    break;

                case 1:
                case 10:
                case 2:
                case 9:
                case 6:
                case 3:
                    // 로그인방식을 History에 추가한다.
                    StoveLoginInfoManager.addRecentLoginInfo(context, accountInfo, true);
                    break;
            }

            // A null or empty member id becomes "", so LoginInfo never holds a null id.
            if (TextUtils.isEmpty(accountInfo.getMemberId())) {
                loginInfo.setMemberId("");
            } else {
                loginInfo.setMemberId(accountInfo.getMemberId());
            }
            loginInfo.setMemberNo(accountInfo.getMember_no());
            loginInfo.setNickname(accountInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accountInfo.getGame_access_token());
            loginInfo.setEmail(accountInfo.getEmail());
            loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
            loginInfo.setCountry_cd(accountInfo.getCountry_cd());

            StoveToast.showDevToast(context, "Login", return_code, return_message);
            StoveNotifier.notifyLogin(new LoginModel(requestId, return_code, return_message, loginInfo, updateInfo));

            // finish is skipped when the activity is already finishing, so a caller that has
            // started closing it is not asked to close twice.
            if (!isFinishing())
                finish();
        }
    }

    /*
     * ========================= init =========================
     */

    private void layoutInit(int ui_num) {
        // Branches that break leave this fragment for the common ending: null finishes the
        // activity, anything else is added. Branches that return show a dialog, start another
        // activity, or add their fragment themselves, and never reach that ending.
        Fragment fragment = null;

        switch (ui_num) {
            case 0:
                ArrayList<AccountInfo> recentLoginInfo = StoveLoginInfoManager.getRecentLoginInfo(this, true);
                // At least one saved recent login selects the easy-login list, which receives
                // those entries. An empty or missing history falls back to the start screen. The
                // same rule is used after the unregister popup closes, in the withdrawn-member
                // dialog and for the START action.
                if (recentLoginInfo != null && recentLoginInfo.size() > 0) {
                    fragment = new EasyLoginFragment();
                    ((EasyLoginFragment) fragment).setRecentLoginList(recentLoginInfo);
                } else {
                    fragment = new StartFragment();
                }
                break;
            case 4:
                fragment = new JoinFragment();
                Intent intent = getIntent();
                // is_launch_ui defaults to false, so the join screen is marked as the main launch
                // only when the caller set the flag.
                if (intent.getBooleanExtra("is_launch_ui", false)) {
                    ((JoinFragment) fragment).setIsMainLaunch(true);
                }

                // The age comes from the palmple_message JSON. A missing or malformed message,
                // including null, which the JSONObject constructor rejects, is only logged, and
                // the join screen still opens without an age.
                String extra = getIntent().getStringExtra("palmple_message");
                String age = "";
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    age = jsonObject.optString("age");
                    ((JoinFragment) fragment).setAge(age);
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                break;
            case 3:
                fragment = new LoginFragment();
                break;
            case 25:
                fragment = new UserAgreeNewFragment();
                try {
                    String userTermMessage = getIntent().getStringExtra("palmple_message");
                    JSONObject info = new JSONObject(userTermMessage);
                    Bundle args = new Bundle();
                    // The message JSON is flattened into the arguments first. uiID 25, term type 1
                    // and is_launch_ui are written afterwards, so they override same-named keys
                    // from the JSON.
                    args.putAll(JSONUtil.getJsonToBundle(info));
                    args.putInt("uiID", 25);
                    args.putInt("stove_term_type", 1);
                    args.putBoolean("is_launch_ui", getIntent().getBooleanExtra("is_launch_ui", false));
                    fragment.setArguments(args);
                    ((UserAgreeNewFragment) fragment).setAge(info.optString("age"));
                } catch (Exception e) {
                    // Any parse failure drops the fragment, so the activity finishes instead of
                    // showing the terms screen without its data.
                    fragment = null;
                    StoveLogger.w(TAG, "JoinFragment new Instance Error", e);
                }

                break;
            case 20:
            case 21: {
                // uiNum 20 and 21 open the terms screen with no message data, only uiID set to 20
                // or 21 and term type 1.
                Bundle guestArgs = new Bundle();
                guestArgs.putInt("uiID", ui_num);
                guestArgs.putInt("stove_term_type", 1);
                fragment = new UserAgreeNewFragment();
                fragment.setArguments(guestArgs);
                break;
            }
            case 23: {
                fragment = new StartFragment();
                Bundle inputAccountArgs = new Bundle();
                // The start screen reads this flag from its arguments. This is the only difference
                // between uiNum 23 and a plain start screen.
                inputAccountArgs.putBoolean("com.palmple.action.LOGIN_INPUT_ACCOUNT", true);
                fragment.setArguments(inputAccountArgs);
                break;
            }
            case 5:
                fragment = new BanFragment();
                // The ban screen gets every intent extra, including palmple_message and
                // palmple_requestid, as its arguments.
                fragment.setArguments(getIntent().getExtras());
                break;
            case 7:
                // In return-notice mode the update screen appears only when update_code is 1 and
                // the heartbeat flag is not set. With the heartbeat flag, the session ends,
                // notifyCustom gets 32 and 0, and the null fragment finishes the activity. Any
                // other case, including a missing message, notifies the login API id with 39004
                // and finishes at once.
                if (Stove.isReturnNotice()) {
                    requestId = getIntent().getStringExtra("palmple_requestid");
                    String extraMessage = getIntent().getStringExtra("palmple_message");

                    UpdateInfo updateInfo = null;
                    JSONObject info = null;
                    if (extraMessage != null) {
                        // Gson fills UpdateInfo from the same JSON. A null message leaves
                        // updateInfo null, which leads to the 39004 branch.
                        updateInfo = StoveGson.gson.fromJson(extraMessage, UpdateInfo.class);
                    }

                    try {
                        // The JSON copy forwarded to the caller has isHeartbeat removed. If
                        // parsing fails, info stays null and null is forwarded.
                        info = new JSONObject(extraMessage);
                        info.remove("isHeartbeat");
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }

                    if (updateInfo != null && updateInfo.isHeartbeat()) {
                        Stove.logoutWithHeartBeat(this);
                        StoveNotifier.notifyCustom(requestId, 32, 0, "Check Notice", "update_info", info);
                    } else {

                        if (updateInfo == null || updateInfo.getUpdate_code() != 1) {
                            Stove.logoutWithHeartBeat(this);
                            StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(), 39004, "Check Notice", "update_info", info);
                            finish();
                            return;
                        } else {
                            Stove.setUpdateInfo(updateInfo);
                            fragment = new UpdateFragment();
                        }
                    }

                } else {
                    fragment = new UpdateFragment();
                }
                break;
            case 6:
                // Notice handling. In return-notice mode no screen is shown: both outcomes log out
                // and notify, with 2 and 0 when the parsed notice has the heartbeat flag and with
                // the login API id and 39004 otherwise. The fragment stays null, so the activity
                // finishes. Otherwise the notice screen gets the request id and the parsed info,
                // which may be null.
                requestId = getIntent().getStringExtra("palmple_requestid");
                String noticeMessage = getIntent().getStringExtra("palmple_message");

                NoticeInfo noticeInfo = null;
                if (noticeMessage != null) {
                    noticeInfo = StoveGson.gson.fromJson(noticeMessage, NoticeInfo.class);
                }
                if (Stove.isReturnNotice()) {
                    JSONObject info = null;

                    try {
                        info = new JSONObject(noticeMessage);
                        info.remove("isHeartbeat");
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }

                    if (noticeInfo != null && noticeInfo.isHeartbeat()) {
                        Stove.logoutWithHeartBeat(this);
                        StoveNotifier.notifyCustom(requestId, 2, 0, "Check Notice", "notice_info", info);
                    } else {
                        Stove.logoutWithHeartBeat(this);
                        StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(), 39004, "Check Notice", "notice_info", info);
                    }
                } else {
                    fragment = new NoticeFragment();
                    ((NoticeFragment) fragment).setNoticeInfo(requestId, noticeInfo);
                }
                break;
            case 24:
                // The dialog's buttons notify and finish, so returning here keeps the null
                // fragment from closing the activity under the dialog.
                showNoticeDialog();
                return;
            case 27:
                showHeartbeatDialog();
                return;
            case 28:
                requestId = getIntent().getStringExtra("palmple_requestid");
                String msg = getIntent().getStringExtra("palmple_message");
                boolean isLoginModule = false;
                String returnMessage = "";
                try {
                    // A missing or malformed message leaves isLoginModule false and returnMessage
                    // empty. The withdrawn-member dialog then ends its flow with an empty message.
                    JSONObject info = new JSONObject(msg);
                    isLoginModule = info.optBoolean("is_login_module");
                    returnMessage = info.optString("returnMessage");
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                showWithdrawnMemberDialog(isLoginModule, returnMessage);
                return;
            case 99:
                // Dormant-account flow. Login credentials are read from the message so that the
                // original login can be repeated once the account is restored.
                requestId = getIntent().getStringExtra("palmple_requestid");
                String msg2 = getIntent().getStringExtra("palmple_message");
                String accessToken = "";
                String pwd = "";
                String idString = "";
                String refreshToken = "";
                long memberNo = 0;
                // forceNo keeps -1 only when parsing fails. With a parsed message and no member_no
                // key, optLong gives 0.
                long forceNo = -1;
                int loginType = -1;
                try {
                    JSONObject info = new JSONObject(msg2);
                    idString = info.optString("member_id");
                    pwd = info.optString("passwd");
                    loginType = info.optInt("login_type");
                    refreshToken = info.optString("refresh_token");
                    forceNo = info.optLong("member_no");
                    accessToken = info.optString("access_token");
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                // A logged-in member number takes priority over member_no from the message. For
                // example, a stored 0 and a message member_no of 12345 use 12345.
                if (Stove.getMemberNo() > 0) {
                    memberNo = Stove.getMemberNo();
                } else {
                    memberNo = forceNo;
                }
                // When the message has no usable access token, the stored one is used.
                if (StoveUtils.isNull(accessToken)) {
                    accessToken = Stove.getAccessToken(getApplicationContext());
                }

                // Copied into final locals so the anonymous listener below can capture them.
                final String id = idString;
                final String pass = pwd;
                final int login_type = loginType;
                final String token = refreshToken;

                StoveUtils.FragmentAlert dialog = StoveUtils.FragmentAlert.newInstance(requestId, memberNo, accessToken, new StoveUtils.OnSleepAccountListener() {

                    @Override
                    public void onAwake(int returnCode, String returnMessage) {
                        // After a successful restore, the first available credential is used: id
                        // with password, then refresh token, then autologin. For example,
                        // member_id "a" with an empty passwd and refresh_token "t" takes the
                        // refresh-token login.
                        if (returnCode == 0) {
                            // 휴면해제에 성공하면 기존 로그인 method를 실행한다.
                            StoveShare.setLoginRefreshToken(StoveActivity.this, Stove.getRefreshToken());
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pass)) {
                                mPresenter.requestLogin(requestId, id, pass, login_type);
                            } else if (!TextUtils.isEmpty(token)) {
                                mPresenter.requestRefreshTokenLogin(requestId, token, false);
                            } else {
                                mPresenter.requestAutologin(requestId, false);
                            }
                        } else {

                            // Code 39003 and empty messages show no alert. Every failure is still
                            // reported, logs the session out and finishes the activity.
                            if (returnCode != 39003 && !TextUtils.isEmpty(returnMessage)) {
                                StoveUtils.showAlert(StoveActivity.this, "", returnMessage);
                            }

                            StoveNotifier.notifyLogin(StoveActivity.this, requestId, returnCode, returnMessage);
                            Stove.logout(StoveActivity.this);
                            finish();
                        }
                    }
                });
                // Shown as a DialogFragment and returned early, so the activity stays open behind
                // it until a callback finishes it or login continues.
                dialog.show(getSupportFragmentManager(), "dialog");
                return;
            case 30: {
                // Unregister-cancel flow. It parses the same credentials as the dormant flow plus
                // the withdrawal timestamps and the message to report when the popup is closed.
                requestId = getIntent().getStringExtra("palmple_requestid");
                String unregistMsg = getIntent().getStringExtra("palmple_message");
                String unregistIdString = "";
                String unregistPwd = "";
                String unregistRefreshToken = "";
                String unregistReturnMessage = "";
                String withdrawDt = "";
                long withdrawRequestDt = 0;
                long withdrawPredictDt = 0;
                int unregistLoginType = -1;
                boolean unregistIsLoginModule = false;
                try {
                    JSONObject info = new JSONObject(unregistMsg);
                    withdrawDt = info.optString("withdraw_dt");
                    unregistIdString = info.optString("member_id");
                    unregistPwd = info.optString("passwd");
                    unregistLoginType = info.optInt("login_type");
                    unregistRefreshToken = info.optString("refresh_token");
                    unregistIsLoginModule = info.optBoolean("is_login_module");
                    withdrawRequestDt = info.optLong("withdraw_request_dt");
                    withdrawPredictDt = info.optLong("withdraw_predict_dt");
                    unregistReturnMessage = info.optString("returnMessage");
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    unregistReturnMessage = "";
                    // If the message is not JSON, the whole raw string is shown as the withdrawal
                    // date and the close message is empty.
                    withdrawDt = unregistMsg;
                }

                final String unregistId = unregistIdString;
                final String unregistPass = unregistPwd;
                final int unregistType = unregistLoginType;
                final String unregistToken = unregistRefreshToken;
                final String closeMessage = unregistReturnMessage;
                final boolean closeIsLoginModule = unregistIsLoginModule;

                StoveUtils.UnregisterCancleFragmentAlert.constructor(requestId, Stove.getMemberNo(),
                        Stove.getAccessToken(getApplicationContext()), withdrawDt, withdrawRequestDt, withdrawPredictDt,
                        new StoveUtils.OnUnregistAccountListener() {

                    @Override
                    public void onUnregistCancel(int returnCode, String returnMessage) {
                        // A successful cancel retries login in the same credential order as the
                        // dormant flow. Unlike that flow, no refresh token is stored first.
                        if (returnCode == 0) {
                            // 탈퇴 취소에 성공하면 기존 로그인 method를 실행한다.
                            if (!TextUtils.isEmpty(unregistId) && !TextUtils.isEmpty(unregistPass)) {
                                mPresenter.requestLogin(requestId, unregistId, unregistPass, unregistType);
                            } else if (!TextUtils.isEmpty(unregistToken)) {
                                mPresenter.requestRefreshTokenLogin(requestId, unregistToken, false);
                            } else {
                                mPresenter.requestAutologin(requestId, false);
                            }
                        } else {
                            // A failed cancel reports the server's code and message and finishes,
                            // without logging out here.
                            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
                            finish();
                        }
                    }

                    @Override
                    public void onUnregistPopupClose() {
                        // Return-notice mode, guest-start mode and login-module flows all close
                        // with a logout and code 10172. Only a plain login flow keeps the activity
                        // open and moves the user back to the easy-login or start screen.
                        if (Stove.isReturnNotice()) {
                            Stove.logout(getApplicationContext());
                            StoveNotifier.notifyLogin(new LoginModel(requestId, 10172, closeMessage));
                            finish();
                            return;
                        }
                        if (!Stove.isGuestStartMode() && !closeIsLoginModule) {
                            ArrayList<AccountInfo> recentLogins = StoveLoginInfoManager.getRecentLoginInfo(StoveActivity.this, true);
                            Fragment nextFragment;
                            if (recentLogins != null && recentLogins.size() > 0) {
                                nextFragment = new EasyLoginFragment();
                                ((EasyLoginFragment) nextFragment).setRecentLoginList(recentLogins);
                            } else {
                                nextFragment = new StartFragment();
                            }
                            getSupportFragmentManager().beginTransaction().replace(R.id.palmple_container, nextFragment).commit();
                        } else {
                            Stove.logout(getApplicationContext());
                            StoveNotifier.notifyLogin(new LoginModel(requestId, 10172, closeMessage));
                            finish();
                        }
                    }
                }).show(getSupportFragmentManager(), "dialog2");
                return;
            }
            case 100: {
                // Shows a single event alert from JSON. Any parse failure, including a null
                // message, finishes immediately. The three-argument overload passes status -1.
                String alertMessage = getIntent().getStringExtra("palmple_message");
                try {
                    JSONObject alertJson = new JSONObject(alertMessage);
                    showStoveAlertDialog(alertJson.optInt("return_code"), alertJson.optString("return_message"),
                            alertJson.optBoolean("fromHeartbeat"));
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    finish();
                }
                return;
            }
            case 123:
                fragment = new FacebookFriendListFragment();
                break;
            case 124:
                fragment = new FacebookInviteFragment();
                break;
            case 125:
                fragment = new QurareLoginWebFragment();
                break;
            case 26:
                requestId = getIntent().getStringExtra("palmple_requestid");
                // The request id is passed in the fragment's arguments as well as being kept in
                // the field.
                fragment = new ChangePasswdFragment();
                Bundle changePasswdArg = new Bundle();
                changePasswdArg.putString("palmple_requestid", requestId);
                fragment.setArguments(changePasswdArg);
                break;
            case 1:
            case 22:
                // uiID and term type 2 are written before the JSON is merged, so same-named keys
                // in the message override them, the reverse of uiNum 25. The fragment is added
                // directly and the method returns, skipping the null check at the end.
                UserAgreeNewFragment userAgreeNewFragment = new UserAgreeNewFragment();
                Bundle args = new Bundle();
                args.putInt("uiID", ui_num);
                args.putInt("stove_term_type", 2);
                // A null or empty message skips parsing and leaves only uiID and term type in the
                // arguments.
                if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("palmple_message"))) {
                    try {
                        JSONObject jsonMessage = new JSONObject(getIntent().getStringExtra("palmple_message"));
                        args.putAll(JSONUtil.getJsonToBundle(jsonMessage));
                    } catch (JSONException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    } catch (UnsupportedEncodingException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                }
                userAgreeNewFragment.setArguments(args);
                addFragment(userAgreeNewFragment);
                return;
            case 9:
                fragment = new GoogleIabFragment();
                break;
            case 11:
                fragment = new TStoreIabFragment();
                break;
            case 12:
                fragment = new MyCardIabFragment();
                break;
            case 13:
                // selectLaunchUIFragment may already have called finish and returned null. That
                // null then reaches finish again at the end of this method.
                fragment = selectLaunchUIFragment();
                break;
            case 16:
                fragment = new ResetPasswordFragment();
                break;
            case 14:
                fragment = new SettingFragment();
                break;
            case 200:
                requestId = getIntent().getStringExtra("palmple_requestid");
                String message = getIntent().getStringExtra("content_description");
                String url = getIntent().getStringExtra("content_url");
                // Builds a text share intent with the PlusShare builder. The result comes back in
                // onActivityResult under REQUEST_PLUS_SHARE, and both outcomes finish there.
                Intent shareIntent = new PlusShare.Builder(this).setType("text/plain").setText(message).setContentUrl(Uri.parse(url)).getIntent();
                startActivityForResult(shareIntent, REQUEST_PLUS_SHARE);
                return;
            case 101:
                fragment = new StoveAppAuthLoginFragment();
                break;
            case 201:
                // Returns without adding a screen or finishing, leaving the activity open with an
                // empty container.
                return;
            case 202:
                return;
            case 301:
                // requestId is replaced only by a non-empty extra. Otherwise it keeps its current
                // value, which is null in a new activity.
                if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("palmple_requestid"))) {
                    requestId = getIntent().getStringExtra("palmple_requestid");
                }

                dialogPushAgree();
                return;
            case 98:
                // Permission request. The permissions to check come from the message's
                // append_permissions, as either a JSON array or a single string.
                requestId = getIntent().getStringExtra("palmple_requestid");
                String permissions = getIntent().getStringExtra("palmple_message");
                JSONObject permissionJson = null;
                List<String> permissionList = new ArrayList<>();
                try {
                    permissionJson = new JSONObject(permissions);
                    // disable_dialog defaults to false when the key is missing. It stays at its
                    // previous static value when the message does not parse at all.
                    isPermissionDisableDialog = permissionJson.optBoolean("disable_dialog", false);
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                // Each listed permission is marked as checked in StoveShare before checkPermission
                // runs. An array ["A","B"] adds both, and a plain string "A" adds one.
                if (permissionJson != null && permissionJson.has("append_permissions")) {
                    Object permissionObj = permissionJson.opt("append_permissions");

                    if (permissionObj instanceof JSONArray) {
                        JSONArray permissionArray = (JSONArray) permissionObj;
                        for (int i = 0; i < permissionArray.length(); i++) {
                            String permission = permissionArray.optString(i);
                            permissionList.add(permission);
                            StoveShare.setPermissionChecked(getApplicationContext(), permission);
                        }
                    } else if (permissionObj instanceof String) {
                        String permission = permissionObj.toString();
                        permissionList.add(permission);
                        StoveShare.setPermissionChecked(getApplicationContext(), permission);
                    }
                }

                // When checkPermission returns true, the result is reported as success under
                // BaseResult 13 and the activity finishes. Otherwise it stays open, and a later
                // REQUEST_PERMISSION_CHECK result goes to requestPermissionsResult.
                if (StoveSdk.getInstance().checkPermission(this, 2, permissionList)) {
                    StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, 0, "Success"));
                    finish();
                }
                return;
            default:
                break;
        }
        // Reached by branches that break. The default branch and unknown numbers leave the
        // fragment null, which finishes the activity.
        if (fragment == null)
            finish();
        else
            addFragment(fragment);
    }

    /**
     * Picks the launch screen in a fixed order. The adsOnly extra wins first, then the isManual
     * extra, then the message JSON's ui_num. It returns null whenever it has already called finish
     * or the chosen case creates no fragment, and it sets launchUiNum for the closed-UI report in
     * onDestroy.
     */
    private Fragment selectLaunchUIFragment() {
        Intent intent = getIntent();
        Fragment fragment = null;
        if (intent == null) {
            finish();
            return null;
        }

        String message = getIntent().getStringExtra("palmple_message");
        String isManual = getIntent().getStringExtra("isManual");
        requestId = getIntent().getStringExtra("palmple_requestid");

        // Only the presence of adsOnly matters, not its value. launchUiNum comes from the UIID
        // extra, and -1 when it is missing, which suppresses the closed-UI report.
        if (getIntent().getStringExtra("adsOnly") != null) {
            launchUiNum = getIntent().getIntExtra("UIID", -1);
            return new AdsPopupFragment();
        }

        if (isManual != null) {
            // "true" in any letter case gives launchUiNum 9. Any other value, for example "false"
            // or "yes", gives 8. Both open the popup notice screen.
            if (isManual.equalsIgnoreCase("true")) {
                launchUiNum = 9;
            } else {
                launchUiNum = 8;
            }
            return new PopupNoticeFragment();
        }

        // Without a message there is no ui_num to switch on, so the activity finishes and nothing
        // is reported.
        if (StoveUtils.isNull(message)) {
            finish();
            return null;
        }

        try {
            JSONObject info = new JSONObject(message);
            // getInt throws when ui_num is missing or not numeric. That JSONException is reported
            // below as 32002. A valid number is also stored globally through setUiNumber.
            launchUiNum = info.getInt("ui_num");
            Stove.setUiNumber(launchUiNum);

            switch (launchUiNum) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 12:
                case 13:
                    // Launch numbers 1, 2, 3, 5, 6, 12 and 13 share the web view screen. The
                    // number itself tells it which page to show.
                    WebViewFragment webViewFragment = new WebViewFragment();
                    webViewFragment.setUIID(launchUiNum);
                    fragment = webViewFragment;
                    break;
                case 4:
                    fragment = new SettingFragment();
                    break;
                case 7:
                    // A missing hide_other_game key counts as false.
                    boolean hideOtherGame = info.has("hide_other_game") ? info.optBoolean("hide_other_game", false) : false;
                    Bundle promotionArgs = new Bundle();
                    promotionArgs.putString("request_id", requestId);
                    promotionArgs.putBoolean("hide_other_game", hideOtherGame);
                    fragment = new CrossPromotionFragment();
                    fragment.setArguments(promotionArgs);
                    break;
                case 11:
                    // Only account type 0 gets this terms screen, built with uiID 22, term type 2,
                    // join type 1 and no transfer. Other types are reported with 39002, and the
                    // null fragment finishes the activity.
                    if (Stove.getAccountType() == 0) {
                        Bundle termsArgs = new Bundle();
                        termsArgs.putInt("uiID", 22);
                        termsArgs.putInt("stove_term_type", 2);
                        termsArgs.putInt("stove_join_type", 1);
                        termsArgs.putBoolean("stove_transfer", false);
                        fragment = new UserAgreeNewFragment();
                        fragment.setArguments(termsArgs);
                    } else {
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "must call guest account type.", 11));
                    }
                    break;
                case 17:
                    // The current session is logged out before the login screen opens.
                    Stove.logout(this);
                    fragment = new StoveLoginFragment();
                    break;
                case 18:
                    Bundle loginArgs = new Bundle();
                    loginArgs.putBoolean("isMainLaunch", true);
                    if (info.optString("age") != null) {
                        loginArgs.putString("age", info.optString("age"));
                    }
                    fragment = new LoginFragment();
                    // These values go into the activity's intent extras, not into the fragment's
                    // arguments.
                    getIntent().putExtras(loginArgs);
                    break;
                case 19:
                case 20:
                case 21:
                case 22:
                case 25:
                    Bundle loginModuleArgs = new Bundle();
                    loginModuleArgs.putString("palmple_requestid", requestId);
                    if (!TextUtils.isEmpty(message)) {
                        loginModuleArgs.putString("palmple_message", message);
                    }
                    // Join type by launch number: 19 gives 2, 20 gives 9, 21 gives 6, 22 gives 10
                    // and also passes the email and password from the message, and 25 gives 3.
                    if (launchUiNum == 19) {
                        loginModuleArgs.putInt("stove_join_type", 2);
                    } else if (launchUiNum == 20) {
                        loginModuleArgs.putInt("stove_join_type", 9);
                    } else if (launchUiNum == 21) {
                        loginModuleArgs.putInt("stove_join_type", 6);
                    } else if (launchUiNum == 22) {
                        loginModuleArgs.putString("email", info.optString("email"));
                        loginModuleArgs.putString("password", info.optString("password"));
                        loginModuleArgs.putInt("stove_join_type", 10);
                    } else if (launchUiNum == 25) {
                        loginModuleArgs.putInt("stove_join_type", 3);
                    }
                    fragment = new LoginModuleFragment();
                    fragment.setArguments(loginModuleArgs);
                    break;
                case 23:
                    OfferWallFragment offerWallFragment = new OfferWallFragment();
                    offerWallFragment.setUIID(launchUiNum);
                    fragment = offerWallFragment;
                    break;
                case 30:
                    Bundle loadAccountArgs = new Bundle();
                    loadAccountArgs.putString("palmple_requestid", requestId);
                    if (!TextUtils.isEmpty(message)) {
                        loadAccountArgs.putString("palmple_message", message);
                    }
                    LoadAccountLoginByEmailFragment loadAccountFragment = new LoadAccountLoginByEmailFragment();
                    // Only a load_type equal to the CONNECT_CHARACTER constant's name selects that
                    // mode. Any other value, or no key, gives CONNECT.
                    if (LoadAccountFragment.LoadType.CONNECT_CHARACTER.name().equals(info.optString("load_type"))) {
                        loadAccountFragment.setLoadType(LoadAccountFragment.LoadType.CONNECT_CHARACTER);
                    } else {
                        loadAccountFragment.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                    }
                    loadAccountFragment.setArguments(loadAccountArgs);
                    fragment = loadAccountFragment;
                    break;
                default:
                    // An unknown ui_num is reported as "Invalid Params." with 39002. The activity
                    // finishes, and the null fragment is returned to layoutInit.
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
                    finish();
                    break;
            }
        } catch (JSONException e) {
            StoveLogger.e(TAG, e.toString());
            // Any JSON error, including a missing ui_num, is reported as 32002, and the activity
            // finishes.
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error."));
            finish();
            return null;
        }
        return fragment;
    }

    /**
     * The first fragment is added with its class name as tag, which lets onBackPressed find it
     * later through findFragmentByTag; getName and getCanonicalName agree for top-level classes.
     * Later fragments replace the current one without a tag. Neither path uses the back stack.
     */
    private void addFragment(Fragment fragment) {
        if (fragment == null) {
            StoveLogger.e(TAG, "fragment is null");
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.palmple_container);
        if (currentFragment == null) {
            fm.beginTransaction().add(R.id.palmple_container, fragment, fragment.getClass().getName()).commit();
        } else {
            fm.beginTransaction().replace(R.id.palmple_container, fragment).commit();
        }
    }


    /**
     * Shows a yes/no push-consent dialog that cannot be cancelled. Yes sends "1" and no sends "0"
     * in the push URL. Whatever the server answers, the login is then reported as success with
     * code 0 and the current account info.
     */
    private void dialogPushAgree() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String type = "0";
                // Only the positive button maps to "1". The negative button and any other value
                // map to "0".
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        type = "1";
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        type = "0";
                        break;
                }

                Bundle params = new Bundle();
                // get push
                String url = String.format(StoveURL.STOVE_SERVER_API_GAME_PUSH, type);

                JsonObjectRequest request = StoveUtils.newStoveRequest(StoveActivity.this, 2, url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress bar shown before queuing is removed in both the success and
                        // the error listener.
                        StoveProgress.destroyProgressBar();
                        int return_code = response.optInt("return_code");
                        String return_message = response.optString("return_message");

                        // A non-zero code shows the server's message, but the login is still
                        // reported as success, so the push setting never changes the login
                        // outcome.
                        if (return_code == 0) {
                            notifyLogin(StoveActivity.this, requestId, 0, "Success", Stove.getAccountInfo());
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StoveActivity.this);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.setMessage(return_message);
                            builder.show();
                            notifyLogin(StoveActivity.this, requestId, 0, "Success", Stove.getAccountInfo());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.w(TAG, "Push game first active Error", error);
                        // A network failure shows a generic network message and then reports the
                        // same success as above.
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoveActivity.this);
                        builder.setMessage(R.string.common_ui_label_networkcontents);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                        notifyLogin(StoveActivity.this, requestId, 0, "Success", Stove.getAccountInfo());
                    }
                });

                // When no request could be built, nothing is sent and no progress bar appears. The
                // dialog has already closed, and nothing further happens.
                if (request != null) {
                    StoveProgress.createProgressBar(StoveActivity.this, false);
                    // The tag lets onDestroy cancel this request if the activity goes away before
                    // the response arrives.
                    request.setTag(TAG);
                    RequestManager.getInstance(StoveActivity.this.getApplicationContext()).addToRequestQueue(request);
                }
            }
        }; // onclick listener

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The app's label is filled into the consent text.
        builder.setMessage(getString(R.string.login_autoguest_pushagree, StoveUtils.getAppLabel(getApplicationContext())));
        builder.setPositiveButton(R.string.login_autoguest_pushagree_button_yes, listener);
        builder.setNegativeButton(R.string.login_autoguest_pushagree_button_no, listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows the outcome of a heartbeat event. Code 40304 opens the withdrawal dialog, which
     * reports when confirmed. Any other code is reported at once and the activity finishes. Bad or
     * missing JSON is reported as 39202 "Invalid Data".
     */
    private void showHeartbeatDialog() {
        JSONObject json = null;
        String returnMessage = "";
        int returnCode = 0;
        int status = -1;
        try {
            requestId = getIntent().getStringExtra("palmple_requestid");
            String extraMessage = getIntent().getStringExtra("palmple_message");
            json = new JSONObject(extraMessage);
            returnCode = json.optInt("return_code");
            returnMessage = json.optString("return_message");
            status = json.optInt("status");
            StoveLogger.i(TAG, "showHeartbeatDialog  returnCode : " + returnCode + "  returnMessage : " + returnMessage);

            // The event state is set before either outcome, so it is set both when the dialog is
            // shown and when the event is reported directly.
            Stove.setStoveEventState(true);

            if (returnCode == 40304) {
                showWithdrawDialog(returnCode, returnMessage, status);
            } else {
                StoveNotifier.notifyEventResult(returnCode, returnMessage, status, true);
                finish();
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            StoveNotifier.notifyEventResult(39202, "Invalid Data", true);
            finish();
        }
    }

    /**
     * Shows an access-restriction notice. The session is closed before anything is parsed, so it
     * stays closed even when parsing fails.
     */
    private void showNoticeDialog() {
        JSONObject json = null;
        try {
            // close login session
            Stove.logout(this);
            Stove.setLogin(false);

            requestId = getIntent().getStringExtra("palmple_requestid");
            String extraMessage = getIntent().getStringExtra("palmple_message");

            json = new JSONObject(extraMessage);
            final int returnCode = json.optInt("return_code");
            final String returnMessage = json.optString("return_message");
            // optJSONObject returns null when notice_info is missing. The toString call then
            // throws, and the catch reports 39001 "Network Error".
            JSONObject noticeInfoJSON = json.optJSONObject("notice_info");
            NoticeInfo noticeInfo = StoveGson.gson.fromJson(noticeInfoJSON.toString(), NoticeInfo.class);
            final String noticeUrl = noticeInfo.getNotice_url();

            // Both buttons report the same code and message and finish. Only the negative one also
            // opens the notice URL in a new page.
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StoveNotifier.notifyEventResult(returnCode, returnMessage, true);
                    dialog.dismiss();
                    finish();
                }
            };

            DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StoveNotifier.notifyEventResult(returnCode, returnMessage, true);
                    StoveUtils.openNewWebPage(StoveActivity.this, noticeUrl);
                    dialog.dismiss();
                    finish();
                }
            };

            StoveUtils.showStoveAuthRestrictionDialog(this, noticeInfo, positiveClickListener, negativeClickListener);
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            StoveLogUtil.sendNetworkError(this, 1000, e.getMessage());
            StoveNotifier.notifyEventResult(39001, "Network Error", true);
            finish();
        }
    }

    /**
     * Reuses one alert. If it is already showing, the message and button are updated in place and
     * show is skipped. Confirming reports the event with its status and heartbeat flag, detaches
     * the SDK listener and finishes.
     */
    private void showStoveAlertDialog(final int returnCode, final String returnMessage, final int status, final boolean isHeartbeat) {
        if (mStoveAlertDialog == null) {
            mStoveAlertDialog = new AlertDialog.Builder(this).create();
        }
        mStoveAlertDialog.setMessage(returnMessage);
        mStoveAlertDialog.setCancelable(false);
        mStoveAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.passwordreset_alert_notice_changepassword_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing the field before finish lets the next event build a new dialog and
                // leaves nothing for onDestroy to dismiss.
                mStoveAlertDialog = null;
                StoveNotifier.notifyEventResult(returnCode, returnMessage, status, isHeartbeat);
                StoveSdk palmple = StoveSdk.getInstance();
                palmple.setViewListener(null);
                dialogInterface.dismiss();
                finish();
            }
        });
        if (!mStoveAlertDialog.isShowing()) {
            mStoveAlertDialog.show();
        }
    }

    /**
     * Status -1 is used when the caller has none, as for uiNum 100.
     */
    private void showStoveAlertDialog(final int returnCode, final String returnMessage, final boolean isHeartbeat) {
        showStoveAlertDialog(returnCode, returnMessage, -1, isHeartbeat);
    }

    /**
     * The text is a fixed resource string, not the server message. The button still reports the
     * server's code, message and status with the heartbeat flag set.
     */
    private void showWithdrawDialog(final int returnCode, final String returnMessage, final int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StoveActivity.this);
        builder.setCancelable(false);
        builder.setMessage(this.getResources().getString(R.string.logout_by_withdrawn_done));
        builder.setPositiveButton(this.getResources().getString(R.string.setting_alert_notice_logout_button_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoveNotifier.notifyEventResult(returnCode, returnMessage, status, true);
                dialog.dismiss();
                finish();
            }
        });

        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Tells a withdrawn member the account cannot be used. A view action is sent on display and a
     * click action on confirm. Closing follows the same rule as the unregister popup, but with
     * code 10178.
     */
    private void showWithdrawnMemberDialog(final boolean isLoginModule, final String returnMessage) {
        StoveUtils.sendFixedAction(this, "view.signin.noti.withdraw");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(this.getResources().getString(R.string.login_alert_notice_unregister_confirm_description));
        builder.setPositiveButton(this.getResources().getString(R.string.common_ui_button_punishconfirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoveUtils.sendFixedAction(StoveActivity.this, "click.signin.noti.withdraw.close");
                dialog.dismiss();
                if (Stove.isReturnNotice()) {
                    Stove.logout(getApplicationContext());
                    StoveNotifier.notifyLogin(new LoginModel(requestId, 10178, returnMessage));
                    finish();
                } else {
                    // Staying in the activity requires both not being in guest-start mode and not
                    // being in a login-module flow. Otherwise the session is logged out, 10178 is
                    // reported and the activity finishes.
                    if (!Stove.isGuestStartMode() && !isLoginModule) {
                        ArrayList<AccountInfo> recentLoginInfo = StoveLoginInfoManager.getRecentLoginInfo(StoveActivity.this, true);
                        Fragment fragment = null;
                        if (recentLoginInfo != null && recentLoginInfo.size() > 0) {
                            fragment = new EasyLoginFragment();
                            ((EasyLoginFragment) fragment).setRecentLoginList(recentLoginInfo);
                        } else {
                            fragment = new StartFragment();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.palmple_container, fragment).commit();
                    } else {
                        Stove.logout(getApplicationContext());
                        StoveNotifier.notifyLogin(new LoginModel(requestId, 10178, returnMessage));
                        finish();
                    }
                }

            }
        });

        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Handles screen changes requested by hosted fragments. Actions are matched
     * case-insensitively, and the chosen fragment replaces the container content without a
     * back-stack entry. An unmatched action, or a branch that picks no fragment, leaves the
     * current screen as it is.
     */
    @Override
    public void onReceive(String requestId, String action, Object message) {
        Fragment nextFragment = null;

        if (action.equalsIgnoreCase("com.palmple.action.NOTICE")) {
            if (Stove.isReturnNotice()) {
                NoticeInfo noticeInfo = null;
                // A null message leaves noticeInfo null, which takes the 39004 branch below.
                if (message != null) {
                    noticeInfo = StoveGson.gson.fromJson(message.toString(), NoticeInfo.class);
                }

                JSONObject info = null;
                try {
                    // A null message is parsed as "", which fails. info then stays null and null
                    // is forwarded.
                    info = new JSONObject(message == null ? "" : message.toString());
                    info.remove("isHeartbeat");
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                if (noticeInfo != null && noticeInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, 2, 0, "Check Notice", "notice_info", info);
                } else {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(), 39004, "Check Notice", "notice_info", info);
                }
                // In return-notice mode the activity finishes right after notifying, whether or
                // not the notice had the heartbeat flag.
                finish();
                return;
            } else {
                nextFragment = new NoticeFragment();
                ((NoticeFragment) nextFragment).setNoticeInfo(requestId,
                        StoveGson.gson.fromJson(message == null ? "" : message.toString(), NoticeInfo.class));
            }
        } else if (action.equalsIgnoreCase("com.palmple.action.BAN")) {
            Bundle bundle = new Bundle();
            bundle.putString("palmple_requestid", requestId);
            // The ban screen gets the message as a string, and "" when it is null.
            bundle.putString("palmple_message", message == null ? "" : message.toString());
            nextFragment = new BanFragment();
            nextFragment.setArguments(bundle);
        } else if (action.equalsIgnoreCase("com.palmple.action.UPDATE")) {
            // Same three outcomes as uiNum 7, checked in this order: heartbeat flag first (32 and
            // 0, then finish), then update_code 1 (update screen), then everything else (39004,
            // then finish).
            if (Stove.isReturnNotice()) {
                UpdateInfo updateInfo = null;

                if (message != null) {
                    updateInfo = StoveGson.gson.fromJson(message.toString(), UpdateInfo.class);
                }

                JSONObject info = null;
                try {
                    info = new JSONObject(message == null ? "" : message.toString());
                    info.remove("isHeartbeat");
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                if (updateInfo != null && updateInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, 32, 0, "Check Notice", "update_info", info);
                    finish();
                } else if (updateInfo != null && updateInfo.getUpdate_code() == 1) {
                    Stove.setUpdateInfo(updateInfo);
                    nextFragment = new UpdateFragment();
                } else {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(), 39004, "Check Notice", "update_info", info);
                    finish();
                }
            } else {
                nextFragment = new UpdateFragment();
                ((UpdateFragment) nextFragment).setUpdateInfo(StoveGson.gson.fromJson(message == null ? "" : message.toString(), UpdateInfo.class));
            }

            // Runs after every update outcome, including those that already called finish. The
            // current refresh token is saved whenever account info exists.
            if (Stove.getAccountInfo() != null) {
                StoveShare.setLoginRefreshToken(StoveActivity.this, Stove.getAccountInfo().getRefresh_token());
            }

        } else if (action.equalsIgnoreCase("com.palmple.action.TERMS")) {
            nextFragment = new UserAgreeNewFragment();
            Bundle bundle = new Bundle();
            // uiID 1 and term type 2 are written before a non-null message is merged, so keys in
            // the message can override them. A non-null message is cast to Bundle.
            bundle.putInt("uiID", 1);
            bundle.putInt("stove_term_type", 2);
            if (message != null) {
                bundle.putAll((Bundle) message);
            }
            nextFragment.setArguments(bundle);
        } else if (action.equalsIgnoreCase("com.palmple.action.SLEEP")) {

            // Dormant-account restore for the logged-in member, using the stored access token.
            StoveUtils.FragmentAlert dialog = StoveUtils.FragmentAlert.newInstance(requestId, Stove.getMemberNo(), Stove.getAccessToken(getApplicationContext()),
                    new StoveUtils.OnSleepAccountListener() {

                        @Override
                        public void onAwake(int returnCode, String returnMessage) {
                            // Success starts autologin. Failure may show an alert, logs out and
                            // leaves the activity open on its current screen.
                            if (returnCode == 0) {
                                // 휴면해제에 성공하면 자동 로그인을 실행한다.
                                mPresenter.requestAutologin(true);
                            } else {
                                if (returnCode != 39003 && !TextUtils.isEmpty(returnMessage)) {
                                    StoveUtils.showAlert(StoveActivity.this, "", returnMessage);
                                }
                                Stove.logout(StoveActivity.this);

                            }
                        }
                    });
            // Returns after showing the dialog, so the current screen stays underneath.
            dialog.show(getSupportFragmentManager(), "dialog");
            return;

        } else if (action.equalsIgnoreCase("com.palmple.action.TERMS_GUEST")) {
            Bundle bundle = new Bundle();
            // Guest terms screen with uiID 21 and term type 1 and no other arguments.
            bundle.putInt("uiID", 21);
            bundle.putInt("stove_term_type", 1);
            nextFragment = new UserAgreeNewFragment();
            nextFragment.setArguments(bundle);
        } else if (action.equalsIgnoreCase("com.palmple.action.TERMS_JOIN")) {
            // Acts only when the message is a Bundle. Its keys are merged first, and uiID 25 and
            // term type 1 are written on top. Any other message leaves the screen unchanged.
            if (message instanceof Bundle) {
                Bundle args = new Bundle();
                args.putAll((Bundle) message);
                args.putInt("uiID", 25);
                args.putInt("stove_term_type", 1);
                nextFragment = new UserAgreeNewFragment();
                nextFragment.setArguments(args);
            }
        } else if (action.equalsIgnoreCase("com.palmple.action.CHANGE_PASSWD")) {
            nextFragment = new ChangePasswdFragment();
            Bundle changePasswdArg = new Bundle();
            changePasswdArg.putString("palmple_requestid", requestId);
            nextFragment.setArguments(changePasswdArg);
        } else if (action.equalsIgnoreCase("com.palmple.action.LOGIN")) {
            nextFragment = new StartFragment();
        } else if (action.equalsIgnoreCase("com.palmple.action.START")) {
            // Same choice between easy login and start screen as uiNum 0, using the stored
            // recent-login history.
            ArrayList<AccountInfo> recentLoginInfo = StoveLoginInfoManager.getRecentLoginInfo(this, true);
            if (recentLoginInfo != null && recentLoginInfo.size() > 0) {
                nextFragment = new EasyLoginFragment();
                ((EasyLoginFragment) nextFragment).setRecentLoginList(recentLoginInfo);
            } else {
                nextFragment = new StartFragment();
            }
        } else if (action.equalsIgnoreCase("com.palmple.action.PUSH")) {
            // The consent dialog handles reporting and finishing itself, so no fragment change is
            // needed.
            dialogPushAgree();
            return;
        }

        if (nextFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.palmple_container, nextFragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        StoveLogger.d(TAG, "onRequestPermissionsResult() - " + requestCode);
        // Only REQUEST_PERMISSION_CHECK is handled by the SDK, with the static dialog flag and the
        // current requestId. Every other code goes to the fragment in the container, and is
        // dropped when the container is empty.
        switch (requestCode) {
            case  REQUEST_PERMISSION_CHECK:
                StoveSdk.getInstance().requestPermissionsResult(this, isPermissionDisableDialog, requestId, permissions, grantResults);
                break;
            default:
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.palmple_container);
                if (currentFragment != null) {
                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // 기존 backstack이 초기 fragment인경우에 backstack이 0이 된다
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With back-stack entries, four screens matched by class-name substring handle back
        // themselves and stop here. Otherwise the top entry decides whether the reset-password
        // screen gets a turn or the default back runs.
        if (count > 0) {

            // Any exception from the lookup or the casts is swallowed, and handling falls through
            // to the back-stack check below.
            try {
                FragmentManager fm = getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.palmple_container);
                String currentName = currentFragment.getClass().getName();
                if (currentName.contains("UserAgreeNewFragment")) {
                    if (currentFragment != null) {
                        ((UserAgreeNewFragment) currentFragment).onBackPressed();
                        return;
                    }
                } else if (currentName.contains("ConnectOverwriteFragment")) {
                    if (currentFragment != null) {
                        ((ConnectOverwriteFragment) currentFragment).goBack();
                        return;
                    }
                } else if (currentName.contains("ConnectCharacterTransferFragment")) {
                    if (currentFragment != null) {
                        ((ConnectCharacterTransferFragment) currentFragment).goBack();
                        return;
                    }
                } else if (currentName.contains("ConnectCharacterOverwriteFragment")) {
                    if (currentFragment != null) {
                        ((ConnectCharacterOverwriteFragment) currentFragment).goBack();
                        return;
                    }
                }
            } catch (Exception e) {
            }

            // Only a top entry named after AccountFragment gives ResetPasswordFragment a turn.
            // Default back runs when that fragment is missing, already marked for back, or not on
            // its confirm view. Otherwise the fragment handles back itself.
            FragmentManager.BackStackEntry last = getSupportFragmentManager().getBackStackEntryAt(count - 1);
            if (last.getName() != null && last.getName().equalsIgnoreCase(AccountFragment.class.getName())) {
                ResetPasswordFragment rf = (ResetPasswordFragment) getSupportFragmentManager()
                        .findFragmentByTag(ResetPasswordFragment.class.getName());
                if (rf != null) {
                    if (rf.isBack() || !rf.isConfirmView()) {
                        super.onBackPressed();
                    } else {
                        rf.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else
                super.onBackPressed();
        } else {
            // 계정설정의 경우 Root Activity이므로 종료.
            SettingFragment sf = (SettingFragment) getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName());
            WebViewFragment wv = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
            PopupNoticeFragment popup = (PopupNoticeFragment) getSupportFragmentManager().findFragmentByTag(PopupNoticeFragment.class.getName());
            AdsPopupFragment adsPopup = (AdsPopupFragment) getSupportFragmentManager().findFragmentByTag(AdsPopupFragment.class.getName());
            CrossPromotionFragment crossPromotion = (CrossPromotionFragment) getSupportFragmentManager().findFragmentByTag(CrossPromotionFragment.class.getName());
            MyCardIabFragment myCardFragment = (MyCardIabFragment)getSupportFragmentManager().findFragmentByTag(MyCardIabFragment.class.getCanonicalName());
            OfferWallFragment offerWallFragment = (OfferWallFragment) getSupportFragmentManager().findFragmentByTag(OfferWallFragment.class.getCanonicalName());
            LoadAccountLoginByEmailFragment loadAccountLoginByEmailFragment = (LoadAccountLoginByEmailFragment) getSupportFragmentManager().findFragmentByTag(LoadAccountLoginByEmailFragment.class.getCanonicalName());

            UserAgreeNewFragment userAgreeNew = (UserAgreeNewFragment) getSupportFragmentManager().findFragmentByTag(
                    UserAgreeNewFragment.class.getCanonicalName());
            // The terms screen handles back itself, and the checks below still run afterwards.
            if (userAgreeNew != null) {
                userAgreeNew.onBackPressed();
            }

            // Settings, web view and offer wall screens take the default back, which leaves the
            // activity when nothing is stacked.
            if (sf != null) {
                super.onBackPressed();
            }
            if (wv != null) {
                super.onBackPressed();
            }
            if (popup != null) {
                popup.close(true);
            }
            if (adsPopup != null) {
                adsPopup.nextUrl();
            }
            if (crossPromotion != null) {
                crossPromotion.close();
            }
            if (myCardFragment != null) {
                myCardFragment.onBackPressed();
            }
            if (offerWallFragment != null) {
                super.onBackPressed();
            }
            if (loadAccountLoginByEmailFragment != null) {
                loadAccountLoginByEmailFragment.onBackPressed();
            }

            // After the tag-based handling, the class name of the fragment in the container picks
            // one of four screens to handle back. Other screens get no further handling here.
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentById(R.id.palmple_container);
            String currentTitle = currentFragment.getClass().getName();

            if (currentTitle.contains(StartFragment.class.getName())) {
                ((StartFragment) currentFragment).onBackPressed();
            } else if (currentTitle.contains(JoinFragment.class.getName())) {
                ((JoinFragment) currentFragment).onBackPressed();
            } else if (currentTitle.contains(LoginFragment.class.getName())) {
                ((LoginFragment) currentFragment).onBackPressed();
            } else if (currentTitle.contains(EasyLoginFragment.class.getName())) {
                ((EasyLoginFragment) currentFragment).onBackPressed();
            }
        }
    }

    /*
     * ========================= on activity result
     * =========================
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every fragment the manager holds receives the result, not only the visible one, so a
        // fragment that started an activity gets its result whatever is showing now.
        StoveLogger.d(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> currentFragmentList = fm.getFragments();

        if (currentFragmentList != null) {
            for (Fragment currentFragment : currentFragmentList) {
                if (currentFragment != null) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // Forwarded after the fragments, so Facebook callbacks see the same result.
        if (mFbManager != null) {
            mFbManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_PLUS_SHARE:
                // 등록완료 시. 구글 종료 처리한다.
                if (RESULT_OK == resultCode) {
                    StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 0, "Success"));
                    finish();
                }
                else {
                    StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, -1, "Fail"));
                    finish();
                }
                break;
            default:
                break;
        }
        // The superclass call comes after the manual forwarding.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK's handle on this activity. closeView finishes it. notifyStoveEvent either reports
     * and finishes at once or, when the alert setting is on, shows the reusable alert, which
     * reports only when confirmed.
     */
    StoveCoreInterface.StoveEventListener stoveEventListener = new StoveCoreInterface.StoveEventListener() {

        @Override
        public void closeView() {
            finish();
        }

        @Override
        public void notifyStoveEvent(int returnCode, String returnMessage, int status, boolean isHeartbeat) {
            // With the alert setting off, the event is reported right away and the SDK listener is
            // cleared before finishing, so no further events reach the closing activity.
            if (!Stove.useStoveAlertDialog()) {
                StoveNotifier.notifyEventResult(returnCode, returnMessage, status, isHeartbeat);
                StoveSdk palmple = StoveSdk.getInstance();
                palmple.setViewListener(null);
                finish();
            } else {
                showStoveAlertDialog(returnCode, returnMessage, status, isHeartbeat);
            }
        }
    }; // stoveEventListener
}
