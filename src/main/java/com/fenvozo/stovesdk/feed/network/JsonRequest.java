/*
 * Volley JSON object request that supplies its own headers, either a map given by the caller or
 * one built from an access token. The constructor decides the headers: the map constructor returns
 * that map as is, the token constructors add an Authorization header, and the plain constructor
 * sends an empty map.
 */
package com.fenvozo.stovesdk.feed.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends JsonObjectRequest {
    private Map<String, String> mapHeader;
    private String accessToken;
    
    public JsonRequest(int method, String url, String stoveAccessToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        accessToken = stoveAccessToken;
    }
    
    public JsonRequest(int method, String url, String stoveAccessToken, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        accessToken = stoveAccessToken;
    }
    
    public JsonRequest(int method, String url, Map<String, String> header, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        mapHeader = header;
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
    
    /**
     * The map is built once and then reused, so a token set after the first call is not reflected,
     * and with no token the map stays empty. The token is sent as the raw header value, with no
     * scheme prefix.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mapHeader == null) {
            mapHeader = new HashMap<String, String>();
            if (accessToken != null) {
                mapHeader.put("Authorization", accessToken);
            }
        }
        return mapHeader;
    }

    public String getStoveAccessToken() {
        return accessToken;
    }
    
    public void setStoveAccessToken(String stoveAccessToken) {
        accessToken = stoveAccessToken;
    }
}
