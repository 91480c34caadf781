package com.zaltevex.uricacid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.google.gson.Gson;
import com.zaltevex.uricacid.activity.LoginActivity;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's graph as BerkeleyApplication builds it, the stand-in backend, and waiting. */
public final class TestSupport {
    static final Gson GSON = new Gson();
    private static BackendServer backend;

    private TestSupport() {
    }

    /** Starts the stand-in backend once and points the app at it; call before the app starts. */
    public static BackendServer backend() {
        try {
            if (backend == null) {
                backend = new BackendServer(0);
                backend.start();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("uricacid.api.url", backend.url());
        return backend;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // the superclass may have it
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    public static ReadingSyncManager sync() {
        return field(RuntimeEnvironment.getApplication(), "readingSyncManager");
    }

    public static RealmService realm() {
        return field(sync(), "realmService");
    }

    public static AuthManager auth() {
        return field(sync(), "authManager");
    }

    public static UserSession session() {
        return field(sync(), "userSession");
    }

    public static EventBus bus() {
        return field(sync(), "eventBus");
    }

    /** Runs the main looper until the condition holds; network answers arrive meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the device's network on or off, as the system announces it. */
    public static void setOnline(boolean online) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo.State state = online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED;
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                online ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for a while, for what must not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }

    /** True while the sync waits for an answer: its request tracker still holds a request. */
    private static boolean syncRunning() {
        java.util.List<?> pending = field(field(sync(), "requestTracker"), "pending");
        return !pending.isEmpty();
    }

    /**
     * Logs in on the login screen, as a user does, and loads the user's data: returns when every
     * answer has arrived (the user, the settings with their tips, the history, the help menu, the
     * groups and the food sources).
     */
    public static void signIn() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_btn).performClick();
        await(() -> login.get().isFinishing());
        sync().syncAll();
        await(() -> session().getLoggedInUser() != null && !syncRunning());
    }
}
