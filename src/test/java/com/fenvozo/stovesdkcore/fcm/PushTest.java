/*
 * Hands push payloads to the host's messaging path and checks three results: the message forwarded
 * to the game as api 14, the notification posted to NotificationManager as read back from
 * Robolectric's shadow, and what a tap opens and logs to the test server. Each test builds its
 * host with DataJobsTest.newHost(). posted() asserts the exact total count, so counts add up over
 * a single test. The big-picture test serves a generated PNG from a local HttpServer so the image
 * URL resolves without any outside network.
 */
package com.fenvozo.stovesdkcore.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.fenvozo.stovesdk.plugin.GameHost;
import com.fenvozo.stovesdkcore.core.DataJobsTest;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

/** A push handed to the messaging service: the game's message, the notification it builds and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private GameHost host;

    private GameHost host() throws Exception {
        // Kept in the field so posted() can reach the same host.
        host = DataJobsTest.newHost();
        return host;
    }

    private Notification posted(int count) {
        host.settle(500);
        List<Notification> all = shadowOf((NotificationManager) host.app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The size must match exactly, then the newest notification, last in the shadow's list, is
        // returned.
        assertEquals(count, all.size());
        return all.get(count - 1);
    }

    @Test
    public void textPushBuildsItsNotification() throws Exception {
        host();
        host.push("{\"type\":\"P\",\"marketGameId\":\"com.fenvozo.stovesdk\",\"title\":\"Raid\",\"message\":\"The raid opens at noon.\\nBring potions and your best gear for it.\","
                + "\"pid\":\"77:com.fenvozo.stovesdk:w1:US:en\",\"link\":\"https://example.org/raid\"}");
        JsonObject message = GameHost.json(host.await(m -> m.contains("\"api_id\":14")));
        assertEquals("Raid", message.get("title").getAsString());
        Notification notification = posted(1);
        assertEquals("Raid", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Only the message's first line, "The raid opens at noon.", is the collapsed text, while
        // the template is BigTextStyle for the full message.
        assertEquals("The raid opens at noon.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void eachNotificationTappedOpensItsOwnPush() throws Exception {
        host();
        for (int i = 1; i <= 3; i++) {
            // The pid starts with the loop number, so push 2 carries
            // "2:com.fenvozo.stovesdk:w1:US:en", which must later log schedule_id "2" and world_id
            // "w1".
            host.push("{\"type\":\"P\",\"marketGameId\":\"com.fenvozo.stovesdk\",\"title\":\"Push " + i + "\",\"message\":\"m\","
                    + "\"pid\":\"" + i + ":com.fenvozo.stovesdk:w1:US:en\",\"link\":\"https://example.org/" + i + "\"}");
            host.await(m -> m.contains("\"api_id\":14"));
            host.settle(1000); // a notification's id is the second it is posted in
        }
        posted(3);
        for (int i = 1; i <= 3; i++) {
            // Marks the server log length so only requests made by this tap are searched.
            int before = GameHost.server.logs.size();
            host.tap(i - 1);
            host.settle(500);
            // Tapping notification i-1 must launch the link of push i, recorded at that same
            // index.
            assertEquals("https://example.org/" + i, host.outside.get(i - 1).getDataString());
            String read = GameHost.server.logs.subList(before, GameHost.server.logs.size()).toString();
            assertTrue(read, read.contains("\"schedule_id\":\"" + i + "\"") && read.contains("\"world_id\":\"w1\""));
        }
    }

    @Test
    public void bigPictureGamePushAndPushForAnotherGame() throws Exception {
        // Port 0 takes any free port, which is read back when the image URL is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64 by 32 RGB image encoded once; the handler sends the same bytes for every path.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            host();
            String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/event.png";
            host.push("{\"type\":\"P\",\"marketGameId\":\"com.fenvozo.stovesdk\",\"title\":\"Event\",\"message\":\"Open\",\"expandImage\":\"" + image + "\"}");
            host.await(m -> m.contains("\"api_id\":14"));
            assertEquals(Notification.BigPictureStyle.class.getName(), posted(1).extras.getString(Notification.EXTRA_TEMPLATE));

            host.push("{\"type\":\"G\",\"marketGameId\":\"com.fenvozo.stovesdk\",\"title\":\"Gift\",\"message\":\"Claim it\",\"bgColor\":\"#112233\"}");
            // A type G push reaches the game with its bgColor in the message.
            JsonObject game = GameHost.json(host.await(m -> m.contains("Gift")));
            assertTrue(game.toString(), game.toString().contains("#112233"));
            host.push("{\"type\":\"P\",\"marketGameId\":\"other.game\",\"title\":\"Elsewhere\",\"message\":\"x\"}");
            // A push for another marketGameId posts no notification, so the total stays at one.
            posted(1);
        } finally {
            // Stops the image server even when an assertion fails.
            images.stop(0);
        }
    }
}
