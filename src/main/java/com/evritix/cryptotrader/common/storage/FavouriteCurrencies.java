/*
 * Keeps favourite currencies, each identified by both id and name, in the default shared
 * preferences under one key. Reads and changes go through FavouriteCurrenciesStorage, which saves
 * after every add or remove.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteCurrencies {
    public static final String FAVOURITE_CURRENCIES = "favourite_currencies";
    private FavouriteCurrenciesStorage storage;

    public FavouriteCurrencies(Context context) {
        storage = new FavouriteCurrenciesStorage(PreferenceManager.getDefaultSharedPreferences(context), FAVOURITE_CURRENCIES);
    }

    public Set<Currency> getFavs(){
        // Returns a new set, so a caller changing it does not alter the stored list.
        return new HashSet<>(storage.getItems());
    }

    public boolean isFavourite(String currencyId, String currencyName) {
        for (Currency favourite : storage.getItems()) {
            // A match needs both id and name; the same id with a different name is not a
            // favourite.
            if (favourite.getId().equals(currencyId) && favourite.getName().equals(currencyName)) {
                return true;
            }
        }
        return false;
    }

    public void addAll(List<Currency> currencies){
        for (Currency currency : currencies){
            addFav(currency.getId(), currency.getName());
        }
    }

    public void addFav(String currencyId, String currencyName) {
        // storage.add skips an item it already contains but still rewrites the preferences.
        storage.add(new Currency(currencyId, currencyName));
    }

    public void removeFav(String currencyId, String currencyName) {
        storage.remove(new Currency(currencyId, currencyName));
    }
}
