/*
 * Collects event, action and character fields through chained setters and turns them into an Event
 * in build, replacing each unset string with "". Action parameters gather in one Gson JsonObject:
 * the putActionParam overloads add single keys, and the setActionParam overloads replace the whole
 * object. Subclasses reuse the protected gson and extend build.
 */
package com.fenvozo.stovelog.model.builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.CharacterInfo;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogBuilder {
    /**
     * Created with HTML escaping disabled, so characters such as <, > and = stay literal in the
     * JSON it writes. Subclasses use it for their own conversions.
     */
    protected Gson gson;
    private String eventTag = null;
    private String referrer = null;
    private String actionType = null;
    private JsonObject param = null;

    private CharacterInfo character;
    /**
     * Passed to the built CharacterInfo as -1 when setCharacterNo is never called; characterLevel
     * likewise defaults to 0 and becomes the string "0".
     */
    private long characterNo = -1;
    private String characterId = null;
    private int characterLevel = 0;
    private String serverId = null;

    private String partyName = null;
    private String characterName = null;
    private String characterClass = null;
    private String worldID = null;

    private ActionInfo action;

    public BaseLogBuilder() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * Each call creates new Event, ActionInfo and CharacterInfo objects. action_param is set to
     * the builder's param, which stays null if no action parameter method was ever called.
     */
    public Event build() {
        Event event = new Event();
        event.setEvent_tag((eventTag == null) ? "" : eventTag);
        event.setInstall_referrer((referrer == null) ? "" : referrer);

        ActionInfo action_info = new ActionInfo();
        action_info.setAction_type((actionType == null) ? "" : actionType);
        action_info.setAction_param(param);

        CharacterInfo characterInfo = new CharacterInfo();
        characterInfo.setCharacter_no(characterNo);
        characterInfo.setCharacter_id((characterId == null) ? "" : characterId);
        // The int level is stored as its decimal string; for example, 12 becomes "12".
        characterInfo.setLevel("" + characterLevel);
        characterInfo.setServer_id((serverId == null) ? "" : serverId);

        characterInfo.setCharacter_name((characterName == null) ? "" : characterName);
        characterInfo.setCharacter_class((characterClass == null) ? "" : characterClass);
        characterInfo.setParty_name((partyName == null) ? "" : partyName);
        characterInfo.setWorld_id((worldID == null) ? "" : worldID);

        // An ActionInfo or CharacterInfo given whole (setAction, setCharacter) replaces the one built here.
        event.setAction_info(action != null ? action : action_info);
        event.setCharacter_info(character != null ? character : characterInfo);

        return event;
    }

    /**
     * A null or blank key is replaced by "action_param_" plus the current time in milliseconds.
     * Two blank-key puts in the same millisecond therefore share one key, and the later value
     * wins; an existing key is likewise overwritten.
     */
    public BaseLogBuilder putActionParam(String key, int value) {
        if (param == null) {
            param = new JsonObject();
        }
        param.addProperty(key == null || key.trim().length() == 0 ? "action_param_" + System.currentTimeMillis() : key, value);
        return this;
    }

    /**
     * Unlike the other overloads, a null param adds nothing, although the param object is still
     * created.
     */
    public BaseLogBuilder putActionParam(String key, JsonObject param) {
        if (this.param == null) {
            this.param = new JsonObject();
        }
        if (key == null || key.trim().length() == 0) {
            key = "action_param_" + System.currentTimeMillis();
        }
        if (param != null) {
            this.param.add(key, param);
        }
        return this;
    }

    public BaseLogBuilder putActionParam(String key, String value) {
        if (param == null) {
            param = new JsonObject();
        }
        param.addProperty((key == null || key.trim().length() == 0) ? "action_param_" + System.currentTimeMillis() : key, value);
        return this;
    }

    /**
     * The org.json array is converted by printing it and parsing the text with Gson. A null array
     * stores a JSON null under the key.
     */
    public BaseLogBuilder putActionParam(String key, JSONArray value) {
        if (param == null) {
            param = new JsonObject();
        }
        param.add((key == null || key.trim().length() == 0) ? "action_param_" + System.currentTimeMillis() : key, (value == null) ? null : gson.fromJson(value.toString(), JsonArray.class));
        return this;
    }

    public BaseLogBuilder putActionParam(String key, boolean value) {
        if (param == null) {
            param = new JsonObject();
        }
        param.addProperty(key == null || key.trim().length() == 0 ? "action_param_" + System.currentTimeMillis() : key, value);
        return this;
    }

    public BaseLogBuilder setAction(ActionInfo action_info) {
        this.action = action_info;
        return this;
    }

    /**
     * Replaces every parameter gathered so far with the parsed object. Text that is not a valid
     * JSON object is logged as a warning and leaves param as it was. Null or blank text only
     * ensures that an empty param exists.
     */
    public BaseLogBuilder setActionParam(String json) {
        if (param == null) {
            param = new JsonObject();
        }
        if (json != null && json.trim().length() > 0) {
            JSONObject jsonDataObject = null;
            try {
                jsonDataObject = new JSONObject(json);
            } catch (JSONException e) {
                StoveLogger.w("BaseLogBuilder", e.getMessage(), e);
            }
            if (jsonDataObject != null) {
                param = gson.fromJson(jsonDataObject.toString(), JsonObject.class);
            }
        }

        return this;
    }

    /**
     * Replaces param with the map serialized by Gson and parsed back, so nested maps and lists
     * become nested JSON.
     */
    public BaseLogBuilder setActionParam(Map<String, Object> map) {
        if (param == null) {
            param = new JsonObject();
        }
        if (map != null) {
            String json = gson.toJson(map);
            param = gson.fromJson(json, JsonObject.class);
        }
        return this;
    }

    public BaseLogBuilder setActionParam(JSONObject jsonDataObject) {
        if (param == null) {
            param = new JsonObject();
        }
        if (jsonDataObject != null) {
            param = gson.fromJson(jsonDataObject.toString(), JsonObject.class);
        }
        return this;
    }

    /**
     * Ignores the value here; CustomLogBuilder overrides this method to store it, and calls made
     * through a BaseLogBuilder reference reach that override.
     */
    public BaseLogBuilder setActionSimpleValue(float action_simple_value) {
        return this;
    }

    public BaseLogBuilder setActionType(String action_type) {
        this.actionType = action_type;
        return this;
    }

    public BaseLogBuilder setCharacter(CharacterInfo characterInfo) {
        this.character = characterInfo;
        return this;
    }

    public BaseLogBuilder setCharacterClass(String character_class) {
        this.characterClass = character_class;
        return this;
    }

    public BaseLogBuilder setCharacterID(String character_id) {
        this.characterId = character_id;
        return this;
    }

    public BaseLogBuilder setCharacterLevel(int character_level) {
        this.characterLevel = character_level;
        return this;
    }

    public BaseLogBuilder setCharacterName(String character_name) {
        this.characterName = character_name;
        return this;
    }

    public BaseLogBuilder setCharacterNo(long character_no) {
        this.characterNo = character_no;
        return this;
    }

    /**
     * Ignores its argument here; CustomLogBuilder overrides this method to store it.
     */
    public BaseLogBuilder setCustomActionType(String custom_action_type) {
        return this;
    }

    public BaseLogBuilder setEventTag(String event_tag) {
        this.eventTag = event_tag;
        return this;
    }

    public BaseLogBuilder setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public BaseLogBuilder setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public BaseLogBuilder setServerID(String server_id) {
        this.serverId = server_id;
        return this;
    }

    public BaseLogBuilder setWorldID(String worldId) {
        this.worldID = worldId;
        return this;
    }
}
