package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.text.TextUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CouponResult;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushAgree;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles SDK requests and reports each outcome through StoveNotifier, keyed by the caller's
 * request id and a numeric result type.
 */
public class StoveCore {

    private LoginPresenter mPresenter;

    //region StoveLink
    private void removeStoveLink(final Context context, final String requestId, boolean isAll, JSONObject data) {
        // Each precondition failure shows a dev toast and answers with 305 when removing all and
        // 304 otherwise, without touching stored links.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Remove StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, (isAll) ? 305 : 304, 39005, "No Initialized", null, null);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Remove StoveLink", 39006, "No Login State.");
            StoveNotifier.notifyCustom(requestId, (isAll) ? 305 : 304, 39006, "No Login State.", null, null);
            return;
        }

        // Read before any removal, so the log step below can still look up the url of each id that
        // removeStoveLink reports as deleted.
        final Map<String, String> savedStoveLinkList = StoveLinkDataManager.getInstance(context).getStoveLinkList();

        if (isAll) {
            StoveLogger.d("StoveCore", "savedStoveLinkList : " + ((savedStoveLinkList == null) ? "null" : savedStoveLinkList.toString()));
            Set<String> deletedStoveLinkIds = StoveLinkDataManager.getInstance(context).removeStoveLink(true, null);
            JSONArray deletedStoveLinkIdsJson = new JSONArray();
            if (deletedStoveLinkIds != null) {
                for (String savedStoveLinkId : deletedStoveLinkIds) {
                    deletedStoveLinkIdsJson.put(savedStoveLinkId);
                }
            }

            // Success is reported only when at least one id was deleted, and only then is the log
            // action sent. A null or empty result answers -1 "No stovelink data." with an empty
            // array.
            if (deletedStoveLinkIdsJson.length() > 0) {

                StoveNotifier.notifyCustomArray(requestId, 305, 0, "Success", "stovelink_ids", deletedStoveLinkIdsJson);
                //region Stove Log (StoveLink Delete All) - 성공한 경우만!
                JSONObject contentJson = new JSONObject();
                JSONObject stoveLinklist = new JSONObject();

                // Any failure while building the log map is only logged, such as an id absent from
                // the snapshot or an entry without "url". The action is still sent with the
                // entries added before the failure.
                try {
                    if (savedStoveLinkList != null && savedStoveLinkList.size() > 0) {
                        for (String deletedId : deletedStoveLinkIds) {
                            JSONObject dataObject = new JSONObject(savedStoveLinkList.get(deletedId));
                            JSONUtil.put(stoveLinklist, deletedId, dataObject.getString("url"));
                        }
                    }
                }catch(Exception e){
                    StoveLogger.w("StoveCore", e.getMessage(), e);
                }
                JSONUtil.put(contentJson, "stove_links", stoveLinklist);
                StoveLogBridge.getInstance(context)
                        .sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE_ALL
                                , "", "", StoveUtils.getPrettyFormat(contentJson.toString()), "stove_mobile_sdk", 0);
                //endregion
            }
            else {
                StoveNotifier.notifyCustomArray(requestId, 305, -1, "No stovelink data.", "stovelink_ids", deletedStoveLinkIdsJson);
            }
        } else {
            // A single-removal request needs a non-empty "remove_keys" array. A null data or an
            // empty or missing array answers 39002 "Invalid Param".
            if (data != null) {
                JSONArray remove_keys = data.optJSONArray("remove_keys");
                if (remove_keys != null && remove_keys.length() > 0) {

                    String[] removeKeysArr = new String[remove_keys.length()];
                    for (int i = 0; i < remove_keys.length(); i++) {
                        // Entries are read as strings, with an empty string as the fallback for a
                        // missing entry.
                        removeKeysArr[i] = remove_keys.optString(i, "");
                    }
                    Set<String> deletedStoveLinkIds = StoveLinkDataManager.getInstance(context).removeStoveLink(false, removeKeysArr);
                    JSONArray deletedStoveLinkIdsJson = new JSONArray();
                    if (deletedStoveLinkIds != null) {
                        for (String savedStoveLinkId : deletedStoveLinkIds) {
                            deletedStoveLinkIdsJson.put(savedStoveLinkId);
                        }
                    }

                    if (deletedStoveLinkIdsJson.length() > 0) {

                        StoveNotifier.notifyCustomArray(requestId, 304, 0, "Success", "stovelink_ids", deletedStoveLinkIdsJson);
                        //region Stove Log (StoveLink Delete) - 성공한 경우만!
                        JSONObject contentJson = new JSONObject();
                        JSONObject stoveLinklist = new JSONObject();

                        try {
                            if (savedStoveLinkList != null && savedStoveLinkList.size() > 0) {
                                for (String deletedId : deletedStoveLinkIds) {
                                    JSONObject dataObject = new JSONObject(savedStoveLinkList.get(deletedId));
                                    JSONUtil.put(stoveLinklist, deletedId, dataObject.getString("url"));
                                }
                            }
                        }catch(Exception e){
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        JSONUtil.put(contentJson, "stove_links", stoveLinklist);
                        StoveLogBridge.getInstance(context)
                                .sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE
                                        , "", "", StoveUtils.getPrettyFormat(contentJson.toString()), "stove_mobile_sdk", 0);
                        //endregion
                    }
                    else {
                        StoveNotifier.notifyCustomArray(requestId, 304, -1, "No stovelink data.", "stovelink_ids", deletedStoveLinkIdsJson);
                    }
                } else {
                    StoveNotifier.notifyCustom(requestId, 304, 39002, "Invalid Param", null, null);
                }
            } else {
                StoveNotifier.notifyCustom(requestId, 304, 39002, "Invalid Param", null, null);
            }
        }
    }

    private void removeValue(Context context, String requestId, JSONObject param) {
        StoveValueManager manager = new StoveValueManager(context);
        StoveValueResult result = manager.removeValue(param);
        // The result is tagged with type 44 and the request id before it is serialized as the
        // notifier payload.
        result.setOb_type(44);
        result.setRequest_id(requestId);
        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
    }

    //endregion

    //request add/use coupon
    private static void requestCoupon(Context context, String request_id, JSONObject param) {

        // Checks run in this order: initialized, member number not negative, nickname number not
        // 0, non-empty "coupon_id". Every failure answers under type 107 and sends no request.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "requestCoupon", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39005, "No Initialized"));
            return;
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39006, "No Logged in"));
            return;
        } else if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39006, "No SetCharcter"));
            return;
        } else if (param == null || TextUtils.isEmpty(param.optString("coupon_id"))) {
            StoveToast.showDevToast(context, "requestCoupon", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, 39002, "Invalid Param"));
            return;
        } else {
            try {
                Map<String, String> headers = new HashMap<>();

                String accessToken = Stove.getAccessToken(context);
                if (!TextUtils.isEmpty(accessToken)) {
                    headers.put("authorization", accessToken);
                }

                headers.put("authorization-type", "MOBILE");

                // The raw GDS info is sent unchanged when non-empty; it is parsed separately below
                // for the X- headers.
                String GDSInfo = StoveShare.getGdsInfo(context);
                if (!TextUtils.isEmpty(GDSInfo)) {
                    headers.put("GDS-Info", GDSInfo);
                }

                Locale locale = Locale.getDefault();
                // Any JSONException here, from invalid JSON or a missing key, replaces all four X-
                // headers with fixed defaults and adds "is_default". HashMap.put overwrites, so
                // headers set before the failing key are replaced too. For example, if nation and
                // lang parse but timezone is missing, X-Nation still ends up as "GB".
                try {
                    JSONObject gdsInfo = new JSONObject(StoveShare.getGdsInfo(context));
                    headers.put("X-Nation", gdsInfo.getString("nation"));
                    headers.put("X-Lang", gdsInfo.getString("lang"));
                    headers.put("X-Timezone", gdsInfo.getString("timezone"));
                    headers.put("X-Utc-Offset", gdsInfo.getString("utc_offset"));
                }
                catch(JSONException e){
                    StoveLogger.w("StoveCore", "", e);
                    headers.put("X-Nation", "GB");
                    headers.put("X-Lang", "en");
                    headers.put("X-Timezone", "Etc/UTC");
                    headers.put("X-Utc-Offset", "0");
                    headers.put("is_default", "true");
                }
                // Taken from the device locale, independent of the GDS info.
                headers.put("X-Client-Lang", locale.getLanguage().toLowerCase());
                headers.put("X-Device-Type", "M02");
                // This header always carries the account's nickname number, even when the body's
                // character_no is overridden by the "nickname_no" parameter below.
                headers.put("characterno", String.valueOf(Stove.getAccountInfo().getNicknameNo()));

                // the access token is kept out of the log
                Map<String, String> loggedHeaders = new HashMap<>(headers);
                loggedHeaders.remove("authorization");
                StoveLogger.d("StoveCore", "requestCoupon(), headers : " + loggedHeaders);

                JSONObject body = new JSONObject();

                final String APP_ID = OnlineSetting.getInstance().getGameId();
                final String coupon_no = param.optString("coupon_id");
                final String wold_no = Stove.getWorld_id();
                // -1 marks an absent "nickname_no"; the body then falls back to the account's
                // nickname number.
                final long nickname_no = param.optLong("nickname_no", -1);

                body.put("game_id", APP_ID);
                body.put("coupon_no", coupon_no);

                if(nickname_no != -1)
                    body.put("character_no", nickname_no);
                else
                    body.put("character_no", Stove.getAccountInfo().getNicknameNo());

                // world_no is sent only when a world id is set.
                if(!StoveUtils.isNull(wold_no))
                    body.put("world_no", wold_no);

                StoveLogger.d("StoveCore", "requestCoupon(), body : " + body);

                // A missing setting info or config map yields "", which stops the request with -1
                // "Not Found COUPON Url".
                String apiCouponURL = OnlineSetting.getInstance().getSettingInfo() == null ?
                        "" : ((OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO() == null) ? ""
                        : (String) OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO().get("COUPON_URL_SECOND"));

                if(StoveUtils.isNull(apiCouponURL)){
                    StoveToast.showDevToast(context, "requestCoupon", -1, "Not Found COUPON Url");
                    StoveNotifier.notifyBaseModel(new BaseResult(107, request_id, -1, "Not Found COUPON Url"));
                    return;
                }

                StoveLogger.d("StoveCore", "requestCoupon(), url : " + apiCouponURL);

                JsonObjectRequest apiRequest = StoveUtils.newStoveRequest(
                        context,
                        "",
                        Request.Method.POST,
                        apiCouponURL,
                        headers,
                        body,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                StoveLogger.d("StoveCore", "requestCoupon(), response : " + ((response == null)? "null" : response.toString()));
                                // A null response or one without response_code keeps 39001. Any
                                // 39001, defaulted or sent by the server, triggers the
                                // network-error log below.
                                int response_code = 39001;
                                String response_message = "Network Error";
                                JsonObject json = null;

                                if(response != null) {
                                    response_code = response.optInt("response_code", 39001);
                                    response_message = response.optString("response_message", "Network Error");
                                    JSONObject value = response.optJSONObject("value");
                                    if(value != null) {
                                        JsonParser parser = new JsonParser();
                                        JsonElement valueElement = parser.parse(value.toString());
                                        // The org.json value is re-parsed into a Gson JsonObject
                                        // so that it is serialized with CouponResult by StoveGson.
                                        // The cast holds because the source text is a JSON object.
                                        json = (JsonObject) valueElement;
                                    }
                                }

                                CouponResult result = new CouponResult(107, request_id, response_code, response_message);
                                if(json != null)
                                    result.setValue(json);

                                if(response_code == 39001) {
                                    StoveLogUtil.sendNetworkError(context, 107, "Response Invalid Data");
                                }
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                StoveLogger.w("StoveCore", "", volleyError);
                                CouponResult result = new CouponResult(107, request_id, 39001, "Network Error");
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                                String apiCouponURL = (String) OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO().get("COUPON_URL_SECOND");
                                StoveLogUtil.sendVolleyNetworkError(context, 107, apiCouponURL, volleyError);
                            }
                        }
                );
                RequestManager.getInstance(context).addToRequestQueue(apiRequest);
            }
            catch (Exception e) {
                StoveLogger.w("StoveCore", "", e);
            }
        }
    }

    //request get member push info
    private void requestGetMemberPushInfo(final Context context, final String requestId) {
        Map<String, String> headers = new HashMap<>();

        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("authorization", accessToken);
        }

        Locale locale = Locale.getDefault();
        if(locale != null)
            headers.put("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());

        // the access token is kept out of the log
        Map<String, String> loggedHeaders = new HashMap<>(headers);
        loggedHeaders.remove("authorization");
        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), headers : " + loggedHeaders);

        JSONObject body = new JSONObject();

        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), body : " + body);

        String url = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW;

        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), url : " + url);

        JsonObjectRequest apiRequest = StoveUtils.newStoveRequest(
                context,
                "",
                Request.Method.GET,
                url,
                headers,
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), response : " + ((response == null)? "null" : response.toString()));

                        int response_code = 39001;
                        String response_message = "Network Error";

                        // Gson returns null for an empty string, so a null response skips this
                        // block and is reported as 39001 "Network Error".
                        GetPushAgree getPushAgree = StoveGson.gson.fromJson(((response == null) ? "" : response.toString()), GetPushAgree.class);
                        if (getPushAgree != null) {

                            response_code = getPushAgree.getResponse_code();
                            StoveLogger.d("StoveCore", "requestGetMemberPushInfo(), getPushAgree.getResponse_code() : " + response_code);

                            if (response_code == 0) {
                                String PUSH_YN = "N";
                                String NIGHTPUSH_YN = "N";

                                if(getPushAgree.getValue() != null) {
                                    String service_id = getPushAgree.getValue().getService_id();
                                    ArrayList<GetPushAgree.Value.TermsAgreement> push_terms_agreement_list = getPushAgree.getValue().getPush_terms_agreement_list();
                                    if(push_terms_agreement_list != null) {
                                        // Both flags default to "N". A term counts only if it
                                        // matches service_id and the type, and a later matching
                                        // term overrides an earlier one.
                                        for(GetPushAgree.Value.TermsAgreement terms : push_terms_agreement_list) {
                                            if(hasTermsType(terms, service_id, "PUSH"))
                                                PUSH_YN = terms.getAgree_yn();
                                            if(hasTermsType(terms, service_id, "NIGHTPUSH"))
                                                NIGHTPUSH_YN = terms.getAgree_yn();
                                        }
                                    }
                                }

                                GetPushInfo pushInfo = new GetPushInfo(22, requestId, getPushAgree.getResponse_code(), getPushAgree.getResponse_message());
                                pushInfo.setValue(getPushAgree.getValue());
                                GetPushInfo.Member_push_info member_push_info = pushInfo.getNewMemberPushInfo();
                                member_push_info.setGame_service_push_yn(PUSH_YN);
                                member_push_info.setGame_service_push_night_yn(NIGHTPUSH_YN);
                                pushInfo.setMember_push_info(member_push_info);

                                StoveNotifier.notifyBaseModel(pushInfo);
                                return;
                            } else if (response_code == 11236 || response_code == 90001) {

                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int response_code, String response_message, String access_token) {
                                        if (response_code != 0 || StoveUtils.isNull(access_token)) {
                                            StoveToast.showDevToast(context, "requestGetMemberPushInfo(), ", response_code, response_message);
                                            StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, response_code, response_message));
                                            return;
                                        }

                                        requestGetMemberPushInfo(context, requestId);
                                    }
                                });
                                return;
                            }
                            // Any other nonzero code is passed through with the server's own code
                            // and message.
                            response_code = getPushAgree.getResponse_code();
                            response_message = getPushAgree.getResponse_message();
                        }
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", response_code, response_message);
                        StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, response_code, response_message));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 39001, "Network Error");
                        StoveNotifier.notifyBaseModel(new GetPushInfo(22, requestId, 39001, "Network Error"));
                        StoveLogUtil.sendVolleyNetworkError(context, 22, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW, error);
                    }
                }
        );

        RequestManager.getInstance(context).addToRequestQueue(apiRequest);
    }

    private void requestGuestCheckFragment(final Context context, final String request_id, final boolean need_terms_agree) {
        mPresenter.setContext(context);

        // The listener is set before the request so a need-terms callback from it is already
        // handled. In that case the JOIN UI opens with stove_join_type 0. A parameter error is
        // reported as a failed login with -1.
        mPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
            @Override
            public void onNeedAgreeTerms() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("stove_join_type", 0);

                    displayPalmpleUI(context, request_id, "com.palmple.action.JOIN", params.toString());
                } catch (JSONException e) {
                    StoveLogger.w("StoveCore", "Login API Parameter Error...", e);
                    StoveToast.showDevToast(context, "Login", -1, "Fail");
                    StoveNotifier.notifyLogin(new LoginModel(request_id, -1, "Fail"));
                }
            }
        });

        mPresenter.requestGuestCheckFragment(request_id, need_terms_agree);
    }
}
