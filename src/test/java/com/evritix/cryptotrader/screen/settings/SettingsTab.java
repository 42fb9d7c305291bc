package com.evritix.cryptotrader.screen.settings;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the settings and sign-in tests drive it: MainActivity on its Settings tab, and a JVM
 * that outlives the Runtime.exit that ProcessPhoenix ends the old process with.
 */
public final class SettingsTab {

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
