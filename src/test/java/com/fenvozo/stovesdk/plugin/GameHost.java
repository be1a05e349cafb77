package com.fenvozo.stovesdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.android.vending.billing.InAppBillingService;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fcm.StoveFirebaseMessagingService;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.StoveServer;
import sun.misc.Unsafe;

/**
 * Does Unity's and the user's part for the tests and the start (UnityHost): runs the server stand-in,
 * builds StoveSDKPluginActivity through Robolectric, calls invoke as Unity does, waits for what
 * reaches UnitySendMessage, brings up the screens and runs the services the SDK starts and answers outside activities.
 * Use from a Robolectric test: {@code GameHost host = new GameHost(); String reply = host.invoke(0, "{}");}
 */
public class GameHost {
    private static final long TIMEOUT_MS = 20000;

    public final Application app = RuntimeEnvironment.getApplication();
    /** The game's activity (built anew by restart). */
    public StoveSDKPluginActivity activity;
    /** The activities shown, the plugin activity first and the one on top last. */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /** Intents of outside activities (not the SDK's own) started and not answered yet. */
    public final List<Intent> outside = new ArrayList<>();
    /** The activity on top when each outside Intent was started: the one that started it. */
    private final Map<Intent, Activity> startedBy = new IdentityHashMap<>();
    /** Called with each outside Intent started (UnityHost prints them). */
    public Consumer<Intent> onOutside = i -> { };
    /** The SDK's services started and not stopped yet, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int read;
    /** The application of the last host: a new one is a new install. */
    private static Application installed;
    /** Tells whether a class has started (its static initializer has run). */
    private static final Unsafe UNSAFE;
    /** The server stand-in this JVM started, if the stove.server setting was not given. */
    public static StoveServer server;

    static {
        try {
            Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            UNSAFE = (Unsafe) unsafe.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public GameHost() {
        if (System.getProperty("stove.server", "").isEmpty()) {
            try {
                server = StoveServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stove.server", server.getBaseUrl());
        }
        // A new test is a new install: no files of an earlier one. The device has a phone's free storage
        // (Robolectric's StatFs reports none): 64 GB, 20 GB of it free, where the SDK checks it.
        if (app != installed) {
            installed = app;
            delete(new File(StoveDefine.SDCARD_PATH, ".StovePlatform"));
        }
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 16777216, 5242880, 5242880);
        installPlayStore(Robolectric.setupService(InAppBillingService.class).onBind(null));
        launch();
    }

    /**
     * Starts the game as a new process would: the statics of a new one, and the
     * manifest's providers (Firebase, WorkManager) started before the game's activity; Robolectric starts none.
     */
    private void launch() {
        freshStatics();
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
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

    /**
     * Closes the game and starts it again as Android does: its activities are destroyed and its services end with
     * its process; a new process of the same install (files and preferences kept) builds StoveSDKPluginActivity anew.
     */
    public void restart() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).close();
        }
        shown.clear();
        outside.clear();
        startedBy.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        shadowOf(app).clearStartedServices(); // what the closing game still started dies with its process
        launch();
    }

    /**
     * The device's Play Store: Play's billing bind intent resolves to its billing service, whose binder is given (the
     * stand-in's; a test may give its own), as on a device.
     */
    public static void installPlayStore(IBinder billing) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", service.serviceInfo.name), billing);
    }

    private static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The project's statics as a new process starts them: each of its classes that has started runs its static
     * initializer again, a copy in a hidden nestmate class that holds the fields in its place, and the class's fields
     * take what that gives. A final field keeps its object, which takes the new one's content (a collection's elements,
     * a counter's value, the fields of one of the project's objects).
     */
    private static void freshStatics() {
        Path classes = Paths.get("target", "classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/fenvozo"))) {
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            try {
                Class<?> type = Class.forName(name, false, GameHost.class.getClassLoader());
                if (type.isEnum() || UNSAFE.shouldBeInitialized(type)) {
                    continue; // not started yet, or constants
                }
                Class<?> fresh = null;
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) && (field.getType().isPrimitive() || field.getType() == String.class)) {
                        continue;
                    }
                    fresh = fresh != null ? fresh : initializerCopy(type, Files.readAllBytes(file));
                    field.setAccessible(true);
                    Object value = fresh.getField(field.getName()).get(null);
                    if (!Modifier.isFinal(modifiers)) {
                        field.set(null, value);
                    } else if (!Objects.equals(field.get(null), value)) {
                        refill(field.get(null), value);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError | IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** A hidden nestmate of the class whose static initializer is the class's, on static fields of its own. */
    private static Class<?> initializerCopy(Class<?> type, byte[] bytes) throws IllegalAccessException {
        String owner = Type.getInternalName(type);
        String copy = owner + "$Fresh";
        Set<String> statics = new HashSet<>();
        ClassWriter out = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                out.visit(version, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, copy, null, "java/lang/Object", null);
            }

            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                if ((access & Opcodes.ACC_STATIC) != 0) {
                    statics.add(name + descriptor);
                    out.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, name, descriptor, null, value);
                }
                return null;
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                if (!"<clinit>".equals(name)) {
                    return null;
                }
                return new MethodVisitor(Opcodes.ASM9, out.visitMethod(access, name, descriptor, null, null)) {
                    @Override
                    public void visitFieldInsn(int opcode, String fieldOwner, String name, String descriptor) {
                        super.visitFieldInsn(opcode, fieldOwner.equals(owner) && statics.contains(name + descriptor) ? copy : fieldOwner, name, descriptor);
                    }
                };
            }
        }, 0);
        out.visitEnd();
        return MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                .defineHiddenClass(out.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
    }

    /** A kept object takes a new one's content. */
    @SuppressWarnings("unchecked")
    private static void refill(Object kept, Object fresh) throws IllegalAccessException {
        if (kept instanceof Collection) {
            ((Collection<Object>) kept).clear();
            ((Collection<Object>) kept).addAll((Collection<Object>) fresh);
        } else if (kept instanceof Map) {
            ((Map<Object, Object>) kept).clear();
            ((Map<Object, Object>) kept).putAll((Map<Object, Object>) fresh);
        } else if (kept instanceof AtomicInteger) {
            ((AtomicInteger) kept).set(((AtomicInteger) fresh).get());
        } else if (kept != null && fresh != null && kept.getClass() == fresh.getClass()) {
            for (Class<?> c = kept.getClass(); c.getName().startsWith("com.fenvozo."); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(kept, field.get(fresh));
                    }
                }
            }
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
            List<View> unchecked = new ArrayList<>();
            find(view("containerTerms"), v -> v instanceof CheckBox && !((CheckBox) v).isChecked(), unchecked);
            if (unchecked.isEmpty() && view("btnStart").isEnabled()) {
                break;
            }
            if (!unchecked.isEmpty()) {
                unchecked.get(0).performClick();
            }
            idle();
        }
        click("btnStart");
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
                startedBy.put(intent, screen());
                onOutside.accept(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.startsWith("com.fenvozo.")) {
                start(intent, name);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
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

    /** Runs a service the SDK started as Android does: created at its first start, then given each start command. */
    private void start(Intent intent, String name) {
        try {
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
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

    /** Clicks a view as a player does. A disabled or hidden view can't be pressed: nothing happens and it returns why, else null. */
    public String click(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a player's clicks are a moment apart (StoveSingleClickListener)
        View view = view(idName);
        if (!view.isEnabled() || !view.isShown()) {
            return "view " + idName + " is " + (view.isEnabled() ? "hidden" : "disabled");
        }
        view.performClick();
        pump();
        return null;
    }

    /**
     * The back key: the dialog shown takes it, an SDK activity on top its own back (null is returned); while the
     * game's activity is on top, Unity's back key calls StoveSDKPluginActivity.isPopBackStack(), whose answer is returned.
     */
    public Boolean back() {
        Boolean popped = null;
        if (dialog() != null) {
            dialog().onBackPressed();
        } else if (screen() == activity) {
            popped = StoveSDKPluginActivity.isPopBackStack();
        } else {
            screen().onBackPressed();
        }
        pump();
        return popped;
    }

    /**
     * Answers the latest outside activity not answered yet, to the activity that started it: RESULT_OK with data (may be
     * null), or RESULT_CANCELED. Another app's screen
     * started through an IntentSender (Play's buy screen) is that app's stand-in: it runs and gives its own answer.
     * Android's permission request answers as Android does: each permission asked, granted to the app on ok, denied on cancel.
     */
    public void answer(boolean ok, Intent data) {
        if (outside.isEmpty()) {
            throw new AssertionError("no outside activity was started");
        }
        Intent request = outside.remove(outside.size() - 1);
        Activity starter = startedBy.getOrDefault(request, screen());
        ShadowActivity.IntentSenderRequest sender = shadowOf(starter).getLastIntentSenderRequest();
        if (sender != null && request.getComponent() != null && !app.getPackageName().equals(request.getComponent().getPackageName())) {
            try {
                Activity other = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).create().get();
                shadowOf(starter).callOnActivityResult(sender.requestCode, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[asked.length];
            Arrays.fill(results, ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (ok) {
                shadowOf(app).grantPermissions(asked);
            }
            shadowOf(starter).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            shadowOf(starter).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        pump();
    }

    /** A result Intent whose extras are a JSON object's strings and numbers, e.g. {"authcode":"a1","account_type":13}. */
    public static Intent result(String json) {
        Intent data = new Intent();
        for (Map.Entry<String, JsonElement> e : json(json).entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                double n = e.getValue().getAsDouble();
                if (n == (int) n) {
                    data.putExtra(e.getKey(), (int) n);
                } else if (n == (long) n) {
                    data.putExtra(e.getKey(), (long) n);
                } else {
                    data.putExtra(e.getKey(), n);
                }
            } else if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                data.putExtra(e.getKey(), e.getValue().getAsString());
            }
        }
        return data;
    }

    /** Installs another app on the device (e.g. the platform app a login opens), as the package manager then reports. */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Hands a push (its data as a JSON object of strings) to the messaging service as Firebase does. */
    public void push(String json) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, JsonElement> e : json(json).entrySet()) {
            extras.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        if (StoveShare.getPushId(app) == null || StoveShare.getPushId(app).isEmpty()) { // Firebase hands a device its token before any message
            Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token");
            Robolectric.buildService(StoveFirebaseMessagingService.class, token).create().get().handleIntent(token);
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        Robolectric.buildService(StoveFirebaseMessagingService.class, intent).create().get().handleIntent(intent);
        pump();
    }

    /**
     * The player opens a link: Android hands it to the game's activity (singleTask: the activities above it close),
     * which is paused, gets the new intent and is resumed.
     */
    public void link(String uri) {
        while (shown.size() > 1) {
            screen().finish();
            pump();
        }
        shown.get(0).pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).resume();
        pump();
    }

    /** The player taps the N-th (from 0) notification posted and still shown: its content intent is sent. */
    public void tap(int n) {
        StatusBarNotification[] posted = app.getSystemService(NotificationManager.class).getActiveNotifications();
        Arrays.sort(posted, Comparator.comparingLong(StatusBarNotification::getPostTime));
        if (n >= posted.length) {
            throw new AssertionError("no notification " + n + " of " + posted.length);
        }
        try {
            posted[n].getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        pump();
    }

    /** The device's mobile network operator (MCC and MNC, e.g. 45005), as the SDK reads it. */
    public void network(String mccMnc) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator(mccMnc);
    }

    /**
     * What a web page's script does (Robolectric runs none): calls a method of the bridge object the SDK
     * registered on the WebView shown (e.g. invoke ACTION JSON CALLBACK), on the main thread. See byName for args.
     */
    public String js(String method, String args) {
        List<View> found = new ArrayList<>();
        Predicate<View> match = v -> v instanceof WebView && v.isShown()
                && shadowOf((WebView) v).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD) != null;
        if (dialog() != null) {
            find(dialog().getWindow().getDecorView(), match, found);
        }
        find(screen().getWindow().getDecorView(), match, found);
        if (found.isEmpty()) {
            throw new AssertionError("no WebView with " + StoveJSBridge.BRIDGE_KEYWORD + " in " + screen().getClass().getSimpleName());
        }
        Object bridge = shadowOf((WebView) found.get(0)).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD);
        return byName(bridge, bridge.getClass().getMethods(), m -> m.isAnnotationPresent(JavascriptInterface.class), method, args);
    }

    /** A public static method of StoveSDKPluginActivity that Unity calls directly. See byName for args. */
    public String call(String name, String args) {
        return byName(null, StoveSDKPluginActivity.class.getDeclaredMethods(),
                m -> Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers()), name, args);
    }

    /** The game operator's part: a public control method of the server stand-in this JVM started (e.g. requireUpdate 2 2.0.0). */
    public String server(String name, String args) {
        if (server == null) {
            throw new IllegalStateException("the server stand-in runs outside this host (stove.server was given)");
        }
        return byName(server, StoveServer.class.getDeclaredMethods(),
                m -> Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers()), name, args);
    }

    /**
     * Calls the callable method of that name taking as many args as given, else the one with the most parameters: args are
     * split at spaces (the last takes the rest, missing ones are null) and parsed to its parameter types.
     * Returns what it returns as text, null from a void method.
     */
    private String byName(Object target, Method[] methods, Predicate<Method> callable, String name, String args) {
        String text = args == null ? "" : args.trim();
        int given = text.isEmpty() ? 0 : text.split("\\s+").length;
        Method method = null;
        for (Method m : methods) {
            if (m.getName().equals(name) && callable.test(m) && (method == null || m.getParameterCount() == given
                    || method.getParameterCount() != given && m.getParameterCount() > method.getParameterCount())) {
                method = m;
            }
        }
        if (method == null) {
            throw new AssertionError("no method " + name);
        }
        Class<?>[] types = method.getParameterTypes();
        String[] parts = text.isEmpty() || types.length == 0 ? new String[0] : text.split("\\s+", types.length);
        Object[] values = new Object[types.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = types[i] == int.class ? Integer.valueOf(parts[i]) : types[i] == long.class ? Long.valueOf(parts[i])
                    : types[i] == boolean.class ? Boolean.valueOf(parts[i]) : parts[i];
        }
        try {
            Object result = method.invoke(target, values);
            pump();
            return method.getReturnType() == void.class ? null : String.valueOf(result);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
