/*
 * Builds the pieces of an OAuth 1.0a HMAC-SHA1 request for Twitter: the callback URL, the consumer
 * key and secret from app meta-data, a nonce, the signature and the Authorization header value.
 * getSignature sorts and percent-encodes the parameter pool, wraps it in a POST signature base
 * string and signs it with the consumer secret. The caller then passes that signature and the same
 * pool to getAuthorization. The callback URL is computed once and cached in a static field, which
 * the login web view reads to match redirects.
 */
package com.fenvozo.stovesdkcore.twitter;

import android.content.Context;
import android.util.Base64;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.fenvozo.stovesdkcore.utils.StoveUtils.getPercentEncoded;

/**
 * Twitter  유틸리티
 */
public class TwitterUtil {

    /**
     * Cached callback URL. While StoveUtils.isNull reports it unset, getApiCallbackUrl recomputes
     * it; after that the stored value is returned unchanged for the life of the process.
     */
    public static String oAuthCallback = "";

    public static String getApiCallbackUrl() {
        if (StoveUtils.isNull(oAuthCallback)) {

            // Online Setting 의 값이 있으면, Online Setting 의 값을 사용, 없으면 기본값(twittersdk://) 사용
            String apiCallbackUrlInOnlineSetting = getApiCallbackUrlInOnlineSetting();
            if (StoveUtils.isNull(apiCallbackUrlInOnlineSetting)) {
                oAuthCallback = "twittersdk://";
            } else {
                oAuthCallback = apiCallbackUrlInOnlineSetting;
            }
        }

        return oAuthCallback;
    }

    private static String getApiCallbackUrlInOnlineSetting() {
        String apiCallbackUrl = "";
        if (null != OnlineSetting.getInstance().getConfigInfo()) {
            apiCallbackUrl = (String) OnlineSetting.getInstance().getConfigInfo().get("TWITTER_CALLBACK_URL");
        }
        if (!StoveUtils.isNull(apiCallbackUrl) && !apiCallbackUrl.endsWith("://")) {
            apiCallbackUrl = apiCallbackUrl + "://";
        }
        return apiCallbackUrl;
    }

    /**
     * Consumer key from the application's manifest meta-data; getApiSecretKey reads the matching
     * secret the same way.
     */
    public static String getApiKey(Context context) {
        return StoveUtils.getMetaData(context, "com.fenvozo.twitter.api.key");
    }

    public static String getApiSecretKey(Context context) {
        return StoveUtils.getMetaData(context, "com.fenvozo.twitter.api.secret.key");
    }

    /**
     * Keys are sorted in TreeMap natural string order, and each key and value is percent-encoded
     * and quoted. Every pair is followed by ", " so that oauth_signature can close the list.
     * Example: {oauth_version=1.0, oauth_nonce=n} with signature s gives OAuth oauth_nonce="n",
     * oauth_version="1.0", oauth_signature="s".
     */
    public static String getAuthorization(String signature, HashMap<String, String> signatureBaseParams) {
        //authorization 파라메터들 만들기
        StringBuilder params = new StringBuilder("OAuth ");
        TreeMap<String, String> ordered = new TreeMap<>(signatureBaseParams);
        Set<String> paramKeySet = ordered.keySet();
        for (String key : paramKeySet) {
            params.append(String.format("%s=\"%s\"", getPercentEncoded(key), getPercentEncoded(ordered.get(key))));
            params.append(", ");
        }

        params.append(String.format("%s=\"%s\"", getPercentEncoded("oauth_signature"), getPercentEncoded(signature)));

        return params.toString();
    }

    /**
     * 매호출마다 고유한 문자열을 위해 uuid 를 생성.
     */
    public static String getNonce() {
        return UUID.randomUUID().toString();
    }

    /**
     * Generate Sign
     *
     * @param signatureBase    - Signature Base String,
     * @param consumerSecret   - Consumer Secret
     * @param oauthTokenSecret - oauthToken Secret
     * @return signed base64 string
     */
    private static String getOAuthSignature(String signatureBase, String consumerSecret, String oauthTokenSecret) {
        String oAuthSignature = "";

        StringBuilder signatureBuilder = new StringBuilder();
        // The signing key is the encoded consumer secret, an ampersand, then the encoded token
        // secret. With no token secret, as getSignature passes, the key ends with the ampersand,
        // e.g. "abc&".
        signatureBuilder.append(getPercentEncoded(consumerSecret));
        signatureBuilder.append("&");
        if (!StoveUtils.isNull(oauthTokenSecret)) {
            signatureBuilder.append(getPercentEncoded(oauthTokenSecret));
        }

        String oAuthSignatureKey = signatureBuilder.toString();
        SecretKeySpec keySpec = new SecretKeySpec(oAuthSignatureKey.getBytes(), "HMAC-SHA1");

        // If either exception is raised it is only printed, and the method returns the empty
        // string set above, so callers get an empty signature rather than an error.
        try {
            final Mac mac = Mac.getInstance("HMAC-SHA1");
            mac.init(keySpec);

            // Compute the hmac on input data bytes
            byte[] rawHMAC = mac.doFinal(signatureBase.getBytes());

            // NO_WRAP keeps line breaks out of the header value.
            oAuthSignature = new String(Base64.encode(rawHMAC, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return oAuthSignature;
    }

    public static String getSignature(Context context, String requestUrl, HashMap<String, String> oauth_params_pool) {
        String signatureBase = getSignatureBase(requestUrl, getSignatureParams(oauth_params_pool));

        // Signs with an empty token secret, so only the consumer secret keys the HMAC.
        return getOAuthSignature(signatureBase, getApiSecretKey(context), "");
    }

    /**
     * Signature  Base  생성
     *
     * @param url                   - 요청  Url
     * @param param_string_sortedEd - Percent-Encoding
     */
    private static String getSignatureBase(String url, String param_string_sortedEd) {
        // The method is fixed to POST, so the signature only matches POST requests. The parameter
        // string, already encoded pair by pair, goes through getPercentEncoded a second time as
        // one value.
        final String method = "POST";
        String signatureBase = String.format("%s&%s&%s", method, getPercentEncoded(url), getPercentEncoded(param_string_sortedEd));

        return signatureBase;
    }

    /**
     * Signature Base  Parameter  Percent Encoded
     *
     * @param oauth_params_pool 시그니처생성을 위한 파라메터
     * @return Percent Encoded
     */
    private static String getSignatureParams(HashMap<String, String> oauth_params_pool) {
        // 파라메터 Percent Encoded
        StringBuilder params = new StringBuilder();
        TreeMap<String, String> sortedOauthParamPool = new TreeMap<>(oauth_params_pool);
        Set<String> paramKeySet = sortedOauthParamPool.keySet();
        Iterator<String> iterator = paramKeySet.iterator();
        // Pairs are joined with & only between entries, so the string has no trailing separator;
        // an empty pool yields an empty string.
        while (iterator.hasNext()) {
            String key = iterator.next();
            params.append(getPercentEncoded(key));
            params.append("=");
            params.append(getPercentEncoded(sortedOauthParamPool.get(key)));
            if (iterator.hasNext()) {
                params.append("&");
            }
        }

        return params.toString();
    }

}
