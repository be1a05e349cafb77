package com.fenvozo.stovesdkcore.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores SDK state in the "StoveSDK" preferences file. String values go through the inherited
 * putString/getString helpers with the file name passed in. Booleans, longs, ints and removals go
 * straight through the cached instance from getInstance.
 */
public class StoveShare extends EncryptionSharedPreference {
    private static final String TAG = "StoveShare";
    private static SharedPreferences preferences;
    private static final String PREFERENCES_NAME = "StoveSDK";
    private static final String KEY_LOGIN_REFRESH_TOKEN = "key_login_refresh_token";
    private static final String KEY_GUEST_REFRESH_TOKEN = "key_geust_refresh_token";
    private static final String KEY_GUEST_FRAGMENT_OK = "key_guest_fragment_ok";
    private static final String KEY_ACCESS_TOKEN = "key_access_token";
    private static final String KEY_ACCESS_TOKEN_EXPIRE_TIME = "key_access_token_expire_time";
    private static final String KEY_THIRD_PARTY_AUTH = "key_third_party_auth";
    private static final String KEY_LAST_MESSAGE = "key_last_message";
    private static final String KEY_LAST_ERROR = "key_last_error";
    private static final String KEY_INAPPBILLINGKEY = "key_inappbillingkey";
    private static final String KEY_ORDER_CONFIRM = "key_order_confirm";
    private static final String KEY_CROSS_PROMOTION = "key_cross_promotion";
    private static final String KEY_POPUP_NOTICELIST_USER_INFO = "key_popup_noticelist_user_info";
    // Table for popup notice and ads
    private static final String KEY_POPUP_ADSLIST_INFO = "key_popup_adslist_info";
    private static final String KEY_POPUP_NOTICELIST_INFO = "key_popup_noticelist_info";

    private static final String KEY_AUTO_LOGIN_YN = "key_auto_login_yn";
    private static final String KEY_GDS_INFO = "key_gds_info";
    private static final String KEY_UNCAUGHT_EXCEPTION = "key_uncaught_exception";
    private static final String KEY_REFERRER_INFO = "key_referrer_info";
    private static final String KEY_PUSH_ID = "key_push_id";
    private static final String KEY_PUSH_TYPE = "key_push_type";
    private static final String KEY_PUSH_EXPOSURE_TYPE = "key_push_exposure_type";
    private static final String KEY_ADVERTISING_ID = "key_advertising_id";
    private static final String KEY_MARKET_GAME_ID = "key_market_game_id";
    private static final String KEY_PUSH_NOTIFICATION_IMPORTANCE = "key_push_notification_importance";
    private static final String KEY_LOGIN_TYPE = "key_login_type";

    private static final String PERMISSION_PREF_NAME = "StoveSDK_Permission";
    private static final String KEY_STOVE_VALUE = "stoveValue:";

    /**
     * Shared Preference fot Stove Link
     */
    public static final String STOVELINK_PREF_NAME = "StoveSDK_StoveLink";
    public static final String STOVELINK_TEMP_PREF_NAME = "StoveSDK_StoveLink_Temp";

    /**
     * 가스트 로그인 진행여부 확인 함수.
     *
     * @param context 컨텍스트
     * @return 게스트 로그인 프레그먼트를 보여주었는지의 여부
     */
    public static boolean isGuestFragmentOk(Context context) {
        return getInstance(context).getBoolean(KEY_GUEST_FRAGMENT_OK, false);
    }

    /**
     * 가스트 로그인 진행여부 설정 함수.
     *
     * @param cntext 컨텍스트
     * @param isOk 게스트 로그인 프레그먼트를 보여주었는지의 여부
     */
    public static void setGuestFragmentOk(Context cntext, boolean isOk) {
        getInstance(cntext).edit().putBoolean(KEY_GUEST_FRAGMENT_OK, isOk).apply();
    }

    /**
     * 가스트 토큰 정보 확인 함수.
     *
     * @param context 컨텍스트
     * @return 게스트 토큰 정보 존재 여부
     */
    public static boolean isGuestExist(Context context) {
        return !TextUtils.isEmpty(getInstance(context).getString(KEY_GUEST_REFRESH_TOKEN, ""));
    }

    /**
     * RefreshToken 정보 설정 함수. 스토브 로그인시에 사용됨.
     *
     * @param cntext                 콘텍스트
     * @param loginRefreshToken 로그인 토큰
     */
    public static void setLoginRefreshToken(Context cntext, String loginRefreshToken) {
        putString(cntext, PREFERENCES_NAME, KEY_LOGIN_REFRESH_TOKEN, loginRefreshToken);
    }

    /**
     * RefreshToken 정보 설정 함수. 게스트 로그인시에 사용됨.
     *
     * @param context                 콘텍스트
     * @param guestRefreshToken 게스트 토큰
     */
    public static void setGuestRefreshToken(Context context, String guestRefreshToken) {
        putString(context, PREFERENCES_NAME, KEY_GUEST_REFRESH_TOKEN, guestRefreshToken);
    }

    /**
     * RefreshToken 획득 함수. 스토브 로그인시 사용됨.
     *
     * @param context 콘텍스트
     * @return 로그인시 저장된 토큰
     */
    public static String getLoginRefreshToken(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_LOGIN_REFRESH_TOKEN);
    }

    /**
     * RefreshToken 획득 함수. 게스트 로그인시 사용됨.
     *
     * @param context 콘텍스트
     * @return 저장된 게스트 토큰
     */
    public static String getGuestRefreshToken(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_GUEST_REFRESH_TOKEN);
    }

    /**
     * 스토브 로그인 토큰 삭제 함수.
     *
     * @param context 컨텍스트
     */
    public static void removeLoginRefreshToken(Context context) {
        getInstance(context).edit().remove(KEY_LOGIN_REFRESH_TOKEN).apply();
    }

    /**
     * 게스트 토큰 삭제 함수.
     *
     * @param context 컨텍스트
     */
    public static void removeGuestRefreshToken(Context context) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.remove(KEY_GUEST_REFRESH_TOKEN);
        editor.remove(KEY_GUEST_FRAGMENT_OK);
        // commit writes synchronously, so the token and the guest-fragment flag are both gone
        // before this returns. Clearing the flag with the token makes isGuestFragmentOk read false
        // for the next guest.
        editor.commit();
    }

    /**
     * AccessToken 설정 함수.
     *
     * @param context     콘텍스트
     * @param accessToken 스토브 서버 토큰
     */
    public static void setAccessToken(Context context, String accessToken) {
        putString(context, PREFERENCES_NAME, KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * AccessToken 가져오기.
     *
     * @param context 콘텍스트
     */
    public static String getAccessToken(Context context) {
        String accesssToken = getString(context, PREFERENCES_NAME, KEY_ACCESS_TOKEN);

        return accesssToken;
    }

    /**
     * AccessToken 만료시간 설정 함수.
     *
     * @param context     콘텍스트
     * @param expireTime 토큰 만료 시간.
     */
    public static void setAccessTokenExpireTime(Context context, long expireTime) {
        getInstance(context).edit().putLong(KEY_ACCESS_TOKEN_EXPIRE_TIME, expireTime).apply();
    }

    /**
     * AccessToken 만료시간 가져오기.
     *
     * @param context 콘텍스트
     */
    public static long getAccessTokenExpireTime(Context context) {
        // Returns 0 when no expiry has been stored.
        return getInstance(context).getLong(KEY_ACCESS_TOKEN_EXPIRE_TIME, 0);
    }

    /**
     * 제 3자 인증값 설정 함수.
     *
     * @param context     콘텍스트
     * @param thirdPartyAuth 제 3자 인증값
     */
    public static void setThirdPartyAuth(Context context, String thirdPartyAuth) {
        putString(context, PREFERENCES_NAME, KEY_THIRD_PARTY_AUTH, thirdPartyAuth);
    }

    /**
     * 제 3자 인증값 가져오기.
     *
     * @param context 콘텍스트
     */
    public static String getThirdPartyAuth(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_THIRD_PARTY_AUTH);
    }

    /**
     * 마지막 메시지 정보 저장.
     *
     * @param context 콘텍스트
     * @param text    메시지
     */
    public static void setLastMessage(Context context, String text) {
        putString(context, PREFERENCES_NAME, KEY_LAST_MESSAGE, text);
    }

    /**
     * 마지막 에러 정보 저장.
     *
     * @param context 콘텍스트
     * @param text    에러
     */
    public static void setLastError(Context context, String text) {
        putString(context, PREFERENCES_NAME, KEY_LAST_ERROR, text);
    }

    /**
     * 최종 메시지 정보 가져오기.
     *
     * @param context 콘텍스트
     */
    public static String getLastMessage(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_LAST_MESSAGE);
    }

    /**
     * 최종 에러 정보 가져오기.
     *
     * @param context 콘텍스트
     */
    public static String getLastError(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_LAST_ERROR);
    }

    /**
     * 마지막 메시지와 에러 정보 삭제.
     *
     * @param context 콘텍스트
     */
    public static void removeAllLastMessage(Context context) {
        // These are two separate edits, so one key can be removed without the other if the process
        // stops between them.
        getInstance(context).edit().remove(KEY_LAST_MESSAGE).apply();
        getInstance(context).edit().remove(KEY_LAST_ERROR).apply();
    }

    /**
     * 제 3자 인증 정보값 삭제.
     *
     * @param context 콘텍스트
     */
    public static void removeThirdPartyAuth(Context context) {
        getInstance(context).edit().remove(KEY_THIRD_PARTY_AUTH).apply();
    }

    /**
     * Shared Preference 설정
     *
     * @param context 콘텍스트
     * @return SharedPreference 객체
     */
    public static SharedPreferences getInstance(Context context) {
        // Caches the instance from the first context passed in. Later calls reuse it and ignore
        // their own context.
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * 인앱 빌링용 키 설정.
     *
     * @param context      콘텍스트
     * @param billingKey 인앱 빌링 키 정보.
     */
    public static void setInAppBillingKey(Context context, String billingKey) {
        putString(context, PREFERENCES_NAME, KEY_INAPPBILLINGKEY, billingKey);
    }

    /**
     * 인앱 빌링 키 정보 가져오기.
     *
     * @param context 콘텍스트
     */
    public static String getInAppBillingKey(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_INAPPBILLINGKEY);
    }

    /**
     * 결제 정보 저장.
     *
     * @param context      컨텍스트.
     * @param restoreInfo 구매 완료 정보.
     */
    public static void addPurchaseRestoreInfo(Context context, OrderRestoreInfoEntity restoreInfo) {
        StoveLogger.i(TAG, "addPurchaseRestoreInfo()");
        // The key is suffixed with Stove.getMemberNo(), so each member keeps a separate restore
        // list.
        final String restoreKey = KEY_ORDER_CONFIRM + Stove.getMemberNo();
        // PurchaseTimeStamp 부여.
        restoreInfo.setPurchaseTimestamp(System.currentTimeMillis());

        try {
            JSONObject orderRestoreJson = getOrderRestoreJson(context);
            if (orderRestoreJson == null) {
                orderRestoreJson = new JSONObject();
            }

            JSONArray restoreList = orderRestoreJson.optJSONArray("restore");
            JSONObject curRestoreInfo = new JSONObject(StoveGson.gson.toJson(restoreInfo));
            if (restoreList != null) {
                // The array is held by reference inside orderRestoreJson, so appending here needs
                // no second put.
                restoreList.put(curRestoreInfo);
            } else {
                restoreList = new JSONArray();
                restoreList.put(curRestoreInfo);
                orderRestoreJson.put("restore", restoreList);
            }

            StoveLogger.i(TAG, "addPurchaseRestoreInfo : " + orderRestoreJson.toString());
            putString(context, PREFERENCES_NAME, restoreKey, orderRestoreJson.toString());
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * 스토브 결제에 따른 Restore 정보 삭제.
     *
     * @param context       컨텍스트.
     * @param restoreOrder 삭제할 구매 아이디. (all일 경우 전체 삭제)
     */
    synchronized public static void removePurchaseRestoreInfo(Context context, String restoreOrder) {
        StoveLogger.i(TAG, "removePurchaseRestoreInfo()");
        final String restoreKey = KEY_ORDER_CONFIRM + Stove.getMemberNo();

        // restoreOrder must be non-null. The literal "all" removes this member's whole list.
        if (restoreOrder.equals("all")) {
            // With SharedPreferences, putString with null removes the key.
            getInstance(context).edit().putString(restoreKey, null).apply();
            return;
        }

        ArrayList<OrderRestoreInfoEntity> restoreList = getPurchaseRestoreInfoList(context);
        JSONObject orderRestoreInfo = new JSONObject();
        JSONArray curRestoreArray = new JSONArray();


        // If the list is absent, or any stored entry failed to parse, nothing is changed.
        if (restoreList == null || restoreList.size() == 0) {
            return;
        }

        for (OrderRestoreInfoEntity curRestore : restoreList) {
            // Every entry with a matching order id is dropped, including duplicates. Each entry
            // must have a non-null order id.
            if (!curRestore.getOrderId().equals(restoreOrder)) {
                try {
                    curRestoreArray.put(new JSONObject(StoveGson.gson.toJson(curRestore)));
                } catch (JSONException e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
            }
        }

        // When the last entry is removed, the key is deleted rather than storing an empty array.
        if (curRestoreArray.length() == 0) {
            getInstance(context).edit().putString(restoreKey, null).apply();
        } else {
            try {
                orderRestoreInfo.put("restore", curRestoreArray);

                // Writes the remaining entries back in the same {"restore":[...]} shape that
                // getOrderRestoreJson parses.
                getInstance(context).edit().putString(restoreKey, decryptByAES(context, orderRestoreInfo.toString())).apply();
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);

                // If the rebuilt object cannot be built, every remaining entry for this member is
                // discarded.
                getInstance(context).edit().putString(restoreKey, null).apply();
            }
        }
    }

    /**
     * 현재 회원의 주문 복원 정보를 JSON 객체로 반환.
     *
     * @param context 컨텍스트
     * @return 저장된 정보가 없거나 파싱에 실패하면 null.
     */
    public static JSONObject getOrderRestoreJson(Context context) {
        StoveLogger.i(TAG, "getOrderRestoreJson()");

        String key = KEY_ORDER_CONFIRM + Stove.getMemberNo();
        String data = getString(context, PREFERENCES_NAME, key);

        JSONObject orderRestoreJson = null;
        if (StoveUtils.isNull(data)) {
            return null;
        }

        try {
            orderRestoreJson = new JSONObject(data);
            StoveLogger.i(TAG, "getOrderRestoreJson : " + orderRestoreJson.toString());
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return orderRestoreJson;
    }

    /**
     * Restore 정보가 있는지 확인하여, 리스트로 반환.
     *
     * @param context 컨텍스트
     * @return 복원할 구매정보가 있다면 객체형태로 반환.
     */
    public static ArrayList<OrderRestoreInfoEntity> getPurchaseRestoreInfoList(Context context) {
        StoveLogger.i(TAG, "getPurchaseRestoreInfoList()");

        JSONObject orderRestoreJson = getOrderRestoreJson(context);

        if (orderRestoreJson == null) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - orderRestoreList is null");
            return null;
        }

        JSONArray restoreList = orderRestoreJson.optJSONArray("restore");

        if (restoreList == null) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - restoreList is null");
            return null;
        }

        int restoreCount = restoreList.length();

        if (restoreCount == 0) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - restoreCount is zero");
            return null;
        }
        ArrayList<OrderRestoreInfoEntity> storeArrayList = new ArrayList<>();

        for (int idx = 0; idx < restoreCount; ++idx) {
            try {
                storeArrayList.add(StoveGson.gson.fromJson(restoreList.getJSONObject(idx).toString(), OrderRestoreInfoEntity.class));
            } catch (JsonSyntaxException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
                // A single unreadable entry makes the whole list null, not just that entry.
                return null;
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
                return null;
            }
        }

        return storeArrayList;
    }

    /**
     * 팝업 광고 정보 확인 함수.
     *
     * @param context     컨텍스트
     * @param adsId 팝업 아이디
     * @return 오늘 입력한 팝업이면 false , 아니면 true.
     */
    public static boolean checkPopupAdsList(Context context, long adsId) {
        boolean isNewPopup = false;
        // Entries are keyed by the ads id with the member number appended and no separator,
        // matching what setPopupAdsTime writes.
        String today = adsId + String.valueOf(Stove.getMemberNo());
        String checkDay = getPopupAdsListTable(context);

        if (checkDay == null) {
            isNewPopup = true;
            return isNewPopup;
        }

        String[] checkDaySplit = checkDay.split("/");
        String[] today_split = null;
        String compareDay = "";
        String beforeData = "";

        // After clearPopupNoticeTime or clearPopupAdsTime the table is an empty string. split("/")
        // then yields a single empty element, which this branch treats as having no entries.
        if (checkDaySplit.length > 0 && !checkDaySplit[0].equals("")) {
            for (String compare : checkDaySplit) {
                today_split = compare.split("_");
                if (today_split != null && today_split.length >= 2) {
                    beforeData = today_split[0];
                    compareDay = today_split[1];
                }

                // Only an entry for this id and member that is stamped with today hides the popup.
                // Entries from earlier days fall through and leave it shown.
                if (beforeData.equals(today) && getCurrentDate().equals(compareDay)) {
                    isNewPopup = false;
                    break;
                } else {
                    isNewPopup = true;
                }
            }
        } else {
            isNewPopup = true;
        }

        return isNewPopup;
    }

    /**
     * 팝업 공지사항 확인하는 함수.
     *
     * @param context 컨텍스트
     * @param key   확인할 문자열.
     * @return 금지 기간 중인 팝업이면 false , 아니면 true.
     */
    public static boolean checkPopupNoticeList(Context context, String key) {
        boolean isNewPopup = false;
        String today = key + String.valueOf(Stove.getMemberNo());
        String checkDay = getPopupNoticeListTable(context);

        if (checkDay == null) {
            isNewPopup = true;
            return isNewPopup;
        }

        String[] checkDaySplit = checkDay.split("/");
        String[] today_split = null;
        String compareDay = "";
        String beforeData = "";

        if (checkDaySplit.length > 0 && !checkDaySplit[0].equals("")) {
            for (String compare : checkDaySplit) {
                today_split = compare.split("_");
                if (today_split != null && today_split.length >= 2) {
                    beforeData = today_split[0];
                    compareDay = today_split[1];
                }

                // The first match wins, and setPopupNoticeTime prepends new entries, so the most
                // recent suppression for this id and member decides.
                if (beforeData.equals(today)) { // 데이터가 같은경우 data에 포함된경우
                    isNewPopup = false;
                    try {
                        // If either day fails to parse, isNewPopup stays false and the notice
                        // remains hidden.
                        int currentDay = Integer.valueOf(getCurrentDate());
                        int comparableDay = Integer.valueOf(compareDay);
                        // The notice is shown again only once today is strictly later than the
                        // stored last suppressed day.
                        if (currentDay > comparableDay) {
                            isNewPopup = true;
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    break;
                } else {
                    isNewPopup = true;
                }
            }
        } else {
            isNewPopup = true;
        }

        return isNewPopup;
    }

    /**
     * Calendar.MONTH is zero-based, so the middle two digits run 00 to 11. Writers and readers
     * both use this same format, and the yyyyMMdd-style number still orders correctly when
     * compared as an integer.
     */
    private static String getCurrentDate() {
        Calendar theDay = Calendar.getInstance();

        @SuppressLint("DefaultLocale") String date = String.format("%04d%02d%02d",
                theDay.get(Calendar.YEAR),
                theDay.get(Calendar.MONTH),
                theDay.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    /**
     * Returns the last day a notice stays suppressed, in the same format as getCurrentDate. A
     * value of 1 gives today; 3 gives today plus 2 days, so the notice is hidden today and the
     * next two days and shown again on the third day after.
     */
    private static String getDisallowedDay(int disallowedTimeInDay) {
        Calendar theDay = Calendar.getInstance();
        theDay.add(Calendar.DAY_OF_MONTH, disallowedTimeInDay - 1);

        @SuppressLint("DefaultLocale") String date = String.format("%04d%02d%02d",
                theDay.get(Calendar.YEAR),
                theDay.get(Calendar.MONTH),
                theDay.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    /**
     * 크로스 프로모션 정보 저장.
     *
     * @param context   컨텍스트
     * @param crossInfo 크로스 프로모션 정보.
     */
    public static void setCrossPromotionResult(Context context, String crossInfo) {
        putString(context, PREFERENCES_NAME, KEY_CROSS_PROMOTION, crossInfo);
    }

    /**
     * 크로스 프로모션 정보 확인
     *
     * @param context 컨텍스트
     */
    public static String getCrossPromotionResult(Context context) {
        String crossInfo = getString(context, PREFERENCES_NAME, KEY_CROSS_PROMOTION);
        return crossInfo;
    }

    /**
     * 자동 로그인 정보 저장.
     *
     * @param context   컨텍스트
     * @param isAutoLogin 자동 로그인 정보 .
     */
    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        getInstance(context).edit().putBoolean(KEY_AUTO_LOGIN_YN, isAutoLogin).apply();
    }

    /**
     * 로그인 타입 저장
     *
     * @param context   컨텍스트
     * @param loginType 스토브 로그인 타입.
     */
    public static void setLoginType(Context context, int loginType) {
        getInstance(context).edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    /**
     * 로그인 타입 가져오기
     *
     * @param context 컨텍스트
     * @return 스토브 로그인 타입 (기본값 1).
     */
    public static int getLoginType(Context context) {
        // Returns 1 when no login type has been stored.
        return getInstance(context).getInt(KEY_LOGIN_TYPE, 1);
    }

    /**
     * Gds 정보 저장.
     *
     * @param context   컨텍스트
     * @param gdsObject gds 정보
     */
    public static void setGdsInfo(Context context, JSONObject gdsObject) {
        // A null object leaves the previously stored value in place.
        if (gdsObject == null) return;

        putString(context, PREFERENCES_NAME, KEY_GDS_INFO, gdsObject.toString());
    }

    /**
     * Gds 정보 확인
     *
     * @param context 컨텍스트
     */
    public static String getGdsInfo(Context context) {
        String gdsInfo = getString(context, PREFERENCES_NAME, KEY_GDS_INFO);
        return gdsInfo;
    }

    /**
     * uncaughtHandler 예외처리 정보 저장
     *
     * @param context 컨텍스트
     * @param unCaughtInfo 예외 정보.
     */
    public static void setUncaughtInfo(Context context, String unCaughtInfo) {
        putString(context, PREFERENCES_NAME, KEY_UNCAUGHT_EXCEPTION, unCaughtInfo);
    }

    /**
     * uncaughtHandler 예외처리 정보 확인
     *
     * @param context 컨텍스트
     */
    public static String getUncaughtInfo(Context context) {
        String unCaughtExceptionInfo = getString(context, PREFERENCES_NAME, KEY_UNCAUGHT_EXCEPTION);
        return unCaughtExceptionInfo;
    }

    /**
     * uncaughtHandler 예외처리 정보 제거
     *
     * @param context 컨텍스트
     */
    public static void removeUncaughtInfo(Context context) {
        getInstance(context).edit().remove(KEY_UNCAUGHT_EXCEPTION).apply();
    }

    /**
     * referrer 저장
     *
     * @param context 컨텍스트
     * @param referrerInfo referrer info
     */
    public static void setReferrerInfo(Context context, String referrerInfo) {
        putString(context, PREFERENCES_NAME, KEY_REFERRER_INFO, referrerInfo);
    }

    /**
     * referrer 리턴
     *
     * @param context 컨텍스트
     */
    public static String getReferrerInfo(Context context) {
        String referrerInfo = getString(context, PREFERENCES_NAME, KEY_REFERRER_INFO);
        return referrerInfo;
    }

    /**
     * Push 아이디 저장.
     *
     * @param context 컨텍스트
     * @param pushId  푸시 아디디
     */
    public static void setPushId(Context context, String pushId) {
        putString(context, PREFERENCES_NAME, KEY_PUSH_ID, pushId);
    }

    /**
     * Push 아이디 받아오기 함수.
     *
     * @param context 컨텍스트
     */
    public static String getPushId(Context context) {
        String pushId = getString(context, PREFERENCES_NAME, KEY_PUSH_ID);
        return pushId;
    }

    /**
     * Push 타입 저장.
     *
     * @param context  컨텍스트
     * @param pushType 푸시 타입
     */
    public static void setPushType(Context context, String pushType) {
        putString(context, PREFERENCES_NAME, KEY_PUSH_TYPE, pushType);
    }

    /**
     * Push 타입 받아오기 함수.
     *
     * @param context 컨텍스트
     */
    public static String getPushType(Context context) {
        String pushType = getString(context, PREFERENCES_NAME, KEY_PUSH_TYPE);
        return pushType;
    }

    /**
     * Push 노출 타입 저장.
     *
     * @param context           컨텍스트
     * @param pushExposureType 푸시 노출 타입
     */
    public static void setPushExposureType(Context context, String pushExposureType) {
        putString(context, PREFERENCES_NAME, KEY_PUSH_EXPOSURE_TYPE, pushExposureType);
    }

    /**
     * Push 노출 타입 받아오기 함수.
     *
     * @param context 컨텍스트
     */
    public static String getPushExposureType(Context context) {
        // Returns "INDIVIDUAL" when nothing is stored.
        return getString(context, PREFERENCES_NAME, KEY_PUSH_EXPOSURE_TYPE, "INDIVIDUAL");
    }

    /**
     * 광고 아이디 저장.
     *
     * @param context           컨텍스트
     * @param strAdvertisingId  광고 아디디
     */
    public static void setAdvertisingId(Context context, String strAdvertisingId) {
        putString(context, PREFERENCES_NAME, KEY_ADVERTISING_ID, strAdvertisingId);
    }

    /**
     * 광고 아이디 받아오기 함수.
     *
     * @param context 컨텍스트
     */
    public static String getAdvertisingId(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_ADVERTISING_ID);
    }

    /**
     * 마켓 게임 아이디 저장.
     *
     * @param context  컨텍스트
     * @param marketGameId 마켓 게임 아디디
     */
    public static void setMarketGameId(Context context, String marketGameId) {
        putString(context, PREFERENCES_NAME, KEY_MARKET_GAME_ID, marketGameId);
    }

    /**
     * 마켓 게임 아이디 받아오기 함수.
     *
     * @param context 컨텍스트
     */
    public static String getMarketGameId(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_MARKET_GAME_ID);
    }

    /**
     * 푸시 노출순서 저장.
     *
     * @param context  컨텍스트
     * @param strPushNotificationId 푸시 노출순서
     */
    public static void setPushNotificationImportance(Context context, String strPushNotificationId) {
        putString(context, PREFERENCES_NAME, KEY_PUSH_NOTIFICATION_IMPORTANCE, strPushNotificationId);
    }

    /**
     * 푸시 노출순서 확인.
     *
     * @param context 컨텍스트
     */
    public static int getPushNotificationImportance(Context context) {
        // Returns 0 when the value is missing or is not an integer.
        try {
            String push_importnace = getString(context, PREFERENCES_NAME, KEY_PUSH_NOTIFICATION_IMPORTANCE);
            return Integer.parseInt(push_importnace);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 팝업 공지사상 정보 저장.
     *
     * @param context   컨텍스트
     * @param notceId 팝업 공지 아이디
     */
    public static void setPopupNoticeTime(Context context, String notceId) {
        // A suppression of 1 day hides the notice only until the current day ends.
        setPopupNoticeTime(context, notceId, 1);
    }

    /**
     * 팝업 공지사상 정보 설정.
     *
     * @param context   컨텍스트
     * @param noticeId  팝업 공지 아이디
     * @param disallowedTimeInDay 금지일
     */
    public static void setPopupNoticeTime(Context context, String noticeId, int disallowedTimeInDay) {
        String checkday = getDisallowedDay(disallowedTimeInDay);
        String day = getPopupNoticeListTable(context);
        String input = "";
        if (day == null) {
            // Table format: entries of "<id><memberNo>_<day>" joined by "/". The newest entry is
            // placed first.
            input = noticeId + Stove.getMemberNo() + "_" + checkday;
            putString(context, PREFERENCES_NAME, KEY_POPUP_NOTICELIST_INFO, input);
        } else {
            input = noticeId + Stove.getMemberNo() + "_" + checkday + "/" + day;
            putString(context, PREFERENCES_NAME, KEY_POPUP_NOTICELIST_INFO, input);
        }
    }

    /**
     * 팝업 광고 정보를 설정함.
     *
     * @param context   컨텍스트
     * @param addId 광고 아이디
     */
    public static void setPopupAdsTime(Context context, long addId) {
        // An ads entry is stamped with today only, so checkPopupAdsList suppresses it for the rest
        // of the current day.
        String checkday = getCurrentDate();
        String day = getPopupAdsListTable(context);
        String input = "";
        if (day == null) {
            input = String.valueOf(addId) + Stove.getMemberNo() + "_" + checkday;
            putString(context, PREFERENCES_NAME, KEY_POPUP_ADSLIST_INFO, input);
        } else {
            input = String.valueOf(addId) + Stove.getMemberNo() + "_" + checkday + "/" + day;
            putString(context, PREFERENCES_NAME, KEY_POPUP_ADSLIST_INFO, input);
        }
    }

    /**
     * 팝업 광고 정보 지움.
     *
     * @param context   컨텍스트
     */
    public static void clearPopupAdsTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Stores an empty string instead of removing the key. The check methods treat an empty
        // first segment as an empty table.
        editor.putString(KEY_POPUP_ADSLIST_INFO, "");
        editor.apply();
    }

    /**
     * 팝업 공지 정보 지움.
     *
     * @param context   컨텍스트
     */
    public static void clearPopupNoticeTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_POPUP_NOTICELIST_INFO, "");
        editor.apply();
    }

    /**
     * 팝업 광고 정보 리턴.
     *
     * @param context   컨텍스트
     */
    public static String getPopupAdsListTable(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_POPUP_ADSLIST_INFO);
    }

    /**
     * 팝업 공지사항 리턴.
     *
     * @param context   컨텍스트
     */
    public static String getPopupNoticeListTable(Context context) {
        return getString(context, PREFERENCES_NAME, KEY_POPUP_NOTICELIST_INFO);
    }

    /**
     * 키 체크 함수.
     *
     * @param context 컨텍스트
     * @param key     확인할 키 스트링
     */
    public static boolean containKeyCheck(Context context, String key) {
        if (context != null) {
            // Caller keys carry the "stoveValue:" prefix, which keeps them apart from the fixed
            // keys above. A null context reports false.
            return getInstance(context).contains(KEY_STOVE_VALUE + key);
        }
        return false;
    }

    /**
     * 특정 벨류 정보 저장.
     *
     * @param context   컨텍스트
     * @param key       저장할 키
     * @param value     저장할 값
     */
    public static void setValue(Context context, String key, String value) {
        if (context != null) {
            // A null context makes this a no-op. getValue and removeValue apply the same prefix.
            putString(context, PREFERENCES_NAME, KEY_STOVE_VALUE + key, value);
        }
    }

    /**
     * 특정 벨류 삭제.
     *
     * @param context 컨텍스트
     * @param key     삭제할 키
     */
    public static void removeValue(Context context, String key) {
        if (context != null) {
            SharedPreferences.Editor editor = getInstance(context).edit();
            editor.remove(KEY_STOVE_VALUE + key);
            editor.apply();
        }
    }

    /**
     * 객체 정보 리턴.
     *
     * @param context   컨텍스트 정보
     * @param key       조회할 키
     */
    public static String getValue(Context context, String key) {
        if (context != null) {
            getInstance(context);
            return getString(context, PREFERENCES_NAME, KEY_STOVE_VALUE + key);
        }

        // A null context yields null, the same as an absent value.
        return null;
    }

    /**
     * 권한 체크 설정.
     *
     * @param context 컨텍스트
     * @param action  권한 액션
     */
    public static void setPermissionChecked(Context context, String action) {
        // Uses a separate preferences file and only ever stores true. An empty action is ignored.
        if (!TextUtils.isEmpty(action)) {
            SharedPreferences preference = context.getSharedPreferences(PERMISSION_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(action, true);
            editor.apply();
        }
    }

    /**
     * 권한 체크 확인.
     *
     * @param context 컨텍스트
     * @param action  권한 액션
     */
    public static boolean isPermissionChecked(Context context, String action) {
        SharedPreferences preference = context.getSharedPreferences(PERMISSION_PREF_NAME, Context.MODE_PRIVATE);
        // Actions never recorded, including empty ones, read as false.
        return preference.getBoolean(action, false);        // 기본적으로 false
    }
}
