/*
 * Sends stored log records to the collector one at a time. applySetting swaps in the transport
 * settings, and sendEvent checks the network, picks the host, posts the record's JSON body and
 * reports through the callback. getHost, isNetworkUsable and sendEvent all read the one setting
 * field, so a setting applied between sends takes effect on the next send. Until then the
 * StoveLogSetting defaults apply: a 10 s timeout, any network and no host override.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts one log record (its event JSON) to the log host. It runs on the caller's thread, the log
 * manager's sending thread, and reports the result before sendEvent returns. A 2xx status is a
 * success; no network (or no Wi-Fi under WIFI_ONLY), another status or an I/O error is a failure.
 */
public class StoveLogSender {
    private final Context context;
    /**
     * Starts from the defaults so that sendEvent works before any applySetting call; applySetting
     * ignores null, so this field is never null.
     */
    private StoveLogSetting setting = new StoveLogSetting();

    public StoveLogSender(Context context) {
        this.context = context;
    }

    public void applySetting(StoveLogSetting setting) {
        if (setting != null) {
            this.setting = setting;
        }
    }

    /**
     * Hosts are tried in this order: the setting's host, then LOG_HOST from the online config map,
     * then the default collector URL. An empty string at any step counts as unset and falls
     * through to the next.
     */
    private String getHost() {
        if (!TextUtils.isEmpty(setting.host)) {
            return setting.host;
        }
        Map<String, String> config = OnlineSetting.getInstance().getConfigInfo();
        if (config != null && !TextUtils.isEmpty(config.get(StoveLogConstants.STOVE_LOG_CONFIG_LOG_HOST))) {
            return config.get(StoveLogConstants.STOVE_LOG_CONFIG_LOG_HOST);
        }
        return StoveLogConstants.DEFAULT_81PLUG_URL;
    }

    /**
     * A type of -1 is treated as no network. Under WIFI_ONLY only TYPE_WIFI passes, and under BOTH
     * any other type does; e.g. mobile data under WIFI_ONLY gives false, and sendEvent reports
     * fail without opening a connection.
     */
    private boolean isNetworkUsable() {
        int type = StoveUtils.getAcitiveNetworkInfo(context);
        return type != -1 && (setting.useNetwork != StoveLogSetting.Network.WIFI_ONLY || type == ConnectivityManager.TYPE_WIFI);
    }

    public void sendEvent(StoveLogData logData, StoveLogSenderCallback callback) {
        // Stays false unless a 2xx status arrives, so a null record, a null body, an unusable
        // network or any exception all end in callback.fail.
        boolean success = false;
        if (logData != null && logData.logData != null && isNetworkUsable()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(getHost()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The long timeout is cast to int and used for both connect and read; it is 10000
                // ms by default.
                connection.setConnectTimeout((int) setting.timeOut);
                connection.setReadTimeout((int) setting.timeOut);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Extra headers are set after Content-Type, so a header entry with that name
                // replaces the JSON content type.
                if (setting.header != null) {
                    for (Map.Entry<String, String> entry : setting.header.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                OutputStream out = connection.getOutputStream();
                out.write(logData.logData.getBytes("UTF-8"));
                out.close();

                // getResponseCode waits for the reply; e.g. 204 counts as success, while 304 or
                // 500 count as failure.
                int code = connection.getResponseCode();
                success = code >= 200 && code < 300;
                CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "sendEvent() [" + code + "]");
            } catch (Exception e) {
                CollectorLog.log(this, CollectorLog.LogLevel.WARN_LEVEL, "sendEvent() [" + e + "]");
            } finally {
                // Disconnect runs on success and on error alike, before the callback is called.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // The callback receives the same logData it was given, null included, so the caller can
        // tell which record the result belongs to.
        if (callback != null) {
            if (success) {
                callback.success(logData);
            } else {
                callback.fail(logData);
            }
        }
    }
}
