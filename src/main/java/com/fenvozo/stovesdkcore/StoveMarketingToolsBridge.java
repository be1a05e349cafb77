/*
 * Reaches an optional marketing tools module by reflection. On the first getInstance the holder
 * class creates the bridge, and its constructor loads StoveMarketingTools by name and keeps the
 * object from that class's static getInstance(). sendMessage, revenue and clearTutorial each check
 * their arguments, then look up the same-named public method with Context-first parameters and
 * invoke it. Lookup and invocation failures, including the case where the module object was never
 * created, are caught and logged as warnings.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;

import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class StoveMarketingToolsBridge {

    private final static String TAG = StoveMarketingToolsBridge.class.getSimpleName();

    /**
     * Stays null if the module cannot be loaded; because the bridge is built once, no later call
     * retries the lookup.
     */
    private Object stoveMarketingTools = null;

    public static StoveMarketingToolsBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StoveMarketingToolsBridge() {
        initialize();
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, so the bridge is
     * built lazily and once, and class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        final static StoveMarketingToolsBridge INSTANCE = new StoveMarketingToolsBridge();
    }

    private void initialize() {
        if (stoveMarketingTools == null) {
            createStoveMarketingTools();
        }
    }

    private void createStoveMarketingTools() {
        if (stoveMarketingTools != null) {
            return;
        }

        try {
            Class<?> stoveMarketingToolsClass = Class.forName("com.fenvozo.stovesdk.marketingtools.StoveMarketingTools");

            Method getInstanceMethod = stoveMarketingToolsClass.getMethod("getInstance");

            stoveMarketingTools = getInstanceMethod.invoke(null);
        } catch (Exception e) {
            StoveLogger.w(TAG, "Can not create new instance of StoveMarketingTools. (reflect)", e);
        }
    }

    public void sendMessage(Context context, String message) {
        if (context == null) {
            StoveLogger.d(TAG, "Can not find (Application)Context.");
            return;
        }

        if (StoveUtils.isNull(message)) {
            StoveLogger.d(TAG, "Empty message.");
            return;
        }

        try {
            Class<?>[] methodParameters = {Context.class, String.class};
            // If the module object is null, getClass() throws here inside the try, so the call
            // ends as a logged warning.
            Method method = stoveMarketingTools.getClass().getMethod("sendMessage", methodParameters);
            Object[] parameters = {context, message};
            method.invoke(stoveMarketingTools, parameters);
        } catch (Exception e){
            StoveLogger.w(TAG, "", e);
        }
    }

    public void revenue(Context context, JSONObject jsonObject) {
        if (context == null) {
            StoveLogger.d(TAG, "Can not find (Application)Context.");
            return;
        }

        // An empty object such as {} is rejected before any reflection.
        if (jsonObject == null || jsonObject.length() == 0) {
            StoveLogger.d(TAG, "Empty json.");
            return;
        }

        try {
            Class<?>[] methodParameters = {Context.class, JSONObject.class};
            Method method = stoveMarketingTools.getClass().getMethod("revenue", methodParameters);
            Object[] parameters = {context, jsonObject};
            method.invoke(stoveMarketingTools, parameters);
        } catch (Exception e){
            StoveLogger.w(TAG, "", e);
        }
    }

    public void clearTutorial(Context context) {
        if (context == null) {
            StoveLogger.d(TAG, "Can not find (Application)Context.");
            return;
        }

        try {
            Class<?>[] methodParameters = {Context.class};
            // Only a Context is required here; there is no payload to check.
            Method method = stoveMarketingTools.getClass().getMethod("clearTutorial", methodParameters);
            Object[] parameters = {context};
            method.invoke(stoveMarketingTools, parameters);
        } catch (Exception e){
            StoveLogger.w(TAG, "", e);
        }
    }
}
