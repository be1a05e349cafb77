/*
 * Reads, updates or deletes player profiles, choosing the endpoint and HTTP method from the
 * integer type in the caller's JSON. Types 0 to 7 address either the character profile URL,
 * formatted with character_id, or the member profile URL. Types 8 and 9 query the /other variants
 * for lists of character or member ids and decode into PlayerProfilesOtherEntity instead of
 * PlayerProfilesEntity, which is why the result type is Object. The online access token is sent as
 * the authorization header. Exceptions go to loadFail with code 39001 and the message, returning
 * null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.PlayerProfilesEntity;
import com.fenvozo.stovesdkcore.models.PlayerProfilesOtherEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestPlayerProfilesLoader extends LoadTask<Object> {
    private static final String TAG = "RequestPlayerProfilesLoader";

    private String onlineAccessToken;
    private JSONObject params;

    public RequestPlayerProfilesLoader(Context aContext, JSONObject aBody, String onlineAccessToken, OnLoadListener<Object> listener) {
        super(aContext, listener, StoveURL.STOVE_SERVER_URL_PLAYER_PROFILE);
        this.context = aContext;
        this.onlineAccessToken = onlineAccessToken;
        this.params = aBody;
    }

    @Override
    public Object onTask() {
        try {
            return requestProfile();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }

    private Object requestProfile() {
        StoveLogger.d(TAG, "requestProfile()");
        HashMap<String, String> header = new HashMap<>();
        header.put("content-type", "application/json");
        header.put("authorization", onlineAccessToken);
        header.put("accept", "application/json");
        // Stays null, with no request made, when params is null or when type falls outside 0 to 9.
        Object response = null;

        if (params != null) {
            // optInt yields 0 for a missing or non-numeric type, so such input runs the character
            // profile PUT of case 0.
            int type = params.optInt("type");

            String url_member_profile = StoveURL.STOVE_SERVER_URL_PLAYER_PROFILE;
            String character_id = params.optString("character_id");
            // Built for every type, even where unused; a missing character_id formats as an empty
            // segment.
            String url_character_profile = String.format(StoveURL.STOVE_SERVER_URL_PLAYER_PROFILE_CHARACTER, character_id);

            // input data
            String body = "";
            // optString returns an empty string for a missing key, so the body stays empty and is
            // still sent by the PUT cases.
            if (!TextUtils.isEmpty(params.optString("profile").toString())) {
                body = params.optString("profile").toString();
            }

            // fields
            String fields = "";
            if (!TextUtils.isEmpty(params.optString("fields").toString())) {
                // Spaces are stripped here and in the two id lists below, so "name, level" becomes
                // "name,level" before it goes into a query parameter.
                fields = params.optString("fields").toString().replace(" ", "");
            }
            // member_ids
            String member_ids = "";
            if (!TextUtils.isEmpty(params.optString("member_ids").toString())) {
                member_ids = params.optString("member_ids").toString().replace(" ", "");
            }
            // character_ids
            String character_ids = "";
            if (!TextUtils.isEmpty(params.optString("character_ids").toString())) {
                character_ids = params.optString("character_ids").toString().replace(" ", "");
            }

            // even types address the character profile, odd types the member profile
            switch (type) {
                case 0:
                    // Cases 0 and 2 issue the same request, as do cases 1 and 3; they differ only
                    // in the type number.
                    response = new StoveUrlRequest().requestPut(context, url_character_profile, header, body, PlayerProfilesEntity.class);
                    break;
                case 1:
                    response = new StoveUrlRequest().requestPut(context, url_member_profile, header, body, PlayerProfilesEntity.class);
                    break;
                case 2:
                    response = new StoveUrlRequest().requestPut(context, url_character_profile, header, body, PlayerProfilesEntity.class);
                    break;
                case 3:
                    response = new StoveUrlRequest().requestPut(context, url_member_profile, header, body, PlayerProfilesEntity.class);
                    break;
                case 4:
                    // DELETE sends no body, only the headers.
                    response = new StoveUrlRequest().requestDelete(context, url_character_profile, header, PlayerProfilesEntity.class);
                    break;
                case 5:
                    response = new StoveUrlRequest().requestDelete(context, url_member_profile, header, PlayerProfilesEntity.class);
                    break;
                case 6:
                    // fields is added as a query parameter only when non-empty; otherwise the
                    // plain profile URL is fetched.
                    if (!TextUtils.isEmpty(fields)) {
                        Uri.Builder mBuilder = Uri.parse(url_character_profile).buildUpon();
                        mBuilder.appendQueryParameter("fields", fields);
                        url_character_profile = mBuilder.build().toString();
                    }
                    response = new StoveUrlRequest().requestGet(context, url_character_profile, header, PlayerProfilesEntity.class);
                    break;
                case 7:
                    if (!TextUtils.isEmpty(fields)) {
                        Uri.Builder mBuilder = Uri.parse(url_member_profile).buildUpon();
                        mBuilder.appendQueryParameter("fields", fields);
                        url_member_profile = mBuilder.build().toString();
                    }
                    response = new StoveUrlRequest().requestGet(context, url_member_profile, header, PlayerProfilesEntity.class);
                    break;
                case 8:
                    // Unlike fields, the id list is always attached, so an empty character_ids
                    // sends characterNos with an empty value.
                    url_character_profile = url_character_profile + "/other";
                    Uri.Builder mBuilder = Uri.parse(url_character_profile).buildUpon();
                    mBuilder.appendQueryParameter("characterNos", character_ids);
                    url_character_profile = mBuilder.build().toString();
                    response = new StoveUrlRequest().requestGet(context, url_character_profile, header, PlayerProfilesOtherEntity.class);
                    break;
                case 9:
                    // Mirrors case 8 for members, sending the ids as userIds.
                    url_member_profile = url_member_profile + "/other";
                    Uri.Builder mBuilderMember = Uri.parse(url_member_profile).buildUpon();
                    mBuilderMember.appendQueryParameter("userIds", member_ids);
                    url_member_profile = mBuilderMember.build().toString();
                    response = new StoveUrlRequest().requestGet(context, url_member_profile, header, PlayerProfilesOtherEntity.class);
                    break;
            }
        }
        return response;
    }
}
