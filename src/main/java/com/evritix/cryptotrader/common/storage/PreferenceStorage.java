/*
 * A generic list held in memory and mirrored to one SharedPreferences string set. It is loaded
 * once in the constructor through the Adapter, and each change rewrites the whole set with
 * apply(). Reads are served from the in-memory list, never from the preferences again.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PreferenceStorage<T> {
    private final SharedPreferences prefs;
    private final String key;
    private final Adapter<T> adapter;

    private final List<T> items;

    PreferenceStorage(SharedPreferences prefs, String key, Adapter<T> adapter) {
        this.prefs = prefs;
        this.key = key;
        this.adapter = adapter;

        // On first use the key is absent, so the list starts empty; the Adapter must return a
        // mutable list, because add and remove change it in place.
        items = adapter.fromStringSet(this.prefs.getStringSet(key, new HashSet<>()));
    }

    public List<T> getItems() {
        return items;
    }

    protected void add(T item) {
        // Duplicates are skipped according to equals, and the set is saved either way.
        if (!items.contains(item)) {
            items.add(item);
        }
        save();
    }

    protected void add(int pos, T item) {
        // This add does not check for duplicates; RecentPairs removes the item first.
        items.add(pos, item);
        save();
    }

    protected void remove(T item) {
        items.remove(item);

        save();
    }

    public void removeLast() {
        // This throws on an empty list.
        items.remove(items.size() - 1);
        save();
    }

    public int size() {
        return items.size();
    }

    private void save() {
        // apply() writes asynchronously, and the in-memory list is already updated before it runs.
        prefs.edit().putStringSet(key, adapter.toStringSet(items)).apply();
    }

    interface Adapter<T> {
        List<T> fromStringSet(Set<String> stringSet);

        Set<String> toStringSet(List<T> items);
    }
}
