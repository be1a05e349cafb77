package com.fenvozo.stovesdk.community.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch UI 200 opens the community over the game's activity (FeedBridge, QosFeedSDK) and its web view loads the community URL. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainFragmentTest {
    @Test
    public void communityOpensOverTheGameAndLoadsItsPage() {
        GameHost host = new GameHost();
        host.invoke(0, "{}");
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":200}");
        long deadline = System.currentTimeMillis() + 20000;
        WebView page = null;
        while ((page == null || shadowOf(page).getLastLoadedUrl() == null) && System.currentTimeMillis() < deadline) {
            host.idle();
            page = host.activity.getWindow().getDecorView().findViewById(R.id.webview_feed);
        }
        assertTrue(host.activity.getFragmentManager().findFragmentById(R.id.stove_content) instanceof CommunityMainFragment);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("stove.server") + "/web/community/"));
    }
}
