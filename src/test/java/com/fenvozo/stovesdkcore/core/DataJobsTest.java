/*
 * Runs the SDK's non-commerce API ids against a host that is freshly initialized before each test.
 * Calls go through GameHost.invoke, which returns the reply string directly; guestLogin and
 * character(no) set up a member and a character where a test needs them. Some paths skip that
 * direct reply: the plugin's static invoke followed by await or settle, onNewIntent called by
 * reflection for links, and the heartbeat service moved forward by idling the main looper. Results
 * are read from the host's messages, from the server's logs list, from Singular's log tag through
 * ShadowLog, and from the screen the host shows.
 */
package com.fenvozo.stovesdkcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The data jobs (character and its heartbeat, push settings, values, region, friends, links, player ID, stats, marketing, log) from the start. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        // A new host before each test keeps the tests from sharing login or character state on the
        // device.
        host = newHost();
    }

    /** A host on the server stand-in, initialized. */
    public static GameHost newHost() throws Exception {
        GameHost host = new GameHost();
        assertEquals(0, code(host.invoke(0, "{}")));
        return host;
    }

    private static int code(String message) {
        return GameHost.json(message).get("return_code").getAsInt();
    }

    private JsonObject call(int api, String json) {
        return GameHost.json(host.invoke(api, json));
    }

    private JsonObject guest() {
        return GameHost.json(host.guestLogin());
    }

    private void character(long no) {
        // The test fails here unless the server-checked character set answers 0.
        assertEquals(0, call(7, "{\"character_no\":" + no + ",\"character_name\":\"Hero\",\"world_id\":\"w1\",\"api_call_yn\":\"Y\"}").get("return_code").getAsInt());
    }

    @Test
    public void setCharacterWithAndWithoutTheServerCheck() {
        // Before any login the call answers 39006, and after a guest login character_no 0 answers
        // 39002.
        assertEquals(39006, call(7, "{\"character_no\":1,\"character_name\":\"a\",\"world_id\":\"w\"}").get("return_code").getAsInt());
        guest();
        assertEquals(39002, call(7, "{\"character_no\":0,\"character_name\":\"a\",\"world_id\":\"w\"}").get("return_code").getAsInt());
        JsonObject checked = call(7, "{\"character_no\":7001,\"character_name\":\"Hero\",\"world_id\":\"w1\",\"api_call_yn\":\"Y\"}");
        assertEquals(7001, checked.get("character_no").getAsLong());
        // The checked reply carries the server's name Character7001, not the Hero that was sent.
        assertEquals("Character7001", checked.get("character_name").getAsString());

        // Without the check the character is taken as given, with no reply; the server learns it too.
        StoveSDKPluginActivity.invoke(7, "{\"character_no\":7002,\"character_name\":\"Two\",\"world_id\":\"w2\"}");
        // Settling 500 ms lets the unchecked character reach the server, after which a member
        // search shows nickname_no 7002.
        host.settle(500);
        JsonObject info = call(108, "{\"search_type\":\"member_no\",\"values\":[" + guestNo() + "]}");
        assertTrue(info.toString(), info.toString().contains("\"nickname_no\":7002"));
    }

    private long guestNo() {
        return com.fenvozo.stovesdkcore.data.Stove.getMemberNo();
    }

    @Test
    public void pushStateAndConsent() {
        guest();
        assertTrue(call(8, null).get("is_active").getAsBoolean());
        // The key must be is_active: the same value under active answers 39002, and api 8 then
        // reads back false.
        assertEquals(39002, call(9, "{\"active\":false}").get("return_code").getAsInt());
        assertEquals(0, call(9, "{\"is_active\":false}").get("return_code").getAsInt());
        assertEquals(false, call(8, null).get("is_active").getAsBoolean());

        // The terms agreed at join (all of them) hold both consents.
        assertEquals("Y", call(22, null).getAsJsonObject("member_push_info").get("game_service_push_night_yn").getAsString());
        // Type 3 is refused. Type 2 changes only game_service_push_night_yn to N and leaves
        // game_service_push_yn at Y.
        assertEquals(39002, call(21, "{\"type\":3,\"value\":\"N\"}").get("return_code").getAsInt());
        JsonObject night = call(21, "{\"type\":2,\"value\":\"N\"}");
        assertEquals(21, night.get("api_id").getAsInt());
        assertEquals("N", night.getAsJsonObject("member_push_info").get("game_service_push_night_yn").getAsString());
        assertEquals("Y", night.getAsJsonObject("member_push_info").get("game_service_push_yn").getAsString());
    }

    @Test
    public void resourceAndKeyValueStore() {
        assertEquals(39006, call(26, "{\"key\":\"banner\"}").get("return_code").getAsInt());
        guest();
        assertTrue(call(26, "{\"key\":\"banner\"}").get("value").getAsString().endsWith("/banner"));

        // The first write of level stores 3. A second write with overwritable false answers 39402,
        // and a numeric value answers 39401. Reading still gives 3, so neither refused write
        // changed it. After the delete, reading answers 39403, and a delete without key answers
        // 39002.
        assertEquals(0, call(42, "{\"key\":\"level\",\"value\":\"3\"}").get("return_code").getAsInt());
        assertEquals(39402, call(42, "{\"key\":\"level\",\"value\":\"4\",\"overwritable\":false}").get("return_code").getAsInt());
        assertEquals(39401, call(42, "{\"key\":\"level\",\"value\":4}").get("return_code").getAsInt());
        assertEquals("3", call(43, "{\"key\":\"level\"}").get("value").getAsString());
        assertEquals(0, call(44, "{\"key\":\"level\"}").get("return_code").getAsInt());
        assertEquals(39403, call(43, "{\"key\":\"level\"}").get("return_code").getAsInt());
        assertEquals(39002, call(44, "{}").get("return_code").getAsInt());
    }

    @Test
    public void resourceOfAKeyTheGameLacksFails() {
        guest();
        JsonObject unknown = call(26, "{\"key\":\"no_such_key\"}");
        // A key the game has no resource for answers -1 with a message rather than an empty value.
        assertEquals(-1, unknown.get("return_code").getAsInt());
        assertEquals("resource key does not exist", unknown.get("return_message").getAsString());
    }

    @Test
    public void regionTokenAndMemberInfo() {
        JsonObject account = guest();
        JsonObject gds = call(102, null);
        assertEquals("US", gds.getAsJsonObject("gds_info").get("nation").getAsString());
        assertEquals("en-US", call(103, null).get("Locale").getAsString());
        // Api 104 returns the same access token the plugin's static getter holds.
        assertEquals(StoveSDKPluginActivity.getAccessToken(), call(104, null).get("access_token").getAsString());
        JsonObject ip = call(109, null);
        assertEquals("en", ip.get("lang").getAsString());
        assertEquals(false, ip.get("is_default").getAsBoolean());

        long me = account.getAsJsonObject("login_info").get("member_no").getAsLong();
        // A member search answers 39006 even when logged in, until a character is set. Once one is
        // set, an empty values list answers 39002.
        assertEquals(39006, call(108, "{\"search_type\":\"member_no\",\"values\":[" + me + "]}").get("return_code").getAsInt());
        character(7101);
        assertEquals(39002, call(108, "{\"search_type\":\"member_no\",\"values\":[]}").get("return_code").getAsInt());
        JsonObject info = call(108, "{\"search_type\":\"member_no\",\"values\":[" + me + "]}");
        assertEquals(me, info.getAsJsonArray("account_infos").get(0).getAsJsonObject().get("member_no").getAsLong());
    }

    @Test
    public void gameFriendsAddAndList() throws Exception {
        // The friend plays on another device.
        long friend = GameHost.json(post("/auth/v4/member", "{\"join_type\":0}")).getAsJsonObject("account_info").get("member_no").getAsLong();
        guest();
        character(7201);
        // The same friend is sent twice in one request, and the value array holds one entry, so
        // the duplicate is added once.
        JsonObject added = call(200, "{\"friend_add_type\":0,\"friends_info\":[{\"to_member_no\":" + friend + ",\"to_character_no\":7200},"
                + "{\"to_member_no\":" + friend + ",\"to_character_no\":7200}]}");
        assertEquals(1, added.getAsJsonArray("value").size());
        // Page and size are sent as strings, and the list reports a total_count of 1.
        JsonObject list = call(201, "{\"page\":\"1\",\"size\":\"10\"}");
        assertEquals(friend, list.getAsJsonArray("value").get(0).getAsJsonObject().get("member_no").getAsLong());
        assertEquals(1, list.getAsJsonObject("pagination").get("total_count").getAsInt());
    }

    @Test
    public void stoveLinksArriveAndAreListedExecutedAndRemoved() throws Exception {
        // OnNewIntent is not public, so reflection delivers the link to the running activity.
        Method newIntent = StoveSDKPluginActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(host.activity, new Intent(Intent.ACTION_VIEW, Uri.parse("stovesdk://stovelink/popup/event?event_no=7")));
        // Each link gives two messages in turn: first the raw uri, then the parsed stovelink, with
        // type event and event_no as the string 7.
        assertEquals("stovesdk://stovelink/popup/event?event_no=7", GameHost.json(host.next()).get("uri").getAsString());
        JsonObject link = GameHost.json(host.next()).getAsJsonObject("stovelink");
        assertEquals("event", link.get("type").getAsString());
        assertEquals("7", link.getAsJsonObject("data").get("event_no").getAsString());
        String id = link.get("stovelink_id").getAsString();
        // A link with an unknown path produces a message with api_id 27.
        newIntent.invoke(host.activity, new Intent(Intent.ACTION_VIEW, Uri.parse("stovesdk://stovelink/unknown")));
        assertEquals(27, GameHost.json(host.next()).get("api_id").getAsInt());
        // Sent before login without a direct reply, so the 39006 answer is awaited among the
        // host's messages.
        StoveSDKPluginActivity.invoke(300, null);

        assertEquals(39006, GameHost.json(host.await(m -> m.contains("\"api_id\":300"))).get("return_code").getAsInt());
        guest();
        JsonObject last = call(300, null);
        // After login the first listed link is the event link. Reading it by id gives type
        // /popup/event, and the full list has one entry.
        assertEquals(id, last.getAsJsonArray("stovelink").get(0).getAsJsonObject().get("stovelink_id").getAsString());
        assertEquals("/popup/event", call(301, "{\"stovelink_id\":\"" + id + "\"}").getAsJsonArray("stovelink").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(1, call(302, null).getAsJsonArray("stovelink").size());
        // An unknown id answers -1. Once the link is removed, the list and api 305 both answer -1.
        assertEquals(-1, call(303, "{\"stovelink_id\":\"1\"}").get("return_code").getAsInt());
        assertEquals(id, call(303, "{\"stovelink_id\":\"" + id + "\"}").get("stovelink_id").getAsString());
        assertEquals(id, call(304, "{\"remove_keys\":[\"" + id + "\"]}").getAsJsonArray("stovelink_ids").get(0).getAsString());
        assertEquals(-1, call(302, null).get("return_code").getAsInt());
        assertEquals(-1, call(305, null).get("return_code").getAsInt());
    }

    @Test
    public void playerIdLinkJoinAndLogin() throws Exception {
        // Before login api 325 answers 39006. A new guest is reported as guest and not linked.
        assertEquals(39006, call(325, null).get("return_code").getAsInt());
        JsonObject linked = guest();
        assertEquals("Y", call(323, null).get("is_guest").getAsString());
        assertEquals("N", call(325, null).get("is_link").getAsString());
        // Linking g-1's auth code returns player id g-1 and sets is_link to Y. A second link with
        // g-1 answers 39500.
        assertEquals("g-1", call(321, "{\"auth_code\":\"" + authCode("g-1") + "\"}").get("player_id").getAsString());
        assertEquals("Y", call(325, null).get("is_link").getAsString());
        assertEquals(39500, call(321, "{\"auth_code\":\"" + authCode("g-1") + "\"}").get("return_code").getAsInt());

        assertEquals(39002, call(320, "{}").get("return_code").getAsInt());
        // A join without player_id answers 39002. With g-2 it opens a screen; the host ticks
        // agreement box 4 and presses start, and only then does the api 320 reply arrive.
        StoveSDKPluginActivity.invoke(320, "{\"player_id\":\"g-2\"}");
        host.settle(300);
        host.click("checkboxAgreement:4");
        host.click("btnStart");
        JsonObject joined = GameHost.json(host.await(m -> m.contains("\"api_id\":320")));
        assertEquals("g-2", joined.get("player_id").getAsString());

        // Logging in with g-1's code returns the member_no of the guest that g-1 was linked to.
        JsonObject login = call(322, "{\"auth_code\":\"" + authCode("g-1") + "\"}");
        assertEquals(linked.getAsJsonObject("login_info").get("member_no"), login.getAsJsonObject("login_info").get("member_no"));
    }

    /** The auth code Play Games would give the game for a player (here from the server stand-in). */
    private static String authCode(String player) throws Exception {
        return GameHost.json(post("/auth/v3/gamecenter/authorization/code", "{\"player_id\":\"" + player + "\"}")).get("auth_code").getAsString();
    }

    /**
     * Posts the body to the server's base URL and returns the response body. HttpURLConnection
     * throws on an error status when the input stream is read, which fails the caller.
     */
    private static String post(String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(GameHost.server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void characterStats() {
        guest();
        // Stats answer 39006 until a character is set. The stats field is itself a JSON string,
        // escaped inside the request.
        assertEquals(39006, call(600, "{\"type\":2,\"character_id\":\"7301\"}").get("return_code").getAsInt());
        character(7301);
        assertEquals(0, call(600, "{\"type\":0,\"character_id\":\"7301\",\"stats\":\"{\\\"statName\\\":\\\"hp\\\",\\\"value\\\":30}\"}").get("return_code").getAsInt());
        // Type 2 reads back the hp of 30 that type 0 wrote, and the reply also carries oat.
        JsonObject read = call(600, "{\"type\":2,\"character_id\":\"7301\",\"statName\":\"hp\"}");
        assertEquals(30, read.getAsJsonObject("result").getAsJsonObject("info").get("value").getAsInt());
        assertNotNull(read.get("oat"));
    }

    @Test
    public void marketingEventsReachSingular() {
        guest();
        assertEquals(0, call(700, "{\"event_message\":\"tutorial_done\"}").get("return_code").getAsInt());
        assertEquals(0, call(701, null).get("return_code").getAsInt());
        StoveSDKPluginActivity.marketingToolsEventMessage("level_up");
        StoveSDKPluginActivity.marketingToolsClearTutorial();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Singular")) {
            // Each log line is cut at its first " (" so that only the event name is kept.
            events.add(item.msg.split(" \\(")[0]);
        }
        // The list starts at the first event initialize. The two static calls log after the two
        // api calls, in the order they were called.
        assertEquals("[event initialize, event tutorial_done, event clearTutorial, event level_up, event clearTutorial]",
                events.subList(events.indexOf("event initialize"), events.size()).toString());
    }

    @Test
    public void analyticsLogIsStoredAndSentToTheLogHost() {
        guest();
        // Only server log entries added after this size are checked, so entries from the login are
        // left out.
        int before = GameHost.server.logs.size();
        assertTrue(StoveSDKPluginActivity.sendAction("{\"action_type\":\"boss_kill\",\"action_category1\":\"raid\"}", "{\"character_name\":\"Hero\"}", 0));
        // A first argument that is not JSON makes sendAction return false.
        assertEquals(false, StoveSDKPluginActivity.sendAction("not json", "{}", 0));
        // After this setting, later sends carry log_source_type game_client.
        StoveSDKPluginActivity.setLogSettings("{\"logSourceType\":\"game_client\"}");
        assertTrue(StoveSDKPluginActivity.sendAction("{\"action_type\":\"quest\"}", "{}", 0));
        host.settle(1000);
        String sent = GameHost.server.logs.subList(before, GameHost.server.logs.size()).toString();
        assertTrue(sent, sent.contains("boss_kill") && sent.contains("\"character_name\":\"Hero\""));
        assertTrue(sent, sent.contains("quest") && sent.contains("\"log_source_type\":\"game_client\""));
    }

    @Test
    public void analyticsLogFailedOfflineIsKeptAndSentLater() {
        guest();
        // The active network is saved so it can be restored after the offline send.
        ConnectivityManager network = host.app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(StoveSDKPluginActivity.sendAction("{\"action_type\":\"offline_quest\"}", "{}", -1)); // -1: kept until sent
        host.settle(3000);
        shadowOf(network).setActiveNetworkInfo(online);
        assertTrue(StoveSDKPluginActivity.sendAction("{\"action_type\":\"quest\"}", "{}", -1));
        String sent = ""; // sent, then what was kept
        // The loop idles the host for up to 15 s until the kept offline_quest entry shows up among
        // the server's logs.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !sent.contains("offline_quest"); host.idle()) {
            sent = Arrays.toString(GameHost.server.logs.toArray());
        }
        assertTrue(sent.contains("offline_quest"));
    }

    /** The heartbeat service that setting a character starts (the host runs it as Android would). */
    private void heartbeatStarted(long character) {
        guest();
        character(character);
        // Settling 200 ms lets the heartbeat service that setting the character starts begin
        // running.
        host.settle(200);
    }

    private void beat() {
        // Moving the main looper forward by one heartbeat period lets one beat run, and the 500 ms
        // settle lets its request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartbeatService.HEART_BEAT_TIME));
        host.settle(500);
    }

    private int screenShown() {
        // If the current screen's intent has no PalmpleUI_Number, this gives -1.
        return host.screen().getIntent().getIntExtra("PalmpleUI_Number", -1);
    }

    @Test
    public void heartbeatAnswersOkNoticeBanAndUpdate() {
        heartbeatStarted(7401);
        int before = GameHost.server.logs.size();
        beat();
        // A plain beat sends a log entry with action_type heartbeat.
        assertTrue(GameHost.server.logs.subList(before, GameHost.server.logs.size()).toString().contains("\"action_type\":\"heartbeat\""));
        GameHost.server.notice(guestNo(), 4, "Maintenance at noon");
        GameHost.server.requireUpdate(2, "2.0.0");
        beat();
        assertEquals(6, screenShown()); // the notice, not the update
        // Setting the required version back to 1.0.0 means the later beats ask for no update.
        GameHost.server.requireUpdate(1, "1.0.0");
        GameHost.server.notice(guestNo(), 2, "Cheating|7");
        host.click("bt_notice_notice"); // the heartbeat pauses under the screen; checked, the player is logged out
        // After the logout the test logs in again and restarts the heartbeat for the same
        // character; the next beat shows screen 5.
        heartbeatStarted(7401);
        beat();
        assertEquals(5, screenShown());
    }

    @Test
    public void webPopupFitsTheScreenAndOnceClosedLeavesTheHeartbeatToTheGame() {
        heartbeatStarted(7403);
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":3}"); // a web page in a popup over the game
        host.settle(300);
        ViewGroup.LayoutParams frame = host.view("frame_layout").getLayoutParams();
        DisplayMetrics screen = host.screen().getResources().getDisplayMetrics();
        assertTrue(frame.width <= screen.widthPixels && frame.height <= screen.heightPixels);
        // The frame's height over width must be 16/9 within 0.01. For example, a frame 1080 wide
        // should be about 1920 high.
        assertEquals(16f / 9, (float) frame.height / frame.width, 0.01f); // portrait 9:16
        host.click("btnLayerClose");
        // Closing the popup answers with Closed UI - 3 and removes the fragment from frame_layout.
        assertEquals("Closed UI - 3", GameHost.json(host.next()).get("return_message").getAsString());
        host.settle(300);
        assertNull(host.screen().getFragmentManager().findFragmentById(R.id.frame_layout));
        // Once sessions are dropped, the next beat reaches the game as event 1000 with return code
        // 40104.
        GameHost.server.dropSessions();
        beat();
        assertEquals(40104, GameHost.json(host.await(m -> m.contains("\"event_id\":1000"))).get("return_code").getAsInt());
    }

    @Test
    public void heartbeatUpdateAndTokenExpiry() {
        heartbeatStarted(7402);
        String token = StoveSDKPluginActivity.getAccessToken();
        // Once sessions are expired, a beat leaves the plugin holding a different access token
        // than before.
        GameHost.server.expireSessions();
        beat();
        assertTrue(!token.equals(StoveSDKPluginActivity.getAccessToken()));

        // Requiring version 2.0.0 makes the next beat show screen 7.
        GameHost.server.requireUpdate(2, "2.0.0");
        beat();
        assertEquals(7, screenShown());
        GameHost.server.requireUpdate(1, "1.0.0");
        host.click("bt_update"); // the only way on: the player is logged out

        heartbeatStarted(7402);
        // Dropping sessions, unlike expiring them, ends in event 1000 with 40104 and Re-login
        // Required.
        GameHost.server.dropSessions();
        beat();
        JsonObject event = GameHost.json(host.await(m -> m.contains("\"event_id\":1000")));
        assertEquals(40104, event.get("return_code").getAsInt());
        assertEquals("Re-login Required", event.get("return_message").getAsString());
    }
}
