package com.fenvozo.stovesdk.feed.community;

/**
 * Result callback of CommunityNetwork. req is one of the CommunityNetwork request codes:
 * onResponse is success, onErrorResponse a refusal or incomplete reply from the server, and
 * onCommonError no network, a transport failure or an unreadable body.
 */
public interface ResFromNet {

    void onCommonError(int req, Object resp);

    void onErrorResponse(int req, Object resp);

    void onResponse(int req, Object resp);
}
