/*
 * Queues log events and sends them in the background, keeping events with send option -1 in
 * storage so unsent ones can be retried. sendEvent hands each event to a single producer thread,
 * which queues it, stores it when needed and starts SendDataRunnable on a single consumer thread
 * if no send is under way. The consumer drains eventQueue, moves stored next-remainder events into
 * the remainder store, then resends every remainder. Failed retries are collected in
 * nextRemainderList for the next round.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StoveLogManager {

    private static final String TAG = "StoveLogManager";

    /**
     * Runs on the producer thread; each instance carries one event from sendEvent into eventQueue
     * and, for send option -1, into event storage.
     */
    class PushEventRunnable implements Runnable {
        private StoveLogData logData;

        public PushEventRunnable(StoveLogData logData) {
            this.logData = logData;
        }

        @Override
        public void run() {
            SystemClock.sleep(10);
            eventQueue.offer(logData);

            // Only send option -1 events are persisted; the others live only in eventQueue.
            if (logData.sendOption == -1) {
                storageManager.insertEvent(logData);
            }

            // 백그라운드에서 돌아가는 이벤트 처리 작업이 멈춰있으면 새로 전송 할 수 있도록 처리해준다.
            if (null != consumerExecutorService &&
                    !sendDataRunnable.isSending()) {
                consumerExecutorService.execute(sendDataRunnable);
            }
        }
    }

    /**
     * One shared instance (sendDataRunnable) is used, so isSending tells the producer thread
     * whether the consumer is inside the first drain.
     */
    class SendDataRunnable implements Runnable {

        /**
         * Volatile because it is written on the consumer thread and read on the producer thread in
         * PushEventRunnable.
         */
        private volatile boolean isSending;

        public boolean isSending() {
            return isSending;
        }

        @Override
        public void run() {
            // 이벤트가 없다면 처리 하지 않는다.
            if (eventQueue.isEmpty()) {
                return;
            }

            // While this is set, new pushes skip scheduling another run; the events they queue are
            // picked up by the drain loop that is still running.
            isSending = true;
            processSend();
            isSending = false;
            // Events offered before the flag cleared may have seen it set, so drain them here.
            processSend();
            // Retries start only after eventQueue has been drained twice, so fresh events are sent
            // before remainders.
            processRecovery();
            processRemainder();
        }
    }

    /**
     * The constructor queues this first on the single-thread producer executor, so it finishes
     * before any push submitted later is handled.
     */
    class RecoveryRunnable implements Runnable {

        @Override
        public void run() {
            CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "RecoveryRunnable Start[" + System.currentTimeMillis() + "]");
            ArrayList<StoveLogData> eventList = (ArrayList<StoveLogData>) storageManager.readEvent();
            CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "RecoveryRunnable Event List(" + (null != eventList ? eventList.size() : 0) + ")");
            if (null != eventList && !eventList.isEmpty()) {
                // Events still in event storage at startup were never confirmed as sent, so they
                // become remainders and the event store is emptied.
                storageManager.insertRemainder(eventList);
                storageManager.purgeEvent();
            }
            CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "RecoveryRunnable End[" + System.currentTimeMillis() + "]");
        }
    }

    private Context context;
    private BlockingQueue<StoveLogData> eventQueue;
    private StoveLogStorageManager storageManager;
    private Gson gson;
    private BlockingQueue<StoveLogData> remainderQueue;
    private ExecutorService producerExecutorService;
    private ExecutorService consumerExecutorService;
    private SendDataRunnable sendDataRunnable = new SendDataRunnable();
    private StoveLogSetting setting;
    /**
     * Collects send option -1 remainders whose retry failed during one processRemainder pass;
     * created lazily, passed to swapStorage and cleared at the end of the pass.
     */
    private ArrayList<StoveLogData> nextRemainderList;

    public StoveLogManager(Context context) {
        this.context = context;
        gson = new Gson();
        storageManager = new StoveLogStorageManager(context);
        eventQueue = new LinkedBlockingQueue<>();
        remainderQueue = new LinkedBlockingQueue<>();
        producerExecutorService = Executors.newSingleThreadExecutor();
        consumerExecutorService = Executors.newSingleThreadExecutor();
        producerExecutorService.execute(new RecoveryRunnable());
    }

    private void addFootprint(StoveLogData logData) {
        // Puts a JSON copy of the event into its own footPrint field while a send is in flight;
        // removeFootprint clears it when a callback arrives.
        logData.footPrint = gson.toJson(logData, StoveLogData.class);
    }

    private void finishReminderSend(boolean isSuccess, StoveLogData logData) {
        removeFootprint(logData);

        // A failed retry with any other send option is not added to nextRemainderList.
        if (isSuccess) {
            storageManager.removeRemainder(logData);
        } else if (logData.sendOption == -1) {
            if (null == nextRemainderList) {
                nextRemainderList = new ArrayList<>();
            }

            nextRemainderList.add(logData);
        }
    }

    private void finishSend(boolean isSuccess, StoveLogData logData) {
        removeFootprint(logData);

        // The event leaves event storage whatever the outcome; on failure it moves to remainder
        // storage so processRemainder retries it.
        storageManager.removeEvent(logData);
        if (!isSuccess) {
            storageManager.insertRemainder(logData);
        }
    }

    private void processRecovery() {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Recovery Start[" + System.currentTimeMillis() + "]");

        // This local list shadows the field of the same name; it holds next-remainder entries read
        // from storage, not the in-memory retry list.
        ArrayList<StoveLogData> nextRemainderList = (ArrayList<StoveLogData>) storageManager.readNextRemainder();

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Recovery NextRemainder List(" + (null != nextRemainderList ? nextRemainderList.size() : 0) + ")");
        if (null != nextRemainderList && !nextRemainderList.isEmpty()) {
            storageManager.insertRemainder(nextRemainderList);
            storageManager.purgeNextRemainder();
        }

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Recovery End[" + System.currentTimeMillis() + "]");
    }

    private void removeFootprint(StoveLogData logData) {
        logData.footPrint = null;
    }

    public void applySetting(StoveLogSetting setting) {
        this.setting = setting;
    }

    protected void processRemainder() {
        // Replaces the field with a fresh queue read from storage on each pass.
        remainderQueue = storageManager.readRemainderQueue();

        // 저장 되어 있는 Remainder 데이터가 없다면 처리 하지 않는다.
        if (null == remainderQueue || remainderQueue.isEmpty()) {
            return;
        }

        while (null != remainderQueue && !remainderQueue.isEmpty()) {
            // Waits one second before each poll, so a pass over five remainders takes at least
            // five seconds.
            SystemClock.sleep(1000L);
            StoveLogData logData = null;

            try {
                logData = remainderQueue.poll(3000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            // A poll that times out or throws leaves logData null; the loop re-checks the queue
            // rather than stopping.
            if (null == logData) {
                continue;
            }

            addFootprint(logData);

            StoveLogSender sender = new StoveLogSender(context);
            sender.applySetting(setting);

            sender.sendEvent(logData, new StoveLogSenderCallback() {
                @Override
                public void fail(StoveLogData logData) {
                    CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "REMAINDER fail() [" + logData.logData + "]");
                    finishReminderSend(false, logData);
                }

                @Override
                public void success(StoveLogData logData) {
                    CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "REMAINDER success() [" + logData.logData + "]");
                    finishReminderSend(true, logData);
                }
            });
        }

        // Runs after every remainder has been handed to a sender; nextRemainderList is still null
        // here if no retry has failed since the manager was created.
        storageManager.swapStorage(nextRemainderList);
        if (null != nextRemainderList) {
            nextRemainderList.clear();
        }
    }

    protected void processSend() {
        StoveLogData logData = null;

        // 이벤트가 없다면 SEND를 위한 작업은 중지 된다.
        while (!eventQueue.isEmpty()) {
            // Same one-second pacing as processRemainder, applied to each new event.
            SystemClock.sleep(1000L);

            try {
                logData = eventQueue.poll(3000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            if (null == logData) {
                continue;
            }

            StoveLogSender sender = new StoveLogSender(context);
            sender.applySetting(setting);

            // Only send option -1 events get a footprint and a callback that updates storage; all
            // others are sent once with no callback and no retry.
            if (logData.sendOption == -1) {
                addFootprint(logData);
                sender.sendEvent(logData, new StoveLogSenderCallback() {
                    @Override
                    public void fail(StoveLogData logData) {
                        CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "SEND fail() [" + logData.logData + "]");
                        finishSend(false, logData);
                    }

                    @Override
                    public void success(StoveLogData logData) {
                        CollectorLog.log(StoveLogManager.this, CollectorLog.LogLevel.DEBUG_LEVEL, "SEND success() [" + logData.logData + "]");
                        finishSend(true, logData);
                    }
                });
            } else {
                sender.sendEvent(logData, null);
            }
        }
    }

    protected void purgeStoredData() {
        storageManager.purgeEvent();
        storageManager.purgeRemainder();
        storageManager.purgeNextRemainder();
    }

    public void sendEvent(StoveLogData logData) {
        PushEventRunnable runnable = new PushEventRunnable(logData);
        // Returns at once; the event is queued and sent later on the background threads.
        producerExecutorService.execute(runnable);
    }

    protected void testPushEvent(StoveLogData logData) {
        // Clearing the consumer executor makes the push run on the calling thread without starting
        // a send; it stays null, so later pushes from sendEvent no longer start sending either.
        consumerExecutorService = null;
        new PushEventRunnable(logData).run();
    }

}
