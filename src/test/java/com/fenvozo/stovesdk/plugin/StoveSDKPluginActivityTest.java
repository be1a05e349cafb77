package com.fenvozo.stovesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenvozo.stovesdk.R;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's activity (real onCreate, native library loaded) and initialize (api 0) through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoveSDKPluginActivityTest {
    @Test
    public void initializeThroughTheServerReachesTheGame() {
        GameHost host = new GameHost();
        assertSame(UnityPlayer.currentActivity, host.activity);
        assertSame(host.activity.findViewById(R.id.unity_player).getClass(), UnityPlayer.class);

        String requestId = StoveSDKPluginActivity.invoke(0, "{\"third_party_auth\":\"facebook\"}");
        JsonObject reply = GameHost.json(host.next());
        assertEquals(0, reply.get("return_code").getAsInt());
        assertEquals(0, reply.get("api_id").getAsInt());
        assertEquals(requestId, reply.get("request_id").getAsString());

        assertEquals(39007, GameHost.json(host.invoke(0, "{}")).get("return_code").getAsInt());
    }
}
