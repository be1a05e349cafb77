package com.fenvozo.stovesdkcore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's shared Gson instance and its map-to-JSON helpers.
 */
public class StoveGson {
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static JSONObject hashMapToJSON(HashMap<String, String> map) {
        return (map == null) ? new JSONObject() : new JSONObject(map);
    }

    public static String hashMapToString(HashMap<String, String> map) {
        return gson.toJson(map);
    }
}
