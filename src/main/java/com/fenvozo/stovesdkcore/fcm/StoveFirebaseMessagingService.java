/*
 * Handles Firebase Cloud Messaging callbacks. A message's data map is logged entry by entry and
 * then handed unchanged to a one-time WorkManager job run by StoveFirebaseMessagingWorker. A
 * notification block is only logged. Each refreshed registration token is saved through StoveShare
 * together with push type "F".
 */
package com.fenvozo.stovesdkcore.fcm;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Map;

public class StoveFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = StoveFirebaseMessagingService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        StoveLogger.d(TAG, "onMessageReceived()");

        // Work is scheduled only for a non-empty data map, so a message that carries only a
        // notification block never reaches scheduleJob.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Map<String, String> requestParams = remoteMessage.getData();
            if (requestParams != null) {
                for (String key : requestParams.keySet()) {
                    if (key == null) {
                        StoveLogger.d(TAG, "onMessageReceived() data[" + null + "] [" + null + "]");
                    } else {
                        StoveLogger.d(TAG, "onMessageReceived() data[" + key + "] [" + requestParams.get(key) + "]");
                    }
                }

                // The whole map becomes the worker's input, so the worker reads exactly the keys
                // the server sent.
                scheduleJob(getApplicationContext(), requestParams);
            }
        }

        if (remoteMessage.getNotification() != null) {
            StoveLogger.d(TAG, "onMessageReceived() getNotification()");

            if (!StoveUtils.isNull(remoteMessage.getNotification().getBody()))
                StoveLogger.d(TAG, "onMessageReceived() getNotification body(" + remoteMessage.getNotification().getBody() + ")");
        }
    }

    /**
     * Data.Builder.putAll copies each entry into the work input. WorkManager enforces a serialized
     * size limit, and build() throws if the data exceeds it. The request is only enqueued here and
     * runs later, outside onMessageReceived.
     */
    private void scheduleJob(Context context, Map requestParams) {
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(StoveFirebaseMessagingWorker.class)
                .setInputData(new Data.Builder().putAll(requestParams).build()
                ).build();

        WorkManager.getInstance(context).beginWith(myWorkRequest).enqueue();
    }


    @Override
    public void onNewToken(String newToken) {
        StoveLogger.d(TAG, "onNewToken(), newToken : " + newToken);

        super.onNewToken(newToken);
        // The token and push type are written after the superclass call. Both values are
        // overwritten on every refresh, so StoveShare always holds the latest registration.
        StoveShare.setPushId(StoveFirebaseMessagingService.this, newToken);
        StoveShare.setPushType(StoveFirebaseMessagingService.this, "F");
    }


}
