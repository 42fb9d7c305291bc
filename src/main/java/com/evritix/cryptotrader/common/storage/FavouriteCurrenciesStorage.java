/*
 * Saves Currency items as "id:name" strings in a preference string set and rebuilds them on load.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteCurrenciesStorage extends PreferenceStorage<Currency> {
    FavouriteCurrenciesStorage(SharedPreferences prefs, String key) {
        super(prefs, key, new Adapter());
    }

    private static class Adapter implements PreferenceStorage.Adapter<Currency> {
        private static final String SEPARATOR = ":";

        @Override public List<Currency> fromStringSet(Set<String> stringSet) {
            List<Currency> items = new ArrayList<>(stringSet.size());
            String[] parts;
            Currency currency;
            for (String item : stringSet) {
                // Only parts[0] and parts[1] are used; an entry without the separator has no
                // parts[1] and throws.
                parts = item.split(SEPARATOR, 3);
                currency = new Currency(parts[0], parts[1]);
                items.add(currency);
            }
            return items;
        }

        @Override public Set<String> toStringSet(List<Currency> items) {
            // A HashSet holds no order, so the list's order is not part of what is saved.
            Set<String> set = new HashSet<>(items.size());
            for (Currency item : items) {
                set.add(item.getId() + SEPARATOR + item.getName());
            }
            return set;
        }
    }
}
