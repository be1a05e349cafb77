package com.fenvozo.stovesdkcore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchase (api 5) on the markets besides Google Play (whose unpaid end SdkAccountScreensTest shows)
 * that the server's init names (its stand-in picks one from the device's network): neither pays here.
 */
@RunWith(RobolectricTestRunner.class)
public class IabFragmentsTest {
    /** Initializes on the given mobile network, then logs in a new guest once the terms screen is loaded (its progress dialog gone). */
    public static GameHost signIn(String networkOperator) {
        GameHost host = new GameHost();
        host.network(networkOperator);
        host.invoke(0, "{}");
        StoveSDKPluginActivity.invoke(16, "{}");
        long deadline = System.currentTimeMillis() + 20000;
        while (!(host.fragment() instanceof UserAgreeNewFragment && GameHost.dialog() == null) && System.currentTimeMillis() < deadline) {
            host.idle();
        }
        host.agreeTerms();
        host.await(m -> GameHost.json(m).get("api_id").getAsInt() == 16);
        return host;
    }

    /** ONE store (SK Telecom's network): the order is made, the store's payment errs. */
    @Test
    public void oneStorePurchaseEndsInTheStoresError() {
        GameHost host = signIn("45005");
        StoveSDKPluginActivity.invoke(5, "{\"item_id\":\"gem_100\",\"payload\":\"p1\"}");
        JsonObject reply = GameHost.json(host.await(m -> GameHost.json(m).get("api_id").getAsInt() == 5));
        assertEquals(-1, reply.get("return_code").getAsInt());
        assertTrue(reply.get("return_message").getAsString().startsWith("ONE store"));
    }

    /** MyCard (Taiwan): the order's pay page opens; the user backs out of it. */
    @Test
    public void myCardPurchaseEndsWhenTheUserLeavesThePayPage() {
        GameHost host = signIn("46601");
        StoveSDKPluginActivity.invoke(5, "{\"item_id\":\"gem_100\"}");
        long deadline = System.currentTimeMillis() + 20000;
        WebView page = null;
        while (System.currentTimeMillis() < deadline && (page == null || shadowOf(page).getLastLoadedUrl() == null)) {
            host.idle();
            page = host.fragment() instanceof MyCardIabFragment ? host.screen().findViewById(R.id.wvMyCard) : null;
        }
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/MyCardPay?authCode="));
        host.back();
        JsonObject reply = GameHost.json(host.await(m -> GameHost.json(m).get("api_id").getAsInt() == 5));
        assertEquals(31105, reply.get("return_code").getAsInt());
    }
}
