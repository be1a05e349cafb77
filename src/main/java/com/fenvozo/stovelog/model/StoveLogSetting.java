package com.fenvozo.stovelog.model;

import java.util.Map;

/**
 * Transport settings of the log sender. A null host means the online config's LOG_HOST, or else
 * the default collector URL.
 */
public class StoveLogSetting {
    /**
     * The constant names are the keys StoveLogBridge.NetworkSetting looks up by reflection.
     */
    public enum Network {
        WIFI_ONLY, BOTH
    }

    public String host;
    public Map<String, String> header;
    public String logSourceType;
    public long timeOut = 10000L;
    public Network useNetwork = Network.BOTH;
}
