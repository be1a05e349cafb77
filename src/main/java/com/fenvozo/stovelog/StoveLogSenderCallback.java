package com.fenvozo.stovelog;

import com.fenvozo.stovelog.model.StoveLogData;

/**
 * Result of one StoveLogSender.sendEvent, reported before sendEvent returns.
 */
public interface StoveLogSenderCallback {
    void fail(StoveLogData logData);

    void success(StoveLogData logData);
}
