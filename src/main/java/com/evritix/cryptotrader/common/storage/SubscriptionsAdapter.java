/*
 * Converts subscriptions to "market:currencyId" strings and back for PreferenceStorage.
 */
package com.evritix.cryptotrader.common.storage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SubscriptionsAdapter implements PreferenceStorage.Adapter<Subscription> {
    private static final String DELIMITER=":";

    @Override public List<Subscription> fromStringSet(Set<String> stringSet) {
        final List<Subscription> subscriptions = new ArrayList<>();
        for (String string : stringSet) {
            // Splitting only at the first ':' keeps any later ':' in the id; a currency
            // subscription saved as ":btc" splits into ["", "btc"], which restores the empty
            // market.
            final String[] split = string.split(DELIMITER, 2);
            subscriptions.add(new Subscription(split[1], split[0]));
        }
        return subscriptions;
    }

    @Override public Set<String> toStringSet(List<Subscription> items) {
        // LinkedHashSet keeps the list's order in the set handed to the preferences.
        final LinkedHashSet<String> stringSet = new LinkedHashSet<>(items.size());
        for (Subscription subscription : items) {
            stringSet.add(subscription.getMarket() + DELIMITER + subscription.getCurrencyId());
        }
        return stringSet;
    }
}
