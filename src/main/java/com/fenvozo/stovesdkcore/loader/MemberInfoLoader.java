/*
 * Looks up member information by posting a search type and a list of values taken from a
 * caller-supplied JSONObject. A JSONException while reading the parameters becomes failure 39002
 * "Invalid Param". Any other exception becomes 39001 with its text, which allows a network-error
 * report against the member-info URL.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.MemberInfoEntity;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoLoader extends LoadTask<MemberInfoResult> {
    private static final String TAG = "MemberInfoLoader";

    private JSONObject mParmas;

    public MemberInfoLoader(Context _ctx, JSONObject _params, OnLoadListener<MemberInfoResult> _listener) {
        super(_ctx, _listener, StoveURL.STOVE_SERVER_API_MEMBER_INFO);

        mParmas = _params;
    }

    private MemberInfoResult getMemberInfo() throws JSONException {
        StoveLogger.d(TAG, "getMemberInfo()");

        MemberInfoEntity requestParam = new MemberInfoEntity();
        ArrayList<String> values = new ArrayList<String>();

        // A missing or non-array "values" key gives an empty list rather than an error. Each
        // element is stored through toString, so the number 123 is sent as the text "123".
        JSONArray jsonArray = mParmas.optJSONArray("values");
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                values.add(jsonArray.get(i).toString());
            }
        }

        // optString yields an empty string when "search_type" is absent, so the type is never
        // null.
        requestParam.setType(mParmas.optString("search_type"));
        requestParam.setValue(values);

        StoveUrlRequest request = new StoveUrlRequest();
        return (MemberInfoResult)request.requestPost(context, StoveURL.STOVE_SERVER_API_MEMBER_INFO, requestParam, MemberInfoResult.class);
    }

    @Override
    public MemberInfoResult onTask() {
        try {
            return getMemberInfo();
        } catch (JSONException e) {
            loadFail(39002, "Invalid Param");
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }
}
