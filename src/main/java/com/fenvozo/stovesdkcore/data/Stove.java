package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * SDK를 사용하기 위해 앱의 전체적인 정보를 담고 있는 Class
 */
public class Stove {

    /**
     * SDK와 관련된 전체 옵션 초기화<br>
     * 로그아웃 함수 제외~
     */
    public static void destroy(Context context) {
        // Unlike the logout methods, nothing is preserved here. Market type, company info and
        // client key return to their defaults on the next access. The static character list and
        // server time offset are not touched.
        userInstance = null;

        StoveServiceUtil.getInstance().destroyHeartbeatService(context.getApplicationContext());
    }

    /**
     * 게임톡 가입 유저를 위한 로그아웃 처리<br>
     * isInitialize를 true로 설정.
     */
    public static void afterLogout(Context context) {
        // 2: 페이스북 계정
        if (getAccountType() == 2) {
            // This block must stay before the reset below. The account type comes from
            // accountInfo, which the reset clears, so afterwards getAccountType returns -1 and the
            // Facebook logout would be skipped. The Facebook SDK is initialized before
            // LoginManager is used.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context);
            }
            // 게임톡 가입 후 로그아웃을 안해서. 로그아웃 진행
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null) {
                loginManager.logOut();
            }
        }

        StoveServiceUtil.getInstance().destroyHeartbeatService(context.getApplicationContext());

        // Same preservation as logout, except loginAPIID is not copied and so drops to 0.
        String market = getInstance().marketType;
        String game_name = getInstance().company_name;
        String game_logo = getInstance().company_image;
        String company_id = getInstance().company_id;
        String smsPolicyYn = getInstance().sms_ad_policy_yn;
        String foreignYn = getInstance().foreign_yn;
        String gameStartType = getInstance().game_start_type;
        boolean isReturnNotice = getInstance().isReturnNotice;
        boolean isUseStoveAlertDialog = getInstance().useStoveAlertDialog;
        String client_key = getInstance().client_key;
        String termsTypeSuffix = getInstance().termsTypeSuffix;

        userInstance = null;
        getInstance().isInitialize = true;
        getInstance().marketType = market;
        getInstance().company_image = game_logo;
        getInstance().company_id = company_id;
        getInstance().company_name = game_name;
        getInstance().sms_ad_policy_yn = smsPolicyYn;
        getInstance().foreign_yn = foreignYn;
        getInstance().game_start_type = gameStartType;
        getInstance().isReturnNotice = isReturnNotice;
        getInstance().useStoveAlertDialog = isUseStoveAlertDialog;
        getInstance().client_key = client_key;
        getInstance().termsTypeSuffix = termsTypeSuffix;
        getInstance().heartbeatServiceAvailable = false;

        // Local login data is cleared after the in-memory reset, matching logout.
        StoveShare.removeLoginRefreshToken(context);
        StoveUtils.removeSessionCookies(context);
    }


    /**
     * IAP 복원구매 가능 여부<br/>
     *
     * @param option - true 복원구매 가능
     *               - false 복원구매 불가능
     */
    public static void setRestoreBilling(boolean option) {
        getInstance().restoreBilling = option;
    }

    /**
     * IAP 복원구매 가능 여부<br/>
     *
     * @return true 복원구매 가능
     * false 복원구매 불가능
     */
    public static boolean canRestoreBilling() {
        return getInstance().restoreBilling;
    }

    /**
     * 서버에서 구매를 검증하는데 필요한 데이터<br>
     * Data를 강제로 삭제 하고 싶으면 null을 입력시 삭제 됨<br>
     *
     * @param json - 영수증 검증에 필요한 data가 담겨 있음
     */
    public static void setValidateOrderInfo(JSONObject json) {
        // Passing null clears the stored data, the same as clearValidateOrderInfo.
        getInstance().validateOrderInfo = json;
    }

    /**
     * getValidateOrderInfo 사용 후 Data 제거<br>
     * json Data가 없어도 에러 처리 되지 않음<br>
     */
    public static void clearValidateOrderInfo() {
        getInstance().validateOrderInfo = null;
    }

    /**
     * 서버에서 구매를 검증하는데 필요한 데이터<br>
     *
     * @return - 영수증 검증에 필요한 data가 담겨 있음 - 유의미한 값이 없으면 null
     */
    public static JSONObject getValidateOrderInfo() {
        return getInstance().validateOrderInfo;
    }


    /**
     * 게임톡 이용유무 반환<br>
     *
     * @return true 사용중<br>
     * false 미사용중
     */
    public static boolean getStoveEventState() {
        return getInstance().isStoveEventState;
    }

    /**
     * 게임톡 이용유무 설정<br>
     *
     * @param option true 사용중<br>
     *               false 미사용중
     */
    public static void setStoveEventState(boolean option) {
        getInstance().isStoveEventState = option;
    }

    /**
     * Request Code 반환<br>
     *
     * @return Request Code
     */
    public static String getRequestId() {
        return getInstance().requestId;
    }

    /**
     * Request Code 설정<br>
     *
     * @param requestId Request Code
     */
    public static void setRequestId(String requestId) {
        getInstance().requestId = requestId;
    }

    /**
     * 게임명 반환 <br>
     *
     * @return 게임명
     */
    public static String getCompanyName() {
        return getInstance().company_name;
    }

    /**
     * Stove에서 제공하는 게임 이미지 URL 반환<br>
     *
     * @return Stove에서 제공하는 게임 이미지 URL
     */
    public static String getCompanyImageUrl() {
        return getInstance().company_image;
    }


    /**
     * Stove에서 제공하는 게임 ID 반환<br>
     *
     * @return Stove에서 제공하는 게임 ID
     */
    public static String getCompanyId() {
        return getInstance().company_id;
    }

    /**
     * SDK 게임시작 타입 반환<br>
     *
     * @return SDK 게임시작 타입 <br>
     * normal<br>
     * guest<br>
     */
    public static String getGameStartType() {
        return getInstance().game_start_type;
    }

    /**
     * SDK 게임시작 게스트 모드 체크<br>
     *
     * @return true 게스트<br>
     * false 일반
     */
    public static boolean isGuestStartMode() {
        String startType = getInstance().game_start_type;
        // A null or empty start type counts as normal. The comparison ignores case, so "GUEST"
        // also selects guest mode.
        if (TextUtils.isEmpty(startType)) {
            startType = "normal";
        }
        if (startType.toLowerCase().equals("guest")) {
            return true;
        }
        return false;
    }

    /**
     * 마켓 정보 반환<br>
     *
     * @return 마켓 정보 (기본값 GOOGLE_PLAY)
     */
    public static String getMarketType() {
        return getInstance().marketType;
    }

    /**
     * 마켓 정보 설정<br>
     *
     * @param type 마켓 정보
     */
    public static void setMarketType(String type) {
        getInstance().marketType = type;
    }

    /**
     * SMS 광고정책 반환<br>
     *
     * @return Y<br>
     * N<br>
     */
    public static String getSmsPolicyYn() {
        return getInstance().sms_ad_policy_yn;
    }


    /**
     * 게임 회사 정보 설정<br>
     *
     * @param game_image - SMS 발송 로고 이미지 (없을경우 null 전송)<br>
     * @param game_name  - SMS 발송 게임명<br>
     * @param business   - 게임 ID<br>
     * @param adPolicy   - SMS 광고정책 유무 <br>
     * @param foreign_yn - 해외사용자 여부<br>
     * @param game_start_type - 게임시작 타입<br>
     */
    public static void setCompanyInfo(String game_image, String game_name, String business, String adPolicy, String foreign_yn, String game_start_type) {
        getInstance().company_image = game_image;
        getInstance().company_name = game_name;
        getInstance().company_id = business;
        getInstance().sms_ad_policy_yn = adPolicy;
        getInstance().foreign_yn = foreign_yn;
        getInstance().game_start_type = game_start_type;
    }

    /**
     * 가입한 게임톡 회원정보 반환<br>
     *
     * @return 가입한 게임톡 회원정보
     */
    public static AccountInfo getAccountInfo() {
        return getInstance().accountInfo;
    }

    /**
     * 가입한 게임톡 회원정보 설정<br>
     *
     * @param info - 가입한 게임톡 회원정보
     */
    public static void setAccountInfo(AccountInfo info) {
        getInstance().accountInfo = info;
        // The stored account is the login state that isLogin() reports; nothing else sets it.
        getInstance().isLogin = info != null;
    }

    /**
     * 회원계정의 회원번호(No) 반환<br>
     *
     * @return 회원번호(No), 회원정보가 없으면 -1
     */
    public static long getMemberNo() {
        // Without account info the numeric member getters return -1 and the string getters return
        // an empty string.
        if (getInstance().accountInfo == null) {
            return -1;
        }
        return getInstance().accountInfo.getMember_no();
    }

    /**
     * 회원계정의 아이디 반환<br>
     *
     * @return 아이디
     */
    public static String getMemberId() {
        if (getInstance().accountInfo == null) {
            return "";
        }
        return getInstance().accountInfo.getMemberId();
    }

    /**
     * 회원계정의 닉네임 반환<br>
     *
     * @return 닉네임
     */
    public static String getNickName() {
        if (getInstance().accountInfo == null) {
            return "";
        }
        return getInstance().accountInfo.getAccount_nickname();
    }

    /**
     * 회원계정의 프로필사진 URL 반환<br>
     *
     * @return 프로필사진 URL
     */
    public static String getProfileImgUrl() {
        if (getInstance().accountInfo == null) {
            return "";
        }
        return getInstance().accountInfo.getProfile_img_url();
    }

    /**
     * 회원계정의 닉네임 번호 반환<br>
     *
     * @return 닉네임 번호
     */
    public static long getNickNameNo() {
        if (getInstance().accountInfo == null) {
            return -1;
        }
        return getInstance().accountInfo.getNicknameNo();
    }


    /**
     * 로그인 토큰 설정
     *
     * @param ctx   Application Context
     * @param token 새로 발급 받은 토큰
     */
    public static void setAccessToken(Context ctx, String token) {
        StoveShare.setAccessToken(ctx, token);
    }

    /**
     * 로그인 토큰 반환
     *
     * @param ctx Application Context
     * @return 현재 토큰
     */
    public static String getAccessToken(Context ctx) {
        return StoveShare.getAccessToken(ctx);
    }

    /**
     * 로그인 토큰 만료시간 설정
     *
     * @param ctx Application Context
     * @param time 만료시간
     */
    public static void setExpire_time(Context ctx, long time) {
        StoveShare.setAccessTokenExpireTime(ctx, time);
    }

    /**
     * 로그인 토큰 만료시간 반환
     *
     * @param ctx Application Context
     */
    public static long getExpire_time(Context ctx) {
        return StoveShare.getAccessTokenExpireTime(ctx);
    }

    /**
     * 로그인 토큰 사용가능 여부
     *
     * @param ctx Application Context
     * @return true 유효함
     * false 유효하지 않음
     */
    public static boolean isValidAccessToken(Context ctx) {
        String accessToken = StoveShare.getAccessToken(ctx);
        if (accessToken == null) {
            return false;
        }
        long expireTime = StoveShare.getAccessTokenExpireTime(ctx);

        // The expiry is compared with the device clock, not with getServerTime. An empty token
        // passes the null check and depends only on the stored expiry.
        return expireTime > System.currentTimeMillis();
    }

    /**
     * 로그인 타입이 뭐였는지 반환
     */
    public static int getAccountType() {
        // -1 also means no account info, so checks such as the Facebook logout in afterLogout are
        // skipped.
        if (getInstance().accountInfo == null) {
            return -1;
        }
        return getInstance().accountInfo.getAccount_type();
    }

    /**
     * 토큰 만료시간 설정
     *
     * @param time 만료시간 범위
     */
    public static void setExpiresIn(long time) {
        getInstance().expiresIn = time;
    }

    /**
     * 실제 토큰 만료시점<br>
     * 호출할 때마다 현재 시각 기준으로 새로운 값 전송
     *
     * @return 다음 만료시점
     */
    public static long getNewExpiresTime() {
        // expiresIn is added to epoch milliseconds, so it is a millisecond duration; 3600000 gives
        // a point one hour from now. With the default 0 the result is the current time, which
        // isValidAccessToken treats as expired on any later call.
        return System.currentTimeMillis() + getInstance().expiresIn;
    }

    /**
     * Refresh token값 반환 <br>
     *
     * @return Refresh token값
     */
    public static String getRefreshToken() {
        if (getInstance().accountInfo != null) {
            return getInstance().accountInfo.getRefresh_token();
        }

        return "";
    }

    /**
     * 초기화 여부 설정 <br>
     */
    public static void setInitialize(boolean option) {
        getInstance().isInitialize = option;
    }

    /**
     * 초기화 여부 반환 <br>
     *
     * @return true 초기화 진행<br>
     * false 초기화 미진행
     */
    public static boolean isInitialize() {
        return getInstance().isInitialize;
    }

    /**
     * 로그인 호출 여부 반환 <br>
     *
     * @return true 로그인 사용<br>
     * false 로그인 미사용
     */
    public static boolean isLogin() {
        return getInstance().isLogin;
    }

    /**
     * 로그인 여부 설정<br>
     *
     * @param option true - 로그인<br>
     *               false - 로그아웃<br>
     */
    public static void setLogin(boolean option) {
        getInstance().isLogin = option;
    }


    /**
     * 게스트 로그인 여부 반환<br>
     *
     * @return - true 게스트<br>
     * - false Player
     */
    public static boolean isGuestLogin() {
        return getInstance().isGuestLogin;
    }

    /**
     * 게스트 로그인 여부 설정<br>
     *
     * @param option true  게스트<br>
     *               false Player
     */
    public static void setGuestLogin(boolean option) {
        getInstance().isGuestLogin = option;
    }

    /**
     * 유저 정보를 업데이트 하려고 함수를 다시 호출하는지 반환<br>
     *
     * @return true  - 다시 호출<br>
     * false - 그렇지 않음
     */
    public static boolean getChangeUserMode() {
        return getInstance().isChangeUser;
    }

    /**
     * 유저 정보를 업데이트 하려고 함수를 다시 호출하는지 설정
     *
     * @param option true  - 다시 호출<br>
     *               false - 그렇지 않음
     */
    public static void setChangeUser(boolean option) {
        getInstance().isChangeUser = option;
    }

    /**
     * 서버에서 받은 UI 번호 반환
     *
     * @return UI 번호
     */
    public static int getUiNumber() {
        return getInstance().uiNumber;
    }

    /**
     * 서버에서 받은 UI 번호 설정
     *
     * @param ui UI 번호
     */
    public static void setUiNumber(int ui) {
        getInstance().uiNumber = ui;
    }

    /**
     * 서버에서 받은 API 번호 반환
     *
     * @return 서버에서 받은 API 번호
     */
    public static int getApiNumber() {
        return getInstance().apiNumber;
    }

    /**
     * 서버에서 받은 API 번호 설정
     *
     * @param api API 번호
     */
    public static void setApiNumber(int api) {
        getInstance().apiNumber = api;
    }

    /**
     * 권한 체크 정책 반환 <br>
     *
     * @return 권한 정책
     */
    public static String getPermCheckAction() {
        return getInstance().permCheckAction;
    }

    /**
     * 권한 체크 정책 설정 <br>
     *
     * @param option 권한 정책
     */
    public static void setPermCheckAction(String option) {
        getInstance().permCheckAction = option;
    }

    /**
     * 업데이트 취소 여부 반환
     *
     * @return true - 업데이트 취소<br>
     * false - 업데이트 할 예정
     */
    public static boolean getUpdateCancelState() {
        return getInstance().isUpdateCancel;
    }

    /**
     * 업데이트 취소 설정
     *
     * @param option true - 업데이트 취소<br>
     *               false - 업데이트 할 예정
     */
    public static void setUpdateCancel(boolean option) {
        getInstance().isUpdateCancel = option;
    }

    /**
     * 로그인 API 아이디 반환
     *
     * @return 로그인 API 아이디
     */
    public static int getLoginAPIId() {
        return getInstance().loginAPIID;
    }

    /**
     * 로그인 API 아이디 설정
     *
     * @param id - 로그인 API 아이디
     */
    public static void setLoginAPIID(int id) {
        getInstance().loginAPIID = id;
    }


    /**
     * 권한 메세지 리턴형태 및 메세지 반환<br>
     * ※ Empty string(""): 권한 허용 시 메시지 없이 앱 사용<br>
     * ※ Short message(ex. "test"): 권한 허용 시 하단에 메시지를 뿌려줌<br>
     * ※ Null: 권한 허용, 또는 미허용시에도 메시지 없이 앱 사용<br>
     */
    public static String getPermDenyMsg() {
        return getInstance().permDenyMsg;
    }

    /**
     * 권한 메세지 리턴형태 및 메세지 설정<br>
     * ※ Empty string(""): 권한 허용 시 메시지 없이 앱 사용<br>
     * ※ Short message(ex. "test"): 권한 허용 시 하단에 메시지를 뿌려줌<br>
     * ※ Null: 권한 허용, 또는 미허용시에도 메시지 없이 앱 사용<br>
     */
    public static void setPermDenyMsg(String permDenyMsg) {
        getInstance().permDenyMsg = permDenyMsg;
    }

    /**
     * 업데이트 정보를 담고있는 클래스 반환<br>
     *
     * @return 업데이트 정보, 서버 점검중이 아니면 null
     */
    public static UpdateInfo getUpdateInfo() {
        // Stored update info is returned only while isReturnNotice is true. setUpdateInfo stores
        // it regardless of that flag.
        if (isReturnNotice()) {
            return getInstance().updateInfo;
        } else {
            return null;
        }
    }

    /**
     * 업데이트 정보를 담고있는 클래스 설정
     *
     * @param updateInfo 업데이트 정보
     */
    public static void setUpdateInfo(UpdateInfo updateInfo) {
        getInstance().updateInfo = updateInfo;
    }

    /**
     * 서버 점검중 반환<br>
     *
     * @return true - 서버점검 중<br>
     * false - 서버점검 중이 아님
     */
    public static boolean isReturnNotice() {
        return getInstance().isReturnNotice;
    }

    /**
     * 서버 점검중 설정
     *
     * @param option true - 서버점검 중<br>
     *               false - 서버점검 중이 아님
     */
    public static void setReturnNotice(boolean option) {
        getInstance().isReturnNotice = option;
    }

    public static ArrayList<CharacterInfoList> getCharacterInfoList() {
        // Called only so the instance exists. The list itself is static, is unaffected by resets,
        // and is null until set.
        getInstance();
        return characterInfoList;
    }

    public static void setCharacterInfoList(ArrayList<CharacterInfoList> list) {
        getInstance();
        characterInfoList = list;
    }

    public static String getWorld_id() {
        return getInstance().world_id;
    }

    public static void setWorld_id(String world_id) {
        getInstance().world_id = world_id;
    }

    public static AccountInfo getEasyLoginAccInfo() {
        return getInstance().easyLoginAccountInfo;
    }

    public static void setEasyLoginAccInfo(AccountInfo accountInfo) {
        getInstance().easyLoginAccountInfo = accountInfo;
    }

    public static long getParent_member_no() {
        return getInstance().parent_member_no;
    }

    public static void setParent_member_no(long parentMemberNo) {
        getInstance().parent_member_no = parentMemberNo;
    }

    private String company_image;
    private String company_name;
    private String company_id;
    /**
     * Preserved across all logout variants but reset to this default by destroy.
     */
    private String marketType = "GOOGLE_PLAY";
    private String world_id;
    private String sms_ad_policy_yn = "N";
    private String foreign_yn = "N";
    private String game_start_type = "";

    /**
     * -1 until set, and again after any reset.
     */
    private long parent_member_no = -1;

    //세션 유저 정보...
    private AccountInfo accountInfo;
    private AccountInfo easyLoginAccountInfo = null;

    // access token 유효시간
    private long expiresIn = 0;


    // 초기화 체크 값
    private boolean isInitialize;

    // 로그인 체크 값
    private boolean isLogin;

    private boolean isGuestLogin = false;
    private boolean isChangeUser = false;

    // Server UI 번호
    private int uiNumber;

    // Server API 번호
    private int apiNumber;

    // request id
    private String requestId;

    // 로그인 API 아이디
    private int loginAPIID;

    // 권한 정책
    private String permCheckAction;

    // 권한 메세지 리턴형태
    private String permDenyMsg = null;

    private JSONObject validateOrderInfo = null;
    private boolean restoreBilling = true;
    /**
     * enableRestore is a separate flag from restoreBilling. Both start true and both return to
     * true on any reset.
     */
    private boolean enableRestore = true;

    private String termsTypeSuffix = "";

    public static String getTermsTypeSuffix() {
        return getInstance().termsTypeSuffix;
    }

    public static void setTermsTypeSuffix(String type) {
        getInstance().termsTypeSuffix = type;
    }

    // Server Update Information
    private UpdateInfo updateInfo;

    //강제로 구매 후 비지니스호출 할때 영수증 처리를 해야할지 안해야 할지 값...
    private boolean purchase_extra_log_send = true;

    public static boolean getPurchaseExtraLog() {
        return getInstance().purchase_extra_log_send;
    }

    public static void setPurchase_extra_log_send(boolean flag) {
        getInstance().purchase_extra_log_send = flag;
    }

    // 업데이트 취소 여부
    private boolean isUpdateCancel;

    // 서버 점검중 여부
    private boolean isReturnNotice;

    // 게임톡 이용 유무
    private boolean isStoveEventState = false;

    // AlertDialog를 사용 여부
    private boolean useStoveAlertDialog = false;

    // 서버 시간과 기기 시간의 차이
    static private long serverIntervalTime;
    /**
     * Static fields sit outside the instance, so they survive destroy and every logout variant.
     */
    static private ArrayList<CharacterInfoList> characterInfoList;

    public static long getServerTime() {
        return System.currentTimeMillis() + serverIntervalTime;
    }

    public static void setServerTime(String time) {
        try {
            // Stores the server-minus-device offset in milliseconds. For example, a server time of
            // "1000500" with a device clock of 1000000 gives 500, and getServerTime then adds 500
            // to the device clock.
            serverIntervalTime = Long.parseLong(time) - System.currentTimeMillis();
        } catch (Exception e) {
            // A null or non-numeric value resets the offset to 0, so getServerTime falls back to
            // the device clock.
            serverIntervalTime = 0;
        }
    }

    public static boolean getRestoreState() {
        return getInstance().enableRestore;
    }

    public static void setRestoreState(boolean option) {
        getInstance().enableRestore = option;
    }

    //Stove 권한체크 자동수행 유무...
    private boolean isStovePermissionAuto = true;

    public static boolean isStovePermissionAutoCheck() {
        return getInstance().isStovePermissionAuto;
    }

    public static void setStovePermissionAutoCheck(boolean flag) {
        getInstance().isStovePermissionAuto = flag;
    }

    private Set<String> stoveLinkType = new HashSet<>();

    public static Set<String> getStoveLinkType() {
        // Returns the live set, so a caller's changes persist until the next reset.
        return getInstance().stoveLinkType;
    }

    /**
     * 해당 앱의 Client key<br>
     */
    private String client_key = "";

    public static String getClient_key() {
        return getInstance().client_key;
    }

    public static void setClientKey(String key) {
        getInstance().client_key = key;
    }


    /**
     * Dialog를 직접 사용할지 여부<br>
     */
    public static boolean useStoveAlertDialog() {
        return getInstance().useStoveAlertDialog;
    }

    public static void setUseStoveAlertDialog(boolean use) {
        getInstance().useStoveAlertDialog = use;
    }

    private boolean heartbeatServiceAvailable = false;

    public static boolean isHeartbeatAvailable() {
        return getInstance().heartbeatServiceAvailable;
    }

    public static void setHeartbeatAvailable(boolean available) {
        getInstance().heartbeatServiceAvailable = available;
    }

    public static void logout(Context context) {

        // The heartbeat service is stopped before the reset here. logoutWithHeartBeat stops it
        // after the reset instead.
        StoveServiceUtil.getInstance().destroyHeartbeatService(context.getApplicationContext());

        // Settings that must survive logout are read into locals first, because setting
        // userInstance to null below discards every instance field. Anything not copied back
        // returns to its default: account info, login and guest flags, restore flags, validate
        // order info and the link type set.
        String market = getInstance().marketType;
        String game_name = getInstance().company_name;
        String game_logo = getInstance().company_image;
        String company_id = getInstance().company_id;
        String smsPolicyYn = getInstance().sms_ad_policy_yn;
        String foreignYn = getInstance().foreign_yn;
        String gameStartType = getInstance().game_start_type;
        int login_api_id = getInstance().loginAPIID;
        boolean isReturnNotice = getInstance().isReturnNotice;
        boolean isUseStoveAlertDialog = getInstance().useStoveAlertDialog;
        String client_key = getInstance().client_key;
        String termsTypeSuffix = getInstance().termsTypeSuffix;

        userInstance = null;
        // Each getInstance() after the reset refers to the fresh instance, which the first call
        // creates. isInitialize is forced true so initialization counts as done without running it
        // again.
        getInstance().isInitialize = true;
        getInstance().marketType = market;
        getInstance().company_image = game_logo;
        getInstance().company_id = company_id;
        getInstance().company_name = game_name;
        getInstance().sms_ad_policy_yn = smsPolicyYn;
        getInstance().foreign_yn = foreignYn;
        getInstance().game_start_type = gameStartType;
        // loginAPIID is kept here and in logoutWithHeartBeat. afterLogout does not copy it, so
        // there it drops to 0.
        getInstance().loginAPIID = login_api_id;
        getInstance().isReturnNotice = isReturnNotice;
        getInstance().useStoveAlertDialog = isUseStoveAlertDialog;
        getInstance().client_key = client_key;
        getInstance().termsTypeSuffix = termsTypeSuffix;
        getInstance().heartbeatServiceAvailable = false;

        // The stored refresh token and session cookies are cleared only by logout and afterLogout,
        // not by logoutWithHeartBeat or destroy.
        StoveShare.removeLoginRefreshToken(context);

        StoveUtils.removeSessionCookies(context);
    }

    public static void logoutWithHeartBeat(Context context) {
        String market = getInstance().marketType;
        String game_name = getInstance().company_name;
        String game_logo = getInstance().company_image;
        String company_id = getInstance().company_id;
        String smsPolicyYn = getInstance().sms_ad_policy_yn;
        String foreignYn = getInstance().foreign_yn;
        String gameStartType = getInstance().game_start_type;
        int login_api_id = getInstance().loginAPIID;
        boolean isReturnNotice = getInstance().isReturnNotice;
        boolean isUseStoveAlertDialog = getInstance().useStoveAlertDialog;
        String client_key = getInstance().client_key;

        // Unlike logout, termsTypeSuffix is not copied here, so it returns to the empty string.
        userInstance = null;
        getInstance().accountInfo = null;
        getInstance().isInitialize = true;
        getInstance().marketType = market;
        getInstance().company_image = game_logo;
        getInstance().company_id = company_id;
        getInstance().company_name = game_name;
        getInstance().sms_ad_policy_yn = smsPolicyYn;
        getInstance().foreign_yn = foreignYn;
        getInstance().game_start_type = gameStartType;
        getInstance().loginAPIID = login_api_id;
        getInstance().isReturnNotice = isReturnNotice;
        getInstance().useStoveAlertDialog = isUseStoveAlertDialog;
        getInstance().client_key = client_key;
        getInstance().heartbeatServiceAvailable = false;

        // The stored refresh token and session cookies are left in place by this variant.
        StoveServiceUtil.getInstance().destroyHeartbeatService(context.getApplicationContext());

    }


    private static Stove userInstance;

    /**
     * Lazily creates the single shared instance under the class lock. destroy and the logout
     * methods set userInstance to null. Any field those methods do not copy back returns to its
     * declared default on the next call.
     */
    private static Stove getInstance() {
        synchronized (Stove.class) {
            if (userInstance == null) {
                userInstance = new Stove();
                // 인스턴스 생성 시 기본 링크 타입 등록
                userInstance.stoveLinkType.add("/popup/auto");
                userInstance.stoveLinkType.add("/popup/manual");
                userInstance.stoveLinkType.add("/popup/gamenews");
                userInstance.stoveLinkType.add("/popup/event");
                userInstance.stoveLinkType.add("/community/open");
                userInstance.stoveLinkType.add("/coupon");
            }
        }
        return userInstance;
    }
}
