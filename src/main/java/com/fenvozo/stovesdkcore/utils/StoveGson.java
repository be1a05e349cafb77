package com.fenvozo.stovesdkcore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's shared Gson instance and its map-to-JSON helpers.
 */
public class StoveGson {
    /** A JSONObject field (InitializeModel.config_info) is written as the JSON it holds. */
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(JSONObject.class, (JsonSerializer<JSONObject>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .create();

    public static JSONObject hashMapToJSON(HashMap<String, String> map) {
        return (map == null) ? new JSONObject() : new JSONObject(map);
    }

    public static String hashMapToString(HashMap<String, String> map) {
        return gson.toJson(map);
    }
}
