/*
 * Checks SyncCenter's push-token registration and the market subscriptions of SubscriptionsService
 * against the servers from StandIns, with a new SessionStorage and SyncCenter built for each test.
 * sync() subscribes to syncPushToken and polls until the outcome is recorded, so each test can
 * assert on it in line. The token is expected to be sent once: a success marks the device
 * registered and later syncs send nothing, while a failure leaves the flag false and the next sync
 * sends it again.
 */
package com.evritix.cryptotrader.global;

import android.content.Context;

import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.functions.PendingStorage;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncCenterTest {

    private StandInServers servers;
    private Context context;
    private SessionStorage storage;
    private SyncCenter syncCenter;

    @Before
    public void setUp() {
        servers = StandIns.servers();
        context = RuntimeEnvironment.getApplication();
        storage = new SessionStorage(context);
        syncCenter = new SyncCenter(context, storage);
    }

    /** Waits for syncPushToken's outcome: "ok" or the error. */
    private Object sync() {
        // Holds either the string "ok" or the Throwable, so callers tell them apart with equals or
        // instanceof.
        AtomicReference<Object> outcome = new AtomicReference<>();
        syncCenter.syncPushToken().subscribe(o -> outcome.set("ok"), outcome::set);
        StandIns.waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void registersThePushTokenWithTheBackendOnce() {
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        assertEquals("ok", sync());
        assertEquals(pushToken, servers.pushTokenOf(StandIns.DEVICE));
        assertTrue(storage.isDeviceRegistered());

        // The server forgets the token, yet the second sync still succeeds and sends nothing,
        // since storage already marks the device registered.
        servers.reset();
        assertEquals("ok", sync());
        assertNull(servers.pushTokenOf(StandIns.DEVICE));
    }

    @Test
    public void aFailedRegistrationIsRetriedOnTheNextSync() {
        servers.setBackendUp(false);
        try {
            assertTrue(sync() instanceof Throwable);
            assertFalse(storage.isDeviceRegistered());
        } finally {
            servers.setBackendUp(true);
        }
        assertEquals("ok", sync());
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), servers.pushTokenOf(StandIns.DEVICE));
    }

    @Test
    public void marketSubscriptionsAreKeptAndLeaveThePendingQueue() {
        SubscriptionsService service = DataModule.subscriptionsService(context);
        PendingStorage pending = DataModule.pendingStorage(context);
        service.subscribeMarket("kraken", "btc", "usd");
        assertTrue(service.isSubscribed("kraken", "btc", "usd"));
        // With an always-true predicate, first returns null only when the pending queue is empty,
        // so this waits until the call has left the queue.
        StandIns.waitFor(() -> pending.first(function -> true) == null);

        service.unsubscribeMarket("kraken", "btc", "usd");
        assertFalse(service.isSubscribed("kraken", "btc", "usd"));
        StandIns.waitFor(() -> pending.first(function -> true) == null);
    }
}
