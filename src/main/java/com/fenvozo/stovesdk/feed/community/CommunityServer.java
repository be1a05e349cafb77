package com.fenvozo.stovesdk.feed.community;

import com.fenvozo.stovesdk.feed.network.App;

/**
 * Base of CommunityNetworkManager: builds community API URLs on the App.PLAY_STOVE_API host that
 * QosFeedSDK.initURL picks for the launching zone.
 */
public class CommunityServer {

    /**
     * Joins the host, the API path and the method name, e.g. ("/gameinfo", "CreateCharacterImage")
     * gives "{PLAY_STOVE_API}/gameinfo/CreateCharacterImage".
     */
    protected String getUrl(String path, String method) {
        return App.PLAY_STOVE_API + path + "/" + method;
    }
}
