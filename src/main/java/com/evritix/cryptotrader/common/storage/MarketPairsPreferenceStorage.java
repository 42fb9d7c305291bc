/*
 * Saves MarketPair items as "exchange:left:right" strings in a preference string set and rebuilds
 * them on load.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarketPairsPreferenceStorage extends PreferenceStorage<MarketPair> {
    MarketPairsPreferenceStorage(SharedPreferences prefs, String key) {
        super(prefs, key, new Adapter());
    }

    private static class Adapter implements PreferenceStorage.Adapter<MarketPair> {
        private static final String SEPARATOR = ":";

        @Override public List<MarketPair> fromStringSet(Set<String> stringSet) {
            List<MarketPair> items = new ArrayList<>(stringSet.size());
            String[] parts;
            MarketPair marketPair;
            for (String item : stringSet) {
                // A limit of 3 keeps any further ':' inside the right symbol; for example
                // "ex:btc:usd" gives [ex, btc, usd]. An entry with fewer than three parts throws.
                parts = item.split(SEPARATOR, 3);
                marketPair = new MarketPair(parts[0], parts[1], parts[2]);
                items.add(marketPair);
            }
            return items;
        }

        @Override public Set<String> toStringSet(List<MarketPair> items) {
            // A HashSet holds no order, so the list's order, such as the recent-first order, is
            // not part of the saved set.
            Set<String> set = new HashSet<>(items.size());
            for (MarketPair item : items) {
                set.add(item.getExchange() + SEPARATOR + item.getLeft() + SEPARATOR + item.getRight());
            }
            return set;
        }
    }
}
