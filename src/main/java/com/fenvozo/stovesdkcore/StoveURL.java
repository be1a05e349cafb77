/*
 * Builds the absolute endpoint URLs the SDK calls and keeps them in public static fields. initUrls
 * picks a set of hosts from the launching zone in OnlineSetting. It lets the stove.server system
 * property replace most of those hosts, then appends version prefixes, paths and per-game values
 * to fill each endpoint field. Values from OnlineSetting, Stove, StoveUtils and the default Locale
 * are copied into the strings when initUrls runs, so those sources must be ready first. Many
 * results keep %s placeholders that callers fill before sending a request.
 */
package com.fenvozo.stovesdkcore;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Locale;

/**
 * Holds only static state, so every reader shares the same strings, and a second initUrls call
 * overwrites each field it assigns for the whole process.
 */
public class StoveURL {
    /**
     * Version prefixes begin and end with a slash so a bare segment can follow a host directly;
     * for example STOVE_ADS_URL plus this plus BannerUrlList yields a path ending in
     * /ads/v1/BannerUrlList.
     */
    public static final String STOVE_ADS_VERSION                       = "/ads/v1/";

    /**
     * Auth version prefixes; initUrls writes its auth paths as literals instead of using these
     * constants, so editing one here moves no endpoint built in initUrls.
     */
    public static final String STOVE_SERVER_AUTH_VERSION5   = "/auth/v5/";
    public static final String STOVE_SERVER_AUTH_VERSION4   = "/auth/v4/";
    public static final String STOVE_SERVER_AUTH_VERSION3   = "/auth/v3/";
    public static final String STOVE_SERVER_AUTH_VERSION    = "/auth/v2/";
    /**
     * Member prefixes are picked per endpoint in initUrls: MEMBER_VERSION plus user_info gives
     * /member/v2/user_info, MEMBER_VERSION4 serves only register, MEMBER_VERSION3 the get and set
     * terms pair, and MEMBER_VERSION_NEW password and the newer terms endpoints.
     */
    public static final String STOVE_SERVER_MEMBER_VERSION4 = "/member/v4/";
    public static final String STOVE_SERVER_MEMBER_VERSION3 = "/member/v3/";
    public static final String STOVE_SERVER_MEMBER_VERSION = "/member/v2/";
    public static final String STOVE_SERVER_MEMBER_VERSION_NEW = "/member/v1.0/";

    /**
     * Used by every billing endpoint that is built from a prefix; the item and market-game-list
     * URLs spell /billing/v2/ out literally, so they would not follow a change here.
     */
    public static final String STOVE_SERVER_BILLING_VERSION = "/billing/v2/";

    /**
     * Bare host names without a scheme; initUrls prepends the scheme and, outside the default
     * branch, a zone label such as dev- in front.
     */
    public static final String STOVE_API_DEFAULT_SERVER_URL = "apis.playstove.com";
    public static final String STOVE_SDKWEB_DEFAULT_SERVER_URL = "sdkweb.playstove.com";
    /**
     * Starts with a dot so that a label concatenated in front, test or www after the scheme, forms
     * a complete host name.
     */
    public static final String MYCARD_DEFAULT_SERVER_URL = ".mycard520.com.tw";

    /**
     * Hosts chosen by zone, null until initUrls assigns them; each endpoint below derives from one
     * of these or from STOVE_ADS_URL, STOVE_AUTHENTICATION_HOST_URL or
     * STOVE_SERVER_API_GAME_FRIEND_URL.
     */
    public static String STOVE_API_SERVER_URL;
    public static String STOVE_SDKWEB_SERVER_URL;
    public static String MYCARD_SERVER_URL;

    /**
     * CDN hosts are mutable statics that initUrls never reassigns, so neither the zone nor the
     * stove.server property changes them.
     */
    public static String STOVE_CDN_DEV_HOST = "https://dev-static.playstove.com";
    public static String STOVE_CDN_QA2_HOST = "https://qa2-static.playstove.com";
    public static String STOVE_CDN_QA_HOST = "https://qa-static.playstove.com";
    public static String STOVE_CDN_SANDBOX_HOST = "https://sandbox-static.playstove.com";
    public static String STOVE_CDN_LIVE_HOST = "https://static.playstove.com";

    /**
     * Every endpoint field without an initializer is null until initUrls runs; concatenating one
     * before then would put the text null into the resulting URL.
     */
    public static String STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE;
    public static String STOVE_SERVER_API_AUTH_CHECK_USE_GAME;
    public static String STOVE_SERVER_API_AUTH_VALID_ACCOUNT;
    public static String STOVE_SERVER_API_AUTH_ACCESS_TOKEN;
    public static String STOVE_SERVER_API_AUTH_JOIN;
    public static String STOVE_SERVER_API_AUTHCODE;
    public static String STOVE_SERVER_API_TEMPCODE;
    public static String STOVE_SERVER_API_AUTH_LOGIN;
    public static String STOVE_SERVER_API_AUTH_AUTO_LOGIN;
    public static String STOVE_SERVER_API_AUTH_LOGOUT;
    public static String STOVE_SERVER_API_AUTH_INITIALIZE;
    public static String STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN;
    public static String STOVE_SERVER_API_AUTH_HEARTBEAT;
    public static String STOVE_SERVER_API_AUTH_VAILD_CHARACTER;
    public static String STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN;
    public static String STOVE_SERVER_API_AUTH_FIND_PASSWORD;
    public static String STOVE_SERVER_API_AUTH_VERIFY_EMAIL;
    public static String STOVE_SERVER_URL_AUTH_WAKEUP;
    public static String STOVE_SERVER_API_AUTH_CHANGE_PASSWD;

    public static String STOVE_SERVER_API_MEMBER_LINK_ACCOUNT;
    public static String STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK;
    public static String STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE;
    public static String STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE_CHECK;
    public static String STOVE_SERVER_API_MEMBER_INFO;

    public static String STOVE_SERVER_API_PUSH_READ;
    public static String STOVE_SERVER_API_GAME_PUSH;
    public static String STOVE_SERVER_API_VALID_REGISTER;

    public static String STOVE_SERVER_URL_MEMBER_USERDETAIL;
    public static String STOVE_SERVER_API_BILLING_ITEM;
    public static String STOVE_SERVER_API_BILLING_MARKET_GAME_LIST;
    public static String STOVE_SERVER_API_BILLING_ORDER;
    public static String STOVE_SERVER_API_BILLING_MYCARD_ORDER;
    public static String STOVE_SERVER_API_BILLING_VALIDATE_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT;
    public static String STOVE_SERVER_API_BILLING_RESULT_MYCARD;
    public static String STOVE_SERVER_URL_MEMBER_SET_USERINFO;
    public static String STOVE_SERVER_URL_MEMBER_REGISTER;
    public static String STOVE_SERVER_URL_MEMBER_UNREGISTER;
    public static String STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE;
    public static String STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE;
    public static String STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL;
    public static String STOVE_SERVER_URL_MEMBER_SEND_SMS;
    public static String STOVE_SERVER_URL_MEMBER_VERIFY_SMS;
    public static String STOVE_SERVER_URL_MEMBER_UPLOAD_PROFILE_IMAGE;
    public static String STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD;
    public static String STOVE_SERVER_URL_MEMBER_SET_PASSWORD;
    public static String STOVE_SERVER_URL_MEMBER_SWITCH_PROFILE;
    public static String STOVE_SERVER_URL_MEMBER_SET_FACEBOOK_ID;
    public static String STOVE_SERVER_URL_MEMBER_SET_TERMS;
    public static String STOVE_SERVER_URL_MEMBER_SET_TERMS_NEW;
    public static String STOVE_SERVER_URL_MEMBER_GET_TERMS;
    public static String STOVE_SERVER_URL_MEMBER_GET_TERMS_NEW;
    public static String STOVE_SERVER_URL_MEMBER_PUSHINFO;
    public static String STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW;
    public static String STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL;
    public static String STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION;
    public static String STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN;
    public static String STOVE_SERVER_URL_MEMBER_AGREEMENT;

    public static String STOVE_SERVER_URL_ORDER_SUBSCRIBE;
    public static String SOCIAL_LOGGER_URL;
    public static String STOVE_SERVER_URL_MEMBER_GAMELIST;
    public static String STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL;
    public static String MYCARD_WEB_BILLING_URL;

    public static String REFRESH_ONLINE_ACCESSTOKEN_URL;
    public static String STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL;
    public static String STOVE_SERVER_API_REQUEST_COUPON;
    public static String STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO;
    public static String STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL;
    public static String STOVE_ADS_URL;
    public static String STOVE_SERVER_API_SDKWEB_POPUPNOTICE_ADS;

    public static String STOVE_SERVER_URL_SDKWEB_EVENTPOPUP;

    public static String STOVE_SERVER_URL_SDKWEB_OFFERWALL;
    public static String STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST;

    public static String STOVE_SERVER_URL_SDKWEB_TERMS_OF_USE;
    public static String STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY;
    public static String STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY_DETAIL;
    public static String STOVE_SERVER_URL_SDKWEB_MANAGEMENT;
    public static String STOVE_SERVER_URL_SDKWEB_SMS_AGREE;

    public static String STOVE_SERVER_URL_SDKWEB_EVENT;
    public static String STOVE_SERVER_URL_SDKWEB_FAQ;
    public static String STOVE_SERVER_URL_SDKWEB_INQUIRY;
    public static String STOVE_SERVER_URL_SDKWEB_EXITPOPUP;
    public static String STOVE_SERVER_URL_SDKWEB_COUPON;
    public static String STOVE_SERVER_URL_SDKWEB_GAMENEWS;
    public static String STOVE_SERVER_URL_SDKWEB_FREECHARGE;
    public static String STOVE_SERVER_URL_SDKWEB_POLICY_USABLE;

    public static String STOVE_SERVER_URL_SDKWEB_INVITE;
    public static String STOVE_SERVER_URL_SDKWEB_RESOURCE;

    public static String STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL;


    /**
     * Base for the friend endpoints; every zone value already ends in /graph, so the templates
     * built from it only append the versioned path.
     */
    public static String STOVE_SERVER_API_GAME_FRIEND_URL;
    public static String STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST;
    public static String STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE;

    public static String STOVE_SERVER_URL_PLAYER_PROFILE;
    public static String STOVE_SERVER_URL_PLAYER_PROFILE_CHARACTER;
    public static String STOVE_SERVER_URL_STATS;

    public static String STOVE_SERVER_API_BILLING_CHECK_OOAP;
    public static String STOVE_SERVER_API_BILLING_ORDER_OOAP;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER;
    /**
     * Final and independent of both the zone and the stove.server override.
     */
    public static final String STOVE_CUSTOMER_SERVICE_URL = "https://help.onstove.com/mobile/faq/serviceMain/page?game=2017080100";

    public static String STOVE_SERVER_API_ANALYSIS;
    public static String STOVE_SERVER_API_BILLING_STOVE_ITEM_ID;
    public static String STOVE_SERVER_API_GAME_INFO;
    public static String STOVE_SERVER_API_PLAYERID_LOGIN;
    public static String STOVE_SERVER_API_PLAYERID_AUTH_CODE;
    public static String STOVE_SERVER_API_PLAYERID_GUEST_JOIN;
    public static String STOVE_SERVER_API_PLAYERID_LINK_ACCOUNT;
    public static String STOVE_SERVER_API_AUTHENTICATION_CHECK;
    public static String STOVE_AUTHENTICATION_HOST_URL;

    /**
     * Set only by the zone branch; the stove.server override leaves it at the zone value.
     */
    public static String ONLINE_MEMBER_UNREGIST_URL;

    /**
     * Works in three stages that must keep this order: choose hosts by zone, apply the optional
     * override, then derive endpoints from whatever hosts resulted. Game id, market game id,
     * market type, currency, nation, orientation and locale language are read once here, so after
     * any of them changes the URLs stay stale until this method runs again.
     */
    public static void initUrls() {

        // The lowercased zone is also what AppAuthPresenter receives at the end; a null launching
        // zone would throw NullPointerException here, before any field is assigned.
        final String zone = OnlineSetting.getInstance().getLaunchingZone().toLowerCase();

        // Each of the six branches assigns the same eight fields, so no host from an earlier call
        // survives a zone switch.
        if (zone.equalsIgnoreCase("dev")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member-dev.onstove.com/withdraw/info";

            STOVE_API_SERVER_URL = "https://dev-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://dev-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api-dev.onstove.com";
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm-dev.onstove.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api-dev.onstove.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api-dev.onstove.com";
        } else if (zone.equalsIgnoreCase("qa")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member-qa.onstove.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://qa-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://qa-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api-qa.onstove.com";
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm-qa.onstove.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api-qa.onstove.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api-qa.onstove.com";
        } else if (zone.equalsIgnoreCase("qa2")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member-qa.onstove.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://qa2-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://qa2-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api-qa2.onstove.com";
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm-qa2.onstove.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api-qa2.onstove.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api-qa2.onstove.com";
        } else if (zone.equalsIgnoreCase("sandbox")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.gate8.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://sandbox-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://sandbox-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api.gate8.com";
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm.gate8.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api.gate8.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api.gate8.com";
        } else if (zone.equalsIgnoreCase("pilot")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.gate8.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://pilot-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://pilot-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api.gate8.com";
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm.gate8.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api.gate8.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api.gate8.com";
        } else { // real
            ONLINE_MEMBER_UNREGIST_URL = "https://member.onstove.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            STOVE_ADS_URL = "https://api.onstove.com";
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "https://m-prm.onstove.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL = "https://api.onstove.com/graph";
            STOVE_AUTHENTICATION_HOST_URL = "https://api.onstove.com";
        }
        // The system property stove.server (a base URL on this machine) replaces every zone host.
        final String server = System.getProperty("stove.server");
        if (server != null && !server.isEmpty()) {
            // One value becomes the API, SDK-web, ads and authentication host at once; a null or
            // empty property keeps the zone hosts.
            STOVE_API_SERVER_URL = STOVE_SDKWEB_SERVER_URL = STOVE_ADS_URL = STOVE_AUTHENTICATION_HOST_URL = server;
            MYCARD_SERVER_URL = server;
            // The suffixes keep the shape of the zone values: for a property X the offerwall base
            // becomes X/ and the friend base X/graph, so the friend list template becomes
            // X/graph/v1.0/%s/friend/%s/%s. ONLINE_MEMBER_UNREGIST_URL and the CDN hosts keep
            // their earlier values.
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = server + "/";
            STOVE_SERVER_API_GAME_FRIEND_URL = server + "/graph";
        }

        // From here on each field joins a chosen host with a path that starts with a slash, so the
        // hosts are expected to carry no trailing slash.
        STOVE_SERVER_API_ANALYSIS = STOVE_API_SERVER_URL + "/logger/putLog";

        // Uses the SDK-web host rather than the API host; %s is left for the caller.
        STOVE_SERVER_API_GAME_INFO = STOVE_SDKWEB_SERVER_URL + "/api/game/info/%s";

        // Auth paths choose versions per endpoint: v4 for init, login, join and valid_account, v3
        // for autologin, heartbeat and a few others, and v2 for most of the rest.
        STOVE_SERVER_API_AUTH_INITIALIZE = STOVE_API_SERVER_URL + "/auth/v4/init";
        STOVE_SERVER_API_AUTH_LOGIN = STOVE_API_SERVER_URL + "/auth/v4/login";
        STOVE_SERVER_API_AUTH_AUTO_LOGIN = STOVE_API_SERVER_URL + "/auth/v3/autologin";

        STOVE_SERVER_API_AUTH_JOIN = STOVE_API_SERVER_URL + "/auth/v4/member";
        STOVE_SERVER_API_AUTH_VALID_ACCOUNT = STOVE_API_SERVER_URL + "/auth/v4/valid_account";
        STOVE_SERVER_API_AUTH_LOGOUT = STOVE_API_SERVER_URL + "/auth/v2/logout";
        STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN = STOVE_API_SERVER_URL + "/auth/v2/refresh_accesstoken";
        STOVE_SERVER_API_AUTH_HEARTBEAT = STOVE_API_SERVER_URL + "/auth/v3/heartbeat";
        STOVE_SERVER_API_AUTH_VAILD_CHARACTER = STOVE_API_SERVER_URL + "/auth/v2/valid_character";
        STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN = STOVE_API_SERVER_URL + "/auth/v2/game_access_token";
        STOVE_SERVER_API_AUTH_FIND_PASSWORD = STOVE_API_SERVER_URL + "/auth/v2/member/password";
        // The %s sits inside the path, so the caller must format the string before use; a member
        // value of 123 gives a path ending in /auth/v2/member/123/email.
        STOVE_SERVER_API_AUTH_VERIFY_EMAIL = STOVE_API_SERVER_URL + "/auth/v2/member/%s/email";
        STOVE_SERVER_URL_AUTH_WAKEUP = STOVE_API_SERVER_URL + "/auth/v2/wakeup";
        STOVE_SERVER_API_AUTH_CHANGE_PASSWD = STOVE_API_SERVER_URL + "/auth/v2/password";
        STOVE_SERVER_API_AUTH_ACCESS_TOKEN = STOVE_API_SERVER_URL + "/auth/v2/web_access_token";
        STOVE_SERVER_API_AUTH_CHECK_USE_GAME = STOVE_API_SERVER_URL + "/auth/v3/check_use_game";
        STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE = STOVE_API_SERVER_URL + "/auth/v3/fragment_complete";
        STOVE_SERVER_API_MEMBER_LINK_ACCOUNT = STOVE_API_SERVER_URL + "/member/v3/link_account";
        STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK = STOVE_API_SERVER_URL + "/member/v3/link_account/check";
        STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE = STOVE_API_SERVER_URL + "/member/v3/character/overwrite";
        STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE_CHECK = STOVE_API_SERVER_URL + "/member/v3/character/overwrite/check";
        STOVE_SERVER_API_MEMBER_INFO = STOVE_API_SERVER_URL + "/member/v3/info";
        STOVE_SERVER_API_PUSH_READ =
                STOVE_API_SERVER_URL + "/mobile-push//v1.0/notifications/read";
        STOVE_SERVER_API_VALID_REGISTER = STOVE_API_SERVER_URL + "/auth/v3/valid_register";
        // The caller fills %s after active/.
        STOVE_SERVER_API_GAME_PUSH = STOVE_API_SERVER_URL + "/member/v3/push/game_first/active/%s";

        // The market game id is fixed now, leaving two %s in order: the item id in the path, then
        // the currency in the query. Item 77 with KRW gives a URL ending in
        // item_id/77?market_game_id=M&currency=KRW, where M is the market game id.
        STOVE_SERVER_API_BILLING_ITEM = STOVE_API_SERVER_URL + "/billing/v2/item/item_id/%s?market_game_id=" + OnlineSetting.getInstance().getMarketGameId() + "&currency=%s";
        STOVE_SERVER_API_BILLING_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order";
        STOVE_SERVER_API_BILLING_MYCARD_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/order";
        STOVE_SERVER_API_BILLING_VALIDATE_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order/validate";
        STOVE_SERVER_API_BILLING_CONFIRM_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order/confirm/iap";
        STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order/confirm/gift";
        STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/confirm/iap";
        STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/confirm/gift";
        STOVE_SERVER_API_BILLING_RESULT_MYCARD = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/pay_result";

        // Built on STOVE_SERVER_API_AUTH_LOGIN, so it must stay after the login URL is assigned;
        // the result ends in /auth/v4/login/pc/member_no/%s.
        STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL = STOVE_SERVER_API_AUTH_LOGIN + "/pc/member_no/%s";

        // Market type is compared case-insensitively. GOOGLE_PLAY takes currency and nation from
        // StoveUtils at this moment, MYCARD_STORE is fixed to TWD and TW, and any other type falls
        // back to KRW and KR. A null market type would throw NullPointerException.
        if (Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = STOVE_API_SERVER_URL + "/billing/v2/item/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?currency=" + StoveUtils.getCurrency() + "&nation=" + StoveUtils.getNation();
        } else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = STOVE_API_SERVER_URL + "/billing/v2/item/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?currency=TWD&nation=TW";
        } else {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = STOVE_API_SERVER_URL + "/billing/v2/item/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?currency=KRW&nation=KR";
        }

        // The automatic popup list is keyed by market game id, while the manual one below is keyed
        // by game id.
        STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO = STOVE_SDKWEB_SERVER_URL + "/api/notice/popup/list/market_game_id/" + OnlineSetting.getInstance().getMarketGameId();

        // Ends with ui_location/ so the caller appends the location value.
        STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL = STOVE_SDKWEB_SERVER_URL + "/api/notice/popup/manual/game_id/" + OnlineSetting.getInstance().getGameId() + "/ui_location/";
        // Uses the ads host plus /ads/v1/, so under the override it points at the stove.server
        // value as well.
        STOVE_SERVER_API_SDKWEB_POPUPNOTICE_ADS = STOVE_ADS_URL + STOVE_ADS_VERSION + "BannerUrlList";

        // Each terms page keeps %s for a game id, except the SMS page below, whose %s is a company
        // id.
        STOVE_SERVER_URL_SDKWEB_TERMS_OF_USE = STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/termsOfService";
        STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY = STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/publicDataCollectionPolicy";
        STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY_DETAIL = STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/privacyPolicy";
        STOVE_SERVER_URL_SDKWEB_MANAGEMENT = STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/policyManagement";
        STOVE_SERVER_URL_SDKWEB_SMS_AGREE = STOVE_SDKWEB_SERVER_URL + "/terms/company_id/%s/smsAdPolicy";
        // Orientation is read from StoveUtils now, so a later rotation is not reflected in this
        // URL until initUrls runs again.
        STOVE_SERVER_URL_SDKWEB_EVENT = STOVE_SDKWEB_SERVER_URL + "/event/list/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/screen/" + StoveUtils.getOrientation();
        STOVE_SERVER_URL_SDKWEB_FAQ = STOVE_SDKWEB_SERVER_URL + "/external/help/game_id/" + OnlineSetting.getInstance().getGameId();
        STOVE_SERVER_URL_SDKWEB_INQUIRY = STOVE_SDKWEB_SERVER_URL + "/inquiry/game_id/" + OnlineSetting.getInstance().getGameId();
        STOVE_SERVER_URL_SDKWEB_EXITPOPUP = STOVE_SDKWEB_SERVER_URL + "/exitpopup/view/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/screen/" + StoveUtils.getOrientation();
        STOVE_SERVER_URL_SDKWEB_COUPON = STOVE_SDKWEB_SERVER_URL + "/coupon/input/game_id/" + OnlineSetting.getInstance().getGameId();
        STOVE_SERVER_URL_SDKWEB_GAMENEWS = STOVE_SDKWEB_SERVER_URL + "/notice/game_id/" + OnlineSetting.getInstance().getGameId();
        STOVE_SERVER_URL_SDKWEB_FREECHARGE = STOVE_SDKWEB_SERVER_URL + "/freecharge/view/game_id/" + OnlineSetting.getInstance().getGameId() + "/screen/" + StoveUtils.getOrientation();
        STOVE_SERVER_URL_SDKWEB_POLICY_USABLE = STOVE_SDKWEB_SERVER_URL + "/v2/terms/policy_management_usable/game_id/" + OnlineSetting.getInstance().getGameId();

        // Passes the game id as a query parameter instead of as a path segment like its
        // neighbours.
        STOVE_SERVER_URL_SDKWEB_INVITE = STOVE_SDKWEB_SERVER_URL + "/invite/page.html?gameId=" + OnlineSetting.getInstance().getGameId();
        STOVE_SERVER_URL_SDKWEB_RESOURCE = STOVE_SDKWEB_SERVER_URL + "/api/resource/game_id/" + OnlineSetting.getInstance().getGameId();
        // %s is the member number; the market game id is already fixed in the query string.
        STOVE_SERVER_URL_MEMBER_USERDETAIL = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "user_detail/member_no/%s?market_game_id=" + OnlineSetting.getInstance().getMarketGameId();
        STOVE_SERVER_URL_MEMBER_SET_USERINFO = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "user_info";
        STOVE_SERVER_URL_MEMBER_REGISTER = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION4 + "register";
        STOVE_SERVER_URL_MEMBER_UNREGISTER = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "unregister";
        STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "status/service/push/member_no/%s/market_game_id/" + OnlineSetting.getInstance().getMarketGameId();
        // Ends with active/ so the caller appends the push state; %s holds the member number.
        STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "setting/service/push/member_no/%s/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/active/";
        // The trailing member_no/ is left open for the caller to append the member number; the
        // profile image upload and Facebook id URLs below follow the same pattern.
        STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL = STOVE_API_SERVER_URL + "/member/v2/setting/certified_email/member_no/";

        // Two %s are filled in order, member number then phone number; the language is the default
        // Locale's language code at init time, such as ko or en.
        STOVE_SERVER_URL_MEMBER_SEND_SMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "send_cert_msg/member_no/%s/phone_no/%s/language/" + Locale.getDefault().getLanguage();
        // Placeholders in order: certificate number, then phone number.
        STOVE_SERVER_URL_MEMBER_VERIFY_SMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "check_cert_no/cert_no/%s/phone_no/%s";

        STOVE_SERVER_URL_MEMBER_UPLOAD_PROFILE_IMAGE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "profile_image/upload/member_no/";
        STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "check_password";
        STOVE_SERVER_URL_MEMBER_SET_PASSWORD = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION_NEW + "password";
        STOVE_SERVER_URL_MEMBER_SWITCH_PROFILE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "profile_image/main";
        STOVE_SERVER_URL_MEMBER_SET_FACEBOOK_ID = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "fb_account_id/";

        STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL = STOVE_API_SERVER_URL + "/member/v2/unregister/cancel";
        STOVE_SERVER_URL_MEMBER_AGREEMENT = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "get_member_agreement";
        STOVE_SERVER_URL_MEMBER_GET_TERMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "get_terms";
        STOVE_SERVER_URL_MEMBER_SET_TERMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "set_terms";
        STOVE_SERVER_URL_MEMBER_PUSHINFO = STOVE_API_SERVER_URL + "/member/v3/pushInfo";
        // The _NEW terms and push endpoints use /member/v1.0/ paths, while the older set above
        // uses v3 paths; both sets are assigned.
        STOVE_SERVER_URL_MEMBER_GET_TERMS_NEW = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION_NEW + "terms";
        STOVE_SERVER_URL_MEMBER_SET_TERMS_NEW = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION_NEW + "terms/agree";
        STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION_NEW + "terms/push/agree";
        STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION = STOVE_API_SERVER_URL + "/event/promotion/getExitInfo";
        STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN = STOVE_API_SERVER_URL + "/event/promotion/join";

        STOVE_SERVER_URL_ORDER_SUBSCRIBE = STOVE_API_SERVER_URL + "/billing/v2/order/subscribe/info";
        SOCIAL_LOGGER_URL = STOVE_API_SERVER_URL + "/logging/sdk/bulk";
        STOVE_SERVER_URL_MEMBER_GAMELIST = STOVE_API_SERVER_URL + "/member/v2/gamelist/%s";

        STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL = STOVE_SDKWEB_SERVER_URL + "/resource/game_id/%s/key/%s";

        // MYCARD_SERVER_URL already carries scheme and host; %s takes the auth code as a query
        // value, and under the override the stove.server value is followed by
        // /MyCardPay?authCode=%s.
        MYCARD_WEB_BILLING_URL = MYCARD_SERVER_URL + "/MyCardPay?authCode=%s";

        STOVE_SERVER_API_TEMPCODE = STOVE_API_SERVER_URL + "/auth/v3/tempcode";
        STOVE_SERVER_API_AUTHCODE = STOVE_API_SERVER_URL + "/auth/v3/valid_authcode";
        STOVE_SERVER_API_REQUEST_COUPON = STOVE_API_SERVER_URL + "/coupon/v2/sdk/use";

        // The list template takes three placeholders and the invite template one, both after the
        // /graph base.
        STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST = STOVE_SERVER_API_GAME_FRIEND_URL + "/v1.0/%s/friend/%s/%s";
        STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE = STOVE_SERVER_API_GAME_FRIEND_URL + "/v1.0/%s/friend/add";

        STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL = STOVE_API_SERVER_URL + "/auth/v3/certified_email/member_no/";

        STOVE_SERVER_URL_PLAYER_PROFILE = STOVE_API_SERVER_URL + "/profile";
        // Derived from the profile URL assigned just above; %s identifies the character.
        STOVE_SERVER_URL_PLAYER_PROFILE_CHARACTER = STOVE_SERVER_URL_PLAYER_PROFILE + "/character/%s";

        STOVE_SERVER_URL_STATS = STOVE_API_SERVER_URL + "/stats/record/character/%s";
        // Uses the ads host, so the offerwall existence check goes there rather than to
        // STOVE_SERVER_URL_SDKWEB_OFFERWALL.
        STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST = STOVE_ADS_URL + STOVE_ADS_VERSION + "ExistOfferwall";

        STOVE_SERVER_API_BILLING_CHECK_OOAP = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "ooap/check";
        STOVE_SERVER_API_BILLING_ORDER_OOAP = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "ooap/order";
        STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "ooap/order/confirm/iap";
        STOVE_SERVER_API_BILLING_STOVE_ITEM_ID = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "item_info";

        STOVE_SERVER_API_PLAYERID_AUTH_CODE = STOVE_API_SERVER_URL + "/auth/v3/gamecenter/authorization/code";
        STOVE_SERVER_API_PLAYERID_LOGIN = STOVE_API_SERVER_URL + "/auth/v3/gamecenter/login";
        STOVE_SERVER_API_PLAYERID_GUEST_JOIN = STOVE_API_SERVER_URL + "/auth/v3/gamecenter/join";
        STOVE_SERVER_API_PLAYERID_LINK_ACCOUNT = STOVE_API_SERVER_URL + "/member/v3/gamecenter/link_account";
        // The only endpoint on STOVE_AUTHENTICATION_HOST_URL; in every zone branch that host
        // equals the ads host, not the API host.
        STOVE_SERVER_API_AUTHENTICATION_CHECK = STOVE_AUTHENTICATION_HOST_URL + "/auth/v5/user_token/authentication/check";
        STOVE_SERVER_URL_SDKWEB_EVENTPOPUP = STOVE_SDKWEB_SERVER_URL + "/api/news/popup/event/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/screen/" + StoveUtils.getOrientation();

        // Runs only after every endpoint field here is assigned, so anything it reads from this
        // class sees the new values.
        FeedBridge.getInstance().initURL();

        // Receives the lowercased zone, so a configured QA arrives as qa.
        AppAuthPresenter.setAppPackage(zone);
    }
}
