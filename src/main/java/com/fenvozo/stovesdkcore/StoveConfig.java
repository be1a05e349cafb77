package com.fenvozo.stovesdkcore;

public class StoveConfig {
    /** SDK 버전 */
    public static final String STOVE_SDK_VERSION = "1.9.15.0";
    public static final String STOVE_FACEBOOK_VERSION = "6.5.1";
    public static final String STOVE_GOOGLE_SERVICE_VERSION = "10.2.1";
    public static final int STOVE_RECENT_ACCOUNT_MAX  = 3;
    public static final int STOVE_REQUEST_DEFAULT_TIMEOUT = 5000;
    /**
     * Never assigned here, so it stays 0, not STOVE_REQUEST_DEFAULT_TIMEOUT (5000), until
     * something sets it.
     */
    public static int STOVE_REQUEST_TIMEOUT;

    /**
     * These are non-final statics, so an assignment at runtime changes the value for every later
     * reader in the process.
     */
    public static String STOVE_CLIENT_ID = "YOUR_CLIENT_ID";
    public static String STOVE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    // Soket 타임아웃
    public static final int STOVE_SOCKET_TIMEOUT = 10000;
    // 연결 타임아웃
    public static final int STOVE_CONNECTION_TIMEOUT = 10000;
    // 로그 보기 Flag
    public static boolean STOVE_FLAG_SHOW_LOG = false;
    public static boolean STOVE_FLAG_HELP_LOG = false;
    // HeartBeat 시간 고정
    public static boolean STOVE_FLAG_FIX_HEARTBEAT_TIME = false;

    // 구매 복구 시간 - 3분(180,000ms)
    public static final long RESTORE_PURCHASE_TIME = 180000L;

    // Billing Flag 전용
    public static boolean STOVE_TEST_FLAG_BILLING_BLOCK_CONFIRM_ORDER = false;
    public static boolean STOVE_TEST_FLAG_TERMS_GLOBAL_IP_ADDRESS = false;
    /** 빌링 히스토리 초기화 Flag */
    public static boolean STOVE_TEST_FLAG_BILLING_HISTORY_RESET = false;

    // Delay 여부 검사하는 Flag
    public static boolean STOVE_TEST_FLAG_DELAY_CHECK = true;

    // 미 처리 히스토리 조회 시 재시도 횟수
    public static final int STOVE_MAX_QUERY_BILLING_HISTORY_RETRY_COUNT = 5;
}
