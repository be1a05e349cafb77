/*
 * Base fragment for the SDK's login screens. It provides shared helpers: fragment swaps in the
 * host activity, a centered square layout sized from the screen, and conversion of server
 * responses into SDK results. requestUpdateCancel runs an auto-login through LoginPresenter and
 * routes each response either to the host activity as an onFragmentEventListener action or to
 * StoveNotifier through notifyLogin. requestUnregister and requestLogout run loaders through
 * LoadManager and clear session state with Stove.afterLogout. The host activity must implement
 * onFragmentEventListener, because onAttach casts it, and onCreate must build the presenter before
 * any request method runs.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.LogoutLoader;
import com.fenvozo.stovesdkcore.loader.UnregisterLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.ChangeUserModel;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveCoreFragment extends Fragment {
    private final String TAG = StoveCoreFragment.class.getSimpleName();


    /**
     * Assigned from the host activity in onAttach, and every action string such as
     * "com.palmple.action.START" is delivered through it. A host that does not implement the
     * interface fails with ClassCastException at attach time.
     */
    protected onFragmentEventListener listener;
    /**
     * Created in onCreate with UI enabled and released in onDestroy. requestUpdateCancel depends
     * on it both for the auto-login request and for saving login info.
     */
    private LoginPresenter mPresenter;


    /**
     * requestId is passed through unchanged and action is a string constant. In this class, obj
     * carries a JSONObject for the NOTICE, UPDATE and BAN actions and is null for every other
     * action.
     */
    public interface onFragmentEventListener {
        void onReceive(String requestId, String action, Object obj);
    }

    /**
     * Always uses the container R.id.palmple_container. The fragment's simple class name becomes
     * the back-stack entry name, so Back restores the previous fragment.
     */
    protected void replaceFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.palmple_container, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * popBackStack is queued, not run at once, and the replace transaction is queued after it. The
     * current back-stack entry is dropped, so the new fragment takes its place instead of stacking
     * on top.
     */
    protected void replaceFragmentWithPopBackStack(int id, Fragment fragment, String name) {
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().replace(id, fragment).addToBackStack(name).commit();
    }

    /**
     * No back-stack entry is added, so Back does not bring the replaced fragment back.
     */
    protected void replaceFragment(int id, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    protected void replaceFragment(int id, Fragment fragment, String name) {
        getFragmentManager().beginTransaction().replace(id, fragment).addToBackStack(name).commit();
    }

    /**
     * Adds over the fragments already in the container instead of replacing them. The back-stack
     * entry lets Back remove it again.
     */
    protected void addFragment(int id, Fragment fragment, String name) {
        getFragmentManager().beginTransaction().add(id, fragment).addToBackStack(name).commit();
    }

    /**
     * Makes a centered square 89% of the width in portrait or 89% of the height in landscape.
     * Example: on a 1080x1920 portrait screen, val = (int)(1080 - 118.8) = 961, so the view is
     * 961x961. The FrameLayout params assume the view's parent is a FrameLayout.
     */
    protected void setHomeLayoutSize(RelativeLayout view) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int val = 0;

        if (isNowLandscape()) {
            val = (int) (dm.heightPixels - dm.heightPixels * 0.11);
        } else {
            val = (int) (dm.widthPixels - dm.widthPixels * 0.11);
        }

        view.setLayoutParams(new FrameLayout.LayoutParams(val, val, Gravity.CENTER));
    }

    /**
     * The test is strictly greater than, so a square display counts as portrait.
     */
    protected boolean isNowLandscape() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        return (width > height);
    }


    /**
     * Shortcut for a plain login result, with isChangeUser set to false.
     */
    protected void notifyLogin(Context context, String requestId, int resultCode, String resultMsg, AccountInfo accountInfo){
        notifyLogin(context,false, requestId, resultCode, resultMsg, accountInfo);
    }

    /**
     * isChangeUser picks the result type in both branches: ChangeUserModel through
     * notifyBaseModel, or LoginModel through notifyLogin. With null accountInfo, only the code and
     * message are sent. With an account, it stores tokens and type, copies the account into
     * LoginInfo, sends a full result with update info and character list, and then finishes the
     * activity.
     */
    protected void notifyLogin(Context context, boolean isChangeUser, String requestId, int resultCode, String resultMsg, AccountInfo accountInfo) {
        // Only the branch with an account uses this value.
        UpdateInfo updateInfo = Stove.getUpdateInfo();
        if (accountInfo == null) {

            StoveToast.showDevToast(context, isChangeUser ? "Change User" : "Login", resultCode, resultMsg);
            if(isChangeUser){
                StoveNotifier.notifyBaseModel(new ChangeUserModel(requestId,resultCode,resultMsg));

            }else{
                StoveNotifier.notifyLogin(new LoginModel(requestId, resultCode, resultMsg));
            }

        } else {
            // The refresh token and login type are stored before listeners receive the result, so
            // they are already saved when the result arrives.
            StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
            StoveShare.setLoginType(context, accountInfo.getAccount_type());

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accountInfo.getAccount_type());
            // Type 0 also keeps a separate guest refresh token, and the listed types are added to
            // the recent-login list. Any other type gets neither step, but still has the shared
            // refresh token and login type saved above.
            switch (accountInfo.getAccount_type()) {
                case 0: // guest
                    StoveShare.setGuestRefreshToken(context, accountInfo.getRefresh_token());
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                case 9:
                case 10:
                    StoveLoginInfoManager.addRecentLoginInfo(getActivity(), accountInfo, true);
                    break;
            }
            // A null or empty member id becomes "", so the result never carries null for this
            // field.
            if (TextUtils.isEmpty(accountInfo.getMemberId()))
                loginInfo.setMemberId("");
            else
                loginInfo.setMemberId(accountInfo.getMemberId());
            loginInfo.setMemberNo(accountInfo.getMember_no());
            loginInfo.setNickname(accountInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accountInfo.getGame_access_token());
            loginInfo.setEmail(accountInfo.getEmail());
            loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
            loginInfo.setCountry_cd(accountInfo.getCountry_cd());

            StoveToast.showDevToast(context, isChangeUser ? "Change User" : "Login", resultCode, resultMsg);

            if(isChangeUser){
                StoveNotifier.notifyBaseModel(new ChangeUserModel(requestId, resultCode, resultMsg, loginInfo, updateInfo, Stove.getCharacterInfoList()));
            }else{
                StoveNotifier.notifyLogin(new LoginModel(requestId, resultCode, resultMsg, loginInfo, updateInfo, Stove.getCharacterInfoList()));
            }
            // Only the branch with an account closes the activity; the failure branch above leaves
            // it open.
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter needs the activity, so it is built here after attach rather than when the
        // field is initialized.
        mPresenter = new LoginPresenter(getActivity());
        mPresenter.setUseUI(true);
    }


    /**
     * Finishes at once when an activity is available and not finishing. Otherwise it checks once
     * more after 1000 ms on the main thread, and does nothing if that check also fails.
     */
    protected void finish() {
        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().finish();
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The listener comes from getActivity(), not from the context argument, so it is the host
     * activity that must implement onFragmentEventListener.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (onFragmentEventListener) getActivity();
    }

    /**
     * Fragment's onAttach(Context) also calls this overload when the host is an activity, so the
     * listener is set twice to the same object.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        listener = (onFragmentEventListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // Teardown order is: release the presenter, cancel loads, remove the progress bar, then
        // run the superclass. LoadManager.cancel and StoveProgress.destroyProgressBar are static
        // calls and are not tied to this instance.
        mPresenter.destroy();
        LoadManager.cancel();
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }


    /**
     * Marks the session as logged out, reruns auto-login, and dispatches on return_code. Code 0
     * continues the login, 10172 opens the unregister alert, 10122 sends BAN, restriction codes
     * open the restriction dialogs, 10178 shows a confirm-only notice, and any other code shows
     * the server message. Dialog callbacks can call this method again, so the flow may repeat as
     * the user responds.
     */
    protected void requestUpdateCancel(final Context context, final String requestId) {
        Stove.setLogin(false);

        // Without initialization no request is sent. Code 39005 is reported both as a dev toast
        // and as a login result.
        if (Stove.isInitialize() == false) {
            StoveToast.showDevToast(context, "Login", 39005, "No Initialized");
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39005, "No Initialized"));
            return;
        }

        mPresenter.requestAutologin(false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress bar is removed before any branch runs, including the branches that
                // open dialogs.
                StoveProgress.destroyProgressBar();

                int return_code = response.optInt("return_code");
                String return_messsage = response.optString("return_message");

                JSONObject accountInfoJson = response.optJSONObject("account_info");
                AccountInfo accountInfo = null;
                // account_info may be missing even when the response succeeds; accountInfo then
                // stays null.
                if (accountInfoJson != null)
                    accountInfo = StoveGson.gson.fromJson(accountInfoJson.toString(), AccountInfo.class);

                // optString returns an empty string when access_token is missing.
                String accessToken = response.optString("access_token");
                if (return_code == 0) {
                    if (accountInfo == null) {
                        // A success response with no account sends the host back to START instead
                        // of completing the login.
                        listener.onReceive(requestId, "com.palmple.action.START", null);
                        return;
                    }

                    // Parse errors in character_info_list are caught and printed, so the login
                    // continues with a null list.
                    ArrayList<CharacterInfoList> characterinfoLists = null;
                    try {
                        JSONArray characterInfoList = response.optJSONArray("character_info_list");
                        if (characterInfoList != null) {
                            Type collectionType = new TypeToken<ArrayList<CharacterInfoList>>() {
                            }.getType();
                            String strListJson = characterInfoList.toString();
                            characterinfoLists = StoveGson.gson.fromJson(strListJson, collectionType);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Login info is saved before the notice, update, password and terms checks, so
                    // those screens follow a stored session. Long.parseLong throws
                    // NumberFormatException when expires_in is missing or not numeric, because
                    // optString then yields "" or the raw text.
                    mPresenter.saveLoginInfo(accountInfo, characterinfoLists, Long.parseLong(response.optString("expires_in")), response.optString("access_token"), response.optString("refresh_token"));
                    // Notice and update screens come first. Only if checkNotice returns false does
                    // the password-policy test run, then the first-play test, then the final login
                    // result. Example: pwd_policy_yn "N" with game_first_play_yn "Y" gives
                    // CHANGE_PASSWD, not TERMS.
                    if (!checkNotice(requestId, response)) {
                        if ("N".equals(accountInfo.getPwd_policy_yn())) {
                            listener.onReceive(requestId, "com.palmple.action.CHANGE_PASSWD", null);
                        } else if ("Y".equals(accountInfo.getGame_first_play_yn())){
                            listener.onReceive(requestId, "com.palmple.action.TERMS", null);
                        } else {
                            notifyLogin(context, requestId, return_code, return_messsage, accountInfo);
                        }
                    }

                } else if (return_code == 10172) {
                    // Uses the stored member number when the response carries no account.
                    long memberNo = accountInfo != null ? accountInfo.getMember_no() : Stove.getMemberNo();
                    String expire_dt = response.optString("withdrawal_dt");
                    long withdraw_request_dt = response.optLong("withdraw_request_dt");
                    long withdraw_predict_dt = response.optLong("withdraw_predict_dt");

                    // Cancelling the unregistration with result 0 reruns the whole auto-login, and
                    // a non-zero result is reported as a failed login. Closing the popup instead
                    // logs out of Facebook, first initializing the Facebook SDK if needed.
                    StoveUtils.showUnregisterAccountAlert(getActivity(), memberNo, accessToken, requestId, expire_dt, withdraw_request_dt, withdraw_predict_dt, new StoveUtils.OnUnregistAccountListener() {
                        @Override
                        public void onUnregistCancel(int resultCode, String resultMsg) {
                            if (resultCode == 0) {
                                requestUpdateCancel(context, requestId);
                            } else {
                                notifyLogin(getContext(),requestId,resultCode,resultMsg,null);
                            }
                        }

                        @Override
                        public void onUnregistPopupClose() {

                            if (FacebookSdk.isInitialized() == false) {
                                FacebookSdk.sdkInitialize(context);
                            }

                            LoginManager loginManager = LoginManager.getInstance();
                            if (loginManager != null) {
                                loginManager.logOut();
                            }
                        }
                    });

                } else if (return_code == 10122) {
                    // notice_info may be null and is passed to the host as is.
                    JSONObject noticeInfo = response.optJSONObject("notice_info");
                    listener.onReceive(requestId, "com.palmple.action.BAN", noticeInfo);
                } else if (StoveUtils.isStoveAuthRestriction(return_code)) {
                    showStoveAuthRestrictionDialog(context, requestId, response, accountInfo, accessToken);
                } else if (return_code == 10178) {
                    // This dialog only dismisses: no login result or host action follows it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.login_alert_notice_unregister_confirm_description);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.common_ui_button_punishconfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // Any other code only shows the server message. No StoveNotifier result is
                    // sent and the activity stays open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(return_messsage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                    builder.show();
                }
            }
        });
    }

    /**
     * Returns true once the response has been handed to the host as a notice or update screen,
     * which tells the caller to stop the login flow. A notice wins over an update when both are
     * present. update_code 2 always triggers UPDATE, and 1 triggers it only while the update has
     * not been cancelled. Any other value, including a missing code read as 0, falls through to
     * false.
     */
    protected boolean checkNotice(String requestId, JSONObject response) {
        JSONObject noticeInfo = response.optJSONObject("notice_info");
        if (noticeInfo != null) {
            StoveLogger.d(TAG, "NoticeMessage!!");
            listener.onReceive(requestId, "com.palmple.action.NOTICE", noticeInfo);
            return true;
        }

        JSONObject updateInfo = response.optJSONObject("update_info");
        if (updateInfo != null) {
            int update_code = updateInfo.optInt("update_code");

            if (update_code == 2 || (update_code == 1 && Stove.getUpdateCancelState() == false)) {
                StoveLogger.d(TAG, "UpdateMessage!!");
                listener.onReceive(requestId, "com.palmple.action.UPDATE", updateInfo);
                return true;
            }
        }

        return false;
    }


    /**
     * Chooses one of three dialogs. Code 11239 without notice_info opens the sleep-account alert,
     * any response with notice_info opens the restriction dialog, and everything else gets a plain
     * message dialog. Example: 11239 with notice_info present takes the notice branch.
     */
    private void showStoveAuthRestrictionDialog(final Context context, final String requestId, final JSONObject response, AccountInfo accountInfo, final String accessToken) {
        JSONObject noticeInfo = response.optJSONObject("notice_info");
        int return_code = response.optInt("return_code");
        final String return_messsage = response.optString("return_message");

        StoveLogger.d(TAG, "showStoveAuthRestrictionDialog returnCode : " + return_code + "  returnMessage : " + return_messsage);
        if (return_code == 11239 && noticeInfo == null) {

            // Passes -1 when the response has no account.
            long memberNo = accountInfo != null ? accountInfo.getMember_no() : -1;
            StoveUtils.showSleepAccountAlert(getActivity(), memberNo, accessToken, false, requestId, new StoveUtils.OnSleepAccountListener() {
                @Override
                public void onAwake(int resultCode, String resultMsg) {
                    // Result 0 after waking reruns auto-login, and 39003 is ignored silently. Any
                    // other result shows its message when the message is not empty.
                    if (resultCode == 0) {
                        requestUpdateCancel(context, requestId);
                    } else if (resultCode != 39003) {
                        if(!TextUtils.isEmpty(resultMsg)){
                            StoveUtils.showAlert(getActivity(),  "", resultMsg);
                        }
                    }
                }
            });
        } else if (noticeInfo != null) {
            // Both buttons send the host back to START; the second one first opens notice_url in a
            // new web page.
            NoticeInfo noticeModel = StoveGson.gson.fromJson(noticeInfo.toString(), NoticeInfo.class);
            final String noticeUrl = noticeModel.getNotice_url();

            StoveUtils.showStoveAuthRestrictionDialog(getActivity(), noticeModel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            listener.onReceive(requestId, "com.palmple.action.START", null);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            StoveUtils.openNewWebPage(getActivity(), noticeUrl);
                            listener.onReceive(requestId, "com.palmple.action.START", null);
                        }
                    });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(return_messsage);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Starts a FindPasswordLoader through LoadManager. This method never removes the progress bar
     * it creates, so the caller's listener or onDestroy has to remove it.
     */
    protected void requestFindPassword(Context context, String email, LoadTask.OnLoadListener<BaseResult> listener) {
        StoveProgress.createProgressBar(getActivity(), false);
        FindPasswordLoader findPasswordLoader = new FindPasswordLoader(context, email, listener);

        LoadManager.startLoad(findPasswordLoader);
    }

    /**
     * Sends the unregister request with argument 0. On result code 0 it signs out of Google for
     * account type 9, clears the session, notifies the result and finishes the activity. A
     * non-zero code, a null result or a load failure only shows an alert.
     */
    protected void requestUnregister(final Context context, final String requestId) {
        StoveProgress.createProgressBar(context, false);

        UnregisterLoader l = new UnregisterLoader(context, 0, new LoadTask.OnLoadListener<UnregisterResult>() {

            @Override
            public void onLoadSuccess(UnregisterResult result) {
                StoveProgress.destroyProgressBar();
                if(result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();

                    if (result.getReturn_code() == 0) {
                        // With no stored account the success is dropped: there is no cleanup, no
                        // notification, and the activity stays open.
                        if (Stove.getAccountInfo() == null) {
                            return;
                        }


                        if (Stove.getAccountType() == 9) {
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, gso);
                            // Google sign-out runs asynchronously, and afterLogout and the
                            // notification below do not wait for it to finish.
                            googleSignInClient.signOut()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            StoveLogger.d(TAG, "Google SignOut, onComplete()");
                                        }
                                    });
                        }

                        Stove.afterLogout(context);
                        StoveToast.showDevToast(context, "Unregister", returnCode, returnMessage);

                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().finish();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(returnMessage);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                        builder.show();
                    }
                } else  {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Network Error");
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                    builder.show();
                }
            }


            @Override
            public void onLoadFail(int resultCode, String resultMsg) {
                StoveProgress.destroyProgressBar();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(resultMsg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                builder.show();
            }
        });

        LoadManager.startLoad(l);
    }

    /**
     * Follows the same success path as requestUnregister, but with a fixed result of 0 and
     * "Success"; the contents of LogoutResult are never read.
     */
    protected void requestLogout(final Context context, final String requestId) {
        StoveProgress.createProgressBar(context, false);

        LogoutLoader l = new LogoutLoader(context, new LoadTask.OnLoadListener<LogoutResult>() {
            @Override
            public void onLoadSuccess(LogoutResult result) {
                StoveProgress.destroyProgressBar();

                // With no stored account the logout result is never sent and the activity stays
                // open.
                if (Stove.getAccountInfo() == null) {
                    return;
                }

                if (Stove.getAccountType() == 9) {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, gso);
                    googleSignInClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    StoveLogger.d(TAG, "Google SignOut, onComplete()");
                                }
                            });
                }
                Stove.afterLogout(context);
                StoveToast.showDevToast(context, "Logout", 0, "Success");

                StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Success"));
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().finish();
            }

            // A failure only shows resultMsg: the session is kept and no result is sent.
            @Override
            public void onLoadFail(int resultCode, String resultMsg) {
                StoveProgress.destroyProgressBar();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(resultMsg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                builder.show();
            }
        });

        LoadManager.startLoad(l);
    }


}
