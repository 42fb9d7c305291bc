/*
 * Calls a series of EventLogger methods once each and checks that the same event names, in call
 * order, reach three sinks: Answers and FirebaseAnalytics, whose logged() lists are read, and the
 * Facebook SDK, whose events are recovered from its debug log lines. Only this test's events are
 * compared: the Answers and Firebase lists are sliced from their sizes read before the calls, and
 * the log is cleared first. The open_push_notification event is also checked in every sink for the
 * "id" passed to openPush.
 */
package com.evritix.cryptotrader.global.logging;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void everyEventReachesAnswersFacebookAndFirebase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Facebook's SDK writes each app event it accepts to the log ("Created app event '<json>'").
        FacebookSdk.setIsDebugEnabled(true);
        // Debug mode together with APP_EVENTS logging is what makes the SDK write the lines parsed
        // below; clearing ShadowLog keeps older lines out.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ShadowLog.clear();
        List<AnswersEvent<?>> answers = Answers.getInstance().logged();
        List<FirebaseAnalytics.Event> firebase = FirebaseAnalytics.getInstance(context).logged();

        EventLogger logger = new EventLogger(context);
        logger.subscribeCC("Bitcoin", EventLogger.FROM_ALL_COINS);
        logger.unsubscribeCC("Bitcoin", EventLogger.FROM_INFO);
        logger.favoriteCC("Bitcoin", EventLogger.FROM_SEARCH);
        logger.unfavoriteCC("Bitcoin", EventLogger.FROM_FAVORITES);
        logger.subscribeMarket("Kraken", "BTC", "USD");
        logger.unsubscribeMarket("Kraken", "BTC", "USD");
        logger.setSignUpStart();
        logger.setSignUpComplete();
        logger.setSignUpCancel();
        logger.setSignUpFail();
        logger.activeUseTrending(12);
        logger.activeUseCurrencyDetails(5, "bitcoin");
        logger.activeUseChart(7);
        logger.openPush("42");
        logger.cancelPush("42");
        logger.openCurrencyDetails("bitcoin");
        logger.openMarket("kraken", "BTC");
        logger.changeInterval("1h");
        logger.scrolledMarkets(3);
        logger.scrolledCurrencies(4);
        logger.openSearch();
        logger.query("eth");
        logger.rateUs();
        logger.share();
        logger.openFacebook();
        // The last call, matching the last expected name; the expected list mirrors the call order
        // one to one.
        logger.currencyNotificationChanged("subscribe", "secret", "device", "200", "OK");

        List<String> expected = Arrays.asList("subscribed_to_cryptocurrency", "unsubscribed_from_cryptocurrency",
                "favorited_cryptocurrency", "unfavorited_cryptocurrency", "subscribed_to_market",
                "unsubscribed_from_market", "started_sign_up", "completed_sign_up", "canceled_sign_up",
                "failed_sign_up", "active_use_trending", "active_use_detailed", "active_use_chart",
                "open_push_notification", "cancel_push_notification", "open_details_cryptocurrency",
                "open_market_from_details", "change_timespace", "scrolled_markets_list", "scrolled_currencies_list",
                "activate_search", "input_search_query", "rate_us", "share_with_friends", "open_facebook",
                "currency_notification_changed");
        // Index of the push event, the same in all three sinks because each keeps call order; used
        // to find the event that should carry id "42".
        int push = expected.indexOf("open_push_notification");

        List<String> answersNames = new ArrayList<>();
        // subList throws IndexOutOfBoundsException if fewer events arrived than expected, so a
        // missing event fails here before the comparison; each event is cast to CustomEvent.
        for (AnswersEvent<?> event : Answers.getInstance().logged().subList(answers.size(), answers.size() + expected.size())) {
            answersNames.add(((CustomEvent) event).getEventName());
        }
        assertEquals(expected, answersNames);
        assertEquals("42", Answers.getInstance().logged().get(answers.size() + push).getCustomAttributes().get("id"));

        List<FirebaseAnalytics.Event> firebaseEvents = FirebaseAnalytics.getInstance(context).logged()
                .subList(firebase.size(), firebase.size() + expected.size());
        List<String> firebaseNames = new ArrayList<>();
        for (FirebaseAnalytics.Event event : firebaseEvents) {
            firebaseNames.add(event.name);
        }
        assertEquals(expected, firebaseNames);
        assertEquals("42", firebaseEvents.get(push).params.getString("id"));

        List<JSONObject> facebookEvents = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event '")) {
                // substring(19, length - 1) drops the 19-character prefix "Created app event '"
                // and the closing quote, leaving the event's JSON.
                facebookEvents.add(new JSONObject(item.msg.substring(19, item.msg.length() - 1)));
            }
        }
        List<String> facebookNames = new ArrayList<>();
        for (JSONObject event : facebookEvents) {
            // The SDK's JSON holds the name under _eventName, with custom parameters such as id
            // stored beside it.
            facebookNames.add(event.getString("_eventName"));
        }
        assertEquals(expected, facebookNames);
        assertEquals("42", facebookEvents.get(push).getString("id"));
    }
}
