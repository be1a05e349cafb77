package com.fenvozo.stovesdkcore.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdk.fragment.layer.PopupLayerMainFragment;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveMarketingToolsBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.StoveBilling;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.HasGrantedPermission;
import com.fenvozo.stovesdkcore.playgame.StovePlayerID;
import com.fenvozo.stovesdkcore.utils.Packet;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveCore {

    /**
     * Static, so at most one permission dialog is shown across all instances and both overloads.
     * It is cleared only when the OK button is clicked, so a second request while a dialog is open
     * returns without showing anything.
     */
    private static boolean isShowNeedPermDlg = false;

    public StoveCoreInterface.StoveEventListener viewListener;
    public StoveCoreInterface.StoveEventListener communityViewListener;

    public StoveCoreInterface.StoveEventListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(StoveCoreInterface.StoveEventListener viewListener) {
        this.viewListener = viewListener;
    }

    public StoveCoreInterface.StoveEventListener getCommunityViewListener() {
        return communityViewListener;
    }

    public void setCommunityViewListener(StoveCoreInterface.StoveEventListener communityViewListener) {
        this.communityViewListener = communityViewListener;
    }

    public void onCreate(Activity activity) {
        // Only the application context is kept, so the notifier does not hold on to the activity.
        StoveNotifier.setContext(activity.getApplicationContext());
    }

    /**
     * Handles a back press for SDK screens. It returns true only when the back stack is non-empty
     * and a fragment sits in stove_content; otherwise the host handles back itself.
     */
    public boolean popBackStack(Context context) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                final Fragment fragment = fragmentManager.findFragmentById(R.id.stove_content);
                if (fragment != null) {
                    if (fragment instanceof PopupNoticeAppFragment) {
                        ((PopupNoticeAppFragment) fragment).close(true);
                    } else if (fragment instanceof PopupLayerMainFragment) {
                        // The layer fragment's own back handling is posted to the UI thread, so it
                        // may run after this method has already returned true.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PopupLayerMainFragment) fragment).onBackKeyPressed();
                            }
                        });
                    } else {
                        // The fragment is removed explicitly before the back stack is popped.
                        fragmentManager.beginTransaction().remove(fragment).commit();
                        fragmentManager.popBackStack();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the subset of args that are currently denied, in input order. A null list is treated
     * as empty and gives an empty result.
     */
    public List<String> listDeniedPermission(Activity activity, List<String> args) {
        List<String> permissionList = new ArrayList<>();
        if (args == null) {
            args = new ArrayList<>();
        }

        for (String permission : args) {
            int granted = ContextCompat.checkSelfPermission(activity, permission);
            if (granted == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }

        }
        return permissionList;
    }

    /**
     * Reports whether one permission is granted (code 0) or not (-1), together with the rationale
     * flag. A missing "permission" key yields the 39002 error instead.
     */
    public void hasGrantedPermission(Context context, String requestId, JSONObject args) {
        if (args == null || !args.has("permission")) {
            StoveNotifier.notifyBaseModel(new BaseResult(12, requestId, 39002, "Invalid Param"));
            return;
        }
        String permission = args.optString("permission");
        // The cast needs an Activity. invoke only reaches this method when the context is one.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        // a permission that was never checked before is reported as needing a rationale
        if (!StoveShare.isPermissionChecked(context, permission)) {
            showRationale = true;
        }
        StoveNotifier.notifyBaseModel(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? new HasGrantedPermission(requestId, 0, "Success", permission, showRationale)
                : new HasGrantedPermission(requestId, -1, "Fail", permission, showRationale));
    }

    /**
     * Sorts the permission results into granted and denied, reports the outcome, then finishes the
     * activity.
     */
    public void requestPermissionsResult(Activity activity, final boolean permissionOnly, final String requestId, String[] permissions, int[] grantResults) {
        final ArrayList<String> denyPermissionList = new ArrayList<>();
        // Iterates over permissions, not grantResults. If grantResults is shorter, the
        // out-of-range index is caught and logged, and that permission is counted as not denied.
        for (int i = 0; i < permissions.length; i++) {
            try {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denyPermissionList.add(permission);
                }
            } catch (Exception e) {
                StoveLogger.w("StoveCore", e.getMessage(), e);
            }
        }

        // Captured as a final local so the dismiss listener can finish the same activity later.
        final Activity act = activity;
        // Checked after the loop, so a null or finishing activity yields only the api 13 error and
        // no dialog or finish.
        if (activity == null || activity.isFinishing()) {
            StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, -1, "Activity is Null or Finished"));
            return;
        }
        // Denied and not permissionOnly: the help message and finish are deferred until the dialog
        // is dismissed. If a dialog is already showing, the new one is skipped along with its
        // listener.
        if (denyPermissionList.size() > 0 && !permissionOnly) {
            showNeedPermissionDialog(activity, requestId, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("api_id", 13);
                        jsonObject.put("request_id", requestId);
                        jsonObject.put("return_code", -1);
                        jsonObject.put("return_message", "Android permission denied.");

                        JSONArray permissions = new JSONArray();
                        for (int i = 0; i < denyPermissionList.size(); i++) {
                            permissions.put(denyPermissionList.get(i));
                        }
                        jsonObject.put("denied_permissions", permissions);
                        StoveNotifier.notifyHelpMessage(jsonObject);
                    } catch (Exception e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }

                    if (!act.isFinishing())
                        act.finish();
                }
            });
        } else if (denyPermissionList.size() > 0 && permissionOnly) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("api_id", 13);
                jsonObject.put("request_id", requestId);
                jsonObject.put("return_code", -1);
                jsonObject.put("return_message", "Android permission denied.");

                JSONArray permissionArray = new JSONArray();
                for (int i = 0; i < denyPermissionList.size(); i++) {
                    permissionArray.put(denyPermissionList.get(i));
                }
                jsonObject.put("denied_permissions", permissionArray);
                StoveNotifier.notifyHelpMessage(jsonObject);
            } catch (Exception e) {
                StoveLogger.w("StoveCore", e.getMessage(), e);
            }

            if (!act.isFinishing())
                act.finish();
        } else {
            StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, 0, "Success"));
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * Each public invoke returns the request id that the later notifier callbacks carry, so
     * callers can match replies to calls.
     */
    public String invoke(Context context, int api) {
        return invoke(context, api, null);
    }

    public String invoke(Context context, int api, JSONObject args) {
        String requestId = Packet.nextID();
        invoke(context, api, args, requestId);
        return requestId;
    }

    public void invoke(Context context, int api, JSONObject args, String requestId) {
        StoveLogger.i("StoveCore", "invoke_" + api + "/requestId_" + requestId);
        // Recorded before dispatch, so handlers and their callbacks see this call's api number and
        // request id.
        setApiNumber(api, requestId);
        switch (api) {
            case 0:
                initialize(context, requestId, args);
                break;
            case 1: {
                // The login entry points (1, 16, 29, 36) also record which login api started the
                // flow.
                Stove.setLoginAPIID(api);
                // A null args is replaced with an empty object, so autoLogin never receives null.
                // Case 40 does the same.
                autoLogin(context, requestId, args != null ? args : new JSONObject());
            }
            break;
            case 2:
                palmpleLogout(context, requestId);
                break;
            case 3:
                palmpleUnregister(context, requestId);
                break;
            case 4:
                launchUI(context, requestId, args);
                break;
            case 5:
                purchase(context, requestId, args);
                break;
            case 6:
                configInfo(context, requestId);
                break;
            case 7:
                setCharacter(context, requestId, args);
                break;
            case 8:
                getPushInfo(context, requestId);
                break;
            case 9:
                setPushInfo(context, requestId, args);
                break;
            case 10:
                getGameAccessToken(context, requestId);
                break;
            case 11:
                // The permission APIs need an Activity. Any other context gets an immediate -1
                // result instead of a call.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    androidPermissionCheck(activity, requestId, args);
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(11, requestId, -1, "Context instance is only Activity."));
                }
                break;
            case 12:
                if (context instanceof Activity) {
                    hasGrantedPermission(context, requestId, args);
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(11, requestId, -1, "Context instance is only Activity."));
                }
                break;
            case 13:
                // Passed on as a string, or as null when args is null.
                showPermissionLanchUI(context, requestId, args == null ? null : args.toString());
                break;
            case 15:
                getMarketItemList(context, requestId, args);
                break;
            case 16:
                Stove.setLoginAPIID(api);
                guestLogin(context, requestId);
                break;
            case 20:
                shareSNS(context, requestId, args);
                break;
            case 21:
                setAdvertiseGamePush(context, requestId, args);
                break;
            case 22:
                getAdvertiseGamePush(context, requestId);
                break;
            case 23:
                getFacebookFriends(context, requestId, args);
                break;
            case 24:
                showFBInviteUI(context, requestId, args);
                break;
            case 25:
                getFacebookLoginState(context, requestId);
                break;
            case 26:
                getResource(context, requestId, args);
                break;
            case 29:
                Stove.setLoginAPIID(api);
                autoLoginWithCheck(context, requestId);
                break;
            case 30:
                openQurareTransferWebView(context, requestId);
                break;
            case 31:
                getStoveLoginHistory(requestId);
                break;
            case 33:
                changePassword(context, requestId, args);
                break;
            case 34:
                findPassword(context, requestId, args);
                break;
            case 36:
                Stove.setLoginAPIID(api);
                linkAccount(context, requestId, args);
                break;
            case 37:
                restorePurchase(context, api, requestId, args);
                break;
            case 38:
                checkRestore(context, requestId, args);
                break;
            case 39:
                setRestore(context, requestId, args);
                break;
            case 40:
                checkExistOfferwall(context, requestId, args != null ? args : new JSONObject());
                break;
            case 41:
                StoveBilling stoveBilling = new StoveBilling(context, requestId);
                stoveBilling.getGoogleItemsPrice(args);
                break;
            case 42:
                setValue(context, requestId, args);
                break;
            case 43:
                getValue(context, requestId, args);
                break;
            case 44:
                removeValue(context, requestId, args);
                break;
            case 100:
                issueOnlineAccessToken(context, requestId);
                break;
            case 101:
                refreshOnlineAccessToken(context, requestId);
                break;
            case 102:
                gdsInfo(context, requestId);
                break;
            case 103:
                getLocaleInfo(requestId);
                break;
            case 104:
                getMobileAccessToken(context, requestId);
                break;
            case 105:
                sendEmailCertification(context, requestId, args);
                break;
            case 106:
                getEmailCertificationInfo(context, requestId, args);
                break;
            case 107:
                requestCoupon(context, requestId, args);
                break;
            case 108:
                searchMemberInfo(context, requestId, args);
                break;
            case 109:
                getMyIpLocation(context, requestId);
                break;
            case 200:
                stoveGameFriendsAdd(context, requestId, args);
                break;
            case 201:
                stoveGameFriendList(context, requestId, args);
                break;
            case 300: {
                getStoveLinkList(context, requestId, api, false, true, args);
            }
            break;
            case 301: {
                getStoveLinkList(context, requestId, api, false, false, args);
            }
            break;
            case 302: {
                getStoveLinkList(context, requestId, api, true, false, args);
            }
            break;
            case 303:
                executeStoveLink(context, requestId, args);
                break;
            case 304:
                removeStoveLink(context, requestId, false, args);
                break;
            case 305:
                removeStoveLink(context, requestId, true, args);
                break;
            case 310:
                // 310 and 311 take no request id and no args.
                getLastMessage(context);
                break;
            case 311:
                getLastError(context);
                break;
            case 320:
                (new StovePlayerID(context, requestId)).joinByPlayerID(args);
                break;
            case 324:
                (new StovePlayerID(context, requestId)).joinPlayIDWithAuthCode(args);
                break;
            case 321:
                (new StovePlayerID(context, requestId)).linkPlayIDAccount(args);
                break;
            case 322:
                (new StovePlayerID(context, requestId)).loginPlayIDAccount(args);
                break;
            case 323:
                (new StovePlayerID(context, requestId)).getGuestState();
                break;
            case 325:
                (new StovePlayerID(context, requestId)).getPlayIDLinkFlag(args);
                break;
            case 400:
                checkRewardForOOAP(context, api, requestId);
                break;
            case 401:
                runRewardForOOAP(context, api, requestId, args);
                break;
            case 409:
                checkRestoreAndReward_step1(context, requestId, args);
                break;
            case 500:
                playerProFile(context, requestId, args);
                break;
            case 600:
                statsRecord(context, requestId, args);
                break;
            case 700:
                // Success is reported right after the call, whatever the marketing-tools call did.
                sendMarketingToolsEventMessage(context, args);
                StoveNotifier.notifyBaseModel(new BaseResult(api, requestId, 0, "Success"));
                break;
            case 701:
                StoveMarketingToolsBridge.getInstance().clearTutorial(context);
                StoveNotifier.notifyBaseModel(new BaseResult(api, requestId, 0, "Success"));
                break;
            case 9991:
                pause(context);
                break;
            case 9994:
                start(context, requestId);
                break;
            case 9992:
                resume(context);
                break;
            case 9995:
                stop(context, requestId);
                break;
            case 9993:
                destroy(context);
                break;
            case 8881:
                cancelSubscribe(context, requestId, args);
                break;
            case 8882:
                historySubscribe(context, requestId, args);
                break;
            // Unknown api numbers produce no notification, so the returned request id gets no
            // reply.
            default:
                break;
        }
    }

    /**
     * Shows the permission-denied alert without a request id. A failure notice from this dialog
     * carries an empty request id.
     */
    public void showNeedPermissionDialog(final Context context) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String permDenyMsg = Stove.getPermDenyMsg();
            if (TextUtils.isEmpty(permDenyMsg)) {
                permDenyMsg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(permDenyMsg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (!(context instanceof Activity)) {
                        return;
                    }

                    // "finish" is matched case-insensitively. Any other value, including null,
                    // leaves the activity open and reports a failure instead.
                    if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        ((Activity) context).finish();
                    } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        StoveNotifier.notifyBaseModel(new BaseResult(11, "", -1, "Fail"));
                    }
                }
            });
            // Not cancelable, so back and outside touches cannot close it. The OK button is then
            // the only path that clears isShowNeedPermDlg.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Same alert as the one-argument overload, but a failure is reported under api 13 with the
     * caller's request id. The optional dismiss listener runs after the OK click has dismissed the
     * dialog.
     */
    public void showNeedPermissionDialog(final Context context, final String requestId, final DialogInterface.OnDismissListener listener) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String permDenyMsg = Stove.getPermDenyMsg();
            if (TextUtils.isEmpty(permDenyMsg)) {
                permDenyMsg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(permDenyMsg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (!(context instanceof Activity)) {
                        return;
                    }

                    if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        ((Activity) context).finish();
                    } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                        StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, -1, "Fail"));
                    }
                }
            });
            builder.setCancelable(false);
            // AlertDialog.Builder.setOnDismissListener exists only from API 17. On older devices
            // the listener is not attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(listener);
            }
            builder.show();

        } catch (Exception e) {
            StoveLogger.w("StoveCore", "Dialog show Error", e);
        }
    }

    /**
     * True exactly when a non-empty refresh token is stored. Null and "" both count as absent.
     */
    public boolean getAutoLoginStatus(Context context) {
        String loginRefreshToken = StoveShare.getLoginRefreshToken(context);
        return !TextUtils.isEmpty(loginRefreshToken);
    }

    public String getVersionSDKOrigin() {
        return "1.9.15.0";
    }

    public String getVersionFacebook() {
        return "6.5.1";
    }

    public void setStoveNetworkTimeout(int timeout) {
        // Zero or negative values fall back to 5000 rather than being rejected.
        if (timeout > 0) {
            StoveConfig.STOVE_REQUEST_TIMEOUT = timeout;
        } else {
            StoveConfig.STOVE_REQUEST_TIMEOUT = 5000;
        }
    }

    // lifecycle calls (9991-9995) do not overwrite the current api number and request id
    public void setApiNumber(int api, String requestId) {
        if (api != 9991 &&
                api != 9992 &&
                api != 9993 &&
                api != 9994 &&
                api != 9995) {
            Stove.setApiNumber(api);
            Stove.setRequestId(requestId);
        }
    }

}
