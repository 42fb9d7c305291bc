package com.evritix.cryptotrader;

import android.os.Looper;
import android.provider.Settings;

import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.stubs.StandInServers;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in servers of stubs/, started once on free ports of this machine with
 * the app's base-URL settings pointed at them, and a wait that keeps the main looper running
 * while the app's background requests finish.
 */
public final class StandIns {

    /** The device token (ANDROID_ID) of the device the tests run on. */
    public static final String DEVICE = "robolectric-device";

    private static StandInServers servers;

    private StandIns() {
    }

    /**
     * Starts the servers on first use, brings them up if a test left them down, and resets their
     * state to their data files. Call it before
     * the app's network classes load: they read the settings once.
     */
    public static synchronized StandInServers servers() {
        if (servers == null) {
            int[] ports = new int[5];
            for (int i = 0; i < ports.length; i++) {
                ports[i] = freePort();
            }
            servers = StandInServers.start(ports[0], ports[1], ports[2], ports[3], ports[4]);
            servers.settings().forEach(System::setProperty);
        }
        servers.setBackendUp(true);
        servers.setMarketDataUp(true);
        servers.reset();
        newProcess();
        // A device has an ANDROID_ID, the app's device token; Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        return servers;
    }

    /**
     * Each test runs as a fresh process: the app's static singletons (DataModule's, API's clients)
     * are built again from this test's application, and ButterKnife's static click debounce is open.
     */
    private static void newProcess() {
        try {
            for (Class<?> type : new Class<?>[]{DataModule.class, API.class}) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
