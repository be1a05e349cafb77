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
import java.util.HashSet;
import java.util.Set;

/**
 * The start: a host example, not a test. It does Unity's and the user's part through GameHost, one
 * script command a line (invoke API [JSON], type VIEW_ID TEXT, click VIEW_ID, back, answer ok|cancel,
 * push JSON; a VIEW_ID is an id name, NAME:N the N-th view with that id, or Class:N the N-th shown view of that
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
    private final Set<String> urls = new HashSet<>();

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
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "click":
                    host.click(w[1]);
                    break;
                case "back":
                    host.back();
                    break;
                case "answer":
                    host.answer("ok".equals(w[1]), null);
                    break;
                case "push":
                    host.push(line.trim().substring(4).trim());
                    break;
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
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && urls.add(url)) {
                System.out.println("webview " + url);
                if (shadowOf((WebView) view).getWebViewClient() != null) { // the page loads, as on a device
                    shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, url);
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
}
