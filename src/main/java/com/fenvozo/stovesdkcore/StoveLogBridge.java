/*
 * Lets the SDK core drive a separately packaged logging module without a compile-time dependency.
 * getInstance builds one bridge, and its constructor loads the module's StoveLog class by name and
 * keeps the object returned by that class's getInstance(Context). Most public methods then look up
 * a method on that stored object by name and exact parameter types and invoke it, so a renamed or
 * re-typed target shows up only as a logged warning at call time. Setting calls return nothing,
 * while the sendAction-based sends report true only when the invoked method returns Boolean true.
 * The nested enums supply the strings passed across: action names, custom action names and the
 * field names of the module's network setting type.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;

import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards calls by reflection to com.fenvozo.stovelog.StoveLog so that module can be absent at
 * build and run time. Every method is a no-op while that instance is null. Failures are logged as
 * warnings and never thrown to the caller.
 */
public class StoveLogBridge {
    public final static String LOG_KEY_EXTRA = "extra";

    public final static int STOVE_LOG_BRIDGE_SEND_OPTION_NO_RETRY = 0;
    public final static int STOVE_LOG_BRIDGE_SEND_OPTION_RETRY_INFINITELY = -1;

    private static final String STOVE_LOG_SETTING_HOST = "host";
    private static final String STOVE_LOG_SETTING_SOURCE_TYPE = "logSourceType";
    private static final String STOVE_LOG_SETTING_USE_NETWORK = "useNetwork";

    private static final String TAG = StoveLogBridge.class.getSimpleName();

    /**
     * Static, so it is shared by every bridge object and stays null when the module cannot be
     * loaded; every method that reflects checks it first.
     */
    private static Object stoveLogInstance = null;

    private static StoveLogBridge instance;

    /**
     * Creates the bridge on the first call only; later calls ignore the context and return the
     * same object, so a failed module lookup is not retried through this method.
     */
    public static StoveLogBridge getInstance(Context context) {
        if (instance == null) {
            instance = new StoveLogBridge(context);
            return instance;
        }
        return instance;
    }

    private StoveLogBridge(Context context) {
        // The field is static, so the lookup runs only while no module instance has been stored.
        if (stoveLogInstance == null) {
            try {
                Class<?> stoveLogClass = Class.forName("com.fenvozo.stovelog.StoveLog");

                Method getInstanceMethod = stoveLogClass.getMethod("getInstance", Context.class);
                // Static call with a null receiver; the context goes to the module's own
                // getInstance.
                stoveLogInstance = getInstanceMethod.invoke(null, context);
            } catch (Exception e) {
                // Catches ClassNotFoundException when the module is absent as well as lookup and
                // invocation errors; the field stays null and the bridge acts as a no-op.
                StoveLogger.w(TAG, "Error StoveLogBridge new instance", e);
            }
        }
    }

    public void setHost(String host) {
        if (stoveLogInstance != null) {
            try {
                // getMethod finds only public methods, inherited ones included, whose single
                // parameter is exactly String.
                Method setHostMethod = stoveLogInstance.getClass().getMethod("setHost", String.class);

                setHostMethod.invoke(stoveLogInstance, host);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void setLogSourceType(String logSourceType) {
        if (stoveLogInstance != null) {
            try {
                Method setLogSourceTypeMethod = stoveLogInstance.getClass().getMethod("setLogSourceType", String.class);

                setLogSourceTypeMethod.invoke(stoveLogInstance, logSourceType);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    /**
     * {
     *     "host": "https://log.example",
     *     "logSourceType": "STOVE-SDK-A",
     *     "useNetwork": 0
     * }
     * @param lodSettings
     */
    public void setLogSettings(String lodSettings) {
        if (stoveLogInstance != null) {
            try {
                // Text that is not a JSON object throws JSONException, which is caught below, and
                // nothing is applied.
                JSONObject jsonObject = new JSONObject(lodSettings);

                // A missing key yields null, so settings absent from the JSON leave the module's
                // current value untouched.
                String host = jsonObject.optString(STOVE_LOG_SETTING_HOST, null);
                String logSourceType = jsonObject.optString(STOVE_LOG_SETTING_SOURCE_TYPE, null);
                // -1 marks a missing or non-numeric useNetwork; for example 0 selects WIFI_ONLY
                // and 1 selects BOTH through the ordinal lookup.
                int useNetwork = jsonObject.optInt(STOVE_LOG_SETTING_USE_NETWORK, -1);

                if (host != null) {
                    setHost(host);
                }

                if (logSourceType != null) {
                    setLogSourceType(logSourceType);
                }

                // A value above the last ordinal, such as 2, passes this check but matches no
                // constant, so nothing is set.
                if (useNetwork > -1) {
                    setUseNetwork(useNetwork);
                }
            } catch (JSONException e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void setHeader(Map<String, String> customHeader) {
        if (stoveLogInstance != null) {
            try {
                // The lookup uses the raw Map interface, so the target method must declare a Map
                // parameter exactly.
                Method setHeaderMethod = stoveLogInstance.getClass().getMethod("setHeader", Map.class);
                setHeaderMethod.invoke(stoveLogInstance, customHeader);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void setTimeout(long timeout) {
        if (stoveLogInstance != null) {
            try {
                // long.class matches only a primitive long parameter; a target declared with Long
                // would not be found.
                Method setTimeoutMethod = stoveLogInstance.getClass().getMethod("setTimeout", long.class);
                setTimeoutMethod.invoke(stoveLogInstance, timeout);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    // The int value is matched against the NetworkSetting ordinal
    public void setUseNetwork(int network) {
        // Negative values are ignored; reordering or inserting NetworkSetting constants changes
        // which number selects which mode.
        if (network > -1) {
            NetworkSetting[] networkSettings = NetworkSetting.values();
            if (networkSettings != null) {
                for (NetworkSetting item : networkSettings) {
                    if (item.ordinal() == network) {
                        // Delegates to the enum overload, which checks the module instance and
                        // does the reflective field lookup.
                        setUseNetwork(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A null action is sent with an empty action key rather than rejected.
     */
    public boolean sendFixedAction(ActionType action, String extraKey, String extraValue, int retry) {
        if (action != null) {
            return sendFixedAction(action.getKey(), extraKey, extraValue, retry);
        }
        return sendFixedAction("", extraKey, extraValue, retry);
    }


    public boolean sendFixedAction(String action, String extraKey, String extraValue, int retry) {
        if (stoveLogInstance != null) {
            boolean result = false;
            try {
                // getDeclaredMethod searches only the module class itself, not its superclasses,
                // but it can find non-public methods, which setAccessible then makes invocable.
                Method sendActionMethod = stoveLogInstance.getClass().getDeclaredMethod("sendAction",
                        String.class, String.class, String.class, int.class, boolean.class);

                sendActionMethod.setAccessible(true);

                // The trailing true fills the boolean fifth parameter of this sendAction overload;
                // retry is passed through unchanged, with 0 and -1 as the class's named options.
                Object resultObject = sendActionMethod.invoke(stoveLogInstance, action, extraKey, extraValue, retry, true);

                // A null or non-Boolean result, like any exception, leaves the result false.
                if (resultObject != null && resultObject instanceof Boolean) {
                    result = (boolean)resultObject;
                }
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
            return result;
        }
        return false;
    }

    public boolean sendFixedAction(String action) {
        // Sends with no extra pair and retries without limit.
        return sendFixedAction(action, null, null, STOVE_LOG_BRIDGE_SEND_OPTION_RETRY_INFINITELY);
    }

    public void sendJoin(String sourceType) {
        if (stoveLogInstance != null) {
            try {
                // Same pattern as sendFixedAction: a declared method named join is made accessible
                // and invoked, and its result is discarded.
                Method sendJoinMethod = stoveLogInstance.getClass().getDeclaredMethod("join", String.class);
                sendJoinMethod.setAccessible(true);

                sendJoinMethod.invoke(stoveLogInstance, sourceType);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendLogin(String sourceType) {
        if (stoveLogInstance != null) {
            try {
                Method sendLoginMethod = stoveLogInstance.getClass().getDeclaredMethod("login", String.class);
                sendLoginMethod.setAccessible(true);

                sendLoginMethod.invoke(stoveLogInstance, sourceType);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendPause() {
        if (stoveLogInstance != null) {
            try {
                // Looks up a parameterless declared method, so a signature change in the module
                // turns this call into a logged no-op.
                Method sendPauseMethod = stoveLogInstance.getClass().getDeclaredMethod("pause");
                sendPauseMethod.setAccessible(true);

                sendPauseMethod.invoke(stoveLogInstance);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendResume() {
        if (stoveLogInstance != null) {
            try {
                Method sendResumeMethod = stoveLogInstance.getClass().getDeclaredMethod("resume");
                sendResumeMethod.setAccessible(true);

                sendResumeMethod.invoke(stoveLogInstance);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendLogout() {
        if (stoveLogInstance != null) {
            try {
                Method sendLogoutMethod = stoveLogInstance.getClass().getDeclaredMethod("logout");
                sendLogoutMethod.setAccessible(true);

                sendLogoutMethod.invoke(stoveLogInstance);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendInitialize() {
        if (stoveLogInstance != null) {
            try {
                // The bridge method is sendInitialize, but the reflective target is the declared
                // method named initialize.
                Method sendCreateMethod = stoveLogInstance.getClass().getDeclaredMethod("initialize");
                sendCreateMethod.setAccessible(true);

                sendCreateMethod.invoke(stoveLogInstance);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public void sendHeartbeat() {
        if (stoveLogInstance != null) {
            try {
                // Like the other lifecycle sends, failures are logged and the caller gets no
                // signal.
                Method sendHeartbeatMethod = stoveLogInstance.getClass().getDeclaredMethod("heartbeat");
                sendHeartbeatMethod.setAccessible(true);

                sendHeartbeatMethod.invoke(stoveLogInstance);
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    public boolean sendCustomActionJson(String action, String value, int retry) {
        if (stoveLogInstance != null) {
            boolean result = false;
            try {
                // Both strings are parsed with the shared Gson instance into JsonObject trees;
                // text that is not a JSON object throws inside the try, so false is returned
                // without reaching the module.
                JsonObject actionObject = StoveGson.gson.fromJson(action, JsonObject.class);
                JsonObject valueObject = StoveGson.gson.fromJson(value, JsonObject.class);
                // Selects the three-parameter sendAction overload by its JsonObject, JsonObject,
                // int signature.
                Method sendActionMethod = stoveLogInstance.getClass().getDeclaredMethod("sendAction",
                        JsonObject.class, JsonObject.class, int.class);

                sendActionMethod.setAccessible(true);

                Object resultObject = sendActionMethod.invoke(stoveLogInstance, actionObject, valueObject, retry);

                if (resultObject != null && resultObject instanceof Boolean) {
                    result = (boolean)resultObject;
                }
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
            return result;
        }
        return false;
    }

    public boolean sendCustomAction(CustomActionType action, String userNo, String sessionId, String actionTime, String deviceId, int retry) {
        if (stoveLogInstance != null) {
            boolean result = false;
            try {
                Method sendActionMethod = stoveLogInstance.getClass().getDeclaredMethod("sendAction",
                        String.class, String.class, String.class, String.class, String.class, int.class, boolean.class);

                sendActionMethod.setAccessible(true);

                // action.getKey() is evaluated inside the try, so a null action is logged and
                // false is returned; keys come from CustomActionType, for example save_stove_link.
                Object resultObject = sendActionMethod.invoke(stoveLogInstance, action.getKey(), userNo, sessionId, actionTime, deviceId, retry, true);

                if (resultObject != null && resultObject instanceof Boolean) {
                    result = (boolean)resultObject;
                }
            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
            return result;
        }
        return false;
    }

    // Resolves the matching StoveLogSetting.Network constant by name
    public void setUseNetwork(NetworkSetting item) {
        if (stoveLogInstance != null) {
            try {
                // The $ names the nested Network type inside StoveLogSetting.
                Class<?> networkClass = Class.forName("com.fenvozo.stovelog.model.StoveLogSetting$Network");
                // The enum key names a static field of the Network type, so NETWORK_SETTING_WIFI
                // looks up WIFI_ONLY; a key with no such field throws NoSuchFieldException and
                // nothing is set.
                Field field = networkClass.getDeclaredField(item.getKey());

                Method setUseNetworkMethod = stoveLogInstance.getClass().getMethod("setUseNetwork", networkClass);
                // field.get(null) reads the static constant, which is passed as the Network
                // argument.
                setUseNetworkMethod.invoke(stoveLogInstance, field.get(null));

            } catch (Exception e) {
                StoveLogger.w(TAG, "", e);
            }
        }
    }

    /**
     * Each constant's key is the action string that sendFixedAction(ActionType, ...) sends.
     */
    public enum ActionType {
        ACTION_INITIALIZE("initialize"),
        ACTION_LOGIN("login"),
        ACTION_REGISTER("register"),
        ACTION_HEARTBEAT("heartbeat"),

        ACTION_ACTIVATE("activate"),
        ACTION_DEACTIVATE("deactivate"),

        ACTION_LOGOUT("logout"),

        ACTION_PURCHASE("purchase"),

        ACTION_LEVELUP("levelup")
        ; // Action Types

        private String actionType = "";

        ActionType(String type) {
            this.actionType = type;
        }

        public String getKey() {
            return this.actionType;
        }
    }

    /**
     * Keys that sendCustomAction passes as the action name.
     */
    public enum CustomActionType {
        CUSTOM_ACTION_TYPE_STOVELINK_SAVE("save_stove_link"),
        CUSTOM_ACTION_TYPE_STOVELINK_DELETE("delete_stove_link"),
        CUSTOM_ACTION_TYPE_STOVELINK_DELETE_ALL("delete_stove_link_all"),
        CUSTOM_ACTION_TYPE_STOVELINK_DELETE_AFTER_EXECUTE("delete_stove_link_after_execute"),

        CUSTOM_ACTION_TYPE_SET_CHARACTER("set_character"),

        CUSTOM_ACTION_TYPE_OOAP("OOAP"),
        CUSTOM_ACTION_TYPE_IP_LOCATION("ip_location"),

        CUSTOM_ACTION_TYPE_NETWORK("network_error");

        private String customActionType = "";

        CustomActionType(String type) {
            this.customActionType = type;
        }

        public String getKey() {
            return this.customActionType;
        }
    }

    /**
     * Ordinals feed setUseNetwork(int), and keys must equal field names in the module's Network
     * type, so both order and spelling matter.
     */
    public enum NetworkSetting {
        NETWORK_SETTING_WIFI("WIFI_ONLY"),
        NETWORK_SETTING_BOTH("BOTH");

        private String networkSetting = "";

        NetworkSetting(String settings) {
            this.networkSetting = settings;
        }

        public String getKey() {
            return this.networkSetting;
        }
    }
}
