/*
 * Holds the constant strings and ints that the SDK's login, account linking, terms, push, billing,
 * update and marketing code share as intent actions, map or bundle keys, header-style names and
 * type codes. It has no methods and no mutable fields. Every String literal and int here is a
 * compile-time constant, so Java copies its value into each class that uses it, and a change takes
 * effect there only after that class is recompiled. Only SDCARD_PATH and THIRD_PARTY_AUTH_PRIORITY
 * are computed when the class is initialized.
 */
package com.fenvozo.stovesdkcore;

import android.os.Environment;

public class StoveDefine {
    /**
     * Computed during class initialization: getAbsoluteFile returns a File, and string
     * concatenation turns it into its path through toString. Reading a constant variable does not
     * initialize the class, so this platform call runs only on first access to a non-constant
     * member such as this field or THIRD_PARTY_AUTH_PRIORITY.
     */
    public static final String SDCARD_PATH = "" + Environment.getExternalStorageDirectory().getAbsoluteFile();
    public static final int STOVE_ACCOUNT_TYPE_GUEST = 0; // 게스트 로그인
    public static final int STOVE_ACCOUNT_TYPE_STOVE = 1; // 스토브 회원 로그인
    public static final int STOVE_ACCOUNT_TYPE_FACEBOOK = 2; // 페이스북 로그인
    public static final int STOVE_ACCOUNT_TYPE_TWITTER = 3; // 트위터 로그인
    public static final int STOVE_ACCOUNT_TYPE_NAVER = 6; // 네이버 로그인
    public static final int STOVE_ACCOUNT_TYPE_GOOGLE = 9; // 구글 로그인
    public static final int STOVE_ACCOUNT_TYPE_EMAIL = 10; // 이메일 로그인
    /**
     * Has the same value, 10, as STOVE_ACCOUNT_TYPE_EMAIL. An int comparison cannot tell the two
     * apart, and a switch cannot list both as case labels because Java rejects duplicate case
     * constants.
     */
    public static final int STOVE_ACCOUNT_TYPE_SIMPLE = 10;
    /**
     * From guest 0 through join 12, every account type has the same number as its login module
     * counterpart below, so a value from one set equals the matching entry in the other.
     */
    public static final int STOVE_ACCOUNT_TYPE_REFRESH_TOKEN = 11;
    public static final int STOVE_ACCOUNT_TYPE_JOIN = 12;

    //Set Sdk Module Login Type
    public static final String IS_LOGIN_MODULE = "is_login_module";
    /**
     * Repeats the account type numbering for each shared entry. It has no alias like SIMPLE, and
     * it adds STOVEAPP at 13, which has no account type counterpart.
     */
    public static final int STOVE_LOGIN_MODULE_TYPE_GUEST = 0; // 게스트 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_STOVE = 1; // 스토브 회원 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_FACEBOOK = 2; // 페이스북 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_TWITTER = 3; // 트위터 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_NAVER = 6; // 네이버 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_GOOGLE = 9; // 구글 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_EMAIL = 10; // 이메일 로그인
    public static final int STOVE_LOGIN_MODULE_TYPE_REFRESH_TOKEN = 11;
    public static final int STOVE_LOGIN_MODULE_TYPE_JOIN = 12;
    public static final int STOVE_LOGIN_MODULE_TYPE_STOVEAPP = 13;

    /**
     * Link types use their own numbering, from 0 to 4, which does not match the account or login
     * module codes. Facebook is 0 here but 2 above, and Google is 1 here but 9 above, so a link
     * value passed where an account type is expected names a different provider.
     */
    public static final int STOVE_LINK_ACCOUNT_FACEBOOK = 0; // 페이스북 계정 연동
    public static final int STOVE_LINK_ACCOUNT_GOOGLE = 1; // 구글플러스 계정 연동
    public static final int STOVE_LINK_ACCOUNT_STOVE = 2; // 스토브 계정 연동
    public static final int STOVE_LINK_ACCOUNT_EMAIL = 3; // 이메일 계정 연동
    public static final int STOVE_LINK_ACCOUNT_TWITTER = 4; // 트위터 계정 연동

    public static final String TWITTER_API_KEY_META_KEY = "com.fenvozo.twitter.api.key";
    public static final String TWITTER_API_SECRET_KEY_META_KEY = "com.fenvozo.twitter.api.secret.key";

    public static final String TERMS_TYPE_SUFFIX_DEFAULT = "SDK";
    /**
     * The nested enum is a class of its own, so using it does not initialize StoveDefine. Calling
     * name() on its constants gives SIGNIN, AGREE or VIEW.
     */
    public enum TermsTypePrefix {
        SIGNIN,
        AGREE,
        VIEW,
    }

    /**
     * Stove social graph info type
     */
    public static final int STOVE_SOCIAL_GRAPH_TYPE_AUTO = 0;

    /**
     * Key strings are matched exactly and case-sensitively, so changing a value breaks the match
     * between any code that writes a key and code that reads it.
     */
    public static final String MARKET_GAME_ID = "market_game_id";
    public static final String USE_UI = "use_ui";
    public static final String ADSONLY = "adsOnly";
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER_NO = "member_no";
    public static final String MESSAGE = "message";
    /**
     * PASSWORD and PASSWD are two different keys, password and passwd, and a value stored under
     * one is not found under the other.
     */
    public static final String PASSWORD = "password";
    public static final String PASSWD = "passwd";
    public static final String AUTH_CODE = "auth_code";
    public static final String TOKEN = "token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String EXPIRES_IN = "expires_in";

    public static final String GRANT_TYPE = "grant_type";
    public static final String TIMEZONE = "timezone";
    public static final String LOAD_TYPE = "load_type";
    public static final String REFERRER = "referrer";
    public static final String NATION = "nation";
    public static final String PUSH_ID = "push_id";
    public static final String PUSH_TYPE = "push_type";
    public static final String DEVICE_INFO = "device_info";
    public static final String EXTRA_INFO = "extra_info";
    public static final String JOIN_TYPE = "join_type";
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGOUT_TYPE = "logout_type";
    public static final String EMAIL_VERIFY_YN = "email_verify_yn";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String GAME_ACCESS_TOKEN = "game_access_token";
    public static final String GAME_VERSION = "game_version";
    public static final String GAME_FIRST_PLAY_YN = "game_first_play_yn";
    public static final String GUEST_FLAG = "guest_flag";
    public static final String NOTICE_LIST = "notice_list";
    public static final String NOTICE_INFO = "notice_info";
    /**
     * noticeUrl and returnMessage are camelCase, but RETURN_MESSAGE further down is
     * return_message, so the two message keys do not match each other.
     */
    public static final String NOTICEURL = "noticeUrl";
    public static final String RETURNMESSAGE = "returnMessage";
    /**
     * Unlike its neighbours, this value is uppercase. Because keys compare case-sensitively, it
     * does not match a lowercase issue_member_no.
     */
    public static final String ISSUE_MEMBER_NO = "ISSUE_MEMBER_NO";
    public static final String REGIST_FLAG = "regist_flag";
    public static final String CHARCTERNO = "characterNo";
    public static final String REGULATION = "regulation";

    // Stove login information
    public static final String ACCOUNT_ID = "account_id";
    public static final String PLAYER_ID = "player_id";
    public static final String CHARACTER_ID = "character_id";

    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String CONTEXT = "context";

    public static final String LANG = "lang";
    public static final String UTC_OFFSET = "utc_offset";
    public static final String TYPE = "type";
    public static final String TERMS_AGREEMENT_LIST = "terms_agreement_list";


    /**
     * Lowercase provider names. These strings, not the int account type codes, are the entries
     * that THIRD_PARTY_AUTH_PRIORITY lists.
     */
    public static final String GOOGLE = "google";
    public static final String TWITTER = "twitter";

    public static final String FACEBOOK = "facebook";
    public static final String NAVER = "naver";
    public static final String EMAIL = "email";
    /**
     * The value is spelled exactly like the constant's name. Changing it would lose anything that
     * was saved under the old string.
     */
    public static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";
    public static final String ONLINE_ACCESS_TOKEN = "ONLINE_ACCESS_TOKEN";
    public static final String ONLINE_REFRESH_TOKEN = "ONLINE_REFRESH_TOKEN";
    /**
     * Ends with a space so it can be put directly in front of a token: BEARER + "abc" gives
     * "bearer abc". Without the space, the scheme and the token would run together as one word.
     */
    public static final String BEARER = "bearer ";


    public static final String EVENT = "event";
    public static final String EVENT_ID = "event_id";
    public static final String POPUPUI = "popupUI";
    public static final String EVENTURL = "eventUrl";

    /**
     * BILLING_TARGET_CHARACTER_NO further down uses the same nickname_no string, so both constants
     * refer to the same entry in any map or bundle.
     */
    public static final String NICKNAME_NO = "nickname_no";

    public static final String API_ID = "api_id";

    public static final String CODE = "code";

    // Stove app os type value
    public static final String OS_TYPE = "os_type";
    /**
     * The int 1 is the value defined for Android under the OS_TYPE key. ANDROID_TYPE "A" is a
     * separate string code, and OS_TYPE_UPPER is a different, header-style key.
     */
    public static final int OS_TYPE_ANDROID = 1;

    // Stove app channel type value
    public static final String ANDROID_TYPE = "A";

    // Stove login account table for common
    public static final String REQUEST_ID = "request_id";
    public static final String LINK_FLAG = "link_flag";
    public static final String STATUS = "status";
    public static final String VALUE = "value";

    // plugin key value for login module
    public static final String STOVE_EXTRA_REQID = "stove_request_id";
    public static final String STOVE_EXTRA_USER_INFO = "stove_user_info";
    public static final String STOVE_EXTRA_TRANSTER = "stove_transfer";
    public static final String STOVE_EXTRA_MODULE_UI_TRANSTER = "stove_module_ui_transfer";
    public static final String STOVE_EXTRA_IS_MODULE_MENU = "stove_is_module_menu";
    public static final String STOVE_EXTRA_MEMBERID = "stove_member_id";
    public static final String STOVE_EXTRA_PASSWD = "stove_password";
    public static final String STOVE_EXTRA_EMAIL_VERIFY = "stove_email_verify";
    public static final String STOVE_EXTRA_IS_PLAY_GAME_GUEST = "stove_is_play_game_guest";
    public static final String STOVE_EXTRA_PLAY_GAME_AUTH_CODE = "stove_play_game_auth_code";
    public static final String STOVE_EXTRA_FB_ACC_INFO = "stove_fb_account_info";
    public static final String STOVE_EXTRA_JOIN_TYPE = "stove_join_type";
    public static final String STOVE_EXTRA_TERM_TYPE = "stove_term_type";
    // plugin key value for push message
    public static final String STOVE_ACTION_KEY_REQUESTID = "palmple_requestid";
    public static final String STOVE_ACTION_KEY_MESSAGE = "palmple_message";

    /**
     * The plural member_ids and character_ids are different keys from MEMBER_ID and CHARACTER_ID
     * above.
     */
    public static final String PLAYER_PROFILES_MEMBER_IDS = "member_ids";
    public static final String PLAYER_PROFILES_CHARACTER_IDS = "character_ids";
    public static final String PLAYER_PROFILES_FIELDS = "fields";
    public static final String PLAYER_PROFILES_INFO= "profile";

    // login module access point
    public static final String STOVE_ATION_DISPLAY_PUSH = "com.palmple.action.PUSH";
    public static final String STOVE_ATION_DISPLAY_DIALOG = "com.palmple.action.DIALOG";
    public static final String STOVE_ACTION_DISPLAY_START = "com.palmple.action.START";
    public static final String STOVE_ACTION_DISPLAY_TERMS = "com.palmple.action.TERMS";
    public static final String STOVE_ACTION_DISPLAY_TERMS_GUEST = "com.palmple.action.TERMS_GUEST";
    public static final String STOVE_ACTION_DISPLAY_TERMS_JOIN = "com.palmple.action.TERMS_JOIN";
    public static final String STOVE_ACTION_DISPLAY_SMS_AGREE = "com.palmple.action.SMS_AGREE";
    public static final String STOVE_ACTION_DISPLAY_SMS_AGREE_GUEST = "com.palmple.action.SMS_AGREE_GUEST";
    public static final String STOVE_ACTION_DISPLAY_JOIN = "com.palmple.action.JOIN";
    public static final String STOVE_ACTION_DISPLAY_PERM = "com.palmple.action.PERMISSION";
    public static final String STOVE_ACTION_DISPLAY_LOGIN = "com.palmple.action.LOGIN";
    public static final String STOVE_ACTION_DISPLAY_LOGIN_INPUT_ACCOUNT = "com.palmple.action.LOGIN_INPUT_ACCOUNT";
    public static final String STOVE_ACTION_DISPLAY_CH_PWD = "com.palmple.action.CHANGE_PASSWD";
    public static final String STOVE_ACTION_DISPLAY_SLEEP = "com.palmple.action.SLEEP";
    public static final String STOVE_ACTION_DISPLAY_BAN = "com.palmple.action.BAN";
    public static final String STOVE_ACTION_DISPLAY_NOTICE = "com.palmple.action.NOTICE";
    public static final String STOVE_ACTION_DISPLAY_SETTING = "com.palmple.action.SETTING";
    public static final String STOVE_ACTION_DISPLAY_PURCHASE = "com.palmple.action.PURCHASE";
    public static final String STOVE_ACTION_FACEBOOK_INVITE = "com.palmple.action.INVITEFBFRIENDS";
    public static final String STOVE_ACTION_FACEBOOK_FRIEND_LIST = "com.palmple.action.GETFBFRIENDS";
    /**
     * Ends in lowercase app.auth, while its neighbours end in an uppercase word. Because matching
     * is exact, callers should use this constant instead of typing the string again.
     */
    public static final String STOVE_ATION_DISPLAY_STOVE_APP_AUTH_LOGIN = "com.palmple.action.app.auth";
    public static final String STOVE_ACTION_DISPLAY_LAUNCHUI = "com.palmple.action.LAUNCHUI";
    /**
     * This is the platform's own configuration-changed broadcast action, the same string as
     * Intent.ACTION_CONFIGURATION_CHANGED, and not an action in this SDK's namespace.
     */
    public static final String STOVE_ACTION_CHANGED_CONFIGURATION = "android.intent.action.CONFIGURATION_CHANGED";

    public static final String STOVE_ACTION_DISPLAY_QURARE_LOGIN = "com.palmple.action.QURARE.LOGIN";

    // term agreement type
    public static final int STOVE_TERM_NEW_USER = 1;
    public static final int STOVE_TERM_EXIST_USER = 2;

    // rest api keys.
    public static final String RES_CODE = "res_code";
    public static final String RES_MESSAGE = "res_message";
    public static final String RES_DATA = "res_data";
    public static final String RESPONSE_CODE = "response_code";
    public static final String RESPONSE_MESSAGE = "response_message";

    public static final String STOVE_ACTION_DISPLAY_UPDATE = "com.palmple.action.UPDATE";

    // dialog information.
    public static final String UI_NUM = "ui_num";
    /**
     * The EXTRA: prefix, colon included, is part of each string. It keeps these names apart from
     * plain keys such as status or value.
     */
    public static final String EXTRA_NAME_SERVICE_HEART_BEAT = "EXTRA:service_heart_beat";
    public static final String EXTRA_NAME_SERVICE_RUNNING = "EXTRA:service_running";
    public static final String STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG = "com.palmple.action.STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG";
    public static final String STOVE_ACTION_HEARTBEAT_DIALOG = "com.palmple.action.STOVE_ACTION_HEARTBEAT_DIALOG";
    public static final String STOVE_ACTION_HEARTBEAT_NOTICE_DIALOG = "com.palmple.action.HEARTBEAT_NOTICE_DIALOG";
    /**
     * withdraw_dt is a different key from withdraw_request_dt and withdraw_predict_dt. The
     * constant names mention milliseconds, but the key strings themselves carry no unit.
     */
    public static final String WITHDRAW_DT = "withdraw_dt";
    public static final String WITHDRAW_REQUEST_DATETIME_MILLISECONDS = "withdraw_request_dt";
    public static final String WITHDRAW_PREDICT_DATETIME_MILLISECONDS = "withdraw_predict_dt";

    public static final String STOVE_ACTION_DISPLAY_UNREGISTER_CANCEL = "com.palmple.action.UNREGISTER_CANCEL";

    // purchase
    public static final String STOVE_BILLING_PRICE = "price";
    /**
     * Has the same string as NICKNAME_NO, and STOVE_BILLING_NATION has the same string as NATION,
     * so each pair refers to one shared key.
     */
    public static final String STOVE_BILLING_TARGET_CHARACTER_NO = "nickname_no";
    public static final String STOVE_BILLING_PAYLOAD = "payload";
    public static final String STOVE_BILLING_ORDER_ID = "order_id";

    public static final String STOVE_BILLING_IS_OOAP = "is_ooap";
    public static final String STOVE_BILLING_OOAP_TYPE = "ooap_type";
    /**
     * PROMO and POINT are the only two ooap_type values defined here, and both are uppercase.
     */
    public static final String STOVE_BILLING_OOAP_TYPE_PROMO = "PROMO";
    public static final String STOVE_BILLING_OOAP_TYPE_POINT = "POINT";
    public static final String STOVE_BILLING_MARKET_ORDER_ID = "market_order_id";
    public static final String STOVE_BILLING_MARKET_TOKEN_ID = "market_token_id";
    public static final String STOVE_BILLING_MARKET_ITEM_ID = "market_item_id";
    /**
     * Both strings begin with a dot, so appending one to an identifier gives a dotted suffix:
     * "item" + ".pro" gives "item.pro". An endsWith check against them must include the dot.
     */
    public static final String STOVE_BILLING_OOAP_PROMOTION = ".pro";
    public static final String STOVE_BILLING_OOAP_POINT = ".rew";
    public static final String STOVE_BILLING_NATION = "nation";

    public static final String EXTRA_NAME_BILLING_ITEMID = "EXTRA:billing_itemid";
    public static final String EXTRA_NAME_BILLING_GIFT_R_NO = "EXTRA:billing_gift_rNo";
    public static final String EXTRA_NAME_BILLING_NICKNAMENO = "EXTRA:billing_nicknameno";
    public static final String EXTRA_NAME_SERVICE_ORDER_CONFIRM = "EXTRA:service_order_confirm";
    public static final String EXTRA_NAME_RESTORE_BILLING = "EXTRA:restore_billing";

    // Billing Plugin Mode
    public static final String EXTRA_NAME_BILLING_PLUGIN_MODE = "EXTRA:billing_pluginmode";
    public static final String EXTRA_NAME_BILLING_PURCHASE_FORM = "EXTRA:billing_purchase_form";

    public static final String STOVE_LINK_TYPE = "TRANSFER_CHARACTER";


    /**
     * Only two update levels are defined here, and the higher value, 2, is the required one.
     */
    public static final int STOVE_UPDATE_TYPE_OPTIONAL = 1;
    public static final int STOVE_UPDATE_TYPE_REQUIRED = 2;

    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_MESSAGE = "return_message";
    public static final String RETURN_VALUE = "return_value";

    /**
     * finish and recheck are the action values, and manual and auto are the check-type values. All
     * four are lowercase.
     */
    public static final String STOVE_PERM_ACTION_FINISH = "finish";
    public static final String STOVE_PERM_ACTION_RECHECK = "recheck";
    public static final String STOVE_PERM_CHECK_TYPE_MANUAL = "manual";
    public static final String STOVE_PERM_CHECK_TYPE_AUTO = "auto";

    // stove parameter keys.
    public static final String IS_DEFAULT = "is_default";

    // GDS key
    public static final String GDS_INFO = "GDS-Info";
    /**
     * These are hyphenated, capitalized names in the style of HTTP header fields, and
     * Accept-Language is the standard HTTP header name. They differ from the snake_case body keys
     * elsewhere in this class.
     */
    public static final String SDK_VERSION = "SDK-Version";
    public static final String OS_TYPE_UPPER = "OS-Type";
    public static final String OS_VERSION = "OS-Version";


    // ACCEPT_LANGUAGE
    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String SERVERID = "ServerID";
    public static final int GOOGLE_IAB_QUERY_INVENTORY_MAX_SIZE = 20;

    // market
    public static final String STOVE_MARKET_TYPE_GOOGLE = "GOOGLE_PLAY";
    /**
     * Market identifiers are uppercase snake_case strings. They compare case-sensitively like
     * every other key here.
     */
    public static final String STOVE_MARKET_TYPE_TSTORE = "SKT_T_STORE";
    public static final String STOVE_MARKET_TYPE_MYCARD = "MYCARD_STORE";

    public static final String STATS_INFO = "stats";
    public static final String STATS_NAME = "statName";

    /**
     * Unlike the String constants, this array is not inlined; it is created when the class is
     * initialized. Its order is facebook, google, twitter, and each entry equals the FACEBOOK,
     * GOOGLE or TWITTER constant.
     */
    public static final String THIRD_PARTY_AUTH_PRIORITY[] = {"facebook", "google", "twitter"};

    // Marketing Tools
    public static final String MARKETING_TOOLS_EVENT_NAME_INITIALIZE = "initialize";
    /**
     * Marketing values use camelCase, such as clearTutorial and nicknameNo, unlike the snake_case
     * keys elsewhere. As a result, nickname_no and nicknameNo are different keys.
     */
    public static final String MARKETING_TOOLS_EVENT_NAME_CLEAR_TUTORIAL = "clearTutorial";
    public static final String MARKETING_TOOLS_CUSTOM_USERID_NICKNAME_NO = "nicknameNo";
    public static final String MARKETING_TOOLS_CUSTOM_USERID_WORLD_ID = "worldId";
    public static final String MARKETING_TOOLS_CUSTOM_USERID_MEMBER_NO = "memberNo";


    // Marketing Tools
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_SKU = "productSKU";
    /**
     * Each is a camelCase field name. productPrice and amount are separate keys, so a value
     * written under one is not read under the other.
     */
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_NAME = "productName";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_CATEGORY = "productCategory";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_PRICE = "productPrice";
    public static final String MARKETING_TOOLS_REVENUE_PRODUCT_QUANTITY = "productQuantity";
    public static final String MARKETING_TOOLS_REVENUE_AMOUNT = "amount";
    public static final String MARKETING_TOOLS_REVENUE_CURRENCY = "currency";
}
