/*
 * Holds the string keys and numeric codes that tie StoveLog to its online configuration, its send
 * options, its SharedPreferences storage names and the JSON field names of built events. StoveLog
 * reads the config keys in initialize() and compares send options against the two retry codes in
 * sendEvent.
 */
package com.fenvozo.stovelog;

/**
 * Constants Class.
 * --------------------------------------------------
 * SDK에서 사용되는 변수, 상수들 모아놓은 객체.
 * --------------------------------------------------
 */
public class StoveLogConstants {

    // Prefix for fixed action types.
    public static final String STOVE_LOG_FIXED_ACTION_TYPE_PREFIX = "STOVE_LOG_ACTION_TYPE_";

    /**
     * STOVE Log Source Type
     */
    public static final String STOVE_LOG_SOURCE_TYPE_STOVE_SDK = "sdk";
    /**
     * Source type labels written to an event's log_source_type; StoveLog forces "sdk" for events
     * that originate inside the SDK.
     */
    public static final String STOVE_LOG_SOURCE_TYPE_STOVE_SDK_WEB = "sdkweb";
    public static final String STOVE_LOG_SOURCE_TYPE_STOVE_MOBILE_APP = "stove_mobile_app";

    /**
     * STOVE Log Send Option
     */
    public static final int STOVE_LOG_SEND_OPTION_NO_RETRY = 0;
    /**
     * sendEvent compares the config default against exactly this value and NO_RETRY; any other
     * number leaves the caller's option in place.
     */
    public static final int STOVE_LOG_SEND_OPTION_RETRY_INFINITELY = -1;

    /**
     * STOVE Log Configuration Key
     */
    public static final String STOVE_LOG_CONFIG_LOG_HOST = "LOG_HOST";
    /**
     * Keys looked up in the online config map; StoveLog.initialize() reads all of these except
     * LOG_HOST and LOG_ENVIRONMENT.
     */
    public static final String STOVE_LOG_CONFIG_LOG_SOURCE_TYPE = "LOG_SOURCE_TYPE";
    public static final String STOVE_LOG_CONFIG_SEND_OPTION = "LOG_SEND_OPTION";
    public static final String STOVE_LOG_CONFIG_EVENT_TAG_KEY = "LOG_EVENT_TAG";
    public static final String STOVE_LOG_CONFIG_RUN_STOVE_LOG = "RUN_STOVE_LOG";
    public static final String STOVE_LOG_CONFIG_DELETE_ALL_LOG = "DELETE_ALL_STOVE_LOG";
    public static final String STOVE_LOG_CONFIG_ENVIRONMENT = "LOG_ENVIRONMENT";

    /**
     * Fallback tag used by buildEventData when neither the event nor the config supplies one.
     */
    public static final String STOVE_LOG_DEFAULT_EVENT_TAG = "stove_mobile_sdk";


    public static final String DEFAULT_81PLUG_URL = "https://logs.example/collect";

    /**
     * Store Events / Remainders Preferences Name
     */
    public static final String EVENT_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Event";
    /**
     * Storage names for queued event data, kept apart from the name StoveLog uses for its
     * first-run flag.
     */
    public static final String REMAINDER_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Remainder";
    public static final String NEXTREMAINDER_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Next_Remainder";

    /**
     * Evaluates to 104,857,600 (100 × 1024 × 1024); the product is computed in int arithmetic and
     * still fits below Integer.MAX_VALUE before widening to long.
     */
    public static final long MINIMUM_FREE_SPACE = 100 * 1024 * 1024;

    /**
     * JSON field names used when building events; StoveLog uses SERVER_RESPONSE to attach parsed
     * server replies to register and login events.
     */
    public class Param {
        /* ** Params - Build: Start: ** */

        /*
        * Expansion : Extra(TYPE[JsonObject])
        */
        public static final String ACTION_EXTRA_DATA = "extra";

        public static final String EVENT_TAG = "event_tag";
        public static final String IS_FIRST_EXECUTE = "is_first_execute";
        public static final String INSTALL_REFERRER = "install_referrer";

        public static final String CHARACTER_NO = "character_no";
        public static final String CHARACTER_ID = "character_id";
        public static final String CHARACTER_SERVER_ID = "server_id";
        public static final String CHARACTER_LEVEL = "level";

        /*
        * Expansion : Param of Action(Lowest Level) (TYPE[JsonObject])
        *
        */
        public static final String ACTION_TYPE = "action_type";
        public static final String ACTION_PARAM = "action_param";
        public static final String ACTION_PARAM_VALUE = "action_param_value";
        public static final String ACTION_CATEGORY = "action_category1";
        public static final String ACTION_SUBCATEGORY = "action_category2";
        /**
         * Key under which join and login place the parsed server response in the action
         * parameters.
         */
        public static final String SERVER_RESPONSE = "server_response";

        public static final String PURCHASE_TYPE = "purchase_type";
        public static final String PURCHASE_PRICE = "price";
        public static final String PURCHASE_CURRENCY = "currency";
        public static final String PURCHASE_ITEM_ID = "item_id";
        public static final String PURCHASE_ITEM_NAME = "item_name";
        public static final String PURCHASE_CASH_TYPE = "cash_type";

        /* ** Params - Build: End: ** */

    }

}
