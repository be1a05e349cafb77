/*
 * Requests the certified email information for the current member with a GET and returns it as a
 * CertifiedEmailResult. The params object only chooses which endpoint is used, and the member
 * number is appended directly to the chosen URL.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONObject;

public class CertifiedEmailLoader extends LoadTask<CertifiedEmailResult> {

    private static final String TAG = "CertifiedEmailLoader";

    /**
     * Only its "version" value is read.
     */
    private JSONObject params;

    public CertifiedEmailLoader(Context context, JSONObject params, OnLoadListener<CertifiedEmailResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL);
        this.context = context;
        this.params = params;
    }

    @Override
    public CertifiedEmailResult onTask() {
        try {
            return certifiedEmail();
        } catch (Exception e) {
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    private CertifiedEmailResult certifiedEmail() {
        StoveLogger.d(TAG, "certifiedEmail()");

        // optString returns "" for a missing key, so the comparison does not fail on absent data.
        // Null params or any version other than "3" selects the older member endpoint.
        if (params != null && params.optString("version").equals("3")) {  // v3
            StoveUrlRequest rq = new StoveUrlRequest();
            // The member number is concatenated onto the base URL, so the base string must end
            // where the number belongs.
            CertifiedEmailResult memberResult = rq.requestGet(context, StoveURL.STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL + Stove.getMemberNo(), CertifiedEmailResult.class);
            return memberResult;
        }
        else {
            StoveUrlRequest rq = new StoveUrlRequest();
            CertifiedEmailResult memberResult = rq.requestGet(context, StoveURL.STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL + Stove.getMemberNo(), CertifiedEmailResult.class);
            return memberResult;
        }
    }
}
