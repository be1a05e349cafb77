/*
 * Core logging front end that turns SDK lifecycle calls and app-supplied actions into JSON events
 * and passes them to a StoveLogManager for delivery. Every path ends in the private
 * sendEvent(boolean, Event, int), which checks the on/off switches, fills in account, device and
 * first-run details in buildEventData, serializes the event with Gson and hands it to the manager
 * together with the current StoveLogSetting. The sendAction overloads differ only in how they turn
 * their input into an Event, and the Object overload routes each input type to one of them.
 * initialize() loads the online configuration into the defaults that later sends use and clears
 * the persisted first-run flag, so events built before it run carry the first-run marker.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.model.builder.BaseLogBuilder;
import com.fenvozo.stovelog.model.builder.CustomLogBuilder;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.CharacterInfo;
import com.fenvozo.stovelog.model.data.CustomActionInfo;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class StoveLog {
    private final static String PREFERENCES_NAME = "StoveLog";
    private final static String KEY_IS_FIRST_EXECUTE = "key_is_first_execute";
    private final static String DEFAULT_EVENT_TAG = "stove_mobile_sdk";
    private static final String TAG = "StoveLog";

    /**
     * Lazily created singleton; the context passed to the first getInstance call decides which
     * application context every later call uses.
     */
    private static StoveLog instance;
    private Context context;
    /**
     * True until the first-run flag in SharedPreferences has been cleared; kept in memory so
     * buildEventData only rereads the preference while it is still true.
     */
    private boolean isFirst = true;
    private Gson gson;
    private StoveLogManager manager;
    /**
     * Master switch taken from the online config; when false every send path returns early without
     * building an event.
     */
    private boolean useStoveLog = true;
    private StoveLogSetting setting;
    private String defaultSourceType = StoveLogConstants.STOVE_LOG_SOURCE_TYPE_STOVE_SDK;
    /**
     * Stays null until initialize() reads a config map, so buildEventData falls back to
     * STOVE_LOG_DEFAULT_EVENT_TAG in the meantime.
     */
    private String defaultEventTag;
    /**
     * Integer.MAX_VALUE acts as "no override": it matches neither NO_RETRY (0) nor
     * RETRY_INFINITELY (-1), so sendEvent keeps the caller's option until the config supplies one
     * of those two values.
     */
    private int defaultSendOption = Integer.MAX_VALUE;

    private StoveLog(final Context context) {
        this.context = context;
        this.manager = new StoveLogManager(context);
        this.setting = new StoveLogSetting();
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
        // Reads the persisted flag once at construction; a fresh install has no stored key, so
        // getBoolean returns its default of true.
        this.isFirst = this.isFirstExecute(context);
    }

    /**
     * Enriches the event in place and returns it serialized inside a StoveLogData; a null event
     * yields null, which sendEvent treats as "nothing to send".
     */
    private StoveLogData buildEventData(Event event) {
        StoveLogData eventData = new StoveLogData();
        // Keeps setting non-null and fills a missing log source type with "sdk" so the fallback
        // below always has a value to copy.
        if (this.setting == null) {
            this.setting = new StoveLogSetting();
        } else if (this.setting.logSourceType == null) {
            this.setting.logSourceType = StoveLogConstants.STOVE_LOG_SOURCE_TYPE_STOVE_SDK;
        }
        if (event != null) {
            // Log Source Type
            if (event.getLog_source_type() == null || event.getLog_source_type().length() == 0)
                event.setLog_source_type(setting.logSourceType);

            // Event Tag
            if (event.getEvent_tag() == null || event.getEvent_tag().length() == 0)
                event.setEvent_tag(this.defaultEventTag != null ? this.defaultEventTag
                        : StoveLogConstants.STOVE_LOG_DEFAULT_EVENT_TAG);

            // Oauth Type
            String oauth_type = "unknown";
            // Account data comes from the shared SDK state at send time, so an event built before
            // login carries oauth type "unknown" and an empty member number.
            AccountInfo accountInfo = Stove.getAccountInfo();

            if (accountInfo != null) {
                // Maps the numeric account type to a label; for example type 9 becomes "google".
                switch (accountInfo.getAccount_type()) {
                    case 0:
                        oauth_type = "guest";
                        break;
                    case 1:
                        oauth_type = "email";
                        break;
                    case 2:
                        oauth_type = "facebook";
                        break;
                    case 3:
                        oauth_type = "twitter";
                        break;
                    case 6:
                        oauth_type = "naver";
                        break;
                    case 9:
                        oauth_type = "google";
                        break;
                    case 10:
                        oauth_type = "simple";
                        break;
                    default:
                        // Unmapped types are sent as their decimal text, so type 4 is sent as "4".
                        oauth_type = accountInfo.getAccount_type() + "";
                        break;
                }
            }
            // Member number is always overwritten here, replacing anything the caller set on the
            // event.
            event.setMember_no(accountInfo == null ? "" : "" + accountInfo.getMember_no());
            event.setOauth_type(oauth_type);

            // Parent Member No
            long parentNum = Stove.getParent_member_no();
            // A zero parent number is written as the literal "0"; any other value becomes its
            // decimal text.
            if (parentNum == 0)
                event.setParent_member_no("0");
            else
                event.setParent_member_no(parentNum + "");

            // Install Referrer
            if (event.getInstall_referrer() == null || event.getInstall_referrer().length() == 0)
                event.setInstall_referrer(StoveShare.getReferrerInfo(context));

            // Is First Execute
            if (isFirst) {
                // Rereads the preference only while the in-memory flag is still true; once
                // initialize() has cleared it, no disk read happens.
                isFirst = this.isFirstExecute(context);
            }
            // While the stored flag still says first run the event gets "0"; after it is cleared
            // every event gets "1".
            event.setIs_first_execute(this.isFirst ? "0" : "1");

            // GDS Info
            String gdsInfo = StoveShare.getGdsInfo(this.context);
            // A non-blank stored GDS string is parsed into a JSON object; a null or blank one
            // becomes an empty object, so gds_info is never absent.
            if (gdsInfo != null && gdsInfo.trim().length() > 0) {
                event.setGds_info(this.gson.fromJson(gdsInfo, JsonObject.class));
            } else {
                event.setGds_info(new JsonObject());
            }

            CharacterInfo characterInfo = event.getCharacter_info();
            // Character number and id are always replaced from the account (or -1 and "" without
            // one), and server_id from the world id, whatever the caller supplied.
            if (accountInfo != null) {
                characterInfo.setCharacter_no(accountInfo.getNicknameNo());
                characterInfo.setCharacter_id(accountInfo.getAccount_nickname());
            } else {
                characterInfo.setCharacter_no(-1L);
                characterInfo.setCharacter_id("");
            }

            String world_id = Stove.getWorld_id();
            characterInfo.setServer_id(world_id == null ? "" : world_id);
            event.setCharacter_info(characterInfo);

            // Device Log Time 설정
            Date currentTime = new Date();
            // Pattern-only SimpleDateFormat uses the device's default time zone and locale, so the
            // time is local and has no zone offset or milliseconds.
            SimpleDateFormat dateFormatForDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String logTime = dateFormatForDate.format(currentTime).toString();
            event.setDevice_log_time(logTime);

            // The Gson instance was built with HTML escaping disabled, so characters such as < and
            // = stay literal in the logged JSON.
            String strEvent = this.gson.toJson(event);
            eventData.logData = strEvent;
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "[BuildData] " + strEvent);
        } else {
            // Null input is not enriched; sendEvent then skips the manager entirely.
            eventData = null;
        }
        return eventData;
    }

    private CharacterInfo getCharacterInfo() {
        return new CharacterInfo();
    }

    /**
     * Stores the application context rather than the caller's context, so an Activity passed in is
     * not held by the singleton.
     */
    public static StoveLog getInstance(final Context context) {
        if (instance == null) {
            instance = new StoveLog(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Sends a bare "heartbeat" action flagged as coming from the SDK with send option 0, i.e. no
     * retry.
     */
    private void heartbeat() {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call heartbeat()");
        this.sendEvent(true, new BaseLogBuilder()
                .setActionType("heartbeat")
                .setActionParam("").build(), 0);

        return;
    }

    private void initialize() {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call initialize()");

        // Each config key is applied only when present, so missing keys leave the current field
        // values unchanged.
        Map<String, String> configData = OnlineSetting.getInstance().getConfigInfo();
        if (configData != null) {
            // Config - runStoveLog
            if (configData.get(StoveLogConstants.STOVE_LOG_CONFIG_RUN_STOVE_LOG) != null) {
                // Any value other than "true" (case-insensitive), such as "yes", turns logging
                // off.
                this.useStoveLog = configData.get(StoveLogConstants.STOVE_LOG_CONFIG_RUN_STOVE_LOG)
                        .equalsIgnoreCase("true");
            }

            //Config - deleteAllStoveLog
            if (configData.get(StoveLogConstants.STOVE_LOG_CONFIG_DELETE_ALL_LOG) != null
                    && configData.get(StoveLogConstants.STOVE_LOG_CONFIG_DELETE_ALL_LOG).equalsIgnoreCase("true")) {
                // Purging happens before the initialize event below is queued, so that event is
                // not removed by it.
                this.manager.purgeStoredData();
            }

            if (configData.get(StoveLogConstants.STOVE_LOG_CONFIG_LOG_SOURCE_TYPE) != null) {
                this.defaultSourceType = configData.get(StoveLogConstants.STOVE_LOG_CONFIG_LOG_SOURCE_TYPE);
            }

            if (configData.get(StoveLogConstants.STOVE_LOG_CONFIG_SEND_OPTION) != null) {
                try {
                    // For example "-1" makes every non-SDK send retry indefinitely; a non-numeric
                    // value such as "abc" restores the no-override value Integer.MAX_VALUE.
                    this.defaultSendOption = Integer.parseInt(configData.get(StoveLogConstants.STOVE_LOG_CONFIG_SEND_OPTION));
                } catch (NumberFormatException ex) {
                    this.defaultSendOption = Integer.MAX_VALUE;
                }
            }

            if (configData.get(StoveLogConstants.STOVE_LOG_CONFIG_EVENT_TAG_KEY) != null) {
                this.defaultEventTag = configData.get(StoveLogConstants.STOVE_LOG_CONFIG_EVENT_TAG_KEY);
            } else {
                // Unlike the other keys, a missing event tag resets the field to the default tag
                // rather than keeping its previous value.
                this.defaultEventTag = StoveLogConstants.STOVE_LOG_DEFAULT_EVENT_TAG;
            }
        }
        // Sent before the first-run flag is cleared, so on a first launch this initialize event is
        // marked with is_first_execute "0".
        this.sendEvent(true, new BaseLogBuilder()
                .setActionType("initialize")
                .setActionParam("").build(), 0);

        // Clears both the stored and the in-memory flag; the in-memory update matters because
        // apply() writes asynchronously.
        if (isFirst) {
            this.setIsFirstExecute(context, false);
            isFirst = false;
        }

        return;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    private boolean isFirstExecute(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_IS_FIRST_EXECUTE, true);
    }

    private void join(String serverResponse) {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call join(String) [" + serverResponse + "]");
        JsonObject serverParam = null;
        if (!TextUtils.isEmpty(serverResponse)) {
            if (this.gson == null)
                this.gson = new Gson();
            // An empty or null response leaves serverParam null, so the register event is sent
            // without a server_response entry.
            serverParam = this.gson.fromJson(serverResponse, JsonObject.class);
        }

        BaseLogBuilder builder = new BaseLogBuilder();
        builder.setActionType("register");
        if (serverParam != null)
            builder.putActionParam(StoveLogConstants.Param.SERVER_RESPONSE, serverParam);

        Event event = builder.build();
        // Register, login and logout use RETRY_INFINITELY (-1); since fromSDK is true the config
        // send option cannot override it.
        this.sendEvent(true, event, StoveLogConstants.STOVE_LOG_SEND_OPTION_RETRY_INFINITELY);
        return;
    }

    private void login(String serverResponse) {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call login(String) [" + serverResponse + "]");
        JsonObject serverParam = null;
        if (!TextUtils.isEmpty(serverResponse)) {
            if (this.gson == null)
                this.gson = new Gson();
            serverParam = this.gson.fromJson(serverResponse, JsonObject.class);
        }

        // login_type is "auto" or "manual" depending on whether the SDK reports auto-login for
        // this context.
        String autoLoginStatus = StoveSdk.getInstance().getAutoLoginStatus(context) ? "auto" : "manual";
        BaseLogBuilder builder = new BaseLogBuilder();
        builder.setActionType("login")
                .putActionParam("login_type", autoLoginStatus);
        if (serverParam != null)
            builder.putActionParam(StoveLogConstants.Param.SERVER_RESPONSE, serverParam);

        Event event = builder.build();
        this.sendEvent(true, event, StoveLogConstants.STOVE_LOG_SEND_OPTION_RETRY_INFINITELY);
        return;
    }

    private void logout() {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call logout()");
        this.sendEvent(true, new BaseLogBuilder()
                .setActionType("logout")
                .setActionParam("").build(), StoveLogConstants.STOVE_LOG_SEND_OPTION_RETRY_INFINITELY);
        return;
    }

    private void pause() {
        // Activate and deactivate events are sent only after SDK initialization and login, and
        // with NO_RETRY.
        if (Stove.isInitialize() && Stove.isLogin()) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call pause()");
            this.sendEvent(true, new BaseLogBuilder()
                    .setActionType("deactivate")
                    .setActionParam("").build(), StoveLogConstants.STOVE_LOG_SEND_OPTION_NO_RETRY);
        }
        return;
    }

    private void resume() {
        if (Stove.isInitialize() && Stove.isLogin()) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call resume()");
            this.sendEvent(true, new BaseLogBuilder()
                    .setActionType("activate")
                    .setActionParam("").build(), StoveLogConstants.STOVE_LOG_SEND_OPTION_NO_RETRY);
        }
        return;
    }

    /**
     * Returns false without sending when logging is off, the SDK is not initialized or the action
     * is null; otherwise the event is sent and true is returned.
     */
    private boolean sendAction(final ActionInfo actionInfo, final CharacterInfo characterInfo,
                               int sendOption, boolean fromSDK) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                    "Call sendAction(ActionInfo, CharacterInfo, int, boolean) [" + actionInfo + ", "
                            + characterInfo + ", " + sendOption + ", " + fromSDK + "]");
        }
        if (this.useStoveLog == false) {
            return false;
        }
        if (Stove.isInitialize() == false) {
            return false;
        }
        if (actionInfo == null) {
            return false;
        }

        this.sendEvent(fromSDK, new BaseLogBuilder()
                .setCharacter(characterInfo)
                .setAction(actionInfo)
                .build(), sendOption);
        return true;
    }

    private boolean sendAction(final CustomActionInfo customActionInfo, final CharacterInfo characterInfo,
                               int sendOption, boolean fromSDK) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                    "Call sendAction(CustomActionInfo, CharacterInfo, int, boolean) [" + customActionInfo + ", "
                            + characterInfo + ", " + sendOption + ", " + fromSDK + "]");
        }
        if (this.useStoveLog == false) {
            return false;
        }
        if (Stove.isInitialize() == false) {
            return false;
        }
        if (customActionInfo == null) {
            return false;
        }

        this.sendEvent(fromSDK, new CustomLogBuilder()
                .setCustomAction(customActionInfo)
                .setCharacter(characterInfo).build(), sendOption);
        return true;
    }

    /**
     * Dispatches on the runtime type: ActionInfo and CustomActionInfo go to their typed overloads,
     * a String or org.json JSONObject goes through the JSON-string overload, and any other type
     * returns false.
     */
    private boolean sendAction(final Object action, final CharacterInfo characterInfo,
                               int sendOption, boolean fromSDK) {
        if (action == null) {
            return false;
        }
        String jsonString = null;
        if (action instanceof ActionInfo) {
            return sendAction((ActionInfo) action, characterInfo, sendOption, fromSDK);
        }

        if (action instanceof CustomActionInfo) {
            return sendAction((CustomActionInfo) action, characterInfo, sendOption, fromSDK);
        }

        if (action instanceof String) {
            jsonString = (String) action;
        } else if (action instanceof JSONObject) {
            // JSONObject.toString() produces compact JSON text that the String overload then
            // parses into a CustomActionInfo.
            jsonString = action.toString();
        }

        if (jsonString == null) {
            return false;
        }

        // jsonString has static type String here, so this resolves to the String overload and
        // cannot loop back into this method.
        return sendAction(jsonString, characterInfo, sendOption, fromSDK);
    }

    private boolean sendAction(final String jsonString, final CharacterInfo characterInfo,
                               int sendOption, boolean fromSDK) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                    "Call sendAction(String, CharacterInfo, int, boolean) [" + jsonString + ", "
                            + characterInfo + ", " + sendOption + ", " + fromSDK + "]");
        }
        if (this.useStoveLog == false) {
            return false;
        }
        if (Stove.isInitialize() == false) {
            return false;
        }
        if (jsonString == null || jsonString.length() == 0) {
            return false;
        }

        CustomActionInfo customActionInfo = null;
        try {
            // Malformed JSON is caught and treated like a null result, making the method return
            // false instead of throwing.
            customActionInfo = this.gson.fromJson(jsonString, CustomActionInfo.class);
        } catch (JsonSyntaxException ex) {
            customActionInfo = null;
        }
        if (customActionInfo == null) {
            return false;
        }

        return this.sendAction(customActionInfo, characterInfo, sendOption, fromSDK);
    }

    /**
     * Single exit point for every event: SDK events are forced to source type "sdk" and keep their
     * own send option, while app events get their option replaced only when the config default is
     * 0 or -1.
     */
    private void sendEvent(boolean fromSDK, Event event, int sendOption) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendEvent(boolean, Event, int) [" + fromSDK + ", " + event + ", " + sendOption + "]");

            //SDK에서 넘어온 Event 임을 알려리 위해 LogSourceType 을 'sdk'로 설정함.
            event.setLog_source_type(StoveLogConstants.STOVE_LOG_SOURCE_TYPE_STOVE_SDK);
        } else if (this.defaultSendOption == StoveLogConstants.STOVE_LOG_SEND_OPTION_NO_RETRY
                || this.defaultSendOption == StoveLogConstants.STOVE_LOG_SEND_OPTION_RETRY_INFINITELY) {
            // Example: with defaultSendOption 0, an app call asking for -1 is still sent with 0;
            // with the default Integer.MAX_VALUE the caller's value is kept.
            sendOption = this.defaultSendOption;
        }

        if (this.useStoveLog == false) {
            return;
        }
        if (Stove.isInitialize() == false) {
            return;
        }

        StoveLogData eventData = this.buildEventData(event);
        if (eventData != null) {
            eventData.sendOption = sendOption;
            // The current setting is pushed to the manager before each send, so setHost, setHeader
            // and the other setters take effect from the next event on.
            this.manager.applySetting(setting);
            this.manager.sendEvent(eventData);
        }
        return;
    }

    private void setIsFirstExecute(final Context context, final boolean isFirst) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously, which is why callers also update the in-memory flag.
        pref.edit().putBoolean(KEY_IS_FIRST_EXECUTE, isFirst).apply();
    }

    public StoveLogSetting getSetting() {
        return this.setting;
    }

    /**
     * Converts both JSON trees with Gson; a parse failure or a null action makes the
     * CustomActionInfo null, so the typed overload returns false, while a failed character
     * conversion only sends a null character.
     */
    public boolean sendAction(final JsonObject actionInfo, final JsonObject characterInfo, final int sendOption) {
        CustomActionInfo customActionInfo = null;
        try {
            customActionInfo = this.gson.fromJson(actionInfo, CustomActionInfo.class);
        } catch (JsonSyntaxException ex) {
            customActionInfo = null;
        }

        CharacterInfo sdkCharacterInfo = null;
        try {
            sdkCharacterInfo = this.gson.fromJson(characterInfo, CharacterInfo.class);
        } catch (JsonSyntaxException ex) {
            sdkCharacterInfo = null;
        }
        // customActionInfo has static type CustomActionInfo, so this resolves to the
        // CustomActionInfo overload with fromSDK false.
        return this.sendAction(customActionInfo, sdkCharacterInfo, sendOption, false);
    }

    public boolean sendAction(final Object action, CharacterInfo characterInfo) {
        // Passes defaultSendOption, which is Integer.MAX_VALUE until the config sets a value, and
        // sendEvent forwards it unchanged in that case.
        return sendAction(action, characterInfo, this.defaultSendOption, false);
    }

    public boolean sendAction(final Object action, CharacterInfo characterInfo, int sendOption) {
        return sendAction(action, characterInfo, sendOption, false);
    }

    public boolean sendAction(final String actionType, final String actionParam, final String eventTag,
                              final int sendOption, final boolean fromSDK) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                    "Call sendAction(String type, String param, String eventTag, int sendOption, boolean fromSDK)");
        }
        if (this.useStoveLog == false) {
            return false;
        }
        if (Stove.isInitialize() == false) {
            return false;
        }

        if (actionType == null) {
            return false;
        }

        // actionParam 은 JSON 형식의 문자열 데이터를 담고 있습니다.

        // Param 
        JsonObject actionParamObj = null;
        // Only a non-empty actionParam is parsed; invalid JSON is dropped silently and the event
        // is still sent without a parameter.
        if (actionParam != null && actionParam.length() > 0) {
            try {
                actionParamObj = this.gson.fromJson(actionParam, JsonObject.class);
            } catch (JsonSyntaxException ex) {
                actionParamObj = null;
            }
        }

        Event event = new BaseLogBuilder().setEventTag(eventTag).setActionType(actionType).build();

        // With no parsed parameter the action info is left as the builder produced it.
        if (actionParamObj != null) {

            // Action Info 설정
            ActionInfo actionInfo = event.getAction_info();

            // ActionParam 설정
            actionInfo.setAction_param(actionParamObj);
            event.setAction_info(actionInfo);

        }

        this.sendEvent(fromSDK, event, sendOption);
        // Returns true even when actionParam could not be parsed, because only a null actionType
        // is rejected.
        return true;
    }

    public boolean sendAction(final String actionType, final String actionCategory, final String actionSubcategory,
                              final String actionParam, final String eventTag,
                              final int sendOption, final boolean fromSDK) {
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                    "Call sendAction(String type, String category1, String category2, String param, String eventTag, int sendOption, boolean sdk)");
        }
        if (this.useStoveLog == false) {
            return false;
        }
        if (Stove.isInitialize() == false) {
            return false;
        }

        // Stricter than the three-argument variant: a blank type such as "  " is rejected as well
        // as null.
        if (actionType == null || actionType.trim().length() == 0) {
            return false;
        }

        Event StoveLogEvent = new CustomLogBuilder()
                .setCustomActionType(actionType)
                .setCategory1(actionCategory)
                .setCategory2(actionSubcategory)
                .setEventTag(eventTag)
                .build();
        CharacterInfo characterInfo = this.getCharacterInfo();

        if (StoveLogEvent != null) {
            CustomActionInfo StoveLogCustomActionInfo = StoveLogEvent.getCustom_action_info();

            // Both a null parameter and unparsable JSON result in an empty JSON object, so
            // action_param is always present in this custom event.
            if (actionParam != null) {
                // ActionParam 설정
                try {
                    StoveLogCustomActionInfo.setAction_param(gson.fromJson(actionParam.toString(), JsonObject.class));
                } catch (JsonSyntaxException ex) {
                    StoveLogCustomActionInfo.setAction_param(new JsonObject());
                }
            } else {
                // ActionParam 설정
                StoveLogCustomActionInfo.setAction_param(new JsonObject());
            }

            StoveLogEvent.setCustom_action_info(StoveLogCustomActionInfo);
            this.sendEvent(fromSDK, StoveLogEvent, sendOption);
            return true;
        }
        return false;
    }

    public void sendEvent(Event event) {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendEvent(Event) [" + event + "]");
        // Send option 0 means NO_RETRY, unless the config default overrides it in sendEvent.
        this.sendEvent(false, event, 0);
    }

    public void sendEvent(Event event, int sendOption) {
        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL,
                "Call sendEvent(Event, int) [" + event + ", " + sendOption + "]");
        this.sendEvent(false, event, sendOption);
    }

    public void setHeader(Map<String, String> header) {
        // Each setter ignores null or invalid input and keeps the previous value; the change
        // reaches the manager on the next send.
        if (this.setting == null || header == null) {
            return;
        }
        this.setting.header = header;
    }

    public void setHost(String host) {
        if (this.setting == null || host == null) {
            return;
        }
        this.setting.host = host;
    }

    public void setLogSourceType(String logSourceType) {
        if (this.setting == null || logSourceType == null) {
            return;
        }
        this.setting.logSourceType = logSourceType;
    }

    public void setTimeout(long timeout) {
        // Zero and negative timeouts are ignored, leaving the previous timeout in place.
        if (this.setting == null || timeout <= 0) {
            return;
        }
        this.setting.timeOut = timeout;
    }

    public void setUseNetwork(StoveLogSetting.Network network) {
        if (this.setting == null || network == null) {
            return;
        }
        this.setting.useNetwork = network;
    }



}
