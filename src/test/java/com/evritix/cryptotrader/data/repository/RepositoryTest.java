/*
 * Drives the Repository taken from the app's Dagger component against the servers from StandIns,
 * checking what it writes to Room, what its LiveData emit and what the backend ends up holding for
 * this device. setUp writes the Android ID before the repository and the subscription DAO are
 * pulled from the component, and the assertions read the server's subscriptions under that same
 * id. The helpers read LiveData by observing and polling until a value arrives, and look
 * currencies up by id. Failure cases take the backend down and bind its port themselves, restoring
 * it in finally so later tests find it working.
 */
package com.evritix.cryptotrader.data.repository;

import android.arch.lifecycle.LiveData;
import android.provider.Settings;
import android.support.v4.util.Pair;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.exceptions.JsonConvertException;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Completable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Repository of the app's Dagger graph, on its real Room database, against the backend
 * stand-in. The device is "guest-device" of the stand-in's data (subscribed to litecoin).
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * Written as ANDROID_ID in setUp and used again to read the server's per-device subscriptions,
     * so both places must use this one value.
     */
    private static final String DEVICE = "guest-device";

    /**
     * Test handle on the backend: subscriptionsOf shows what reached it, and setBackendUp switches
     * it off and on.
     */
    private StandInServers servers;
    private Repository repository;
    private CurrencySubscriptionDao subscriptionDao;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.servers();
        // This device is one the stand-in's data already knows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        // Taken after the ANDROID_ID write, so the device id is already set before the repository
        // is first used.
        repository = fromGraph("repositoryProvider");
        subscriptionDao = fromGraph("provideCurrencySubscriptionDaoProvider");
    }

    @SuppressWarnings("unchecked")
    private static <T> T fromGraph(String provider) throws Exception {
        Object component = CTApplication.getAppComponent();
        Field field = component.getClass().getDeclaredField(provider);
        field.setAccessible(true);
        return ((Provider<T>) field.get(component)).get();
    }

    private static <T> T valueOf(LiveData<T> liveData) {
        // Observing forever makes the LiveData active so it starts loading; the observer is never
        // removed.
        liveData.observeForever(value -> { });
        // Returns as soon as any non-null value is there, so an empty list passes at once, while a
        // LiveData that stays null never satisfies the wait.
        StandIns.waitFor(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    /**
     * Linear search by id that returns null when the id is absent, so a chained isFavorite() fails
     * with a NullPointerException rather than an assertion.
     */
    private static TrendingListCurrency find(List<TrendingListCurrency> list, String id) {
        for (TrendingListCurrency currency : list) {
            if (currency.getId().equals(id)) return currency;
        }
        return null;
    }

    private List<String> favouriteIds() {
        List<String> ids = new ArrayList<>();
        // Ids in the order loadAllFavorites emits them, which is what the order-position checks
        // compare.
        for (TrendingListCurrency currency : valueOf(repository.loadAllFavorites())) ids.add(currency.getId());
        return ids;
    }

    private static int backendPort() {
        // Port of the cryptotrader.backend_url property; the failure tests bind their own socket
        // or server to it so the repository's requests reach that instead.
        return URI.create(System.getProperty("cryptotrader.backend_url")).getPort();
    }

    private boolean subscribedHere(String id) {
        CurrencySubscription row = subscriptionDao.getById(id);
        // A missing row counts as not subscribed, the same as a row whose flag is off.
        return row != null && row.isSubscribed();
    }

    @Test
    public void fetchTrendingCurrenciesStoresTopCoinsAndTotalCapListedWithFlags() {
        // The pair carries the stored coins and the total cap, and the cap must match what
        // getTotalCap() now holds.
        Pair<List<Currency>, Double> fetched = repository.fetchTrendingCurrencies().blockingGet();

        assertEquals(50, fetched.first.size());
        assertEquals(fetched.second, repository.getTotalCap().getValue());
        assertNotNull(repository.getTotalCap().getUpdateTime());
        Currency bitcoin = repository.getCurrency("bitcoin");
        assertTrue(fetched.first.contains(bitcoin));
        assertNotNull(bitcoin.getUsd_volume_24h());
        assertNotNull(bitcoin.getMarket_cap_usd());

        // Fetched first so litecoin's subscription row exists before the combined list is built
        // from it.
        repository.fetchCurrencySubscriptions().blockingGet();
        // One LiveData, kept across the writes: it follows FavoriteCurrency and CurrencySubscription.
        LiveData<List<TrendingListCurrency>> live = repository.loadAllTrendingListCurrencies();
        assertFalse(find(valueOf(live), "ethereum").isFavorite());
        repository.switchFavoriteStatus("ethereum");
        // switchFavoriteStatus gives nothing to wait on, so the same LiveData is polled until
        // ethereum is both favourite and subscribed: favouriting also subscribes.
        StandIns.waitFor(() -> find(live.getValue(), "ethereum").isFavorite() && find(live.getValue(), "ethereum").isSubscribed());
        List<TrendingListCurrency> list = live.getValue();
        assertEquals(50, list.size());
        assertEquals(bitcoin.getPrice_usd(), find(list, "bitcoin").getPriceUsd());
        assertEquals(bitcoin.getPercent_change_24h(), find(list, "bitcoin").getPercentChange24h());
        assertFalse(find(list, "bitcoin").isFavorite());
        assertFalse(find(list, "bitcoin").isSubscribed());
        assertTrue(find(list, "litecoin").isSubscribed());
        // Litecoin is subscribed from the server's data but not a favourite: the two flags are
        // kept apart.
        assertFalse(find(list, "litecoin").isFavorite());
    }

    @Test
    public void switchFavoriteStatusKeepsTheOrderAndSendsTheSubscription() {
        repository.fetchTrendingCurrencies().blockingGet();
        for (String id : Arrays.asList("bitcoin", "ethereum", "ripple")) {
            // Each new favourite goes to the front, so adding bitcoin, ethereum, ripple gives
            // ripple, ethereum, bitcoin.
            repository.switchFavoriteStatus(id);
        }
        // Waits for all three subscriptions to reach the server before the order is read.
        StandIns.waitFor(() -> servers.subscriptionsOf(DEVICE).containsAll(Arrays.asList("bitcoin", "ethereum", "ripple")));
        assertEquals(Arrays.asList("ripple", "ethereum", "bitcoin"), favouriteIds());

        // Unfavouring removes ethereum and closes the gap: bitcoin, position 2 in ripple,
        // ethereum, bitcoin, moves to 1.
        repository.switchFavoriteStatus("ethereum");
        assertEquals(Arrays.asList("ripple", "bitcoin"), favouriteIds());
        assertEquals(1, valueOf(repository.getFavoriteCurrency("bitcoin")).getOrderPosition());
        // The server still lists ethereum, so unfavouring sends no unsubscribe.
        assertTrue(servers.subscriptionsOf(DEVICE).contains("ethereum"));

        // Ethereum goes back at position 1 (ripple, ethereum, bitcoin); moving position 2 to 0
        // then gives bitcoin, ripple, ethereum.
        repository.returnFavoriteCurrency("ethereum", 1);
        repository.changeFavoriteCurrencyOrderPosition(2, 0);
        assertEquals(Arrays.asList("bitcoin", "ripple", "ethereum"), favouriteIds());
    }

    @Test
    public void switchNotificationStatusFollowsTheServerAndRevertsWhenRefused() throws Exception {
        // Each call toggles; the first subscribes bitcoin on the server and locally, the second
        // undoes both.
        repository.switchNotificationStatus("bitcoin");
        StandIns.waitFor(() -> servers.subscriptionsOf(DEVICE).contains("bitcoin"));
        assertTrue(subscribedHere("bitcoin"));

        repository.switchNotificationStatus("bitcoin");
        StandIns.waitFor(() -> !servers.subscriptionsOf(DEVICE).contains("bitcoin"));
        assertFalse(subscribedHere("bitcoin"));

        // The stand-in answers 404 for a coin it does not know: the row goes back to unsubscribed.
        repository.switchNotificationStatus("no-such-coin");
        // The row must first appear and then read unsubscribed, so the wait needs both conditions.
        StandIns.waitFor(() -> subscriptionDao.getById("no-such-coin") != null && !subscribedHere("no-such-coin"));

        // A call dropped after the first check: the row is unsubscribed at once, then subscribed again.
        repository.fetchCurrencySubscriptions().blockingGet();
        servers.setBackendUp(false);
        try {
            // This ServerSocket never calls accept: the connection sits in its backlog and is cut
            // when the socket closes at the end of this block, so the call fails without an HTTP
            // answer.
            try (ServerSocket dropping = new ServerSocket(backendPort(), 50, InetAddress.getLoopbackAddress())) {
                repository.switchNotificationStatus("litecoin");
                // Litecoin starts subscribed from the fetch, so the switch turns it off locally
                // before any reply.
                assertFalse(subscribedHere("litecoin"));
            }
            StandIns.waitFor(() -> subscribedHere("litecoin"));
        } finally {
            servers.setBackendUp(true);
        }
        // The server still has litecoin: the dropped unsubscribe never reached it.
        assertTrue(servers.subscriptionsOf(DEVICE).contains("litecoin"));
    }

    @Test
    public void fetchCurrencySubscriptionsReplacesTheTable() {
        // Local rows the server does not know; the fetch must delete them, not merge with them.
        subscriptionDao.add("bitcoin");
        subscriptionDao.add("ethereum");

        repository.fetchCurrencySubscriptions().blockingGet();

        assertNull(subscriptionDao.getById("bitcoin"));
        assertNull(subscriptionDao.getById("ethereum"));
        CurrencySubscription litecoin = subscriptionDao.getById("litecoin");
        assertTrue(litecoin.isSubscribed());
        // The subscription type and uuid are filled from the server's reply.
        assertEquals("rates", litecoin.getSubscriptionType());
        assertNotNull(litecoin.getUuid());
        assertEquals(Collections.singletonList("litecoin"), idsOf(valueOf(subscriptionDao.loadAll())));
    }

    private static List<String> idsOf(List<CurrencySubscription> rows) {
        List<String> ids = new ArrayList<>();
        for (CurrencySubscription row : rows) ids.add(row.getCurrencyId());
        return ids;
    }

    @Test
    public void anUnparseableReplyReachesTheCallerAsJsonConvertException() throws Exception {
        repository.fetchTrendingCurrencies().blockingGet();
        // Something else answers on the backend's address with a web page (a proxy's error page).
        servers.setBackendUp(false);
        // This server answers every path with 200 and an HTML body, so the request succeeds over
        // HTTP and fails only when the body is parsed as JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), backendPort()), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Service unavailable</body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            repository.fetchTrendingCurrencies().blockingGet();
            fail("parsed a web page");
        } catch (RuntimeException e) {
            // The error arrives wrapped in a RuntimeException with JsonConvertException as its
            // cause; e is printed as the failure message.
            assertTrue(String.valueOf(e), e.getCause() instanceof JsonConvertException);
        } finally {
            // The page server stops before the backend comes back up, freeing the shared port.
            page.stop(0);
            servers.setBackendUp(true);
        }
        // The failed fetch left the 50 currencies from the first fetch in place.
        assertEquals(50, valueOf(repository.loadAllTrendingListCurrencies()).size());

        // A call returning a Completable gets the plain adapter.
        assertNotNull(new ErrorHandlingCallAdapterFactory.Builder(RxJava2CallAdapterFactory.create()).build()
                .get(Completable.class, new Annotation[0], null));
    }
}
