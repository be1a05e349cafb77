/*
 * Defines the SDK's result codes and messages as nested groups of constants. Common holds general
 * int codes, their MSG_ texts and a few key strings. Purchase, LaunchUI, Initialize, Account and
 * Etc extend Common, so each of those names also reaches every Common member; for example,
 * StoveCode.Purchase.SUCCESS is Common's 0. Server and Network extend nothing and expose only
 * their own values. There are no methods or mutable state: every member is a static final literal,
 * so callers compare results against these names and, since the values are compile-time constants,
 * pick up a changed value only when rebuilt.
 */
package com.fenvozo.stovesdkcore;

/**
 * Serves only as a namespace; nothing here creates an instance of it or of its nested classes, and
 * values are read through static access such as StoveCode.Common.FAIL.
 */
public class StoveCode {

    /**
     * Base set shared by five nested groups through inheritance, so a field added here becomes
     * visible under each of those names too; a same-named field declared in a subgroup would hide
     * this one for that subgroup only.
     */
    public class Common {
        /**
         * Zero and the negative values below form a small generic outcome scale, separate from the
         * five-digit specific codes such as 39002 that follow.
         */
        public static final int SUCCESS = 0;

        // 일부 성공
        public static final int PARTIAL_FAIL = -2;

        // 에러
        public static final int FAIL = -1;

        // Timeout
        public static final int TIMEOUT = -100;

        /**
         * Most general codes sit in the 39xxx range, and a code with a text has a partner named
         * MSG_ plus the same name, like INVALID_PARAM and MSG_INVALID_PARAM.
         */
        public static final int INVALID_PARAM = 39002;
        public static final String MSG_INVALID_PARAM = "Invalid Param";

        /**
         * Has no MSG_ partner, and neither do RESPONSE_ERROR and TWITTER_APP_ID_NOT_EXIST, so no
         * matching text is defined in this class for these three.
         */
        public static final int REQUEST_BILLING_NOT_EXIST_DATA = 39102;

        public static final int FACEBOOK_LOGIN_FAIL = 39110;
        public static final String MSG_FACEBOOK_LOGIN_FAIL = "Facebook Login fail";

        public static final int DEPRECATED_FUNCTION = 39114;
        public static final String MSG_DEPRECATED_FUNCTION = "Deprecated Function";

        public static final int REQUIRED_AGREEMENT = 39093;
        public static final String MSG_REQUIRED_AGREEMENT = "Required Agreement";

        public static final int FAILED_TO_CREATE_OBJECT = 39203;
        public static final String MSG_FAILED_TO_CREATE_OBJECT = "Failed to Create Object";

        public static final int NETWORK_ERROR = 39001;
        public static final String MSG_NETWORK_ERROR = "Network Error";

        /**
         * RESPONSE_ERROR 39200, RESPONSE_NULL_DATA 39201, RESPONSE_INVALID_DATA 39202 and
         * FAILED_TO_CREATE_OBJECT 39203 form the 392xx block, declared out of numeric order.
         */
        public static final int RESPONSE_NULL_DATA = 39201;
        public static final String MSG_RESPONSE_NULL_DATA = "Null Data";

        public static final int RESPONSE_INVALID_DATA = 39202;
        public static final String MSG_RESPONSE_INVALID_DATA = "Invalid Data";

        public static final int RESPONSE_ERROR = 39200;

        public static final int NOT_FOUND_PURCHASES_DATA = 39300;
        public static final String MSG_NOT_FOUND_PURCHASES_DATA = "Not Found Data";
        /**
         * These two are message texts with no int code beside them; matching them against a string
         * requires the exact case and punctuation, including the trailing period of the second.
         */
        public static final String STOVE_MESSAGE_NOT_EXIST_DATA_RESTORE = "does not exist data";
        public static final String STOVE_MESSAGE_NO_STOVE_LINK_DATA = "No stovelink data.";

        /**
         * The texts from here through MSG_CHECK_TWITTER_CONFIGURATION have no code of their own in
         * this class.
         */
        public static final String MSG_EMPTY = "Empty";
        public static final String MSG_USER_CANCELED = "User canceled";
        public static final String MSG_CHECK_TWITTER_CONFIGURATION = "Check Twitter Configuration.";

        public static final String MSG_TASK_CANCELED = "Task canceled";
        /**
         * TASK_CANCELED and UESR_CANCELED both equal 39003, so a result carrying 39003 matches
         * either name and the number alone does not tell the two cases apart; Purchase.USER_CANCEL
         * is a different value, 31105.
         */
        public static final int TASK_CANCELED = 39003;
        public static final int UESR_CANCELED = 39003;

        public static final int CHECK_NOTICE = 39004;
        public static final String MSG_CHECK_NOTICE = "Check Notice";

        public static final int NO_INITIALIZED = 39005;
        public static final String MSG_NO_INITIALIZED = "No Initialized";

        public static final int NO_LOGIN = 39006;
        public static final String MSG_NO_LOGIN = "No Logged in";

        public static final int NO_AUTOLOGIN = 39015;
        public static final String MSG_NO_AUTOLOGIN = "no auto login";

        /**
         * API_ID, REQUEST_ID, RETURN_CODE and RETURN_MESSAGE are lowercase key strings rather than
         * codes or display texts, interleaved with the code and message pairs around them.
         */
        public static final String API_ID = "api_id";
        public static final int ALREADY_INITIALIZED = 39007;
        public static final String MSG_ALREADY_INITIALIZED = "Already Initialized";

        public static final String REQUEST_ID = "request_id";
        public static final int ALREADY_LOGIN = 39008;
        public static final String MSG_ALREADY_LOGIN = "Already Logged in";

        public static final int RESTRICTED_USER = 39009;
        public static final String MSG_RESTRICTED_USER = "Restricted User";

        public static final String RETURN_CODE = "return_code";
        public static final int UNSUPPORTED_ACCOUNT_TYPE = 39025;
        public static final String MSG_UNSUPPORTED_ACCOUNT_TYPE = "Unsupported Account type";

        public static final String RETURN_MESSAGE = "return_message";
        /**
         * Texts for the three generic outcomes SUCCESS, PARTIAL_FAIL and FAIL declared at the top
         * of the class.
         */
        public static final String MSG_SUCCESS = "Success";
        public static final String MSG_PARTIAL_FAIL = "Partial Fail";
        public static final String MSG_FAIL = "Fail";

        /**
         * Leaves the 39xxx range at 40000; the Network group also uses five-digit values starting
         * with 40, so the leading digits alone do not identify the group.
         */
        public static final int CHECK_PLATFORM_SERVER = 40000;
        public static final String MSG_CHECK_PLATFORM_SERVER = "Session Error. Check Platform Server.";

        public static final int TWITTER_APP_ID_NOT_EXIST = 39018;

        public static final int INITIALIZE_DATA_EMPTY = 39900;
        public static final String MSG_INITIALIZE_DATA_EMPTY = "Initialize data empty.";
        /**
         * None of the remaining texts has a code in Common; two are paired by name with codes in
         * Purchase: INVALID_INAPPBILLING_KEY 31109 and FAILED_TO_CONSUME_OOAP_ITEM 31209.
         */
        public static final String MSG_RELOGIN_REQUIRED = "Re-login Required";

        public static final String MSG_INVALID_INAPPBILLING_KEY = "Invalid InappBillingKey";
        public static final String MSG_NO_SET_CHARCTER = "No SetCharcter";
        public static final String MSG_FAILED_TO_CONSUME_OOAP_ITEM = "Failed to Consume OOAP Item";
        public static final String MSG_NOT_FOUND_COUPON_URL = "Not Found COUPON Url";
    }

    /**
     * Uses the 20xxx and 31xxx ranges; because it extends Common,
     * Purchase.MSG_INVALID_INAPPBILLING_KEY resolves to the text defined there.
     */
    public class Purchase extends Common {

        public static final int START_BILLING_ERROR = 20000;
        public static final int INVALID_PURCHASE_FAIL = 31002;

        public static final int REMOTE_EXCEPTION = 31101;
        public static final int BAD_RESPONSE = 31102;
        public static final int SIGN_FAIL = 31103;
        public static final int SEND_INTENT_FAIL = 31104;
        public static final int USER_CANCEL = 31105;
        public static final int UNKNOWN_RESPONSE = 31106;
        public static final int MISSING_TOKEN = 31107;
        public static final int UNKNOWN_ERROR = 31108;
        public static final int INVALID_INAPPBILLING_KEY = 31109;
        public static final int INVALID_MARKET_ITEM_PRICE = 31112;
        /**
         * NEED_PARAM_ORDER_ID 20001 and NOT_EXIST_ORDER_ID 20011 belong with START_BILLING_ERROR
         * 20000 by value, though they are declared among the 311xx codes.
         */
        public static final int NEED_PARAM_ORDER_ID = 20001;
        public static final int NOT_EXIST_ORDER_ID = 20011;
        public static final int INVALID_ORDER_ID = 31110;
        public static final int NOT_EXIST_MARKET_ITEM_ID = 31111;
        public static final int PAYLOAD_VERIFICATION_FAIL = 31113;
        public static final int EXIST_SUBSCRIBE_ITEM_ID = 31114;

        public static final int SERVICE_UNAVAILABLE = 31202;
        public static final int BILLING_UNAVAILABLE = 31203;
        public static final int ITEM_UNAVAILABLE = 31204;
        public static final int DEVELOPER_ERROR = 31205;
        public static final int RESULT_ERROR =  31206;
        public static final int ITEM_ALREADY_OWNED = 31207;
        public static final int ITEM_NOT_OWNED = 31208;
        public static final int FAILED_TO_CONSUME_OOAP_ITEM = 31209;
    }

    public class LaunchUI extends Common {
        public static final int LAUNCH_UI_PARSING_ERROR = 32002;
        /**
         * Equals Common.INVALID_PARAM, 39002, so a check against either name matches the same
         * result value.
         */
        public static final int LAUNCH_UI_INVALID_PARAMS = 39002;
        public static final int LAUNCH_UI_INVALID_TARGET = 37003;
        public static final int LAUNCH_UI_QUIT_GAME = 32004;
    }

    /**
     * Adds configuration codes at the top of the 39xxx range, 39998 and 39999, and only
     * MISSING_CONFIGURATION has a message text.
     */
    public class Initialize extends Common {
        public static final int FACEBOOK_APP_ID_NOT_EXIST = 39010;
        public static final int MISSING_CONFIGURATION = 39998;
        public static final String MSG_MISSING_CONFIGURATION = "Please check configurations.";
        public static final int ONLINE_SETTING_ERROR = 39999;
    }

    /**
     * Adds one code, 39500, with its text; Account.SUCCESS and the other general names come from
     * Common.
     */
    public class Account extends Common {
        public final static int PLAYERID_ACCOUNT_ALREADY_LINK = 39500;
        public final static String MSG_PLAYERID_ACCOUNT_ALREADY_LINK = "player id account already link.";
    }

    /**
     * Unlike the groups above, this does not extend Common, so Server.SUCCESS does not exist and a
     * generic code must be read from Common directly.
     */
    public class Server {
        public static final int AUTH_UNREGIST_MEMBER = 10172;
        public static final int AUTH_UNREGIST_MEMBER_ALREADY_CANCEL = 10173;
        public static final int AUTH_ALREADY_MIGRATION = 10150;
        public static final int AUTH_MEMBERID_DOES_NOT_EXIST = 10102;
        public static final int AUTH_REMOTE_LOGOUT = 11244;
        public static final int AUTH_LOGIN_ERROR_DUPLICATION = 11247;
        public static final int AUTH_WITHDRAWN_MEMBER = 10178;
        public static final int AUTH_ARGUMENT_IS_WRONG = 11001;

        /**
         * These billing codes share the 20xxx range with Purchase's 20000, 20001 and 20011, so a
         * 20xxx value alone does not show which group declared it.
         */
        public static final int BILLING_NO_MATCH_ORDERINFO  = 20025;
        public static final int BILLING_ABUSED_DELETE = 20099;
        /**
         * The only message text in Server; it is tied to BILLING_ABUSED_DELETE by name only.
         */
        public static final String MSG_BILLING_ABUSED_DELETE = "Abuse status has been deleted.";
        public static final int BILLING_ALREADY_CONFIRMED_ORDER = 20090;
        public static final int EXIST_GAME_PLAY_INFO = 13004;

        /*
         * 인증 오류 정의
         */
        public static final int AUTH_REQUEST_ACCESSTOKEN_IS_NOT_EXIST = 90000;
        public static final int AUTH_ACCESSTOKEN_INVALID = 90001;
        public static final int AUTH_SSL_ERROR = 90002;
        public static final int AUTH_EAGNETTYPE_IS_NOT_VALID = 90003;

        public static final int AUTH_MEMBERID_IS_SHORT = 10109;
        public static final int AUTH_MEMBERID_IS_LONG = 10110;
        public static final int AUTH_PASSWORD_IS_SHORT = 10107;
        public static final int AUTH_PASSWORD_IS_LONG = 10108;
        public static final int AUTH_ALREADY_EXISTS_ACCOUNT_TYPE = 10121;
        public static final int AUTH_THIS_MEMBER_IS_A_BAN_MEMBER = 10122;
        public static final int AUTH_EMAIL_ALREADY_CERTIFIED = 10140;
        public static final int AUTH_ALREADY_EXIST_MEMBERID = 10124;
        public static final int AUTH_LOGIN_ERROR_SLEEP_ACCOUNT = 11239;
        public static final int AUTH_LOGIN_ERROR_RESTRICTION = 11245;
        public static final int AUTH_LOGIN_ERROR_FOREIGN_COUNTRY = 11248;
        public static final int AUTH_PASSWORD_ERROR_EXCEED = 11246;
        public static final int AUTH_REFRESHTOKEN_IS_WRONG = 11235;
        public static final int AUTH_ACCESSTOKEN_IS_WRONG = 11236;
        public static final int AUTH_OAUTH_AUTHORIZATION_IS_WRONG = 11238;
        public static final int AUTH_ERR_GUEST_REFRESH_TOKEN_EXCEPTION = 10181;
        public static final int AUTH_PASSWORD_CHANGE = 11243;

    }

    /**
     * SDK Network에서 발생하는 Error code
     */
    public class Network {
        /**
         * The class extends nothing, so only these five values are reachable through the Network
         * name.
         */
        public static final int UNAUTHORIZED_WRONG_TOKEN = 40101;
        public static final int UNAUTHORIZED_EXPIRED_TOKEN = 40103;
        public static final int UNAUTHORIZED_INVALID_TOKEN = 40104;
        public static final int FORBIDDEN_REMOTE_LOGOUT = 40303;
        public static final int FORBIDDEN_WITHDRAW = 40304;
    }

    /**
     * 기타 error code
     */
    public class Etc extends Common {
        /**
         * INVALIDATE_PASSWORD 39016 and INVALIDATE_EMAIL 39017 use numbers not taken in Common's
         * 390xx list, between NO_AUTOLOGIN 39015 and TWITTER_APP_ID_NOT_EXIST 39018.
         */
        public final static int INVALIDATE_EMAIL = 39017;
        public final static int INVALIDATE_PASSWORD = 39016;

        /**
         * At 860006 this is the only six-digit code, and its text uses a _STR suffix instead of
         * the MSG_ prefix, so a search by MSG_ prefix would not find it.
         */
        final public static int MESSENGER_WAS_ALREADY_TASK = 860006;
        final public static String MESSENGER_WAS_ALREADY_TASK_STR = "Was already task";
        /**
         * The only 38xxx code in the file, paired with MSG_NEED_FACEBOOK_APP.
         */
        public static final int NEED_FACEBOOK_APP = 38002;
        public static final String MSG_NEED_FACEBOOK_APP = "Not installed Facebook App";
    }

}
