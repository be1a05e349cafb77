package com.fenvozo.stovesdk.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch UI 200 opens the community over the game's activity (FeedBridge, QosFeedSDK) and its web view loads the community URL. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainFragmentTest {
    private static final String IMAGE = "src/main/res/drawable/bg_card.png";
    private final GameHost host = new GameHost();

    /** Logs in, launches the UI and returns the URL the community's web view loads. */
    private String open(String params) {
        host.invoke(0, "{}");
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, params);
        long deadline = System.currentTimeMillis() + 20000;
        WebView page = null;
        while ((page == null || shadowOf(page).getLastLoadedUrl() == null) && System.currentTimeMillis() < deadline) {
            host.idle();
            page = host.activity.getWindow().getDecorView().findViewById(R.id.webview_feed);
        }
        assertTrue(host.activity.getFragmentManager().findFragmentById(R.id.stove_content) instanceof CommunityMainFragment);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void communityOpensOverTheGameAndLoadsItsPage() {
        String url = open("{\"ui_num\":200}");
        assertTrue(url, url.startsWith(System.getProperty("stove.server") + "/web/community/"));
    }

    /** Another member's guest book (206 with their member_no and nickname_no) opens that member's and character's page. */
    @Test
    public void guestBookOfAnotherMemberOpensTheirPage() {
        String url = open("{\"ui_num\":206,\"member_no\":\"77\",\"nickname_no\":\"88\"}");
        assertTrue(url, url.endsWith("/guestbook/77/88"));
    }

    /** A media post uploads its media, then opens the write page with the temporary card number. */
    @Test
    public void mediaPostUploadsThenOpensTheWritePage() {
        String url = open("{\"ui_num\":204,\"media\":[{\"type\":\"IMAGE\",\"path\":\"" + IMAGE + "\"}]}");
        assertTrue(url, url.matches(".*/web/community/[^/]+/write\\?temp_card_no=\\d+"));
    }

    /** In the community, an online token that cannot be had closes the screen with a network error. */
    @Test
    public void communityClosesWhenItsTokenCannotBeHad() {
        host.invoke(0, "{}");
        host.guestLogin();
        OnlineSetting.getInstance().getConfigInfo().put("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL", System.getProperty("stove.server") + "/feed/v1/none");
        assertEquals(39001, GameHost.json(host.invoke(4, "{\"ui_num\":200}")).get("return_code").getAsInt());
    }

    /** The profile image (205) is uploaded once the online token is issued, and the upload's answer is the result. */
    @Test
    public void profileImageUploadsAfterTheOnlineToken() {
        host.invoke(0, "{}");
        host.guestLogin();
        assertEquals(0, GameHost.json(host.invoke(4, "{\"ui_num\":205,\"path\":\"" + IMAGE + "\"}")).get("return_code").getAsInt());
    }
}
