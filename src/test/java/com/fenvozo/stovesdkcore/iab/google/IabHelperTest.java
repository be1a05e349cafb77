/*
 * Tests IabHelper against a billing service the tests install with GameHost.installPlayStore,
 * overriding single calls to record or change them. One test asks for 45 SKUs and checks the batch
 * sizes and how a failed batch ends the query. The other signs in, installs an RSA public key as
 * the in-app billing key, and drives api 5 purchases by feeding signed purchase data to the
 * screen's onActivityResult. It checks the code for a paid answer and for foreign-payload,
 * bad-signature and refused answers. The play field carries the key pair from that test into
 * buy().
 */
package com.fenvozo.stovesdkcore.iab.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.IabFragmentsTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IabHelper under the Google Play purchase (api 5) and the item catalogue: Play's answers, each
 * mapped to the game's result, the order id as the payload Play must return, and the SKU details
 * asked 20 at a time. Play's service is a binder of the tests' own here, which may pay.
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private KeyPair play;

    @Test
    public void skuDetailsAreAskedTwentyAtATimeAndAFailedBatchFailsTheQuery() throws Exception {
        final List<Integer> batches = new ArrayList<>();
        // A one-slot array so the anonymous service can read a value the test changes; -1 means no
        // batch fails.
        final int[] failAt = {-1};
        GameHost.installPlayStore(new InAppBillingService.Billing(RuntimeEnvironment.getApplication()) {
            @Override
            protected Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle query) {
                batches.add(query.getStringArrayList(IabHelper.GET_SKU_DETAILS_ITEM_LIST).size());
                // The batch whose index equals failAt gets a null bundle instead of details.
                return batches.size() - 1 == failAt[0] ? null : super.getSkuDetails(apiVersion, packageName, type, query);
            }
        });
        List<String> skus = new ArrayList<>();
        // 45 SKUs split 20, 20 and 5 by the helper.
        for (int i = 0; i < 45; i++) skus.add("sku" + i);

        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "key");
        final IabResult[] setup = new IabResult[1];
        helper.startSetup(result -> setup[0] = result);
        // The setup result arrives through the main looper, so it is idled before the response is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, setup[0].getResponse());
        Object[] answer = query(helper, skus);
        assertEquals(Arrays.asList(20, 20, 5), batches);
        assertEquals(0, ((IabResult) answer[0]).getResponse());
        assertEquals(45, ((Inventory) answer[1]).getAllSkuDetails().size());
        assertNotNull(((Inventory) answer[1]).getSkuDetails("sku44"));

        // the second batch gets no answer: the query fails as a bad response, with no inventory
        batches.clear();
        // With the second batch failing, the helper asks for no third batch, so only 20 and 20 are
        // recorded.
        failAt[0] = 1;
        answer = query(helper, skus);
        assertEquals(Arrays.asList(20, 20), batches);
        assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, ((IabResult) answer[0]).getResponse());
        // A failed query hands the listener no inventory.
        assertNull(answer[1]);
    }

    private static Object[] query(IabHelper helper, List<String> skus) {
        final Object[] answer = new Object[2];
        // Slot 0 receives the IabResult and slot 1 the Inventory from the listener.
        helper.queryInventoryAsync(false, true, skus, (result, inv) -> {
            answer[0] = result;
            answer[1] = inv;
        });
        long deadline = System.currentTimeMillis() + 10000;
        // Polls the main looper until the listener has stored a result or 10 seconds pass; on
        // timeout both slots stay null.
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return answer;
    }

    /** Play's purchase screen: the game pays once; then foreign, forged and refused answers. */
    @Test
    public void googlePlayPurchaseChecksPlaysAnswerAndMapsItsCodes() throws Exception {
        GameHost host = IabFragmentsTest.signIn("");
        play = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Purchases are checked against this public key, encoded as unwrapped Base64; buy() signs
        // with the matching private key.
        StoveShare.setInAppBillingKey(host.app, Base64.encodeToString(play.getPublic().getEncoded(), Base64.NO_WRAP));
        final List<String> calls = new ArrayList<>();
        GameHost.installPlayStore(new InAppBillingService.Billing(host.app) {
            @Override
            protected Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // Records the developer payload, which must equal the order id the game reports.
                calls.add("getBuyIntent " + developerPayload);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }

            @Override
            protected int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                calls.add("consumePurchase " + purchaseToken);
                // Each consume is recorded and reported OK.
                return IabHelper.BILLING_RESPONSE_RESULT_OK;
            }
        });

        JsonObject paid = buy(host, calls, Activity.RESULT_OK, 0, null, null);
        assertEquals(0, paid.get("return_code").getAsInt());
        // A paid purchase ends with getBuyIntent for its order id, then consumePurchase with the
        // token "token" from the purchase data.
        assertEquals("getBuyIntent " + paid.get("order_id").getAsString(), calls.get(calls.size() - 2));
        assertEquals("consumePurchase token", calls.get(calls.size() - 1));

        // A payload other than the order id answers 31113, a bad signature 31103, and Play
        // response code 7 answers 31207.
        assertEquals(31113, buy(host, calls, Activity.RESULT_OK, 0, "ORD-other", null).get("return_code").getAsInt());
        assertEquals(31103, buy(host, calls, Activity.RESULT_OK, 0, null, "forged").get("return_code").getAsInt());
        assertEquals(31207, buy(host, calls, Activity.RESULT_OK, 7, null, null).get("return_code").getAsInt());
    }

    /** Buys gem_100 and answers Play's screen signed with the key, paying for the order unless payload or signature is given. */
    private JsonObject buy(GameHost host, List<String> calls, int result, int code, String payload, String signature) throws Exception {
        int before = calls.size();
        StoveSDKPluginActivity.invoke(5, "{\"item_id\":\"gem_100\"}");
        long deadline = System.currentTimeMillis() + 20000;
        // Waits until a new getBuyIntent call is recorded, which means the purchase screen has
        // been asked for.
        while ((calls.size() == before || !calls.get(calls.size() - 1).startsWith("getBuyIntent")) && System.currentTimeMillis() < deadline) {
            host.idle();
        }
        // The order id is the text that follows "getBuyIntent " in the recorded call.
        String order = calls.get(calls.size() - 1).substring("getBuyIntent ".length());
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseToken\":\"token\",\"developerPayload\":\""
                + (payload != null ? payload : order) + "\"}";
        // The signature covers the UTF-8 bytes of exactly this JSON string, so any change to it
        // would no longer verify.
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(play.getPrivate());
        rsa.update(json.getBytes("UTF-8"));
        Intent data = new Intent().putExtra(IabHelper.RESPONSE_CODE, code).putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json)
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, signature != null ? signature : Base64.encodeToString(rsa.sign(), Base64.NO_WRAP));
        // Delivers Play's answer to the current screen under request code 10001, then waits for
        // the api 5 reply.
        shadowOf(host.screen()).callOnActivityResult(10001, result, data);
        return GameHost.json(host.await(m -> GameHost.json(m).get("api_id").getAsInt() == 5));
    }
}
