/*
 * Delivers SDK results to one observer that the host registers, as a single JSON string per event,
 * and keeps a copy of what was delivered. A lazily created singleton holds the observer and an
 * application Context, and every public static method reaches them through getInstance. Most
 * notify methods share one sequence: isValidObserver, then the observer's onReceive with the Gson
 * or org.json text, then setLastMessage, which parses that text and saves it through StoveShare,
 * then an info log. A few results also go to StoveLogBridge (initialize, login, logout, register,
 * failed purchase), and those calls happen only once setContext has supplied a Context.
 */
package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.CheckOfferwallExistResult;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.ContextModel;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.PurchaseWebShopResult;
import com.fenvozo.stovesdkcore.models.ReceivePushModel;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveNotifier {
    private static final String TAG = "StoveNotifier";
    /**
     * Application context from setContext. It stays null until setContext runs, so every path that
     * goes on to StoveLogBridge checks it first, and setLastMessage hands it to StoveShare as it
     * is.
     */
    private Context context;
    /**
     * The single shared object. It is created on the first getInstance call and never replaced.
     */
    private static StoveNotifier instance;
    /**
     * The one receiver of every notification. There is no list of observers, so a second
     * addStoveObserver call replaces the first.
     */
    private StoveObserver observer;

    //For Set Observer
    public static void addStoveObserver(StoveObserver observer) {
        // Replaces any observer set earlier. Passing null switches delivery off, and
        // isValidObserver will then show its toast on each notify call.
        getInstance().observer = observer;
    }

    //for Singleton
    private static StoveNotifier getInstance() {
        // Logs on every call, and nearly every notify method calls this several times, so each
        // notification writes several of these info lines.
        StoveLogger.i(TAG, "getInstance()");
        if (instance == null) {
            synchronized (StoveNotifier.class) {
                instance = new StoveNotifier();
            }
        }
        return instance;
    }

    //constructor is private for Singleton
    private StoveNotifier() {
    }

    /**
     * Translates an IabResult response into a return code, using the same table as notifyOOAP.
     * Codes that have no case, and a null result, return the caller's stoveResultReturnCode
     * unchanged. Example: response -1005 or 1 gives 31105, response 4 gives 31204, and response 0
     * gives back the value passed in.
     */
    public static int getReturnCode(IabResult result, int stoveResultReturnCode) {
        if (result != null) {
            switch (result.getResponse()) {
                //OOAPPlugin return code
                case -1001:
                    stoveResultReturnCode = 31101;
                    break;
                case -1002:
                    stoveResultReturnCode = 31102;
                    break;
                case -1003:
                    stoveResultReturnCode = 31103;
                    break;
                case -1004:
                    stoveResultReturnCode = 31104;
                    break;
                case -1005:
                case 1:
                    stoveResultReturnCode = 31105;
                    break;
                case -1006:
                    stoveResultReturnCode = 31106;
                    break;
                case -1007:
                    stoveResultReturnCode = 31107;
                    break;
                case -1008:
                    stoveResultReturnCode = 31108;
                    break;
                case 2:
                    stoveResultReturnCode = 31202;
                    break;
                case 3:
                    stoveResultReturnCode = 31203;
                    break;
                case 4:
                    stoveResultReturnCode = 31204;
                    break;
                case 5:
                    stoveResultReturnCode = 31205;
                    break;
                case 6:
                    stoveResultReturnCode = 31206;
                    break;
                case 7:
                    stoveResultReturnCode = 31207;
                    break;
                case 8:
                    stoveResultReturnCode = 31208;
                    break;
            }
        }
        return stoveResultReturnCode;
    }

    public static String getReturnMessage(IabResult result) {
        if (result != null) {
            return result.getMessage();
        }
        // The format string has no specifiers, so the extra argument is ignored and the result is
        // the literal "Null Data".
        return String.format("Null Data", "IabResult");
    }

    /**
     * Gate used by most notify methods. With no observer it shows a toast through the stored
     * context and returns false, and the caller then skips delivery and the stored copy.
     * notifyScheme checks the field directly instead, so it shows no toast.
     */
    public static boolean isValidObserver() {
        if (getInstance().observer == null) {
            StoveToast.showToast(getInstance().context, "observer Null");
            return false;
        }
        return true;
    }

    /**
     * Template followed by the other typed notify methods: serialize with the shared Gson,
     * deliver, store the same text through setLastMessage, then log the model's toString. Nothing
     * at all happens when no observer is set.
     */
    public static void notifyBaseModel(BaseResult baseModel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(baseModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(baseModel));
            getInstance().showNotfiyLog(baseModel);
        }
    }

    public static void notifyCancelSubscribe(CancelSubscribeModel model) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(model));
            getInstance().setLastMessage(StoveGson.gson.toJson(model));
            getInstance().showNotfiyLog(model);
        }
    }

    public static void notifyCheckOfferwallExist(CheckOfferwallExistResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    /**
     * Builds the offerwall reply by hand with api_id fixed at 40. The result goes out through
     * notifyResult, so it is stored but not logged.
     */
    public static void notifyCheckOfferwallExist(String request_id, JSONObject data, int return_code, String return_message) {
        JSONObject json = new JSONObject();
        try {
            json.put("return_code", return_code);
            json.put("return_message", return_message);
            json.put("request_id", request_id);
            json.put("api_id", 40);

            // return_value is added only when the call succeeded and data has the offerwall_exist
            // key. optBoolean gives false when the value cannot be read as a boolean. A failed
            // call therefore carries only the code, message and ids.
            if (return_code == 0 && data != null && data.has("offerwall_exist")) {
                json.put("return_value", data.optBoolean("offerwall_exist"));
            }
        } catch (JSONException e) {
            // If building the JSON throws, a generic BaseResult with return code -1 and message
            // "Fail" is sent in its place, so the caller still gets a reply for request_id.
            BaseResult response = new BaseResult(40, request_id, -1, "Fail");
            notifyResult(StoveGson.gson.toJson(response));
            return;
        }
        notifyResult(json.toString());
    }

    public static void notifyClose() {
        // Fixed result with request id "close", api 17 and return code 0. Unlike the typed
        // notifiers, it writes no log line after delivery.
        BaseResult result = new BaseResult(17, "close", 0, "Success");
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
        }
    }

    public static void notifyConfigInfo(ConfigInfoModel configInfoModel) {
        //Notify
        if (isValidObserver()) {
            // The serialized text is delivered as Gson writes it, escapes included. Both the
            // observer copy and the stored copy get the same text.
            getInstance().observer.onReceive(StoveGson.gson.toJson(configInfoModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(configInfoModel));
            getInstance().showNotfiyLog(configInfoModel);
        }
    }

    /**
     * Passes already serialized text through unchanged. The api_id and return_code log below runs
     * even when no observer is set.
     */
    public static void notifyConfigInfo(String message) {
        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(message);
            getInstance().setLastMessage(message);
        }

        // A null message is only skipped in the log step. Text that is not JSON logs a warning
        // here, and setLastMessage has already stored nothing for it.
        if(message != null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                StoveLogger.i(TAG, "api_id:" + jsonObject.optInt("api_id") + "/returnCode:" + jsonObject.optInt("return_code"));
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
    }

    public static void notifyContextInfo(ContextModel contextModel) {
        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(contextModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(contextModel));
            getInstance().showNotfiyLog(contextModel);
        }
    }

    /**
     * request_id and return_message are added only when non-empty, while api_id and return_code
     * are always present. Example: ("", 12, 0, null, "data", obj) gives
     * {"api_id":12,"return_code":0,"data":{...}}.
     */
    public static void notifyCustom(String request_id, int api_id, int return_code, String return_message,
                                    String key, JSONObject value) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(request_id))
                json.put("request_id", request_id);
            json.put("api_id", api_id);
            json.put("return_code", return_code);
            if (!TextUtils.isEmpty(return_message))
                json.put("return_message", return_message);

            // The extra payload is nested under the caller's key only when the key is non-empty
            // and the value non-null. Otherwise it is left out without any message.
            if (!TextUtils.isEmpty(key) && value != null)
                json.put(key, value);
        } catch (Exception e) {
            // A failure is only logged. The partly built object is still delivered below.
            StoveLogger.w(TAG, "", e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    public static void notifyCustomArray(String request_id, int api_id, int return_code, String return_message,
                                         String key, JSONArray value) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(request_id))
                json.put("request_id", request_id);
            json.put("api_id", api_id);
            json.put("return_code", return_code);
            if (!TextUtils.isEmpty(return_message))
                json.put("return_message", return_message);

            if (!TextUtils.isEmpty(key) && value != null)
                json.put(key, value);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    /**
     * Same shape as notifyCustom with a string payload, except that an empty value string is
     * dropped here, while notifyCustom keeps any non-null object.
     */
    public static void notifyCustomString(String request_id, int api_id, int return_code, String return_message,
                                          String key, String value) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(request_id))
                json.put("request_id", request_id);
            json.put("api_id", api_id);
            json.put("return_code", return_code);
            if (!TextUtils.isEmpty(return_message))
                json.put("return_message", return_message);

            // Both key and value must be non-empty for the pair to appear.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                json.put(key, value);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    public static void notifyEmailCertification(CertifiedEmailResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    /**
     * Produces one of two shapes. An event carries event_id 1000 and an optional status. A request
     * reply takes request_id and api_id from Stove's current static state, so the reply belongs to
     * whichever request Stove last recorded. On a JSONException nothing is delivered at all, only
     * an error log.
     */
    public static void notifyEventResult(int return_code, String return_message, int status, boolean isEvent) {
        JSONObject result;
        result = new JSONObject();
        try {

            result.put("return_code", return_code);
            result.put("return_message", return_message);
            if (isEvent) {
                result.put("event_id", 1000);
                // Only positive values are written, so the overload below, which passes -1, never
                // includes status.
                if (status > 0) {
                    result.put("status", status);
                }
            } else {
                result.put("request_id", Stove.getRequestId());
                result.put("api_id", Stove.getApiNumber());
                // ui_num is added only when the current api number is 4.
                if (Stove.getApiNumber() == 4) {
                    result.put("ui_num", Stove.getUiNumber());
                }
            }
            if (isValidObserver()) {
                getInstance().observer.onReceive(result.toString());
                getInstance().setLastMessage(result.toString());
            }
        } catch (JSONException e) {
            StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
        }

    }

    /**
     * Shortcut with status -1, which the check above leaves out of the JSON.
     */
    public static void notifyEventResult(int return_code, String return_message, boolean isEvent) {
        notifyEventResult(return_code, return_message, -1, isEvent);
    }

    /**
     * Forwards the caller's string as it is. If it is not JSON, setLastMessage catches the parse
     * error and stores nothing.
     */
    public static void notifyFacebook(String result) {

        if (isValidObserver()) {
            getInstance().observer.onReceive(result);
            getInstance().setLastMessage(result);
        }
    }

    public static void notifyGameAccessToken(GameAccessTokenModel model) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(model));
            getInstance().setLastMessage(StoveGson.gson.toJson(model));
            getInstance().showNotfiyLog(model);
        }
    }

    public static void notifyGetPush(GetPushModel result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    public static void notifyGetSubscribe(GetSubscribeModel model) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(model));
            getInstance().setLastMessage(StoveGson.gson.toJson(model));
            getInstance().showNotfiyLog(model);
        }
    }

    /**
     * The object must be non-null whenever an observer is set, because toString is called on it
     * directly.
     */
    public static void notifyHelpMessage(JSONObject object) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(object.toString());
            getInstance().setLastMessage(object.toString());
        }

    }

    public static void notifyInitialize(InitializeModel result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }

        // Runs whether or not an observer exists, but result must be non-null because
        // getReturn_code is read here. Only a successful initialize (code 0) with a Context set
        // reports to StoveLogBridge and flushes the temporary link data.
        if (getInstance().context != null && result.getReturn_code() == 0) {
            StoveLogBridge.getInstance(getInstance().context).sendInitialize();

            // send temporarily stored stove link data as a custom action, then clear it
            Map<String, String> stoveLinkTemp = StoveLinkDataManager.getInstance(getInstance().context).getTempStoveLinkList();
            StoveLogger.d(TAG, "tempStoveLinkList : " + (stoveLinkTemp == null ? "null" : stoveLinkTemp.toString()));
            // The flush happens only when there is at least one stored entry. A null or empty map
            // sends nothing and clears nothing.
            if (stoveLinkTemp != null && stoveLinkTemp.size() > 0) {
                JSONObject stoveLinks = new JSONObject();
                JSONObject json = null;

                Set<String> keies = stoveLinkTemp.keySet();
                if (keies != null) {
                    for(String key : keies) {
                        try {
                            // This entry is skipped so that it never appears among the sent links.
                            if("encrypt_success".equals(key))
                                continue;

                            // Each value is passed through StoveEncrypt.encryptByAES when
                            // StoveEncrypt.isSuccessEncrypt reports true for the named store.
                            // Otherwise the stored value is sent as it is.
                            if (StoveEncrypt.isSuccessEncrypt(getInstance().context, "StoveSDK_StoveLink_Temp")) {
                                JSONUtil.put(stoveLinks, key, StoveEncrypt.encryptByAES(getInstance().context, stoveLinkTemp.get(key)));
                            }
                            else {
                                JSONUtil.put(stoveLinks, key, stoveLinkTemp.get(key));
                            }

                        } catch (Exception e) {
                            // A failing key is logged and left out. The remaining keys are still
                            // added.
                            StoveLogger.w(TAG, e.getMessage(), e);
                        }
                    }
                }

                json = new JSONObject();
                JSONUtil.put(json, "stove_links", stoveLinks);
                // The payload is {"stove_links":{key:value,...}}, pretty-formatted and sent as a
                // stove-link-save custom action with category "stove_mobile_sdk".
                String param = StoveUtils.getPrettyFormat(json.toString());
                StoveLogBridge.getInstance(getInstance().context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_SAVE, "", "", param, "stove_mobile_sdk", -1);

                // The temporary list is cleared right after the send call, so a later successful
                // initialize does not resend the same entries.
                StoveLinkDataManager.getInstance(getInstance().context).removeTempStoveLink(true, null);
            }
        }
    }

    /**
     * Replays a stored message to the observer without calling setLastMessage, so the saved last
     * message and last error stay as they were.
     */
    public static void notifyLastMessage(String message) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(message);
        }
    }

    public static void notifyLaunchUI(LaunchUIModel launchUIModel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(launchUIModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(launchUIModel));
            getInstance().showNotfiyLog(launchUIModel);
        }
    }

    public static void notifyLocaleInfo(String info) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(info);
            getInstance().setLastMessage(info);
        }
    }

    /**
     * Builds the login reply from Stove's static update, account and character state, then hands
     * it to notifyLogin(LoginModel). That call also reports the login to StoveLogBridge when a
     * Context is set.
     */
    public static void notifyLogin(Context context, String requestId, int returnCode, String returnMessage) {
        UpdateInfo updateInfo = Stove.getUpdateInfo();
        AccountInfo accountInfo = Stove.getAccountInfo();
        ArrayList<CharacterInfoList> characterInfoList = Stove.getCharacterInfoList();
        LoginModel loginModel;

        // With no account info, only the request id, code and message are sent, and nothing is
        // saved to StoveShare.
        if (accountInfo == null) {
            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            loginModel = new LoginModel(requestId, returnCode, returnMessage);
            notifyLogin(loginModel);
        } else {
            // The refresh token and account type are saved for every account type before the
            // switch runs.
            StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
            StoveShare.setLoginType(context, accountInfo.getAccount_type());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accountInfo.getAccount_type());
            // Type 0 also saves the token as the guest token. Types 1, 2, 3, 6, 9 and 10 are added
            // to the recent login list. Any other type saves nothing more.
            switch (accountInfo.getAccount_type()) {
                case 0:
                    StoveShare.setGuestRefreshToken(context, accountInfo.getRefresh_token());
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                case 9:
                case 10:
                    StoveLoginInfoManager.addRecentLoginInfo(context, accountInfo, true);
                    break;
                default:
            }
            loginInfo.setMemberId(accountInfo.getMemberId());
            loginInfo.setMemberNo(accountInfo.getMember_no());
            loginInfo.setNickname(accountInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accountInfo.getGame_access_token());
            loginInfo.setEmail(accountInfo.getEmail());
            loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
            loginInfo.setCountry_cd(accountInfo.getCountry_cd());
            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            loginModel = new LoginModel(requestId, returnCode, returnMessage, loginInfo, updateInfo, characterInfoList);
            // player_id is set only when non-empty, so an empty id leaves the model's default in
            // place.
            if (!TextUtils.isEmpty(accountInfo.getPlayer_id())) {
                loginModel.setPlayer_id(accountInfo.getPlayer_id());
            }
            notifyLogin(loginModel);
        }
    }

    public static void notifyLogin(Context context, String requestId, int returnCode, String returnMessage, ArrayList<CharacterInfoList> characterInfoList) {
    }

    /**
     * Delivers to the observer when one exists, then sends the same JSON to
     * StoveLogBridge.sendLogin whenever a Context is set, whatever the return code.
     */
    public static void notifyLogin(LoginModel loginModel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(loginModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(loginModel));
            getInstance().showNotfiyLog(loginModel);
        }

        if (getInstance().context != null) {
            StoveLogBridge.getInstance(getInstance().context).sendLogin(StoveGson.gson.toJson(loginModel));
        }
    }

    public static void notifyLoginHistory(String history) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(history);
            getInstance().setLastMessage(history);
        }
    }

    public static void notifyLogout(LogoutModel logoutModel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(logoutModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(logoutModel));
            getInstance().showNotfiyLog(logoutModel);
        }

        // logoutModel must be non-null. Only a successful logout (code 0) with a Context set is
        // reported to StoveLogBridge.
        if (getInstance().context != null && logoutModel.getReturn_code() == 0) {
            StoveLogBridge.getInstance(getInstance().context).sendLogout();
        }
    }

    public static void notifyMarketGameList(GetMarketGameListResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    public static void notifyMemberInfo(MemberInfoResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    /**
     * Maps the OOAP plugin result to a return code and notifies it.
     *
     * @param apiNumber
     * @param returnCode used when the result has no mapped response code
     */
    public static void notifyOOAP(int apiNumber, int returnCode, String requestId, IabResult result) {
        // Starts from the caller's code and overrides it with the same table as getReturnCode.
        // Example: apiNumber 5, returnCode 0 and response 3 give BaseResult(5, requestId, 31203,
        // result message). A null result keeps code 0 with message "Null Data".
        int stoveReturnCode = returnCode;
        String returnMessage;

        if (result == null)
            returnMessage = String.format("Null Data", "IabResult");
        else {
            returnMessage = result.getMessage();
            switch (result.getResponse()) {
                //OOAPPlugin return code
                case -1001:
                    stoveReturnCode = 31101;
                    break;
                case -1002:
                    stoveReturnCode = 31102;
                    break;
                case -1003:
                    stoveReturnCode = 31103;
                    break;
                case -1004:
                    stoveReturnCode = 31104;
                    break;
                case -1005:
                case 1:
                    stoveReturnCode = 31105;
                    break;
                case -1006:
                    stoveReturnCode = 31106;
                    break;
                case -1007:
                    stoveReturnCode = 31107;
                    break;
                case -1008:
                    stoveReturnCode = 31108;
                    break;
                case 2:
                    stoveReturnCode = 31202;
                    break;
                case 3:
                    stoveReturnCode = 31203;
                    break;
                case 4:
                    stoveReturnCode = 31204;
                    break;
                case 5:
                    stoveReturnCode = 31205;
                    break;
                case 6:
                    stoveReturnCode = 31206;
                    break;
                case 7:
                    stoveReturnCode = 31207;
                    break;
                case 8:
                    stoveReturnCode = 31208;
                    break;
            }
        }
        BaseResult resultCode = new BaseResult(apiNumber, requestId, stoveReturnCode, returnMessage);

        //notify
        notifyBaseModel(resultCode);
    }

    public static void notifyOnlineAccessToken(OnlineAccessTokenResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    /**
     * Only api_id and return_code are always written. request_id, return_message and
     * game_access_token are each added only when non-empty.
     */
    public static void notifyPasswordChanged(int api_id, String request_id, int return_code, String return_message, String gameAccessToken) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            json.put("api_id", api_id);
            json.put("return_code", return_code);
            if (!TextUtils.isEmpty(request_id))
                json.put("request_id", request_id);
            if (!TextUtils.isEmpty(return_message))
                json.put("return_message", return_message);
            if (!TextUtils.isEmpty(gameAccessToken))
                json.put("game_access_token", gameAccessToken);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    /**
     * Carries the same code and message under two key pairs, return_code/return_message and
     * resultCode/resultMessage, so readers of either naming get the values.
     */
    public static void notifyPlayerProfile(int api_id, String request_id, int return_code, String return_message) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            json.put("api_id", api_id);
            json.put("request_id", request_id);
            json.put("return_code", return_code);
            json.put("return_message", return_message);
            json.put("resultCode", return_code);
            json.put("resultMessage", return_message);
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    public static void notifyPurchase(PurchaseModel purchasemodel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(purchasemodel));
            getInstance().setLastMessage(StoveGson.gson.toJson(purchasemodel));
            getInstance().showNotfiyLog(purchasemodel);
        }
    }

    /**
     * Delivery works like the other typed notifiers. The extra step below runs without an observer
     * too.
     */
    public static void notifyPurchaseFailed(PurchaseModel result, String eventName) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }

        // The custom action log is sent only when Stove's purchase extra log flag is on and a
        // Context has been set.
        if (Stove.getPurchaseExtraLog() && getInstance().context != null) {
            JSONObject json = new JSONObject();
            JSONObject dataObj = null;
            try {
                String jsonStr = StoveGson.gson.toJson(result);
                // The model goes back through Gson and into org.json so it can be nested as an
                // object under action_param rather than as an escaped string.
                dataObj = new JSONObject(jsonStr);
                json.put("action_type", eventName);
                json.put("action_category1", "");
                json.put("action_category2", "");
                json.put("action_param", dataObj);
                json.put("action_simple_value", "0");
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
            // Sent even after a JSONException, with whatever fields were set before the failure.
            StoveLogBridge.getInstance(getInstance().context).sendCustomActionJson(json.toString(), null, -1);
        }
    }

    public static void notifyPurchaseWebShop(PurchaseWebShopResult result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    public static void notifyReceivePush(ReceivePushModel result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    public static void notifyRegister(RegisterModel registerModel) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(registerModel));
            getInstance().setLastMessage(StoveGson.gson.toJson(registerModel));
            getInstance().showNotfiyLog(registerModel);
        }

        if (getInstance().context != null) {
            // Reported to StoveLogBridge as a join whenever a Context is set, regardless of
            // return_code.
            StoveLogBridge.getInstance(getInstance().context).sendJoin(StoveGson.gson.toJson(registerModel));
        }
    }

    /**
     * Plain pass-through: delivers and stores the text with no log line.
     */
    public static void notifyResult(String result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(result);
            getInstance().setLastMessage(result);
        }
    }

    /**
     * Notify the observer of the URI carried by a scheme intent.
     *
     * @param intent
     * @return true if a URI was delivered, otherwise false
     */
    public static boolean notifyScheme(Intent intent) {
        // Returns false, and delivers nothing, for a null intent, for no observer, or for an
        // intent without a data URI. true means the URI reached the observer.
        if (intent == null)
            return false;

        // The field is checked directly instead of through isValidObserver, so a missing observer
        // shows no toast here.
        if (getInstance().observer == null)
            return false;

        JSONObject json = new JSONObject();
        Uri uri = intent.getData();
        // The message is {"api_id":27,"uri":...} with the full URI string.
        if (uri != null) {
            try {
                json.put("api_id", 27);
                json.put("uri", uri.toString());
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }

            //Notify
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            return true;
        }

        return false;
    }

    public static void notifySetCharacter(ValidCharacterModel model) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(model));
            getInstance().setLastMessage(StoveGson.gson.toJson(model));
            getInstance().showNotfiyLog(model);
        }
    }

    public static void notifySetPush(SetPushModel result) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(result));
            getInstance().setLastMessage(StoveGson.gson.toJson(result));
            getInstance().showNotfiyLog(result);
        }
    }

    public static void notifyStats(int api_id, String request_id, int return_code, String return_message) {
        //make json object
        JSONObject json = new JSONObject();
        try {
            json.put("api_id", api_id);
            json.put("request_id", request_id);
            json.put("return_code", return_code);
            json.put("return_message", return_message);
            json.put("resultCode", return_code);
            json.put("resultMessage", return_message);
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        //Notify
        if (isValidObserver()) {
            getInstance().observer.onReceive(json.toString());
            getInstance().setLastMessage(json.toString());
            StoveLogger.i(TAG, json.toString());
        }
    }

    public static void notifyUnregister(UnregisterModel model) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(StoveGson.gson.toJson(model));
            getInstance().setLastMessage(StoveGson.gson.toJson(model));
            getInstance().showNotfiyLog(model);
        }
    }

    /**
     * error must be non-null when an observer is set. When no observer exists nothing happens at
     * all, including the error log and the network-error report.
     */
    public static void notifyVolleyError(int api_id, String request_id, VolleyError error) {
        BaseResult baseResult;
        if (isValidObserver()) {

            NetworkResponse networkResponse = error.networkResponse;
            // When the server answered, its HTTP status becomes return_code. Example: a 503 reply
            // gives return_code 503 with the error text as the message.
            if (networkResponse != null) {
                StoveLogger.e(TAG, "Error : " + networkResponse.statusCode + " " + error.toString());
                baseResult = new BaseResult(api_id, request_id, networkResponse.statusCode, error.toString());
            } else {

                // Without any response, the fixed code 39001 is used and the failure is also
                // reported through StoveLogUtil.
                StoveLogger.e(TAG, "Error : " + 39001 + " " + error.toString());
                baseResult = new BaseResult(api_id, request_id, 39001, error.toString());
                StoveLogUtil.sendVolleyNetworkError(getInstance().context, api_id, null, error);
            }

            getInstance().observer.onReceive(StoveGson.gson.toJson(baseResult));
            getInstance().setLastMessage(StoveGson.gson.toJson(baseResult));
            getInstance().showNotfiyLog(baseResult);
        }
    }

    public static void notifyWebGameNotice(String event) {
        if (isValidObserver()) {
            getInstance().observer.onReceive(event);
            getInstance().setLastMessage(event);
        }
    }

    public static void setContext(Context context) {
        // context must be non-null. Only its application context is kept, so the singleton does
        // not hold on to a shorter-lived Context passed by the caller.
        getInstance().context = context.getApplicationContext();
    }

    /**
     * Parses the delivered text and saves it as the last message, and also as the last error when
     * return_code is not 0. Text that is not JSON is only logged, so nothing is saved for it.
     */
    private void setLastMessage(String message) {
        try {
            JSONObject jsonObj = new JSONObject(message);

            // A missing return_code reads as -1 and so counts as an error. Example:
            // {"api_id":27,"uri":"..."} from notifyScheme is saved as both last error and last
            // message, while {"return_code":0} is saved only as the last message.
            if (jsonObj.optInt("return_code", -1) != 0) {
                StoveShare.setLastError(context, jsonObj.toString());
            }
            StoveShare.setLastMessage(context, jsonObj.toString());
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Every typed model passed here is assignable to BaseResult. Null is ignored, and otherwise
     * the model's toString is logged at info level.
     */
    private void showNotfiyLog(BaseResult baseResult) {
        if (baseResult != null) {
            StoveLogger.i(TAG, baseResult.toString());
        }
    }

    /**
     * Implemented by the host to receive each result. Typed paths pass Gson or org.json text,
     * while pass-through methods such as notifyFacebook or notifyResult forward whatever string
     * their caller gave.
     */
    public interface StoveObserver {
        /**
         * This observer is Callback during Connection with Stove.
         *
         * @param result (JSON form)
         */
        public void onReceive(String result);
    }
}
