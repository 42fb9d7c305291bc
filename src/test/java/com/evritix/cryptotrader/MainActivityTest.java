package com.evritix.cryptotrader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.evritix.cryptotrader.screen.markets.MarketsFragment;
import com.evritix.cryptotrader.screen.trending.TrendingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // Resets the servers and the app's static clients, so each test starts as if in a fresh
        // process.
        StandIns.servers();
    }

    @After
    public void tearDown() {
        // Every test has to assign controller, since this runs after each of them.
        controller.pause().stop().destroy();
    }

    /** Starts the app as the launcher does, with the activity the launcher intent names. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, so the test follows the
        // manifest instead of naming an activity class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and becoming visible, so views
        // and fragments exist on return.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void launcherShowsThreeTabsTrendingFirstAndKeepsEachTab() throws Exception {
        controller = launch();
        AppCompatActivity activity = (AppCompatActivity) controller.get();
        assertTrue(activity instanceof MainActivity);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Trending", menu.getItem(0).getTitle().toString());
        assertEquals("Markets", menu.getItem(1).getTitle().toString());
        assertEquals("Settings", menu.getItem(2).getTitle().toString());

        // The first fragment in the container must be Trending, and it is kept to compare
        // identities later.
        Fragment trending = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(trending instanceof TrendingFragment);

        navigation.setSelectedItemId(R.id.navigation_markets);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MarketsFragment);
        // Detached, not removed: the fragment survives off screen while another tab is shown.
        assertTrue(trending.isDetached());

        navigation.setSelectedItemId(R.id.navigation_trending);
        // assertSame proves reselecting the tab reattaches the kept instance instead of creating a
        // new one.
        assertSame(trending, activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
