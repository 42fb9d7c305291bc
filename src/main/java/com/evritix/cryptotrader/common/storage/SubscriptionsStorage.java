/*
 * Records which currencies and markets are subscribed, under "storage.subscriptions" in the
 * default shared preferences. Toggles and checks build their Subscription through the same
 * factories, so they compare equal.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SubscriptionsStorage {
    private final PreferenceStorage<Subscription> storage;

    public SubscriptionsStorage(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        storage = new PreferenceStorage<>(prefs, "storage.subscriptions", new SubscriptionsAdapter());
    }

    public void toggleMarketSubscription(String market, String left, String right, boolean subscribed) {
        Subscription subscription = Subscription.market(market, left, right);
        if (subscribed) {
            // Subscribing twice keeps a single entry, because add skips an existing one.
            storage.add(subscription);
        } else {
            // Removing an absent subscription changes nothing, but the set is still rewritten.
            storage.remove(subscription);
        }
    }

    public void toggleCurrencySubscription(String currencyId, boolean subscribed){
        Subscription subscription = Subscription.currency(currencyId);
        if (subscribed) {
            storage.add(subscription);
        } else {
            storage.remove(subscription);
        }
    }

    public boolean isCurrencySubscribed(String currencyId){
        Subscription subscription = Subscription.currency(currencyId);
        // A match needs this id with an empty market, so a market subscription with the same id
        // does not count.
        return storage.getItems().contains(subscription);
    }

    public boolean isMarketSubscribed(String market, String left, String right) {
        Subscription subscription = Subscription.market(market, left, right);
        return storage.getItems().contains(subscription);
    }
}
