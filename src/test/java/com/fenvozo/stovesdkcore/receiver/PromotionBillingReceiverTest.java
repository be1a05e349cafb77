package com.fenvozo.stovesdkcore.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While an SDK screen is in front, Play's "purchases updated" broadcast runs the promotion purchase check (api 400). */
@RunWith(RobolectricTestRunner.class)
public class PromotionBillingReceiverTest {
    @Test
    public void purchasesUpdatedRunsTheOutOfAppPurchaseCheck() {
        GameHost host = new GameHost();
        host.invoke(0, "{}");
        host.guestLogin();
        StoveSDKPluginActivity.invoke(4, "{\"ui_num\":4}");
        host.settle(300);
        host.app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        String check = host.await(m -> GameHost.json(m).get("api_id").getAsInt() == 400);
        // Play owns nothing here: the check finds no promotion
        assertEquals(0, GameHost.json(check).get("return_code").getAsInt());
    }
}
