/*
 * Runs the SDK's commerce API ids end to end: each request goes through the plugin activity's
 * static invoke, and the reply is picked from the GameHost's messages by its api_id. Each test
 * initializes a host with api 0, joins a guest member by a plain HTTP post to the server named by
 * the stove.server property, and logs in with the refresh token it gets back. Tests that need Play
 * to own purchases call play(). It signs purchase JSON with a fresh RSA key whose public half
 * becomes the SDK's billing key, then installs a billing binder that lists those purchases.
 */
package com.fenvozo.stovesdkcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

/**
 * The commerce jobs from Unity's call to its reply, against the server stand-in: catalogue (15, 41),
 * restore (37, 38, 39, 409 and after setting a character), promotions (400, 401), subscriptions
 * (8881, 8882), offerwall (40), coupon (107) and the purchase's bad input (5). No store pays here;
 * where a paid purchase is needed, a Play billing binder of the tests' own answers, its signatures still checked.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceJobsTest {
    /**
     * Static so that it outlives the per-test instances JUnit creates. Because it is
     * pre-incremented, the first setCharacter in the run sends character_no 90001, the next 90002,
     * and no two tests reuse a number on the shared server.
     */
    private static int characters;
    private GameHost host;

    /**
     * Api 0 runs before the login call, the same order every test here follows before touching a
     * member.
     */
    private void signIn() throws Exception {
        host = new GameHost();
        host.invoke(0, "{}");
        logIn();
    }

    /** Logs in (api 1, refresh-token login) as a guest member the server stand-in has just joined. */
    private void logIn() throws Exception {
        // Joining with join_type 0 returns JSON with a refresh_token. Logging in with it
        // (account_type 11) must answer return_code 0, or the test fails here.
        java.net.HttpURLConnection join = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("stove.server") + "/auth/v4/member").openConnection();
        join.setDoOutput(true);
        join.getOutputStream().write("{\"join_type\":0}".getBytes("UTF-8"));
        String token = GameHost.json(new String(join.getInputStream().readAllBytes(), "UTF-8")).get("refresh_token").getAsString();
        assertEquals(0, code(call(1, "{\"account_type\":11,\"refresh_token\":\"" + token + "\"}")));
    }

    /**
     * The request is sent without waiting, and then the reply is awaited. Messages for other api
     * ids that arrive in between are passed over by the match in reply().
     */
    private JsonObject call(int api, String json) {
        StoveSDKPluginActivity.invoke(api, json);
        return reply(api);
    }

    private JsonObject reply(int api) {
        // Messages without an api_id, such as events, never match. reply() is also called on its
        // own where another step triggers the answer, as setting a character triggers the api 5
        // restore.
        return GameHost.json(host.await(m -> GameHost.json(m).has("api_id") && GameHost.json(m).get("api_id").getAsInt() == api));
    }

    private static int code(JsonObject reply) {
        return reply.get("return_code").getAsInt();
    }

    /** Sets a character of this member's own (the tests share one server). */
    private void setCharacter() {
        // Api_call_yn Y asks for the server check, and the reply must be 0.
        assertEquals(0, code(call(7, "{\"character_no\":" + (90000 + ++characters) + ",\"character_name\":\"Hero\",\"world_id\":\"1\",\"api_call_yn\":\"Y\"}")));
    }

    /** Play's billing service, the tests' own: owns the given SKUs (signed with a key of the tests). */
    private void play(final String payload, final String... owned) throws Exception {
        // Each call makes a new key pair and replaces the stored billing key. Only purchases
        // signed by this call verify, so an earlier play() no longer matches.
        final KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StoveShare.setInAppBillingKey(host.app, Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        final ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String sku : owned) {
            // For sku gem_100 this builds orderId GPA.gem_100 and purchaseToken token-gem_100,
            // with developerPayload set to whatever the caller passes, such as an SDK order id.
            String json = "{\"orderId\":\"GPA." + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                    + "\",\"developerPayload\":\"" + payload + "\"}";
            // The signature covers the exact UTF-8 bytes of the same string that is listed. The
            // data and signature lists stay index-aligned, one pair per SKU.
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initSign(key.getPrivate());
            rsa.update(json.getBytes("UTF-8"));
            data.add(json);
            signatures.add(Base64.encodeToString(rsa.sign(), Base64.NO_WRAP));
        }
        GameHost.installPlayStore(new InAppBillingService.Billing(host.app) {
            @Override
            protected Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // The base answer's other entries are kept, and only the two purchase lists are
                // replaced.
                Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return answer;
            }

            @Override
            protected int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // Consuming reports success but leaves the lists as they are, so Play goes on
                // listing the purchase afterwards.
                return 0;
            }
        });
    }

    @Test
    public void catalogueTakesPlaysPricesAndKeepsTheServersWhenPlayBillingIsUnavailable() throws Exception {
        signIn();
        // With the default binder, the first catalogue item takes Play's price (0.99 USD) and is
        // marked as synced.
        JsonObject gem = call(15, "{}").getAsJsonObject("context").getAsJsonArray("item_info").get(0).getAsJsonObject();
        assertTrue(gem.get("isSyncIAB").getAsBoolean());
        assertEquals(0.99, gem.get("price").getAsDouble(), 1e-6);
        assertEquals("USD", gem.get("currency").getAsString());
        JsonArray two = call(41, "{\"item_info\":[{\"market_item_id\":\"gem_100\"},{\"market_item_id\":\"gem_550\"}]}").getAsJsonObject("context").getAsJsonArray("item_info");
        assertEquals("gem_550", two.get(1).getAsJsonObject().get("market_item_id").getAsString());

        // A non-zero isBillingSupported answer (3) makes billing unavailable. The catalogue then
        // keeps the server's four items and its 1.99 price, unsynced, and api 41 answers -1.
        GameHost.installPlayStore(new InAppBillingService.Billing(host.app) {
            @Override
            protected int isBillingSupported(int apiVersion, String packageName, String type) {
                return 3;
            }
        });
        JsonArray items = call(15, "{}").getAsJsonObject("context").getAsJsonArray("item_info");
        assertEquals(4, items.size());
        assertFalse(items.get(0).getAsJsonObject().get("isSyncIAB").getAsBoolean());
        assertEquals(1.99, items.get(0).getAsJsonObject().get("price").getAsDouble(), 1e-6);
        assertEquals(-1, code(call(41, "{\"item_info\":[{\"market_item_id\":\"gem_100\"}]}")));
    }

    @Test
    public void restoreJobsFindNothingWhenPlayOwnsNothing() throws Exception {
        signIn();
        // Enabling restore comes first, before the check and restore calls.
        assertTrue(call(39, "{\"enable_restore\":true}").get("return_value").getAsBoolean());
        JsonObject check = call(38, "{}");
        assertEquals(0, code(check));
        assertFalse(check.get("return_value").getAsBoolean());
        // With nothing owned, the check answers 0 with false, while the restore itself answers
        // 39102.
        assertEquals(39102, code(call(37, "{}")));
        JsonObject both = call(409, "{}");
        assertEquals(0, code(both));
        assertFalse(both.getAsJsonObject("ooap").get("return_value").getAsBoolean());
    }

    /** A purchase left at Play's screen is confirmed by the restore that setting a character starts, once it is 3 minutes old. */
    @Test
    public void settingACharacterRestoresAnOrderLeftUnconfirmed() throws Exception {
        signIn();
        org.json.JSONObject saved = orderLeftAtPlay();
        org.json.JSONObject order = saved.getJSONArray("restore").getJSONObject(0);
        String orderId = order.getString("orderId");
        // The saved purchase is backdated by 181000 ms, just over the 180000 ms of 3 minutes. The
        // edited list is written back under this member's key.
        order.put("purchaseTimestamp", System.currentTimeMillis() - 181000);
        com.fenvozo.stovesdkcore.data.EncryptionSharedPreference.putString(host.app, "StoveSDK",
                "key_order_confirm" + com.fenvozo.stovesdkcore.data.Stove.getMemberNo(), saved.toString());
        // Play owns gem_100, and its payload is the saved order id, so the owned purchase and the
        // saved order match.
        play(orderId, "gem_100");

        setCharacter();
        // The restore answers on the purchase's api id 5, not on api 7, so it is read with
        // reply().
        JsonObject restored = reply(5);
        assertEquals(0, code(restored));
        assertEquals(orderId, restored.get("order_id").getAsString());
        assertEquals("p5", restored.get("payload").getAsString());
    }

    /** Buys gem_100 (payload p5) and leaves it at Play's screen; returns the restore list the purchase saved. */
    private org.json.JSONObject orderLeftAtPlay() throws Exception {
        // The purchase is sent without awaiting a reply. The host idles until a restore list is
        // saved or 20 s pass; after a timeout this returns null and the caller fails on it.
        StoveSDKPluginActivity.invoke(5, "{\"item_id\":\"gem_100\",\"payload\":\"p5\"}");
        org.json.JSONObject saved = null;
        for (long end = System.currentTimeMillis() + 20000; saved == null && System.currentTimeMillis() < end; saved = StoveShare.getOrderRestoreJson(host.app)) {
            host.idle();
        }
        return saved;
    }

    /** A paid order the device no longer knows (a new install): check finds it through the server, restore confirms it. */
    @Test
    public void checkAndRestoreFindAPaidOrderThroughTheServer() throws Exception {
        signIn();
        String orderId = orderLeftAtPlay().getJSONArray("restore").getJSONObject(0).getString("orderId");
        // Removing all restore info leaves the device with no record of the order, so only Play's
        // listing and the server can find it.
        StoveShare.removePurchaseRestoreInfo(host.app, "all");
        play(orderId, "gem_100");

        assertTrue(call(38, "{}").get("return_value").getAsBoolean());
        JsonObject restored = call(37, "{}");
        assertEquals(0, code(restored));
        assertEquals(orderId, restored.get("order_id").getAsString());
        // Play still lists it (this stand-in keeps consumed purchases): the server answers already delivered
        assertEquals(20099, code(call(37, "{}")));
    }

    @Test
    public void promotionalPurchasesAreFoundAndGrantedThroughCheckOrderAndConfirm() throws Exception {
        signIn();
        // Before Play owns anything, the promotion check answers false and the grant answers
        // 39300.
        assertFalse(call(400, "{}").get("return_value").getAsBoolean());
        assertEquals(39300, code(call(401, "{}")));

        // The promotional purchase is given an empty developer payload.
        play("", "daily.rew");
        assertTrue(call(400, "{}").get("return_value").getAsBoolean());
        JsonObject granted = call(401, "{\"payload\":\"promo\"}");
        assertEquals(0, code(granted));
        // The granted order id comes from the server and starts with ORD.
        assertTrue(granted.get("order_id").getAsString().startsWith("ORD"));
    }

    @Test
    public void oneStoreSubscriptionsAnswerFailWithoutTheStore() throws Exception {
        signIn();
        // Without item_id, api 8881 answers 39002; with one, both subscription calls answer -1.
        assertEquals(39002, code(call(8881, "{}")));
        assertEquals(-1, code(call(8881, "{\"item_id\":\"gem_100\"}")));
        assertEquals(-1, code(call(8882, "{\"item_id\":\"gem_100\"}")));
    }

    @Test
    public void offerwallAndCouponReachTheServer() throws Exception {
        signIn();
        assertTrue(call(40, "{}").get("return_value").getAsBoolean());

        // The coupon answers 39006 before a character is set. After that it grants gem_100, and a
        // third try with the same coupon answers 2.
        assertEquals(39006, code(call(107, "{\"coupon_id\":\"WELCOME\"}")));
        setCharacter();
        JsonObject coupon = call(107, "{\"coupon_id\":\"WELCOME\"}");
        assertEquals(0, code(coupon));
        assertEquals("gem_100", coupon.getAsJsonObject("value").getAsJsonArray("item_info").get(0).getAsJsonObject().get("item_id").getAsString());
        assertEquals(2, code(call(107, "{\"coupon_id\":\"WELCOME\"}")));
    }

    @Test
    public void purchaseRefusesBadInputBeforeAnyStore() throws Exception {
        // Only api 0 runs at first, so the first purchase is made before any login.
        host = new GameHost();
        host.invoke(0, "{}");
        assertEquals(39006, code(call(5, "{\"item_id\":\"gem_100\"}")));
        logIn();
        JsonObject empty = call(5, "{}");
        // An empty object and a missing item_id give different messages.
        assertEquals("Invalid Params.", empty.get("return_message").getAsString());
        assertEquals("item_id is null.", call(5, "{\"payload\":\"x\"}").get("return_message").getAsString());
        setCharacter();
        // Nickname_no 77 is not the character set just before. The purchase answers 39002 and
        // still echoes the payload.
        JsonObject other = call(5, "{\"item_id\":\"gem_100\",\"nickname_no\":77,\"payload\":\"x\"}");
        assertEquals(39002, code(other));
        assertEquals("x", other.get("payload").getAsString());
    }
}
