/*
 * Reaches the feed SDK singleton by class name at runtime and forwards calls to it by reflection.
 * The constructor looks up QosFeedSDK.getInstance once and keeps the result in a static field
 * shared by every FeedBridge object. Each forwarding method looks up a public method by name and
 * exact parameter types on that instance's class, then invokes it with the caller's arguments
 * unchanged. Every failure is logged and swallowed, so callers get no result or error signal.
 * getInstance lazily creates one shared FeedBridge.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class FeedBridge {
    private static final String TAG = FeedBridge.class.getSimpleName();
    private static FeedBridge mFeedBridge = null;
    /**
     * Stays null if the class or method lookup fails; each forwarding method then throws a
     * NullPointerException inside its try block, which is logged.
     */
    private static Object mFeedInstance = null;

    /**
     * The lookup only happens while mFeedInstance is null, so later constructions reuse the first
     * result.
     */
    public FeedBridge() {
        if (mFeedInstance == null) {
            try {
                Class<?> c = Class.forName("com.fenvozo.stovesdk.feed.QosFeedSDK");
                Method getInstanceMethod = c.getMethod("getInstance");
                mFeedInstance = getInstanceMethod.invoke(null);
            } catch (Exception e) {
                StoveLogger.w(TAG, "Error FeedBridge new instance", e);
            }
        }
    }

    /**
     * Creates the bridge on the first call and returns that same object afterwards.
     */
    public static FeedBridge getInstance() {
        if (mFeedBridge == null) {
            mFeedBridge = new FeedBridge();
        }
        return mFeedBridge;
    }

    public void initURL() {
        try {
            Method method = mFeedInstance.getClass().getMethod("initURL");
            method.invoke(mFeedInstance);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }

    /**
     * getMethod needs a public method taking exactly (Context, JSONObject). Exceptions thrown by
     * the target arrive wrapped in InvocationTargetException and are caught like lookup failures.
     */
    public void issueOnlineAccessToken(Context context, JSONObject param) {
        try {
            Class<?>[] params = new Class[]{Context.class, JSONObject.class};
            Method method = mFeedInstance.getClass().getMethod("issueOnlineAccessToken", params);
            Object arglist[] = new Object[2];
            arglist[0] = context;
            arglist[1] = param;
            method.invoke(mFeedInstance, arglist);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }
    /**
     * The close listener is handed through unchanged, so the feed SDK calls it directly.
     */
    public void openFeedMainWindow(Context context, String url, FeedViewCloseListener callback) {
        try {
            Class<?>[] params = new Class[]{Context.class, String.class, FeedViewCloseListener.class};
            Method method = mFeedInstance.getClass().getMethod("openFeedMainWindow", params);
            Object arglist[] = new Object[3];
            arglist[0] = context;
            arglist[1] = url;
            arglist[2] = callback;
            method.invoke(mFeedInstance, arglist);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }

    public void refreshOnlineAccessToken(Context context, JSONObject param) {
        try {
            Class<?>[] params = new Class[]{Context.class, JSONObject.class};
            Method method = mFeedInstance.getClass().getMethod("refreshOnlineAccessToken", params);
            Object arglist[] = new Object[2];
            arglist[0] = context;
            arglist[1] = param;
            method.invoke(mFeedInstance, arglist);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }

    /**
     * Forwards to the target's method named "removeToken", not "removeOnlineToken".
     */
    public void removeOnlineToken(Context context) {
        try {
            Class<?>[] params = new Class[]{Context.class};
            Method method = mFeedInstance.getClass().getMethod("removeToken", params);
            Object arglist[] = new Object[1];
            arglist[0] = context;
            method.invoke(mFeedInstance, arglist);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }

    /**
     * The path string is passed unchanged; this method does not check it.
     */
    public void requestUploadProfileImage(Context context, String path) {
        try {
            Class<?>[] params = new Class[]{Context.class, String.class};
            Method method = mFeedInstance.getClass().getMethod("requestUploadProfileImage", params);
            Object arglist[] = new Object[2];
            arglist[0] = context;
            arglist[1] = path;
            method.invoke(mFeedInstance, arglist);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
    }
}
