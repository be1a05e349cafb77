/*
 * Tests that take the account jobs from StoveSDKPluginActivity.invoke, with a numeric api id and a
 * JSON string, to the message the game receives, and check its return_code and fields. Each test
 * gets a new GameHost from freshDevice, which first empties the .StovePlatform folder on external
 * storage. call() waits for the reply carrying the request id that invoke returned, while screen
 * flows wait with host.until for a fragment, type and click views by id name or Class:N, and read
 * alerts through alert(). The order matters: most jobs answer 39005 before initialize (api 0) and
 * 39006 before a login, as jobsNeedInitializeAndLogin checks. The helpers join() and guest() build
 * on that order to make a logged-in member or guest.
 */
package com.fenvozo.stovesdkcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.AccountFragment;
import com.fenvozo.stovesdk.fragment.ConnectCharacterTransferFragment;
import com.fenvozo.stovesdk.fragment.ConnectOverwriteFragment;
import com.fenvozo.stovesdk.fragment.EasyLoginFragment;
import com.fenvozo.stovesdk.fragment.FindPasswordFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountLoginByEmailFragment;
import com.fenvozo.stovesdk.fragment.RegisterFragment;
import com.fenvozo.stovesdk.fragment.ResetPasswordFragment;
import com.fenvozo.stovesdk.fragment.SettingFragment;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdk.fragment.StoveLoginFragment;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.fragment.VerifyEmailFragment;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (initialize, log in, link, log out, unregister, tokens, passwords) from invoke to what the game receives. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static int members;
    /**
     * JUnit builds a new instance for each test method, so each test starts on its own fresh
     * device.
     */
    final GameHost host = freshDevice();

    /** A new device: Robolectric keeps external storage between tests, where the SDK keeps the guest token file. */
    static GameHost freshDevice() {
        File dir = new File(Environment.getExternalStorageDirectory(), ".StovePlatform");
        // listFiles returns null when the folder does not exist yet, so the loop below walks an
        // empty array then.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // The result of delete is not checked; only the files directly in the folder are
            // removed.
            f.delete();
        }
        return new GameHost();
    }

    static JsonObject json(String message) {
        return GameHost.json(message);
    }

    static int code(String message) {
        // Gson's get returns null for a missing key, so a message without return_code fails here
        // with an exception rather than a wrong code.
        return json(message).get("return_code").getAsInt();
    }

    /** Guest login; a new guest agrees to the terms, a guest kept on the SD card logs in at once. */
    JsonObject guest() {
        // Initialize first and drop its reply; the guest login needs it done.
        call(host, 0, "{}");
        return json(host.guestLogin());
    }

    String join() {
        String email = "member" + (++members) + "x" + System.nanoTime() % 100000 + "@example.com";
        call(host, 0, "{}");
        // account_type 12 goes to the terms screen and then the join form, not to a direct login.
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":12}");
        host.until(UserAgreeNewFragment.class);
        assertFalse(host.view("btnStart").isEnabled()); // Start waits for the required terms
        host.agreeTerms();
        host.type("et_join_email", email);
        host.type("et_join_password", "abcd1234");
        host.type("et_join_password_confirm", "abcd1234");
        host.click("bt_join");
        // The join ends in a login reply (api_id 1), whose return_code must be 0.
        assertEquals(0, code(host.await(m -> m.contains("\"api_id\":1"))));
        return email;
    }

    /** Calls the api as Unity does and returns the reply carrying its request id. */
    static String call(GameHost host, int api, String json) {
        // invoke returns the request id at once; the reply comes later as a sent message, matched
        // here as text, so the id must appear quoted exactly like this in it.
        String id = StoveSDKPluginActivity.invoke(api, json);
        return host.await(m -> m.contains("\"request_id\":\"" + id + "\""));
    }

    String emailLogin(String email, String password) {
        // The e-mail and password are pasted into the JSON unescaped, so they must hold no quote
        // or backslash.
        return call(host, 1, "{\"account_type\":10,\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** Clicks a view and returns the message of the alert it leads to. */
    String alertAfter(String view) {
        host.click(view);
        return alert();
    }

    String alert() {
        // Polls for up to 20 s, letting the host run between checks, until a dialog with a
        // standard message view is shown.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.idle()) {
            TextView message = GameHost.dialog() == null ? null : GameHost.dialog().findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        throw new AssertionError("no alert");
    }

    String text(int id) {
        // Alert texts are compared with the app's own string resources, so the checks hold in any
        // language the resources resolve to.
        return host.app.getString(id);
    }

    @Test
    public void initializeAndConfig() {
        // Asking for the config (api 6) before initialize gives 39005.
        assertEquals(39005, code(call(host, 6, null)));
        String server = System.getProperty("stove.server");
        // With the server pointed at a path that has no config, initialize fails with 39999; the
        // finally block puts the address back even when the assertion fails.
        System.setProperty("stove.server", server + "/missing"); // no sdkconfig.json there
        try {
            assertEquals(39999, code(call(host, 0, "{}")));
        } finally {
            System.setProperty("stove.server", server);
        }
        JsonObject init = json(call(host, 0, "{\"third_party_auth\":\"google\",\"enable_restore\":false}"));
        assertEquals(0, init.get("return_code").getAsInt());
        // A second initialize after a successful one gives 39007.
        assertEquals(39007, code(call(host, 0, "{}")));
        assertEquals(server + "/gds", init.getAsJsonObject("config_info").get("GDS_URL").getAsString());
        JsonObject config = json(call(host, 6, null));
        assertEquals(6, config.get("api_id").getAsInt());
        assertEquals(server + "/gds", config.getAsJsonObject("config_info").get("GDS_URL").getAsString());
    }

    @Test
    public void initializeWithoutEnvironmentSettingFails() throws Exception {
        // Removing this meta-data key from the package info Robolectric holds makes initialize
        // fail with 39998.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
                .applicationInfo.metaData.remove("com.fenvozo.environment");
        assertEquals(39998, code(call(host, 0, "{}")));
    }

    @Test
    public void guestLoginThroughTermsThenGameAccessToken() {
        JsonObject login = guest();
        // The guest login reply comes with api_id 16 and account_type 0.
        assertEquals(16, login.get("api_id").getAsInt());
        assertEquals(0, login.getAsJsonObject("login_info").get("account_type").getAsInt());
        // Asking for a guest login again while one is logged in gives 39008.
        assertEquals(39008, code(call(host, 16, null)));
        JsonObject token = json(call(host, 10, null));
        assertEquals(0, token.get("return_code").getAsInt());
        assertFalse(token.get("game_access_token").getAsString().isEmpty());
    }

    @Test
    public void joinLogoutAndEmailLogin() {
        String email = join();
        assertEquals(0, code(call(host, 2, null)));
        // A password of three characters gives 39016, a missing password 39002 and a wrong one
        // 10102.
        assertEquals(39016, code(emailLogin(email, "abc")));
        assertEquals(39002, code(call(host, 1, "{\"account_type\":10,\"email\":\"" + email + "\"}")));
        assertEquals(10102, code(emailLogin(email, "wrong1234")));
        JsonObject login = json(emailLogin(email, "abcd1234"));
        assertEquals(0, login.get("return_code").getAsInt());
        assertEquals(email, login.getAsJsonObject("login_info").get("member_id").getAsString());
    }

    @Test
    public void autoLoginCheckAfterRestartAndRefreshTokenLogin() {
        guest();
        // The refresh token is read before the restart and used below for the account_type 11
        // login.
        String refresh = StoveShare.getLoginRefreshToken(host.app);
        host.restart();
        call(host, 0, "{}");
        // After a restart and a new initialize, the auto-login check (api 29) succeeds for the
        // kept guest.
        JsonObject check = json(call(host, 29, null));
        assertEquals(0, check.get("return_code").getAsInt());
        assertEquals(29, check.get("api_id").getAsInt());
        assertEquals(0, code(call(host, 2, null)));
        // A refresh-token login (account_type 11) without the token gives 39002; with the saved
        // one it succeeds.
        assertEquals(39002, code(call(host, 1, "{\"account_type\":11}")));
        assertEquals(0, code(call(host, 1, "{\"account_type\":11,\"refresh_token\":\"" + refresh + "\"}")));
    }

    @Test
    public void keptGuestLogsInAfterARestartThroughTheDispatcher() {
        // The guest's member_no, to be matched after the restart.
        long member = guest().getAsJsonObject("login_info").get("member_no").getAsLong();
        host.restart();
        call(host, 0, "{}");
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":0}");
        // The alert must appear before its button is pressed; button1 is the dialog's positive
        // button.
        alert(); // data of a guest is lost with the device: continue
        host.click("button1");
        JsonObject login = json(host.await(m -> m.contains("\"api_id\":1")));
        // The guest kept on the device logs in as the same member as before the restart.
        assertEquals(member, login.getAsJsonObject("login_info").get("member_no").getAsLong());
    }

    @Test
    public void linkGuestToEmailAccount() {
        String email = join();
        call(host, 2, null);
        emailLogin(email, "abcd1234");
        // Linking (api 36) while an e-mail member is logged in gives 39025.
        assertEquals(39025, code(call(host, 36, "{\"account_type\":2}"))); // only a guest links
        call(host, 2, null);
        guest();
        // Linking without an account type, or with an e-mail but no password, gives 39002.
        assertEquals(39002, code(call(host, 36, "{}")));
        assertEquals(39002, code(call(host, 36, "{\"account_type\":3,\"email\":\"" + email + "\"}")));
        JsonObject link = json(call(host, 36, "{\"account_type\":3,\"email\":\"" + email + "\",\"password\":\"abcd1234\"}"));
        assertEquals(0, link.get("return_code").getAsInt());
        assertEquals(36, link.get("api_id").getAsInt());
        assertEquals(email, link.getAsJsonObject("register_info").get("member_id").getAsString());
    }

    /** A guest with a character, and the settings' link button up to the e-mail form of the load-account screen. */
    void guestWithCharacterAtTheLinkForm() {
        call(host, 2, null);
        guest();
        // A character for the guest (number 7), sent through api 7, so the link screens have a
        // character to speak of.
        call(host, 7, "{\"character_no\":7,\"character_name\":\"x\",\"world_id\":\"w\",\"api_call_yn\":\"Y\"}");
        // ui_num 4 opens the settings screen.
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":4}");
        host.until(SettingFragment.class);
        host.click("bt_setting_connect");
        host.until(LoadAccountFragment.class);
        host.click("layout_button_0"); // sign in with e-mail
        host.until(LoadAccountLoginByEmailFragment.class);
    }

    @Test
    public void linkFromSettingsOverwritesTheGuestOrRegistersIt() {
        String email = join();
        guestWithCharacterAtTheLinkForm();
        // The form's fields are built without ids, so they are reached by class and index.
        host.type("EditText:0", email);
        host.type("EditText:1", "abcd1234");
        host.click("Button:0");
        host.until(ConnectOverwriteFragment.class); // the guest's character is to be deleted
        // The delete notice names the guest's character by its number, 7 from
        // guestWithCharacterAtTheLinkForm.
        assertTrue(((TextView) host.view("tv_delete_info")).getText().toString().contains("Character7"));
        host.click("bt_overwrite");
        host.click("button1");
        JsonObject linked = json(host.await(m -> m.contains("register_info")));
        // The linked reply carries ui_num 11 and the joined member's e-mail as member_id.
        assertEquals(11, linked.get("ui_num").getAsInt());
        assertEquals(email, linked.getAsJsonObject("register_info").get("member_id").getAsString());

        guestWithCharacterAtTheLinkForm();
        host.click("TextView:5"); // create an account: terms, then the register screen
        host.agreeTerms();
        host.until(RegisterFragment.class);
        host.type("EditText:0", email);
        host.type("EditText:1", "abcd1234");
        host.type("EditText:2", "abcd1234");
        // Registering with the e-mail that join() already used leads to the e-mail-exists alert.
        assertEquals(text(R.string.register_alert_error_emailexist), alertAfter("Button:0"));
        host.click("button1");
        host.type("EditText:0", "new" + email);
        assertEquals(text(R.string.stovelink_alert_notice_all_game_link), alertAfter("Button:0"));
        host.click("button1");
        JsonObject registered = json(host.await(m -> m.contains("register_info")));
        assertEquals(0, registered.get("return_code").getAsInt());
        assertEquals("new" + email, registered.getAsJsonObject("register_info").get("member_id").getAsString());
    }

    @Test
    public void linkCharacterMovesTheGuestCharacterToTheAccount() {
        String email = join();
        call(host, 2, null);
        guest();
        call(host, 7, "{\"character_no\":8,\"character_name\":\"x\",\"world_id\":\"w\",\"api_call_yn\":\"Y\"}");
        // TRANSFER_CHARACTER is set to 1 directly in the online config singleton; with it the link
        // below leads to the character transfer screen.
        OnlineSetting.getInstance().getConfigInfo().put("TRANSFER_CHARACTER", "1");
        StoveSDKPluginActivity.invoke(36, "{\"account_type\":2}");
        host.until(LoadAccountLoginByEmailFragment.class);
        host.type("EditText:0", email);
        host.type("EditText:1", "abcd1234");
        host.click("Button:0");
        host.until(ConnectCharacterTransferFragment.class); // the account has no character yet
        host.click("bt_overwrite");
        host.click("button1");
        JsonObject linked = json(host.await(m -> m.contains("\"api_id\":36")));
        assertEquals(0, linked.get("return_code").getAsInt());
        // The moved character's nickname_no is the character_no 8 sent through api 7 above.
        assertEquals(8, linked.getAsJsonArray("character_info_list").get(0).getAsJsonObject().get("nickname_no").getAsInt());
    }

    @Test
    public void socialSignInsEndInTheirOfflineResults() {
        // All four social sign-ins are enabled at initialize.
        call(host, 0, "{\"third_party_auth\":\"facebook,google,twitter,naver\"}");
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":2}");
        host.settle(300);
        // Facebook sign-in (account_type 2) starts an outside activity of a com.facebook class;
        // cancelling it below gives 39003.
        assertTrue(host.outside.get(0).getComponent().getClassName().startsWith("com.facebook"));
        host.answer(false, null);
        assertEquals(39003, code(host.next()));
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":9}");
        host.settle(300);
        // Account type 9 ends in a toast about Google Play services, since the test device has
        // none.
        assertEquals("Google Play services are not valid on this device.", ShadowToast.getTextOfLatestToast());
        // Account type 6 answers -1 and account type 3 answers 39003.
        assertEquals(-1, code(call(host, 1, "{\"account_type\":6}")));
        assertEquals(39003, code(call(host, 1, "{\"account_type\":3}")));
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":13}");
        host.settle(300);
        // Account type 13 without the platform app installed ends in a toast and no outside
        // activity.
        assertEquals("Not installed StoveApp.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformAppLoginWithTheAuthCodeItHandsBack() {
        String email = join();
        call(host, 2, null);
        // With the platform app installed, account type 13 starts it through an Intent whose data
        // holds the request.
        host.install(AppAuthPresenter.APP_PACKAGE);
        // Cleared so that the first outside Intent below is the platform app's request.
        host.outside.clear(); // the join screen's e-mail hint picker
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":13}");
        host.settle(300);
        String asked = host.outside.get(0).getData().getQueryParameter("authorization"); // the temp code for the platform app
        String authCode = json(asked).get("tempcode").getAsString() + ":" + email;
        host.answer(true, GameHost.result("{\"authcode\":\"" + authCode + "\",\"account_type\":12}"));
        JsonObject login = json(host.await(m -> m.contains("\"api_id\":1")));
        assertEquals(0, login.get("return_code").getAsInt());
        assertEquals(email, login.getAsJsonObject("login_info").get("member_id").getAsString());

        call(host, 2, null);
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":13}");
        host.settle(300);
        host.answer(true, GameHost.result("{\"authcode\":\"" + authCode + "\",\"account_type\":12}")); // made for a spent temp code
        // The same auth code a second time, after its temp code was used, gives 11238.
        assertEquals(11238, code(host.await(m -> m.contains("\"api_id\":1"))));
    }

    @Test
    public void playGamesCodeJoins() {
        // nanoTime keeps each run's code, and so its player, distinct.
        String ann = "ann" + System.nanoTime(); // a Play Games code names its player
        call(host, 0, "{}");
        StoveSDKPluginActivity.invoke(324, "{\"auth_code\":\"" + ann + "\"}");
        host.agreeTerms();
        // The joined player's player_id is the code that was sent.
        assertEquals(ann, json(host.await(m -> m.contains("\"api_id\":324"))).get("player_id").getAsString());
    }

    @Test
    public void unregisterThenCancelTheWithdrawalAtLogin() {
        String email = join();
        // Unregister (api 3) succeeds once and logs out, so a second call gives 39006.
        assertEquals(0, code(call(host, 3, null)));
        assertEquals(39006, code(call(host, 3, null)));
        StoveSDKPluginActivity.invoke(1, "{\"account_type\":10,\"email\":\"" + email + "\",\"password\":\"abcd1234\"}");
        host.settle(300);
        // Logging in to the withdrawing account brings up an offer; button1 cancels the withdrawal
        // and the login goes on.
        host.click("button1"); // cancel the withdrawal
        JsonObject login = json(host.next());
        assertEquals(0, login.get("return_code").getAsInt());
        assertEquals(email, login.getAsJsonObject("login_info").get("member_id").getAsString());
    }

    @Test
    public void passwordsAndEmailCertification() {
        String email = join();
        // A new password of letters only gives 39016 and a wrong current password 10101.
        assertEquals(39016, code(call(host, 33, "{\"current_password\":\"abcd1234\",\"new_password\":\"lettersonly\"}")));
        assertEquals(10101, code(call(host, 33, "{\"current_password\":\"wrong1234\",\"new_password\":\"newpass123\"}")));
        assertEquals(0, code(call(host, 33, "{\"current_password\":\"abcd1234\",\"new_password\":\"newpass123\"}")));
        // With logout_of_all_game set to Y the reply also carries a new game access token.
        JsonObject all = json(call(host, 33, "{\"current_password\":\"newpass123\",\"new_password\":\"newpass456\",\"logout_of_all_game\":\"Y\"}"));
        assertEquals(0, all.get("return_code").getAsInt());
        assertTrue(all.has("game_access_token"));

        assertEquals(39017, code(call(host, 34, "{\"email\":\"" + "x".repeat(45) + email + "\"}"))); // over 50 characters
        assertEquals(10102, code(call(host, 34, "{\"email\":\"nobody@example.com\"}")));
        assertEquals(0, code(call(host, 34, "{\"email\":\"" + email + "\"}")));

        assertEquals(39017, code(call(host, 105, "{\"email\":\"not-an-email\"}")));
        assertEquals(0, code(call(host, 105, "{\"email\":\"" + email + "\"}")));
        // A second certification mail (api 105) for the same address gives 10140.
        assertEquals(10140, code(call(host, 105, "{\"email\":\"" + email + "\"}")));
        // The certification state (api 106) reports is_activated true after the mail was sent.
        JsonObject state = json(call(host, 106, "{\"version\":\"3\"}"));
        assertEquals(106, state.get("api_id").getAsInt());
        assertTrue(state.get("is_activated").getAsBoolean());
    }

    @Test
    public void loginHistoryKeepsEmailLoginsWhenStorageIsAllowed() {
        String email = join();
        // Before the storage permission is allowed, the login history (api 31) is empty.
        assertEquals(0, json(call(host, 31, null)).getAsJsonArray("email_list").size());
        host.outside.clear(); // the join screen's e-mail hint picker
        // api 13 asks Android for WRITE_EXTERNAL_STORAGE on top of what it asks anyway.
        StoveSDKPluginActivity.invoke(13, "{\"append_permissions\":[\"" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "\"]}");
        host.settle(200);
        host.answer(true, null); // the player allows it on Android's request
        assertEquals(0, code(host.await(m -> m.contains("\"api_id\":13"))));
        call(host, 2, null);
        emailLogin(email, "abcd1234");
        JsonObject history = json(call(host, 31, null));
        // After the permission, the next e-mail login is listed first in the history.
        assertEquals(email, history.getAsJsonArray("email_list").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void onlineAccessTokenIssueAndRefresh() {
        guest();
        // Issue (api 100) and refresh (api 101) of the online access token both succeed for a
        // guest.
        assertEquals(0, code(call(host, 100, null)));
        assertEquals(0, code(call(host, 101, null)));
    }

    @Test
    public void lastMessageAndLastError() {
        call(host, 0, "{}");
        // A game access token (api 10) after initialize but before login gives 39006, kept as the
        // last error.
        String error = call(host, 10, null);
        assertEquals(39006, code(error));
        String config = call(host, 6, null);
        // api 310 returns the last message and api 311 the last error; host.invoke returns them
        // directly, matched here by request id.
        assertEquals(json(config).get("request_id"), json(host.invoke(310, null)).get("request_id"));
        assertEquals(json(error).get("request_id"), json(host.invoke(311, null)).get("request_id"));
    }

    @Test
    public void pluginStaticCalls() {
        assertTrue(StoveSDKPluginActivity.getVersions().contains("StoveSDKOrigin Ver.1.9.15.0"));
        assertFalse(StoveSDKPluginActivity.getAutoLoginStatus());
        guest();
        assertTrue(StoveSDKPluginActivity.getAutoLoginStatus());
        assertFalse(StoveSDKPluginActivity.getAccessToken().isEmpty());
        // A timeout of 0 leaves 5000 in StoveConfig, while 3000 is taken as given.
        StoveSDKPluginActivity.setStoveNetworkTimeout(0);
        assertEquals(5000, StoveConfig.STOVE_REQUEST_TIMEOUT);
        StoveSDKPluginActivity.setStoveNetworkTimeout(3000);
        assertEquals(3000, StoveConfig.STOVE_REQUEST_TIMEOUT);
    }

    @Test
    public void expiredOrRejectedAccessTokenIsRefreshedAndTheCallRetried() {
        guest();
        String before = StoveShare.getAccessToken(host.app);
        // An expiry time of 0 is in the past, so the next call refreshes the token first and then
        // succeeds with a new one.
        StoveShare.setAccessTokenExpireTime(host.app, 0); // the device clock is past the expiry
        assertEquals(0, code(call(host, 10, null)));
        assertNotEquals(before, StoveShare.getAccessToken(host.app));
        // A token the server refuses is also refreshed and the call retried, so the stored token
        // changes again.
        StoveShare.setAccessToken(host.app, "revoked"); // still within its time, but the server refuses it (11236)
        assertEquals(0, code(call(host, 10, null)));
        assertNotEquals("revoked", StoveShare.getAccessToken(host.app));
    }

    @Test
    public void jobsNeedInitializeAndLogin() {
        // Without initialize each of these jobs gives 39005.
        for (int api : new int[] {1, 16, 29, 36, 10, 33, 100}) {
            assertEquals("api " + api, 39005, code(call(host, api, "{}")));
        }
        call(host, 0, "{}");
        // After initialize but with no login each of these gives 39006.
        for (int api : new int[] {2, 3, 10, 33, 36}) {
            assertEquals("api " + api, 39006, code(call(host, api, "{}")));
        }
    }

    @Test
    public void easyLoginAndStartScreensAfterAWithdrawingGuestClosesTheCancelOffer() {
        String email = join();
        call(host, 2, null);
        emailLogin(email, "abcd1234"); // listed for Easy-login; its token ends at the logout
        call(host, 2, null);
        guest();
        assertEquals(0, code(call(host, 3, null)));
        StoveSDKPluginActivity.invoke(16, null); // the kept guest token logs in to 10172
        host.settle(300);
        host.click("button2"); // close the withdrawal-cancel offer
        // The recent list of the Easy-login screen, with the e-mail member logged in above as its
        // first entry.
        ViewGroup recent = (ViewGroup) host.until(EasyLoginFragment.class).getView().findViewById(R.id.llRecentList);
        recent.getChildAt(0).performClick(); // its token ended at the logout: the entry goes, and with it the list
        assertEquals(text(R.string.simplelogin_alert_notice_tokenerror), alert());
        host.click("button1");
        host.until(StartFragment.class);
        // With both fields empty the button sends nothing: no alert and still the start screen.
        host.click("stove_login_btnLogin"); // empty fields: nothing is sent
        host.settle(300);
        assertTrue(GameHost.dialog() == null && host.fragment() instanceof StartFragment);
        host.type("stove_login_etAccount", email);
        host.type("stove_login_etPassword", "wrong1234");
        // A wrong password on the start screen leads to the check-account alert.
        assertEquals(text(R.string.check_account_or_password), alertAfter("stove_login_btnLogin"));
        host.click("button1");
        host.type("stove_login_etPassword", "abcd1234");
        host.click("stove_login_btnLogin");
        JsonObject login = json(host.await(m -> m.contains("login_info")));
        assertEquals(0, login.get("return_code").getAsInt());
        assertEquals(email, login.getAsJsonObject("login_info").get("member_id").getAsString());
    }

    @Test
    public void platformLoginScreenAndFindPassword() {
        String email = join();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":17}"); // logs out and shows the form (built in code, no ids)
        host.until(StoveLoginFragment.class);
        host.type("EditText:0", email);
        // The login button stays disabled while the password field is empty.
        assertFalse(host.view("Button:0").isEnabled()); // the password is empty
        host.type("EditText:1", "wrong1234");
        assertEquals(text(R.string.check_account_or_password), alertAfter("Button:0"));
        host.click("button1");
        // The view index counts shown text views of the form, the seventh of them being the link.
        host.click("TextView:7"); // "Forgot password?"
        host.until(FindPasswordFragment.class);
        host.type("EditText:0", "nobody@example.com");
        // An unknown address gives the e-mail-does-not-exist alert, and a joined one the mail-sent
        // alert.
        assertEquals(text(R.string.findpassword_alert_error_emailnotexist), alertAfter("Button:0"));
        host.click("button1");
        host.type("EditText:0", email);
        assertEquals(text(R.string.findpassword_alert_notice_emailsend), alertAfter("Button:0"));
        host.click("button1");
        host.until(StoveLoginFragment.class);
        host.type("EditText:0", email);
        host.type("EditText:1", "abcd1234");
        host.click("Button:0");
        JsonObject login = json(host.await(m -> m.contains("login_info")));
        assertEquals(0, login.get("return_code").getAsInt());
        assertEquals(email, login.getAsJsonObject("login_info").get("member_id").getAsString());
    }

    @Test
    public void accountScreensFromSettingsVerifyTheEmailAndChangeThePassword() {
        String email = join();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":4}");
        host.until(SettingFragment.class);
        host.click("bt_setting_account");
        host.until(AccountFragment.class);
        // Opens the e-mail verification screen for the joined address.
        host.click("Button:0"); // the e-mail, not yet verified
        host.until(VerifyEmailFragment.class);
        host.type("EditText:0", email);
        assertEquals(text(R.string.accountemail_alert_notice_emailsend), alertAfter("Button:0"));
        host.click("button1");
        host.until(AccountFragment.class);
        host.click("Button:1"); // change password
        // The reset screen first asks for the current password; a wrong one gives the mismatch
        // alert.
        ResetPasswordFragment reset = host.until(ResetPasswordFragment.class);
        host.type("EditText:0", "wrong1234");
        assertEquals(text(R.string.passwordreset_alert_error_passwordmismatch), alertAfter("Button:0"));
        host.click("button1");
        host.type("EditText:0", "abcd1234");
        host.click("Button:0");
        // Waits up to 20 s for the screen to switch to its confirm view, where the new password is
        // typed.
        for (long end = System.currentTimeMillis() + 20000; !reset.isConfirmView() && System.currentTimeMillis() < end; ) {
            host.idle();
        }
        host.type("EditText:0", "newpass123"); // the new one twice; Button:0 is now the log-out-of-all-games toggle
        host.type("EditText:1", "newpass123");
        // Button:1 submits the change and leads to the password-changed alert.
        assertEquals(text(R.string.passwordreset_alert_notice_changepassword), alertAfter("Button:1"));
        host.click("button1");
        // The change reaches the game as event 1001 with a new game access token.
        JsonObject changed = json(host.await(m -> m.contains("\"event_id\":1001")));
        assertEquals(0, changed.get("return_code").getAsInt());
        assertFalse(changed.get("game_access_token").getAsString().isEmpty());
        call(host, 2, null);
        // After logout the new password logs in.
        assertEquals(0, code(emailLogin(email, "newpass123")));
    }
}
