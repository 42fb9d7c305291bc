/*
 * Checks the Settings tab of MainActivity. When signed out, every listed row is shown; each link
 * row starts its intent, and three of the rows log analytics events. The notifications tests
 * subscribe a coin on the server through DataModule's client before opening Notifications. They
 * then build NotificationsActivity from the intent the row started and read its list. setUp
 * installs SettingsTab.NoExit as the security manager, so the restart that ends sign-out is
 * refused and counted instead of stopping the JVM. The sign-out tests then require that only the
 * default preferences file remains and that a ProcessPhoenix start was recorded.
 */
package com.evritix.cryptotrader.screen.settings;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsActivity;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsViewModel;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static com.evritix.cryptotrader.StandIns.waitFor;
import static com.evritix.cryptotrader.StandIns.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab of MainActivity against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The rows that must all be visible on the tab when signed out.
     */
    private static final int[] ROWS = {R.id.btn_sign_in_out, R.id.btn_notifications, R.id.btn_telegram_channel,
            R.id.btn_facebook_page, R.id.btn_share_with_traders, R.id.btn_rate_us, R.id.btn_support,
            R.id.btn_business, R.id.btn_coin_request};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One per test. Its exits counter tells the sign-out tests that an exit call was reached.
     */
    private final SettingsTab.NoExit noExit = new SettingsTab.NoExit();
    private StandInServers servers;
    private MainActivity main;

    @Before
    public void setUp() {
        servers = StandIns.servers();
        // Installed before every test, so any exit call during a test throws SecurityException
        // instead of ending the test JVM.
        System.setSecurityManager(noExit);
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
    }

    @Test
    public void signedOutShowsEveryRowAndSignIn() {
        main = SettingsTab.open().get();
        for (int row : ROWS) {
            assertTrue(main.findViewById(row).isShown());
        }
        assertEquals("Sign in", ((TextView) main.findViewById(R.id.btn_sign_in_out)).getText().toString());
    }

    @Test
    public void rowsStartTheirIntentsAndLogTheirEvents() {
        main = SettingsTab.open().get();
        // Only events logged after this count are compared, so earlier start-up events don't
        // matter.
        int before = FirebaseAnalytics.getInstance(app).logged().size();

        assertIntent(Intent.ACTION_VIEW, app.getString(R.string.settings_telegram_url), click(R.id.btn_telegram_channel));
        assertIntent(Intent.ACTION_VIEW, app.getString(R.string.settings_facebook_url), click(R.id.btn_facebook_page));
        // The share row's started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra,
        // the way a chooser does.
        Intent send = click(R.id.btn_share_with_traders).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.settings_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertIntent(Intent.ACTION_VIEW, "market://details?id=com.evritix.cryptotrader", click(R.id.btn_rate_us));
        assertIntent(Intent.ACTION_SENDTO, "mailto:support@cryptotrader.example", click(R.id.btn_support));
        assertIntent(Intent.ACTION_SENDTO, "mailto:business@cryptotrader.example", click(R.id.btn_business));
        assertIntent(Intent.ACTION_SENDTO, "mailto:coins@cryptotrader.example", click(R.id.btn_coin_request));

        List<String> events = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).logged().subList(before, FirebaseAnalytics.getInstance(app).logged().size())) {
            events.add(event.name);
        }
        // Three events, in click order; any extra event from the other rows would make this list
        // longer and fail.
        assertEquals(Arrays.asList("open_facebook", "share_with_friends", "rate_us"), events);
    }

    @Test
    public void notificationsListsTheDeviceSubscriptionsAndTheBellUnsubscribesOnTheServer() {
        // The subscription exists before the screen opens, so the list can only have learned of it
        // from the server.
        subscribeOnTheServer("litecoin");
        main = SettingsTab.open().get();
        // The names in the list come from the coin data loaded at start-up, so the test waits for
        // that load first.
        waitForCoins();
        NotificationsActivity screen = openNotifications();
        RecyclerView list = screen.findViewById(R.id.currencies_list);
        // Names are compared as a sorted set, so row order doesn't matter.
        waitFor(() -> rows(list).equals(new TreeSet<>(Arrays.asList("LITECOIN"))));

        // Tapping the bell on the only row must leave the device with no subscriptions on the
        // server.
        SettingsTab.click(list.getChildAt(0).findViewById(R.id.btn_notification));
        waitFor(() -> servers.subscriptionsOf(DEVICE).isEmpty());
    }

    @Test
    public void notificationsShowsItsFetchErrorAndRetryLoadsTheList() {
        subscribeOnTheServer("litecoin");
        main = SettingsTab.open().get();
        waitForCoins();
        // The backend goes down only now, so start-up loads succeed and only the list fetch fails.
        servers.setBackendUp(false);
        NotificationsActivity screen = openNotifications();
        waitFor(() -> screen.findViewById(R.id.snackbar_action) != null);
        assertEquals(app.getString(R.string.check_network_connection_and_try_again),
                ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());

        servers.setBackendUp(true);
        // A second coin is subscribed while the error shows, so seeing both names after Retry
        // proves a fresh fetch.
        subscribeOnTheServer("bitcoin");
        SettingsTab.click(screen.findViewById(R.id.snackbar_action));
        RecyclerView list = screen.findViewById(R.id.currencies_list);
        waitFor(() -> rows(list).equals(new TreeSet<>(Arrays.asList("BITCOIN", "LITECOIN"))));
    }

    @Test
    public void signOutClosesTheSessionOnTheServerWipesAllButFavouritePairsAndRestarts() {
        // Seeds a session token and one favourite pair, so the test can check that the wipe keeps
        // favourites.
        signedInAs("demo-user-token");
        main = SettingsTab.open().get();
        assertEquals("Sign out", ((TextView) main.findViewById(R.id.btn_sign_in_out)).getText().toString());

        SettingsTab.click(main.findViewById(R.id.btn_sign_in_out));
        // Sign-out ends in an exit call, and NoExit counting it means the restart path ran.
        waitFor(() -> noExit.exits > 0);
        assertFalse(servers.isOpen("demo-user-token"));
        assertWipedAndRestarted();
    }

    @Test
    public void a401FromTheBackendWipesTheSessionTheSameWay() {
        // The test expects a token the server never issued to lead to the same wipe and restart as
        // a normal sign-out.
        signedInAs("token-the-server-never-issued");
        main = SettingsTab.open().get();

        SettingsTab.click(main.findViewById(R.id.btn_sign_in_out));
        waitFor(() -> noExit.exits > 0);
        assertWipedAndRestarted();
    }

    private void subscribeOnTheServer(String coin) {
        // blockingGet waits for the server call to finish; the first argument is passed as null.
        DataModule.cryptoTraderClient(app).addCurrencySubscription(null, DEVICE, coin).blockingGet();
    }

    private Intent click(int row) {
        SettingsTab.click(main.findViewById(row));
        // Returns the next activity start recorded for MainActivity, or null if the click started
        // none.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertIntent(String action, String uri, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /** The coins' names come from the Trending start-up load; the list shows them. */
    private void waitForCoins() {
        // A separate NotificationsViewModel is observed forever with an empty observer only to
        // keep its LiveData active while it loads.
        LiveData<List<NotificationsListCurrency>> subscriptions = new NotificationsViewModel().getCurrencies();
        subscriptions.observeForever(list -> {
        });
        // Waits until the list has entries and the first entry has a name.
        waitFor(() -> subscriptions.getValue() != null && !subscriptions.getValue().isEmpty()
                && subscriptions.getValue().get(0).getName() != null);
    }

    private NotificationsActivity openNotifications() {
        Intent intent = click(R.id.btn_notifications);
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built here from that same
        // intent.
        return Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
    }

    private static TreeSet<String> rows(RecyclerView list) {
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private void signedInAs(String token) {
        // commit() writes synchronously, so the token is stored before MainActivity starts.
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        // This favourite is what the favourite_pairs check in assertWipedAndRestarted expects to
        // survive.
        DataModule.favouritePairs(app).addFav("kraken", "btc", "usd");
    }

    private void assertWipedAndRestarted() {
        // The default preferences file is named after the package with "_preferences" added.
        String defaultPrefs = app.getPackageName() + "_preferences";
        // Waits until shared_prefs holds exactly that one file, so every other preferences file,
        // the session one included, has been deleted.
        waitFor(() -> Arrays.asList(defaultPrefs + ".xml").equals(
                Arrays.asList(new File(app.getFilesDir().getParent(), "shared_prefs").list())));
        assertNull(app.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("favourite_pairs"));
        // The restart shows up as an activity started on the application and aimed at
        // ProcessPhoenix.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), restart.getComponent().getClassName());
    }
}
