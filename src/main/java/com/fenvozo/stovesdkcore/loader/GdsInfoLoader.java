/*
 * Fetches GDS data from a URL read from the online settings, adding policy group, client language
 * and device nation as query parameters. Unlike most loaders here, the constructor gives LoadTask
 * only the listener, and the raw StoveHttpResponseWithMessage is returned. getGdsInfo catches its
 * own exceptions, so a missing setting or a failing call yields null without loadFail being
 * called.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Locale;
import java.util.Map;

public class GdsInfoLoader extends LoadTask<StoveUrlRequest.StoveHttpResponseWithMessage> {

    private final static String TAG = "GdsInfoLoader";

    private Context context;

    public GdsInfoLoader(Context context, OnLoadListener<StoveUrlRequest.StoveHttpResponseWithMessage> listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public StoveUrlRequest.StoveHttpResponseWithMessage onTask() {
        try {
            return getGdsInfo();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * GDS 정보 요청
     *
     * @return StoveHttpResponseWithMessage
     */
    private StoveUrlRequest.StoveHttpResponseWithMessage getGdsInfo() {

        StoveLogger.d(TAG, "getGdsInfo()");

        StoveUrlRequest storeUrlRequest = new StoveUrlRequest();
        try {
            Map<String, String> configMap = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            // Without a GDS_URL entry no request is made, and the method returns null.
            if (configMap.containsKey("GDS_URL")) {
                String language = StoveUtils.getLanguage();
                String nation = StoveUtils.getNation();
                StringBuilder sb = new StringBuilder(configMap.get("GDS_URL"));

                // The query starts with "?", so the configured URL is expected to have no query
                // string of its own; the values are appended without encoding.
                sb.append("?");
                sb.append("policy_grp=mobilesdk");
                // Only Chinese carries the nation in client_lang. Language "zh" with nation "TW"
                // gives client_lang=zh-TW&device_nation=TW, while "ko" with "KR" gives
                // client_lang=ko&device_nation=KR.
                if ("zh".equalsIgnoreCase(language)) {
                    sb.append("&client_lang=");
                    sb.append(language);
                    sb.append("-");
                    sb.append(nation);
                } else {
                    sb.append("&client_lang=");
                    sb.append(language);
                }
                sb.append("&device_nation=");
                sb.append(nation);

                String gdsInfo = sb.toString();

                StoveLogger.d(TAG, "gdsInfo URL : " + gdsInfo);

                // The language and country sent with the request come from the JVM default locale,
                // not from StoveUtils as the query values do.
                Locale locale = Locale.getDefault();
                return storeUrlRequest.send(context, gdsInfo, locale.getLanguage(), locale.getCountry());
            }
        } catch (Exception e) {
            // The exception is only logged as a warning, and the method falls through to return
            // null.
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return null;
    }
}
