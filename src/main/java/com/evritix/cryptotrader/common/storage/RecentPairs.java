/*
 * Most recently used market pairs, kept newest first and capped at three, stored under
 * "recent_pairs".
 */
package com.evritix.cryptotrader.common.storage;

import android.content.SharedPreferences;

import java.util.Collection;

public class RecentPairs {
    private static final String RECENT_PAIRS = "recent_pairs";
    private final MarketPairsPreferenceStorage storage;

    public RecentPairs(SharedPreferences prefs) {
        this.storage = new MarketPairsPreferenceStorage(prefs, RECENT_PAIRS);
    }

    public boolean isRecent(MarketPair marketPair) {
        return storage.getItems().contains(marketPair);
    }

    public void add(MarketPair marketPair) {
        // Removing first moves a repeated pair to the front instead of duplicating it; for
        // example, adding B to [A, B, C] gives [B, A, C].
        if (storage.getItems().contains(marketPair)) {
            storage.remove(marketPair);
        }
        storage.add(0, marketPair);
        // Adding D to [B, A, C] gives [D, B, A, C], and the oldest entry is dropped to leave [D,
        // B, A]; each step saves separately.
        if (storage.size() > 3) {
            storage.removeLast();
        }
    }

    public void remove(MarketPair marketPair) {
        storage.remove(marketPair);
    }

    public Collection<MarketPair> getAll() {
        return storage.getItems();
    }
}
