/*
 * Loads the market-pair catalogue once, at construction, from the bundled raw JSON resource
 * through Gson, and answers lookups over that in-memory list and the exchange-grouped map.
 */
package com.evritix.cryptotrader.common.storage;

import android.content.Context;

import com.evritix.cryptotrader.R;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketPairs {

    private final List<MarketPair> allPairs;
    private final Map<String, List<MarketPair>> pairsGroupedByExchange;

    public MarketPairs(Context context, Gson gson) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.markets);
        MarketsConfig marketsConfig = gson.fromJson(new InputStreamReader(inputStream), MarketsConfig.class);
        allPairs = marketsConfig.getAvailableMarkets();
        pairsGroupedByExchange = marketsConfig.getPairsGroupedByExchange();
    }

    public Map<String, List<MarketPair>> getPairsGroupedByExchange() {
        return pairsGroupedByExchange;
    }

    /**
     * Symbols are compared case-insensitively.
     */
    public List<MarketPair> getPairsForCurrency(String currency) {
        List<MarketPair> pairs = new ArrayList<>();
        for (MarketPair pair : allPairs) {
            // Both sides are lowercased, so "BTC" and "btc" match.
            if (pair.getLeft().toLowerCase().equals(currency.toLowerCase())) {
                pairs.add(pair);
            }
        }

        // Only "usdt" (in any case) also collects pairs where it is the right side. For example,
        // "USDT" returns the usdt/x pairs first, followed by x/usdt pairs such as btc/usdt.
        if (!currency.equalsIgnoreCase("usdt")) {
            return pairs;
        }

        List<MarketPair> alternativePairs = new ArrayList<>();
        for (MarketPair pair : allPairs) {
            if (pair.getRight().toLowerCase().equals(currency.toLowerCase())) {
                alternativePairs.add(pair);
            }
        }

        // This local list shadows the field of the same name.
        List<MarketPair> allPairs = new ArrayList<>(pairs.size() + alternativePairs.size());
        allPairs.addAll(pairs);
        allPairs.addAll(alternativePairs);
        return allPairs;
    }

    public List<MarketPair> getAllPairs() {
        // The shared catalogue list is returned, not a copy.
        return allPairs;
    }

    public List<MarketPair> getPairs(String left, String right) {
        // The result can hold several entries, for example one per exchange that lists the same
        // left and right.
        List<MarketPair> pairs = new ArrayList<>();
        for (MarketPair pair : allPairs) {
            if (pair.getLeft().toLowerCase().equals(left.toLowerCase()) && pair.getRight().toLowerCase().equals(right.toLowerCase())) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    public void sync() {
    }
}
