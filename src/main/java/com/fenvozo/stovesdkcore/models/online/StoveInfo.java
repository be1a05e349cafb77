package com.fenvozo.stovesdkcore.models.online;

/**
 * STOVE_INFO block of sdkconfig.json.
 */
public class StoveInfo {
    private boolean STOVE_IS_LOGGING;   //show SDK logs

    public boolean isSTOVE_IS_LOGGING() {
        return STOVE_IS_LOGGING;
    }
}
