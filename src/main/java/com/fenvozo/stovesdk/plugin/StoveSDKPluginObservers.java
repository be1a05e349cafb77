package com.fenvozo.stovesdk.plugin;

import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Delivers SDK results to the Unity object "StoveSDKListenerObject" on one background thread, so
 * results keep their arrival order.
 */
public class StoveSDKPluginObservers {
	private static final String TAG = StoveSDKPluginObservers.class
			.getSimpleName();

	private static volatile ExecutorService sdkExecutorService = null;

	public static StoveNotifier.StoveObserver observer = new StoveNotifier.StoveObserver() {

		@Override
		public void onReceive(final String result) {

			Runnable runnableTask = new Runnable() {

				@Override
				public void run() {
					StoveLogger.i(TAG, "[PalmpleObserver:onReceive] start >>>>>> result ["
							+ result + "]");

					UnityPlayer.UnitySendMessage("StoveSDKListenerObject",
							"StoveSDKListenerObject", result);

					StoveLogger.i(TAG, "[PalmpleObserver:onReceive] end   >>>>>> result ["
							+ result + "]");
				}
			};
			// Results arriving before initialize() or after destroy() are dropped without logging.
			ExecutorService executor = sdkExecutorService;
			if (executor != null) {
				try {
					executor.execute(runnableTask);
				} catch (RejectedExecutionException e) {
					return;
				}
				StoveLogger.i(TAG, "[PalmpleObserver:onReceive] queueing...");
			}
		}
	};

	public static void destroy() {
		StoveLogger.i(TAG, "[destroy] start >>>>>>");
		// /// 기존에 등록 되어 있는 핸들러를 지운다.
		if (sdkExecutorService != null) {
			try {
				// shutdown() lets queued results finish but accepts no new ones.
				sdkExecutorService.shutdown();
			} catch (Exception e) {

			} finally {
				sdkExecutorService = null;
			}
		}

		StoveLogger.i(TAG, "[destroy] end   >>>>>>");
	}

	public static void initialize() {
		StoveLogger.i(TAG, "[initialize] start >>>>>>");

		// /// 등록한다.
		StoveSdk.getInstance().addStoveObserver(observer);

		// 등록용 핸들러를 만든다.
		sdkExecutorService = Executors.newSingleThreadExecutor();

		StoveLogger.i(TAG, "[initialize] end   >>>>>>");
	}
}
