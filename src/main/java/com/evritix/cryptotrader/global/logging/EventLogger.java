/*
 * Sends every analytics event to a list of delegates. Answers, Facebook and Firebase are added in
 * the constructor, and addDelegate can add more. Each public method picks a fixed event name,
 * packs its arguments into a Bundle of string pairs with bundleWith, and calls log. log hands the
 * same name and Bundle to each delegate in the order they were added. Events with no parameters
 * pass a null Bundle. The sign-up events share one attempt counter, and only setSignUpStart moves
 * it forward.
 */
package com.evritix.cryptotrader.global.logging;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventLogger {
    private static final String SUBSCRIBED_TO_CRYPTOCURRENCY = "subscribed_to_cryptocurrency";
    private static final String UNSUBSCRIBED_FROM_CRYPTOCURRENCY = "unsubscribed_from_cryptocurrency";
    private static final String SUBSCRIBED_TO_MARKET = "subscribed_to_market";
    private static final String UNSUBSCRIBED_FROM_MARKET = "unsubscribed_from_market";
    private static final String FAVORITED_CRYPTOCURRENCY = "favorited_cryptocurrency";
    private static final String UNFAVORITED_CRYPTOCURRENCY = "unfavorited_cryptocurrency";
    private static final String CHANGE_INTERVAL = "change_timespace";
    private static final String SIGN_UP_START = "started_sign_up";
    private static final String SIGN_UP_COMPLETE = "completed_sign_up";
    private static final String SIGN_UP_CANCEL = "canceled_sign_up";
    private static final String SIGN_UP_FAIL = "failed_sign_up";
    private static final String PUSH_OPEN = "open_push_notification";
    private static final String PUSH_CANCEL = "cancel_push_notification";
    private static final String SCREEN_DETAILS_CC = "open_details_cryptocurrency";
    private static final String SEARCH_OPEN = "activate_search";
    private static final String SCREEN_MARKET = "open_market_from_details";
    private static final String SCROLLED_CURRENCIES = "scrolled_currencies_list";
    private static final String SCROLLED_MARKETS = "scrolled_markets_list";
    private static final String AU_TRENDING = "active_use_trending";
    private static final String AU_DETAILED = "active_use_detailed";
    private static final String AU_CHART = "active_use_chart";
    private static final String SEARCH_QUERY = "input_search_query";
    private static final String RATE_US = "rate_us";
    private static final String SHARE = "share_with_friends";
    private static final String FACEBOOK_OPEN = "open_facebook";

    public static final String FROM_INFO = "info";
    public static final String FROM_SEARCH = "search";
    public static final String FROM_NOTIFICATIONS = "notifications";
    public static final String FROM_ALL_COINS = "all";
    public static final String FROM_FAVORITES = "favorited";

    /**
     * A plain ArrayList. A delegate added through addDelegate receives only the events logged
     * after it is added.
     */
    private List<Delegate> delegates = new ArrayList<>();

    public EventLogger(Context context) {
        delegates.add(new AnswersDelegate());
        delegates.add(new FacebookDelegate(context));
        delegates.add(new FirebaseDelegate(context));
        signUpCounter = new AtomicInteger();
    }

    public void addDelegate(Delegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Starts at 0 for each EventLogger instance.
     */
    private final AtomicInteger signUpCounter;

    // cryptocurrencies
    public void subscribeCC(String name, String from) {
        log(SUBSCRIBED_TO_CRYPTOCURRENCY, bundleWith("name", name, "from", from));
    }

    public void unsubscribeCC(String name, String from) {
        log(UNSUBSCRIBED_FROM_CRYPTOCURRENCY, bundleWith("name", name, "from", from));
    }

    public void favoriteCC(String name, String from) {
        log(FAVORITED_CRYPTOCURRENCY, bundleWith("name", name, "from", from));
    }

    public void unfavoriteCC(String name, String from) {
        log(UNFAVORITED_CRYPTOCURRENCY, bundleWith("name", name, "from", from));
    }

    // markets
    public void subscribeMarket(String source, String market_id, String wallet) {
        // Only source is joined with a dash, and market_id and wallet are run together: source
        // "Src", market_id "ETH", wallet "BTC" gives "src-ethbtc".
        String name = (source + "-" + market_id + wallet).toLowerCase();
        log(SUBSCRIBED_TO_MARKET, bundleWith("name", name));
    }

    public void unsubscribeMarket(String source, String market_id, String wallet) {
        String name = (source + "-" + market_id + wallet).toLowerCase();
        log(UNSUBSCRIBED_FROM_MARKET, bundleWith("name", name));
    }

    public void setSignUpStart() {
        // getAndIncrement logs the value from before the increment. The first start logs attempt 0
        // and leaves the counter at 1, so a complete, cancel or fail after it logs attempt 1.
        log(SIGN_UP_START, bundleWith("attempt", signUpCounter.getAndIncrement(), "timestamp", unixTime()));
    }

    public void setSignUpComplete() {
        // Reads the counter without changing it, so it repeats the value left by the last start.
        log(SIGN_UP_COMPLETE, bundleWith("attempt", signUpCounter.get(), "timestamp", unixTime()));
    }

    public void setSignUpCancel() {
        log(SIGN_UP_CANCEL, bundleWith("attempt", signUpCounter.get(), "timestamp", unixTime()));
    }

    public void setSignUpFail() {
        log(SIGN_UP_FAIL, bundleWith("attempt", signUpCounter.get(), "timestamp", unixTime()));
    }

    public void activeUseTrending(long seconds) {
        // The long is stored as its decimal string, like every bundle value.
        log(AU_TRENDING, bundleWith("time", seconds));
    }

    public void activeUseCurrencyDetails(long seconds, String id) {
        log(AU_DETAILED, bundleWith("time", seconds, "name", id));
    }

    public void activeUseChart(long seconds) {
        log(AU_CHART, bundleWith("time", seconds));
    }

    public void openPush(String type) {
        log(PUSH_OPEN, bundleWith("id", type));
    }

    public void cancelPush(String type) {
        log(PUSH_CANCEL, bundleWith("id", type));
    }

    public void openCurrencyDetails(String id) {
        log(SCREEN_DETAILS_CC, bundleWith("name", id));
    }

    public void openMarket(String id, String screen) {
        log(SCREEN_MARKET, bundleWith("destination", id, "source", screen));
    }

    public void changeInterval(String interval) {
        log(CHANGE_INTERVAL, bundleWith("timespace", interval));
    }

    public void scrolledMarkets(int centimeters) {
        log(SCROLLED_MARKETS, bundleWith("offset", centimeters));
    }

    public void scrolledCurrencies(int centimeters) {
        log(SCROLLED_CURRENCIES, bundleWith("offset", centimeters));
    }

    public void openSearch() {
        log(SEARCH_OPEN);
    }

    public void query(String expression) {
        log(SEARCH_QUERY, bundleWith("query", expression));
    }

    public void rateUs() {
        log(RATE_US);
    }

    public void share() {
        log(SHARE);
    }

    public void openFacebook() {
        log(FACEBOOK_OPEN);
    }

    // the auth token itself is never sent to analytics, only whether one was present
    public void currencyNotificationChanged(String action, String authToken, String deviceToken, String responseCode, String responseMessage) {
        // String.valueOf turns null arguments into the text "null", so a missing auth token is
        // sent as "null" and a present one as "<redacted>".
        log("currency_notification_changed", bundleWith("action", action, "auth_token", authToken != null ? "<redacted>" : null, "device_token", deviceToken,
                "response_code", responseCode, "response_message", responseMessage));
    }

    // root
    private void log(String event) {
        // Sends a null Bundle. Facebook switches to its overload without parameters, Answers adds
        // no attributes, and Firebase receives the null as it is.
        log(event, null);
    }

    private void log(String event, Bundle params) {
        // If a delegate throws, the loop stops and the delegates after it miss the event.
        for (Delegate delegate : delegates) {
            delegate.log(event, params);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Delegate {
        void log(String event, Bundle params);
    }

    // Helpers
    private static long unixTime() {
        // Integer division truncates to whole seconds since the epoch: 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    private static Bundle bundleWith(Object... keyValues) {
        // Arguments come in key-value pairs, so an odd count such as bundleWith("name") throws.
        if (keyValues.length % 2 != 0) throw new IllegalStateException();
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i = i + 2) {
            // Keys and values are both turned into strings. If a key appears twice, the later
            // value replaces the earlier one.
            bundle.putString(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return bundle;
    }
}
