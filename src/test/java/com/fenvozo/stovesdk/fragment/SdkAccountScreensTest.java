package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that need the server: the old-account import page (api 30), the Play purchase (api 5). */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountScreensTest {
    @Test
    public void importPageLoadsTheConfiguredUrlAndCloseCancels() {
        GameHost host = new GameHost();
        // The api 0 reply is read and dropped here, so the next message read belongs to the call
        // under test.
        host.invoke(0, "{}");
        String page = System.getProperty("stove.server") + "/web/qurare";
        OnlineSetting.getInstance().getConfigInfo().put(OnlineSetting.TRANSFER_PALMPLE_WEBVIEW_URL, page);
        StoveSDKPluginActivity.invoke(30, "{}");
        host.until(QurareLoginWebFragment.class);
        assertEquals(page, shadowOf((WebView) host.view("wv_qurare")).getLastLoadedUrl());
        host.click("bt_qurare_close");
        JsonObject closed = GameHost.json(host.next());
        assertEquals(39003, closed.get("return_code").getAsInt());
        assertEquals(30, closed.get("ui_num").getAsInt());
    }

    @Test
    public void playPurchaseReachesPlaysBuyScreenWhichTheUserLeaves() {
        GameHost host = new GameHost();
        host.invoke(0, "{}");
        host.guestLogin();
        StoveSDKPluginActivity.invoke(5, "{\"item_id\":\"gem_100\",\"payload\":\"p1\"}");
        // This polls for up to 20 seconds for an activity outside the SDK; if none is started,
        // get(0) below throws.
        for (long end = System.currentTimeMillis() + 20000; host.outside.isEmpty() && System.currentTimeMillis() < end; ) {
            host.idle();
        }
        // The reply must echo this payload as order_id.
        String order = host.outside.get(0).getStringExtra("developerPayload");
        host.answer(false, null);
        JsonObject purchase = GameHost.json(host.next());
        assertEquals(5, purchase.get("api_id").getAsInt());
        assertEquals(31105, purchase.get("return_code").getAsInt());
        assertEquals(order, purchase.get("order_id").getAsString());
        assertEquals("p1", purchase.get("payload").getAsString());
    }
}
