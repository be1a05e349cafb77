package com.fenvozo.stovesdkcore.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Player ID: api 324 opens the terms screen for a play-game guest join; 323 reads the guest state. */
@RunWith(RobolectricTestRunner.class)
public class StovePlayerIDTest {
    @Test
    public void joinWithAuthCodeOpensTheTermsScreenAndGuestStateFollowsTheDevice() {
        GameHost host = new GameHost();
        host.invoke(0, "{}");
        assertEquals("N", GameHost.json(host.invoke(323, "{}")).get("is_guest").getAsString());
        assertEquals(39002, GameHost.json(host.invoke(324, "{}")).get("return_code").getAsInt());

        StoveSDKPluginActivity.invoke(324, "{\"auth_code\":\"code-1\"}");
        host.settle(300);
        assertTrue(host.fragment() instanceof UserAgreeNewFragment);
        assertTrue(host.fragment().getArguments().getBoolean("stove_is_play_game_guest"));
        assertEquals("code-1", host.fragment().getArguments().getString("stove_play_game_auth_code"));
    }
}
