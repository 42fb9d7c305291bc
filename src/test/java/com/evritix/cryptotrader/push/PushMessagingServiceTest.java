/*
 * Robolectric tests of PushMessagingService. A notification message must be posted with its title,
 * text and an existing channel. Its content intent must log an open event carrying the message id
 * and start MainActivity, and its delete intent must log a cancel event with the same id. A
 * data-only message must post nothing, and a new token must reach the servers for the test device.
 * setUp builds a fresh service for each test and takes the servers from StandIns.
 */
package com.evritix.cryptotrader.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private StandInServers servers;
    private Application app;
    private PushMessagingService service;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.servers();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(PushMessagingService.class);
    }

    /**
     * Returns the newest logged analytics event. Each intent send is followed by idling the main
     * looper, so the logging has run before this is read. An empty log would make get(-1) throw.
     */
    private FirebaseAnalytics.Event lastEvent() {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).logged();
        return events.get(events.size() - 1);
    }

    @Test
    public void messageIsNotifiedItsTapLogsTheOpenAndShowsMainItsDismissalLogsTheCancel() throws Exception {
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Bitcoin", "BTC is up 10%"),
                Collections.singletonMap("id", "42")));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Bitcoin", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("BTC is up 10%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));

        // Sending the PendingIntent only queues its delivery. Idling the main looper runs it
        // before the event and the started activity are read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open_push_notification", lastEvent().name);
        assertEquals("42", lastEvent().params.getString("id"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // The delete intent must carry the same id, 42, as the content intent.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel_push_notification", lastEvent().name);
        assertEquals("42", lastEvent().params.getString("id"));

        // A data-only message has nothing to show.
        service.onMessageReceived(new RemoteMessage(null, Collections.singletonMap("id", "43")));
        // The count is still one because it includes the earlier notification; a post from the
        // data message would make it two.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aNewTokenReachesTheBackend() {
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        service.onNewToken(pushToken);

        // The check goes through StandIns.waitFor rather than a single assertion, so a delivery
        // that finishes after onNewToken returns still passes.
        StandIns.waitFor(() -> pushToken.equals(servers.pushTokenOf(StandIns.DEVICE)));
    }
}
