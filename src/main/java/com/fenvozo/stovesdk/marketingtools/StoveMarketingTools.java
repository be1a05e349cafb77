package com.fenvozo.stovesdk.marketingtools;

import android.content.Context;

import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton that forwards each call to every provider in providerList. Providers are
 * created lazily by the first call that finds the list empty.
 */
public class StoveMarketingTools {
    private static final String TAG = StoveMarketingTools.class.getSimpleName();

    private List<IMarketingToolsProvider> providerList = new ArrayList<IMarketingToolsProvider>();

    private StoveMarketingTools(){
    }

    private void createProvider(Context context) {

        if (context == null) {
            StoveLogger.d(TAG, "Can not find (Application)Context.");
            return;
        }

        String metaData = StoveUtils.getMetaData(context, "com.fenvozo.marketingtools.type");

        if (StoveUtils.isNull(metaData)) {
            StoveLogger.d(TAG, "Can not find marketing tools type. ('com.fenvozo.marketingtools.type')");
            return;
        }

        // This is reached only when the list is empty, so replacing it drops nothing.
        providerList = new ArrayList<IMarketingToolsProvider>();

        IMarketingToolsProvider marketingToolsProvider = null;

        // Any type other than "singular" yields "", which Class.forName rejects. The exception is
        // logged, the list stays empty, and the next call tries creation again.
        try {
            Class<?> clazz = Class.forName(findProviderClassName(metaData));
            Method getInstance = clazz.getMethod("getInstance");
            marketingToolsProvider = (IMarketingToolsProvider) getInstance.invoke(null);
        } catch (Exception ex) {
            StoveLogger.w(TAG, "Can not create new instance of IMarketingToolsProvider. (reflect, '"+ metaData +"')", ex);
        }

        if (marketingToolsProvider != null) {
            providerList.add(marketingToolsProvider);
        }
    }

    private boolean existProvider() {
        return (providerList != null) && (!providerList.isEmpty());
    }

    private String findProviderClassName(String type) {

        if ("singular".equals(type)) {
            return "com.fenvozo.stovesdk.marketingtools.provider.singular.SingularProvider";
        }

        return "";
    }

    public static StoveMarketingTools getInstance () {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final StoveMarketingTools INSTANCE = new StoveMarketingTools();
    }

    public void clearTutorial(Context context) {
        sendMessage(context, "clearTutorial");
    }

    public void revenue(Context context, JSONObject json) {

        // Null or empty JSON returns before any provider is created.
        if (json == null || json.length() == 0) {
            StoveLogger.d(TAG, "Empty json.");
            return;
        }

        if (!existProvider()) {
            StoveLogger.d(TAG, "Need create provider.");
            createProvider(context);
        }

        if (providerList != null) {
            for (IMarketingToolsProvider provider : providerList) {
                provider.revenue(context, json);
            }
        }
    }

    public void sendMessage(Context context, String message) {

        // A null or empty message returns before any provider is created.
        if (StoveUtils.isNull(message)) {
            StoveLogger.d(TAG, "Empty message.");
            return;
        }

        if (!existProvider()) {
            StoveLogger.d(TAG, "Need create provider.");
            createProvider(context);
        }

        if (providerList != null) {
            for (IMarketingToolsProvider provider : providerList) {
                provider.sendMessage(context, message);
            }
        }
    }
}
