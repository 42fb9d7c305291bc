/*
 * Favourite market pairs (exchange, left, right) kept in shared preferences under
 * "favourite_pairs". The string overloads build a MarketPair and then call the MarketPair
 * versions.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.SharedPreferences;

import java.util.List;

public class FavouritePairs {
    public static final String FAVOURITE_PAIRS = "favourite_pairs";
    private final MarketPairsPreferenceStorage storage;

    public FavouritePairs(SharedPreferences prefs) {
        storage =  new MarketPairsPreferenceStorage(prefs, FAVOURITE_PAIRS);
    }

    public List<MarketPair> getItems() {
        // Returns the storage's own list, not a copy; a caller's change to it is saved only when
        // the next add or remove rewrites the set.
        return storage.getItems();
    }

    public void addFav(String exchange, String left, String right){
        addFav(new MarketPair(exchange, left, right));
    }

    public void addFav(MarketPair marketPair) {
        storage.add(marketPair);
    }

    public void removeFav(String exchange, String left, String right){
        removeFav(new MarketPair(exchange, left, right));
    }

    public void removeFav(MarketPair marketPair) {
        storage.remove(marketPair);
    }

    public boolean isFavourite(String exchange, String left, String right){
        return isFavourite(new MarketPair(exchange, left, right));
    }

    public boolean isFavourite(MarketPair marketPair) {
        // Matching uses MarketPair.equals in a linear scan over the loaded list.
        for (MarketPair pair : storage.getItems()){
            if (pair.equals(marketPair)){
                return true;
            }
        }
        return false;
    }
}
