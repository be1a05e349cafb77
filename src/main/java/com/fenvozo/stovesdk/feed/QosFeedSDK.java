/*
 * Entry point for the feed and community features, kept as a lazily created singleton. It opens
 * the community screen from an Activity, starts profile image uploads, and issues, refreshes or
 * removes access tokens. It also holds one close listener and sets the static endpoint fields on
 * App. initURL chooses hosts by OnlineSetting's launching zone, applies the server override and
 * then adds path suffixes, so it must run before code reads App.QOS_API or the web URLs. Every
 * branch resets QOS_API before the suffix is added, so calling it again does not stack suffixes.
 */
package com.fenvozo.stovesdk.feed;

import android.app.Activity;
import android.content.Context;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.community.UploadProfileImageManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONObject;

public class QosFeedSDK {
    private static final String TAG = QosFeedSDK.class.getSimpleName();
    private static QosFeedSDK mSDK;

    /**
     * Separate from the listener passed to openFeedMainWindow; this class only stores it for
     * getFeedViewCloseListener.
     */
    private FeedViewCloseListener mFeedViewCloseListener;

    /**
     * Returns the shared Qos Sdk instance, creating it on first use.
     */
    public static QosFeedSDK getInstance() {
        if(mSDK == null) {
            mSDK = new QosFeedSDK();
        }

        return mSDK;
    }

    private void openCommunity(Context context, String feedInterface, final FeedViewCloseListener feedViewCloseListener) {
        // A context that is not an Activity is ignored, and an exception from parsing
        // feedInterface or creating the fragment is only logged, so the caller gets no error back.
        if (context instanceof Activity) {
            try {
                CommunityMainFragment.newInstance((Activity)context, feedViewCloseListener, new JSONObject(feedInterface));
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
    }

    public void openFeedMainWindow(Context context, String feedInterface, final FeedViewCloseListener feedViewCloseListener) {
        openCommunity(context, feedInterface, feedViewCloseListener);
    }

    public void requestUploadProfileImage(Context context, String imageUrl) {
        UploadProfileImageManager uploadManager = new UploadProfileImageManager(context, imageUrl);
        uploadManager.excuteUpload();
    }

    public void setFeedViewCloseListener(FeedViewCloseListener feedViewCloseListener) {
        mFeedViewCloseListener = feedViewCloseListener;
    }

    public FeedViewCloseListener getFeedViewCloseListener() {
        return mFeedViewCloseListener;
    }

    public void initURL() {
        String launchingZone = OnlineSetting.getInstance().getLaunchingZone();
        // The comparison ignores case, and a null or unknown zone falls through to the dev hosts.
        if ("live".equalsIgnoreCase(launchingZone)) {
            // Live
            App.QOS_API = "https://apis.gameportal.example/feed";
            App.QOS_WEB_DOMAIN = "http://qos.gameportal.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_LIVE;

        } else if ("sandbox".equalsIgnoreCase(launchingZone)) {
            // Sandbox
            App.QOS_API = "https://sandbox-apis.gameportal.example/feed";
            App.QOS_WEB_DOMAIN = "http://sandbox-qos.gameportal.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_SANDBOX;
        }  else if ("qa".equalsIgnoreCase(launchingZone)) {
            // QA
            App.QOS_API = "https://qa-apis.gameportal.example/feed";
            App.QOS_WEB_DOMAIN = "http://qa-qos.gameportal.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_QA;
        } else {
            // Dev
            App.QOS_API = "https://dev-apis.gameportal.example/feed";
            App.QOS_WEB_DOMAIN = "http://dev-qos.gameportal.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_DEV;
        }

        // The stove.server system property, when set, replaces these hosts (see App.useServer).
        App.useServer();

        // Added after useServer so an overriding host also gets the suffix; the live branch
        // without an override ends in "/feed/v1/".
        App.QOS_API += "/v1/";
        // The game number is read now, so a later change to it has no effect until initURL runs
        // again.
        App.QOS_WEB_URL = App.QOS_WEB_DOMAIN + "/" + QosFeedUtils.getGameNo() + "/feeds/";
        // Callers append the tag search text to this URL, which ends in "feeds/tags?query=".
        App.QOS_SEARCH_URL = App.QOS_WEB_URL+"tags?query=";  //태그
    }

    public void issueOnlineAccessToken(Context context, JSONObject feedInterface) {
        // A new manager for each call; its result is tagged with this feedInterface's api_id and
        // request_id.
        OnlineAccessTokenManager onlineAccessTokenManager = new OnlineAccessTokenManager(context, feedInterface);
        onlineAccessTokenManager.issueOnlineAccessToken();
    }

    public void refreshOnlineAccessToken(Context context, JSONObject feedInterface) {
        OnlineAccessTokenManager onlineAccessTokenManager = new OnlineAccessTokenManager(context, feedInterface);
        onlineAccessTokenManager.refreshOnlineAccessToken();
    }

    public void removeToken(Context context) {
        CommunityAccessTokenManager.removeAllToken(context);
    }
}
