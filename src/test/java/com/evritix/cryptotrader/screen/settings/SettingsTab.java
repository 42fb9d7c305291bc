package com.evritix.cryptotrader.screen.settings;

import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.network.API;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the settings and sign-in tests drive it: a new process on the device "guest-device"
 * of the backend stand-in, MainActivity on its Settings tab, and a JVM that outlives the
 * Runtime.exit that ProcessPhoenix ends the old process with.
 */
public final class SettingsTab {

    public static final String DEVICE = "guest-device";

    /** Refuses Runtime.exit and counts the attempts; allows everything else. */
    public static final class NoExit extends SecurityManager {
        public volatile int exits;

        @Override public void checkPermission(Permission perm) {
        }

        @Override public void checkPermission(Permission perm, Object context) {
        }

        @Override public void checkExit(int status) {
            exits++;
            throw new SecurityException("exit(" + status + ") refused in tests");
        }
    }

    private SettingsTab() {
    }

    /** The process-wide instances of DataModule and API are made again, as after a restart. */
    public static void newProcess() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        for (Field field : DataModule.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field restService = API.class.getDeclaredField("cryptoTraderRestService");
        restService.setAccessible(true);
        restService.set(null, null);
        // ButterKnife's debounce flag is static; a click left pending by another test would block ours.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    public static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BottomNavigationView navigation = main.get().findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_settings);
        idle();
        return main;
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
