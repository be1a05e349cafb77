package com.fenvozo.stovesdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: a host example, not a test. It does Unity's and the user's part through GameHost, one
 * script command a line (invoke API [JSON], restart (the game closed and started again: a new process, files and
 * preferences kept), install PACKAGE (an app on the device), type VIEW_ID TEXT, click VIEW_ID (a disabled or hidden
 * view is not pressed), back (over the game's activity Unity's isPopBackStack(), its answer printed), answer ok|cancel
 * [JSON] (the latest outside activity not answered yet, to the activity that started it: the JSON's strings and numbers are the result's extras; Android's permission request is
 * granted or denied),
 * push JSON, link URI (the player opens a link), tap N (the N-th notification shown, from 0), network MCCMNC
 * (the device's network, before invoke 0), js METHOD [ARGS] (a web page's call of the _StoveJSBridge object shown,
 * e.g. js invoke getValue {"key":"level"} cb1), call NAME [ARGS] (a public static method of StoveSDKPluginActivity),
 * server NAME [ARGS] (a control of the server stand-in: notice MEMBER_NO CODE MESSAGE, requireUpdate CODE VERSION,
 * dropSessions, expireSessions); ARGS split at spaces, the last taking the rest, missing ones null; what js, call
 * and server return is printed; $KEY is the value of KEY in the latest message the game received, e.g. $stovelink_id;
 * a VIEW_ID is an id name, NAME:N the N-th view with that id, or Class:N the N-th shown view of that
 * class for views built without an id, e.g. EditText:0), and prints what the game receives (the Unity
 * stand-in prints each UnitySendMessage), each screen shown, each URL a WebView loads and each outside Intent started. Run:
 * mvn -q test -Dtest=UnityHost -Dhost.script=examples/start.txt [-Dstove.server=URL]
 * Its name fits no surefire test pattern, so a plain mvn test passes over it; without host.script it
 * returns at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private GameHost host;
    private String shown = "";
    /** The URL each WebView shown loaded last. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        if (script == null || script.isEmpty()) {
            return;
        }
        host = new GameHost();
        System.out.println("server " + System.getProperty("stove.server"));
        host.onOutside = intent -> System.out.println("intent " + intent.toUri(0));
        show();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = received(line);
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            int before = UnityPlayer.sentMessages.size();
            switch (w[0]) {
                case "invoke":
                    StoveSDKPluginActivity.invoke(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
                    break;
                case "restart":
                    host.restart();
                    break;
                case "install":
                    host.install(w[1]);
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "click": {
                    String refused = host.click(w[1]);
                    if (refused != null) {
                        System.out.println(refused);
                    }
                    break;
                }
                case "back": {
                    Boolean popped = host.back();
                    if (popped != null) {
                        System.out.println("isPopBackStack " + popped);
                    }
                    break;
                }
                case "answer":
                    host.answer("ok".equals(w[1]), w.length > 2 ? GameHost.result(w[2]) : null);
                    break;
                case "push":
                    host.push(line.trim().substring(4).trim());
                    break;
                case "link":
                    host.link(w[1]);
                    break;
                case "tap":
                    host.tap(Integer.parseInt(w[1]));
                    break;
                case "network":
                    host.network(w[1]);
                    break;
                case "js":
                case "call":
                case "server": {
                    String args = w.length > 2 ? w[2] : "";
                    String value = "js".equals(w[0]) ? host.js(w[1], args) : "call".equals(w[0]) ? host.call(w[1], args) : host.server(w[1], args);
                    if (value != null) {
                        System.out.println("returned " + value);
                    }
                    break;
                }
                default:
                    System.out.println("unknown command " + w[0]);
            }
            // Until the game receives an answer or the screen changes (20 s at most), then until quiet.
            long deadline = System.currentTimeMillis() + ("invoke".equals(w[0]) ? 20000 : 2000);
            while (System.currentTimeMillis() < deadline && before == UnityPlayer.sentMessages.size() && !show()) {
                host.idle();
            }
            host.settle(500);
            show();
        }
    }

    /** Prints the screen when it changed, and each URL a WebView loaded; true when something changed. */
    private boolean show() {
        Fragment fragment = host.fragment();
        StringBuilder b = new StringBuilder("screen " + host.screen().getClass().getSimpleName()
                + (fragment != null ? " / " + fragment.getClass().getSimpleName() : "")
                + (GameHost.dialog() != null ? " / dialog" : "") + ":");
        boolean changed = texts(host.root(), b);
        if (GameHost.dialog() != null) { // a dialog may cover a page loading under it (the community's progress)
            changed |= texts(host.screen().getWindow().getDecorView(), new StringBuilder());
        }
        if (!b.toString().equals(shown)) {
            shown = b.toString();
            System.out.println(shown);
            return true;
        }
        return changed;
    }

    private boolean texts(View view, StringBuilder b) {
        boolean changed = false;
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put(web, url))) {
                System.out.println("webview " + url);
                // The page loads, as on a device; a javascript: URL runs on the page shown and loads none.
                if (shadowOf(web).getWebViewClient() != null && !url.startsWith("javascript:")) {
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                }
                changed = true;
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(" [").append(((TextView) view).getText().toString().replace("\n", " ")).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                changed |= texts(((ViewGroup) view).getChildAt(i), b);
            }
        }
        return changed;
    }

    /** Unity's part in a line: $KEY is the value of KEY in the latest message the game received with it (e.g. $stovelink_id). */
    private static String received(String line) {
        Matcher key = Pattern.compile("\\$(\\w+)").matcher(line);
        StringBuffer b = new StringBuffer();
        while (key.find()) {
            String value = key.group();
            for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0 && value.equals(key.group()); i--) {
                Matcher field = Pattern.compile("\"" + key.group(1) + "\":\"?([^\",}\\]]*)").matcher(UnityPlayer.sentMessages.get(i));
                if (field.find()) {
                    value = field.group(1);
                }
            }
            key.appendReplacement(b, Matcher.quoteReplacement(value));
        }
        key.appendTail(b);
        return b.toString();
    }
}
