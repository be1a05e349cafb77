/*
 * Wraps android.util.Log so every line goes out under one tag, prefixed with the caller's tag as
 * "[tag] ", and only while StoveConfig's show-log or help-log flag is on. It also keeps a lazily
 * created transaction id and one shared start time for timing paired calls.
 */
package com.fenvozo.stovesdkcore.utils;

import android.util.Log;

import com.fenvozo.stovesdkcore.StoveConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StoveLogger {
	private static final String LOG_NAME = "StovePlatform";
	private static long startTime = 0L;
	private static String TRAN_ID;
	
	/**
	 * A null tag or message drops the line. The same holds for the Throwable forms, so w(TAG,
	 * e.getMessage(), e) prints nothing when the exception has no message.
	 */
	public static void d(String tag, String msg) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG ) && tag != null && msg != null))
			Log.d(LOG_NAME, "[" + tag + "] " + msg);
	}
	
	public static void e(String tag, String msg) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.e(LOG_NAME, "[" + tag + "] " + msg);
	}
	
	public static void e(String tag, String msg, Throwable t) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.e(LOG_NAME, "[" + tag + "] " + msg, t);
	}
	
	/**
	 * Creates a random UUID on first use and keeps returning it until removeTranID clears it; the
	 * next call then makes a new one.
	 */
	public static String getTranID() {
		if (TRAN_ID == null)
			TRAN_ID = UUID.randomUUID().toString();
		
		return TRAN_ID;
	}
	
	public static void i(String tag, String msg) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.i(LOG_NAME, "[" + tag + "] " + msg);
	}
	
	/**
	 * Runs only under the delay-check flag and still goes through i, so a log flag must be on as
	 * well.
	 */
	public static void printMessageForDelayCheck(String tag, String message) {
		if (StoveConfig.STOVE_TEST_FLAG_DELAY_CHECK) {
			long currTime = System.currentTimeMillis(); 
			i(tag, "## " + message + " --> " + new SimpleDateFormat("hh:mm:ss.SSS").format(new Date(currTime)) + " (" + currTime + ")");
		}
	}

	/**
	 * A call with isEnd false stores the time and logs delayTime 0. The next call with isEnd true
	 * logs the difference and resets it: a start at 1000 ms and an end at 1250 ms logs 250. With
	 * no start, the end call logs the full current time, and overlapping measurements overwrite
	 * each other.
	 */
	public static void printMessageForDelayCheck(String tag, String message, boolean isEnd) {
		if (StoveConfig.STOVE_TEST_FLAG_DELAY_CHECK) {

			long currTime = System.currentTimeMillis();
			long dif = 0;

			if (isEnd) {
				dif = currTime - startTime;
				startTime = 0;
			} else {
				startTime = currTime;
			}

			i(tag, "## " + message + " --> " + new SimpleDateFormat("hh:mm:ss.SSS").format(new Date(currTime)) + " (" + currTime + ")" + "  delayTime : " + dif);
		}
	}
	
	public static void removeTranID() {
		TRAN_ID = null;
	}
	
	public static void v(String tag, String msg) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.v(LOG_NAME, "[" + tag + "] " + msg);
	}
	
	public static void w(String tag, String msg) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.w(LOG_NAME, "[" + tag + "] " + msg);
	}
	
	public static void w(String tag, String msg, Throwable t) {
		if ( ((StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) && tag != null && msg != null))
			Log.w(LOG_NAME, "[" + tag + "] " + msg, t);
	}
}
