package com.fenvozo.stovesdkcore.twitter;

/**
 * Constants for the OAuth 1.0 request-token, authorize and access-token steps. The timestamp is
 * not among them: each signed request sends its own current time, as OAuth asks.
 */
public final class TwitterConstants {
    /** URL callback의 prefix가 될 default scheme 값 */
    public static final String DEFAULT_VALUE_OAUTH_CALLBACK = "twittersdk://";
    public static final String DEFAULT_VALUE_OAUTH_CALLBACK_SUFFIX = "://";
    /** default oauth version */
    public static final String DEFAULT_VALUE_OAUTH_VERSION = "1.0";
    /** default oauth signature method */
    public static final String DEFAULT_VALUE_OAUTH_SIGNATURE_METHOD = "HMAC-SHA1";
    /** default oauth Request HTTP method type */
    public static final String DEFAULT_VALUE_OAUTH_HTTP_METHOD_TYPE = "POST";
    /** twitter oauth request token url */
    public static final String URL_REQUEST_TOKEN = "https://api.twitter.com/oauth/request_token";
    /** twitter oauth authorize token redirect url */
    public static final String URL_AUTHORIZE = "https://api.twitter.com/oauth/authorize?oauth_token=";
    /** twitter oauth access token url */
    public static final String URL_ACCESS_TOKEN = "https://api.twitter.com/oauth/access_token";
    
    /**
     * These names are both header parameters and inputs to the signature, so they must match the
     * OAuth 1.0 spelling exactly.
     */
    public static final String REQUEST_PARAM_OAUTH_CONSUMER_KEY = "oauth_consumer_key"; // 트위터 api key
    public static final String REQUEST_PARAM_OAUTH_NONCE = "oauth_nonce"; // nONCE 값
    public static final String REQUEST_PARAM_OAUTH_TIMESTAMP = "oauth_timestamp"; // timestamp 값
    public static final String REQUEST_PARAM_OAUTH_TOKEN = "oauth_token"; // oauth token 값
    public static final String REQUEST_PARAM_OAUTH_VERIFIER = "oauth_verifier"; // oauth verifier 값
    public static final String REQUEST_PARAM_OAUTH_SIGNATURE_METHOD = "oauth_signature_method"; // oauth signature method
    public static final String REQUEST_PARAM_OAUTH_VERSION = "oauth_version"; // oauth version
    public static final String REQUEST_PARAM_OAUTH_CALLBACK = "oauth_callback"; // oauth callback url
    public static final String REQUEST_PARAM_OAUTH_SIGNATURE = "oauth_signature"; // oauth signature

    /**
     * Header that carries the signed OAuth parameters; its value begins with PREFIX_AUTHORIZATION.
     */
    public static final String REQUEST_PARAM_OAUTH_AUTHORIZATION = "Authorization"; // oauth authorization header 값
    /**
     * The trailing space separates the word OAuth from the first parameter in the header value.
     */
    public static final String PREFIX_AUTHORIZATION = "OAuth ";

    public static final String REQUEST_PARAM_AUTHORIZE_URL = "url";

    public static final String RESPONSE_PARAM_OAUTH_CALLBACK_CONFIRMED = "oauth_callback_confirmed";
    /**
     * oauth_token and oauth_verifier use the same names in requests and responses.
     */
    public static final String RESPONSE_PARAM_OAUTH_TOKEN = "oauth_token";
    public static final String RESPONSE_PARAM_OAUTH_TOKEN_SECRET = "oauth_token_secret";
    public static final String RESPONSE_PARAM_OAUTH_VERIFIER = "oauth_verifier";
    public static final String RESPONSE_PARAM_USER_ID = "user_id";
    public static final String RESPONSE_PARAM_SCREEN_NAME = "screen_name";
}
