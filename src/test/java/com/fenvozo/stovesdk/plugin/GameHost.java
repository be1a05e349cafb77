package com.fenvozo.stovesdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fcm.StoveFirebaseMessagingService;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.StoveServer;

/**
 * Does Unity's and the user's part for the tests and the start (UnityHost): runs the server stand-in,
 * builds StoveSDKPluginActivity through Robolectric, calls invoke as Unity does, waits for what
 * reaches UnitySendMessage, brings up the screens the SDK starts and answers outside activities.
 * Use from a Robolectric test: {@code GameHost host = new GameHost(); String reply = host.invoke(0, "{}");}
 */
public class GameHost {
    private static final long TIMEOUT_MS = 20000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final StoveSDKPluginActivity activity;
    /** The activities shown, the plugin activity first and the one on top last. */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /** Intents of outside activities (not the SDK's own) started and not answered yet. */
    public final List<Intent> outside = new ArrayList<>();
    /** Called with each outside Intent started (UnityHost prints them). */
    public Consumer<Intent> onOutside = i -> { };
    private int read;
    /** The application of the last host: a new one is a new install. */
    private static Application installed;
    /** The server stand-in this JVM started, if the stove.server setting was not given. */
    public static StoveServer server;

    public GameHost() {
        if (System.getProperty("stove.server", "").isEmpty()) {
            try {
                server = StoveServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stove.server", server.getBaseUrl());
        }
        // Each host starts as a new process would: none of the static caches of an earlier one, and the
        // manifest's providers (Firebase, WorkManager) started before the game's activity; Robolectric
        // starts none. A new test is a new install too: no files of an earlier one.
        clearStatic(StoveShare.class, "preferences");
        clearStatic(StoveLoginInfoManager.class, "preferences");
        clearStatic(StoveLoginInfoManager.class, "sFullLoginPrefs");
        clearStatic(StoveLinkDataManager.class, "instance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
        if (app != installed) {
            installed = app;
            delete(new File(StoveDefine.SDCARD_PATH, ".StovePlatform"));
        }
        Stove.destroy(app);
        app.getApplicationInfo().processName = app.getPackageName(); // Android's default; WorkManager checks it
        FirebaseApp.clearInstancesForTest();
        WorkManagerImpl.setDelegate(null);
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        read = UnityPlayer.sentMessages.size();
        ActivityController<StoveSDKPluginActivity> controller = Robolectric.buildActivity(StoveSDKPluginActivity.class).setup();
        shown.add(controller);
        activity = controller.get();
        pump();
    }

    private static void clearStatic(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Calls invoke as Unity does and returns the next message the game receives. */
    public String invoke(int api, String json) {
        StoveSDKPluginActivity.invoke(api, json);
        return next();
    }

    /** The next message the game receives. */
    public String next() {
        return await(m -> true);
    }

    /** Runs the app until the game receives a message that matches; the ones before it are passed over. */
    public String await(Predicate<String> match) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            while (read < UnityPlayer.sentMessages.size()) {
                String message = UnityPlayer.sentMessages.get(read++);
                if (match.test(message)) {
                    return message;
                }
            }
            idle();
        }
        throw new AssertionError("no UnitySendMessage within " + TIMEOUT_MS + " ms");
    }

    /** Runs the app until the activity on top or its fragment is of the given class, and returns it. */
    public <T> T until(Class<T> screen) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            for (Object shown : new Object[] {screen(), fragment()}) {
                if (screen.isInstance(shown)) {
                    return screen.cast(shown);
                }
            }
            idle();
        }
        throw new AssertionError("no " + screen.getSimpleName() + " within " + TIMEOUT_MS + " ms");
    }

    /** Agrees to every term of the terms screen, once they have loaded, then starts (guest login and join pass it). */
    public void agreeTerms() {
        until(UserAgreeNewFragment.class);
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            CheckBox box = unchecked(view("containerTerms"));
            if (box == null && view("btnStart").isEnabled()) {
                break;
            }
            if (box != null) {
                box.performClick();
            }
            idle();
        }
        click("btnStart");
    }

    private static CheckBox unchecked(View view) {
        if (view instanceof CheckBox && !((CheckBox) view).isChecked()) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = unchecked(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** Guest login (api 16) as a player does it: a new guest agrees to the terms, a kept one logs in at once. */
    public String guestLogin() {
        int before = UnityPlayer.sentMessages.size();
        StoveSDKPluginActivity.invoke(16, null);
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end
                && !(fragment() instanceof UserAgreeNewFragment) && UnityPlayer.sentMessages.size() == before; ) {
            idle();
        }
        if (fragment() instanceof UserAgreeNewFragment) {
            agreeTerms();
        }
        return await(m -> m.contains("\"api_id\":16"));
    }

    /** A message as JSON. */
    public static JsonObject json(String message) {
        return JsonParser.parseString(message).getAsJsonObject();
    }

    /** Runs the main looper a while (background work, Volley and AsyncTask results arrive on it). */
    public void idle() {
        pump();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app until nothing new reaches the game for ms milliseconds. */
    public void settle(long ms) {
        long quiet = System.currentTimeMillis() + ms;
        int count = UnityPlayer.sentMessages.size();
        while (System.currentTimeMillis() < quiet) {
            idle();
            if (count != UnityPlayer.sentMessages.size()) {
                count = UnityPlayer.sentMessages.size();
                quiet = System.currentTimeMillis() + ms;
            }
        }
    }

    private void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.startsWith("com.fenvozo.")) {
                open(intent, name);
            } else {
                outside.add(intent);
                onOutside.accept(intent);
            }
        }
        ActivityController<? extends Activity> top = shown.get(shown.size() - 1);
        if (shown.size() > 1 && top.get().isFinishing()) {
            top.pause().stop().destroy();
            shown.remove(top);
            shown.get(shown.size() - 1).resume();
            pump();
        }
    }

    private void open(Intent intent, String name) {
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            shown.get(shown.size() - 1).pause();
            shown.add(Robolectric.buildActivity(type, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    public Activity screen() {
        return shown.get(shown.size() - 1).get();
    }

    /** The fragment shown in the activity on top, or null. */
    public Fragment fragment() {
        if (!(screen() instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) screen()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The dialog shown, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The root view the user sees: the dialog shown, else the activity on top. */
    public View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : screen().getWindow().getDecorView();
    }

    /**
     * A view of the dialog shown, then of the activity on top, by its id name (the SDK's R.id, else android.R.id, e.g. button1);
     * "name:N" is the N-th (from 0) of the views with that id, e.g. a checkbox in a list row. A view built in code
     * without an id is named by its class or a superclass and its place among the views shown, e.g. "EditText:0".
     */
    public View view(String idName) {
        String[] parts = idName.split(":");
        int id;
        try {
            id = R.id.class.getField(parts[0]).getInt(null);
        } catch (ReflectiveOperationException e) {
            id = app.getResources().getIdentifier(parts[0], "id", "android");
        }
        int byId = id;
        Predicate<View> match = v -> byId != 0 ? v.getId() == byId : v.isShown() && isA(v.getClass(), parts[0]);
        List<View> found = new ArrayList<>();
        if (dialog() != null) {
            find(dialog().getWindow().getDecorView(), match, found);
        }
        find(screen().getWindow().getDecorView(), match, found);
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (index >= found.size()) {
            throw new AssertionError("no view " + idName + " in " + screen().getClass().getSimpleName());
        }
        return found.get(index);
    }

    private static boolean isA(Class<?> type, String name) {
        return type != null && (type.getSimpleName().equals(name) || isA(type.getSuperclass(), name));
    }

    private static void find(View view, Predicate<View> match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        pump();
    }

    public void click(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a player's clicks are a moment apart (StoveSingleClickListener)
        view(idName).performClick();
        pump();
    }

    public void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            screen().onBackPressed();
        }
        pump();
    }

    /** Answers the oldest outside activity: RESULT_OK with data (may be null), or RESULT_CANCELED. */
    public void answer(boolean ok, Intent data) {
        if (outside.isEmpty()) {
            throw new AssertionError("no outside activity was started");
        }
        shadowOf(screen()).receiveResult(outside.remove(0), ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        pump();
    }

    /** Hands a push (its data as a JSON object of strings) to the messaging service as Firebase does. */
    public void push(String json) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, JsonElement> e : json(json).entrySet()) {
            extras.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        Robolectric.buildService(StoveFirebaseMessagingService.class, intent).create().get().handleIntent(intent);
        pump();
    }
}
