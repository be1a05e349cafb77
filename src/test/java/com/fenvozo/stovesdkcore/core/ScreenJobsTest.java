/*
 * Drives the SDK's screen, permission, share, social-login, account-import, lifecycle and
 * web-bridge APIs through a GameHost, calling each by its numeric api id with a JSON argument and
 * reading JSON replies. Replies come back directly through call(), while
 * StoveSDKPluginActivity.invoke posts the work and the answer is taken later with host.next().
 * Every test runs after start() has initialized the host with api 0, and most then log in as a
 * guest before opening any UI. Screens are checked by walking the current window's view tree for
 * its first WebView and reading the last URL Robolectric recorded for it.
 */
package com.fenvozo.stovesdkcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdk.fragment.CrossPromotionFragment;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.receiver.PromotionBillingReceiver;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen and social jobs from the start: SDK UIs (4), permissions (11-13), share (20), Facebook (23-25), import (30), lifecycle, bridge. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * A fresh host for each test, created in start(), so no UI or login state carries between
     * tests.
     */
    private GameHost host;

    @Before
    public void start() {
        host = new GameHost();
        // Every test builds on api 0 having answered code 0 here.
        assertEquals(0, code(host.invoke(0, "{}")));
    }

    private static int code(String message) {
        // Gson's get returns null for a missing field, so a reply without return_code fails here
        // with a NullPointerException rather than a wrong number.
        return GameHost.json(message).get("return_code").getAsInt();
    }

    private JsonObject call(int api, String json) {
        // Runs the api on the host and parses its reply string at once, unlike
        // StoveSDKPluginActivity.invoke, whose answer arrives later through host.next().
        return GameHost.json(host.invoke(api, json));
    }

    /** The web view shown on top (an overlay of the game's window or an SDK screen). */
    private WebView web() {
        // Settling first lets a screen that was just opened attach its views before the search; a
        // null result is how the tests assert that a popup is gone.
        host.settle(300);
        return find(host.screen().getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView met. A leaf that is not a
     * WebView fails the loop condition at once and yields null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test is repeated on every pass so the cast to ViewGroup runs only for
        // containers.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String url() {
        // Also records javascript: URLs passed to loadUrl, which the bridge test reads as callback
        // answers.
        return shadowOf(web()).getLastLoadedUrl();
    }

    @Test
    public void autoPopupClosedWithDontShowAgainStaysHidden() {
        // Before any login, ui 8 answers 39006 at once instead of opening a page.
        assertEquals(39006, call(4, "{\"ui_num\":8}").get("return_code").getAsInt());
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":8}");
        assertTrue(url(), url().endsWith("/web/notice/com.fenvozo.stovesdk"));
        assertTrue(host.view("bt_close").isShown()); // the notice's navigation bar shows it
        // After this close, the second ui 8 request below answers Success but puts no web view on
        // screen.
        host.click("bt_close"); // "don't show again today"
        assertEquals("Closed UI - 8", GameHost.json(host.next()).get("return_message").getAsString());
        JsonObject again = call(4, "{\"ui_num\":8}");
        assertEquals("Success", again.get("return_message").getAsString());
        assertNull(web());
    }

    @Test
    public void uiNumbersRouteToTheirPagesAndScreens() {
        host.guestLogin();
        // Each row holds the text appended after "ui_num": and a substring the loaded URL must
        // contain. For example "3,\"popup_layer_type\":false" builds
        // {"ui_num":3,"popup_layer_type":false}, which must load a /notice/game_id/ URL.
        String[][] pages = {{"2", "/external/help/game_id/"}, {"5", "/inquiry/game_id/"}, {"3,\"popup_layer_type\":false", "/notice/game_id/"},
                {"23", "127.0.0.1"}};
        for (String[] page : pages) {
            StoveSDKPluginActivity.invoke(4, "{\"ui_num\":" + page[0] + "}");
            assertTrue(url(), url().contains(page[1]));
            assertTrue(host.screen() instanceof StoveActivity);
            // Backing out of each page must report a "Closed UI - " message before the next row
            // opens.
            host.back();
            assertTrue(GameHost.json(host.next()).get("return_message").getAsString().startsWith("Closed UI - "));
        }
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":1}"); // the event popup: an overlay of the game's window
        assertTrue(url(), url().endsWith("/web/event/com.fenvozo.stovesdk/hori"));
        // ui 9 with an empty popupnotice_param and the unknown ui 99 both answer 39002 at once.
        assertEquals(39002, call(4, "{\"ui_num\":9,\"popupnotice_param\":\"\"}").get("return_code").getAsInt());
        assertEquals(39002, call(4, "{\"ui_num\":99}").get("return_code").getAsInt());
    }

    @Test
    public void crossPromotionShowsAnotherGameAndItsCloseReportsToTheGame() {
        host.guestLogin();
        // Before a character is set with api 7, ui 7 answers 39102.
        assertEquals(39102, call(4, "{\"ui_num\":7}").get("return_code").getAsInt()); // read at set-character
        call(7, "{\"character_no\":7701,\"character_name\":\"Hero\",\"world_id\":\"w1\",\"api_call_yn\":\"Y\"}");
        host.settle(300);
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":7}");
        host.until(CrossPromotionFragment.class);
        assertEquals("Play Dragon Run", ((TextView) host.view("bt_promotion")).getText().toString());
        assertEquals(2, ((ViewGroup) host.view("ll_other_games")).getChildCount());
        // Clearing the recorded outgoing intents makes index 0 the intent launched by the
        // promotion button.
        host.outside.clear();
        host.click("bt_promotion");
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvozo.dragonrun", host.outside.get(0).getDataString());
        host.click("bt_promotion_close");
        JsonObject closed = GameHost.json(host.next());
        // The close is reported with ui_num 7 and code 0.
        assertEquals(7, closed.get("ui_num").getAsInt());
        assertEquals(0, closed.get("return_code").getAsInt());
    }

    @Test
    public void backKeyClosesTheAdsPopupOncePerHalfSecond() {
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":24}");
        assertTrue(url(), url().endsWith("/web/ads/com.fenvozo.stovesdk"));
        // The first back press is taken by the ads popup and closes it.
        assertTrue(StoveSDKPluginActivity.isPopBackStack());
        // An immediate second press also returns true, but only one close message follows.
        assertTrue(StoveSDKPluginActivity.isPopBackStack()); // ignored inside the window
        JsonObject closed = GameHost.json(host.next());
        assertEquals("Closed UI - 24", closed.get("return_message").getAsString());
        // Waiting a full second moves past that window, so the next press finds nothing to pop and
        // returns false.
        host.settle(1000);
        assertFalse(StoveSDKPluginActivity.isPopBackStack()); // nothing left to pop
        assertNull(web());
    }

    @Test
    public void permissionsCheckedRequestedAndDenied() {
        JsonObject has = call(12, "{\"permission\":\"" + CAMERA + "\"}");
        // An ungranted permission checks as -1; is_ask is true here.
        assertEquals(-1, has.get("return_code").getAsInt());
        assertTrue(has.get("is_ask").getAsBoolean()); // never asked before
        // A check without a permission field answers 39002.
        assertEquals(39002, call(12, "{}").get("return_code").getAsInt());

        StoveSDKPluginActivity.invoke(11, "{\"append_permissions\":[\"" + CAMERA + "\"]}");
        host.settle(200);
        // Removing the system request intent leaves the recorded list empty for later steps.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, host.outside.remove(0).getAction());

        // This call returns the request id that the later denied answer must echo.
        String requestId = StoveSDKPluginActivity.invoke(13, "{\"append_permissions\":[\"" + CAMERA + "\"]}");
        host.settle(200);
        host.answer(false, null); // the player denies it
        // Dismisses the SDK's explanation dialog, after which the denial is reported with the
        // denied permissions listed.
        host.click("button2");
        JsonObject denied = GameHost.json(host.next());
        assertEquals(-1, denied.get("return_code").getAsInt());
        assertEquals(requestId, denied.get("request_id").getAsString());
        assertEquals(CAMERA, denied.getAsJsonArray("denied_permissions").get(0).getAsString());

        shadowOf(host.app).grantPermissions(CAMERA);
        assertEquals(0, call(11, "{\"append_permissions\":[\"" + CAMERA + "\"]}").get("return_code").getAsInt());
        assertEquals(0, call(12, "{\"permission\":\"" + CAMERA + "\"}").get("return_code").getAsInt());
        // A single string in append_permissions, not an array, also answers 0 once the permission
        // is granted.
        assertEquals(0, call(13, "{\"append_permissions\":\"" + CAMERA + "\"}").get("return_code").getAsInt());

        // the host's own check (code 9999) comes back denied: the SDK explains, then the game's activity ends (deny action "finish")
        host.activity.onRequestPermissionsResult(9999, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        host.click("button2");
        // The dialog's button2 ends the game's activity.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void shareAndFacebookEndInTheirAnswers() {
        host.guestLogin();
        // A url share of type facebook answers 39114 at once, without launching anything.
        assertEquals(39114, call(20, "{\"sns_type\":\"facebook\",\"share_type\":\"url\"}").get("return_code").getAsInt());
        String requestId = StoveSDKPluginActivity.invoke(20, "{\"sns_type\":\"google\",\"share_type\":\"text\",\"content_description\":\"Come play\",\"content_url\":\"http://game.example/x\"}");
        host.settle(200);
        assertEquals(Intent.ACTION_SEND, host.outside.get(0).getAction());
        // The text share launches ACTION_SEND carrying content_description in EXTRA_TEXT.
        assertTrue(host.outside.get(0).getStringExtra(Intent.EXTRA_TEXT).contains("Come play"));
        host.answer(true, null);
        JsonObject shared = GameHost.json(host.next());
        assertEquals(0, shared.get("return_code").getAsInt());
        assertEquals(requestId, shared.get("request_id").getAsString());

        JsonObject state = call(25, "{}");
        // Before any social login, api 25 reports isLogin as N.
        assertEquals("N", state.get("isLogin").getAsString());
        for (int api : new int[]{23, 24}) { // friends and invite first log in to Facebook: cancelled here
            StoveSDKPluginActivity.invoke(api, "{\"message\":\"join\"}");
            host.settle(200);
            assertEquals("com.facebook.FacebookActivity", host.outside.get(0).getComponent().getClassName());
            host.answer(false, null);
            JsonObject cancelled = GameHost.json(host.next());
            // Apis 23 and 24 each launch the login activity first; cancelling it answers that same
            // api id with code 39003.
            assertEquals(api, cancelled.get("api_id").getAsInt());
            assertEquals(39003, cancelled.get("return_code").getAsInt());
        }
    }

    @Test
    public void importPageWritesTheOldAccountWhenItReachesTheCatchUrl() {
        host.guestLogin();
        StoveSDKPluginActivity.invoke(30, "{}");
        String page = url();
        assertTrue(page, page.endsWith("/web/transfer"));
        WebView view = web();
        // Calling the page's WebViewClient directly mimics the transfer page navigating to its
        // catch URL under the same page address. It must return true, meaning the load was
        // intercepted, and then the account fields in the query string are reported as ui 30 with
        // code 0.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                page + "/done?login_type=1&member_no=77&nickname=Old&transfer_token=t-1"));
        JsonObject done = GameHost.json(host.next());
        assertEquals(30, done.get("ui_num").getAsInt());
        assertEquals(0, done.get("return_code").getAsInt());
    }

    @Test
    public void lifecycleRegistersAndDropsTheReceiverAndDestroyEndsTheSession() {
        host.guestLogin();
        StoveSDKPluginActivity.invoke(9992, null);
        host.settle(100);
        // Api 9992 registers a PromotionBillingReceiver with the application.
        assertTrue(shadowOf(host.app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof PromotionBillingReceiver));
        StoveSDKPluginActivity.invoke(9991, null);
        host.settle(100);
        // Api 9991 unregisters it again.
        assertFalse(shadowOf(host.app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof PromotionBillingReceiver));
        StoveSDKPluginActivity.invoke(9993, null);
        host.settle(100);
        assertFalse(Stove.isInitialize());
        // After api 9993, Stove is no longer initialized and a UI request answers 39005.
        assertEquals(39005, call(4, "{\"ui_num\":2}").get("return_code").getAsInt());
    }

    @Test
    public void webPageBridgeCallsReachTheirHandlersAndAnswer() throws Throwable {
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":2}");
        WebView view = web();
        // Takes the object registered under BRIDGE_KEYWORD and calls it directly, as the page's
        // JavaScript would.
        StoveJSBridge bridge = (StoveJSBridge) shadowOf(view).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD);
        bridge.invoke("getValue", "{\"key\":\"level\",\"default\":\"7\"}", "cb1");
        host.settle(100);
        // getValue returns the supplied default 7, delivered by loading a
        // javascript:StoveJSBridge.callback URL that names cb1.
        assertTrue(url(), url().startsWith("javascript:StoveJSBridge.callback(\"cb1\"") && url().contains("7"));
        bridge.invoke("getDeviceInfo", "{}", "cb2");
        host.settle(100);
        // getDeviceInfo's answer names the app's package.
        assertTrue(url(), url().contains("cb2") && url().contains("com.fenvozo.stovesdk"));
        // With no callback id, sendingDataToClient forwards the raw argument string to the game as
        // api 35 in received_data.
        bridge.invoke("sendingDataToClient", "{\"score\":3}", null);
        JsonObject data = GameHost.json(host.next());
        assertEquals(35, data.get("api_id").getAsInt());
        assertEquals("{\"score\":3}", data.get("received_data").getAsString());
    }
}
