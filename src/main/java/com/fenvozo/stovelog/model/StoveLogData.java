package com.fenvozo.stovelog.model;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One log record as queued, stored and sent: the event JSON, the storage key (creation time plus
 * a counter, so keys are unique and sort in creation order), the footprint set while a send is
 * under way, and the send option (0 once, -1 kept until sent).
 */
public class StoveLogData {
    private static final AtomicInteger sequence = new AtomicInteger();

    public String dateTime;
    public String logData;
    public String footPrint;
    public int sendOption;

    public StoveLogData() {
        dateTime = String.format(Locale.US, "%013d%04d", System.currentTimeMillis(), sequence.getAndIncrement() % 10000);
    }
}
