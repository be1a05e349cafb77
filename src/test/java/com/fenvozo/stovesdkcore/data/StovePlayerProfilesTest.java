/*
 * Runs the player-profile api 500 through a GameHost. Before any login a type 1 write answers
 * 39006. After a guest login the type 1 write answers 0, and a type 7 read of the field level
 * returns it as a number inside result.
 */
package com.fenvozo.stovesdkcore.data;

import static org.junit.Assert.assertEquals;

import com.fenvozo.stovesdk.plugin.GameHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Player profile (api 500): an online token is issued, then the profile is written and read back. */
@RunWith(RobolectricTestRunner.class)
public class StovePlayerProfilesTest {
    @Test
    public void profileIsWrittenThenReadThroughTheOnlineToken() {
        GameHost host = new GameHost();
        host.invoke(0, "{}");
        assertEquals(39006, GameHost.json(host.invoke(500, "{\"type\":1}")).get("return_code").getAsInt());
        host.guestLogin();
        // The profile is a JSON document passed as a string inside the argument, hence the double
        // escaping; {"level":3} is what the type 7 read below returns as 3.
        assertEquals(0, GameHost.json(host.invoke(500, "{\"type\":1,\"profile\":\"{\\\"level\\\":3}\"}")).get("return_code").getAsInt());
        JsonObject read = GameHost.json(host.invoke(500, "{\"type\":7,\"fields\":\"level\"}"));
        assertEquals(500, read.get("api_id").getAsInt());
        assertEquals(0, read.get("return_code").getAsInt());
        assertEquals(3, read.getAsJsonObject("result").get("level").getAsInt());
    }
}
