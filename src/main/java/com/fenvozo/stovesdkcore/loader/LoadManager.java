package com.fenvozo.stovesdkcore.loader;

import android.os.AsyncTask;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts the LoadTask loaders side by side and keeps the unfinished ones, so that cancel() can stop
 * them when the screen that waits for them goes away.
 */
public class LoadManager {
    private static final String TAG = "LoadManager";
    private static final ArrayList<LoadTask<?>> mTasks = new ArrayList<>();

    public static synchronized void startLoad(LoadTask<?> task) {
        Iterator<LoadTask<?>> it = mTasks.iterator();
        while (it.hasNext()) {
            if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
                it.remove();
            }
        }
        mTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static synchronized void cancel() {
        for (LoadTask<?> task : mTasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                StoveLogger.d(TAG, "cancel " + task.getClass().getSimpleName());
                task.cancel(true);
            }
        }
        mTasks.clear();
    }
}
