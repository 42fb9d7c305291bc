/*
 * Holds the market catalogue both as a flat list and as a map keyed by exchange. Its nested
 * Adapter is a Gson deserializer that builds both from a JSON object whose keys are exchange names
 * and whose values are arrays of {left, right} objects. For example,
 * {"exA":[{"left":"btc","right":"usd"}]} yields the list [exA btc/usd] and the map exA → that same
 * pair.
 */
package com.evritix.cryptotrader.common.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketsConfig {
    private List<MarketPair> availableMarkets;
    private Map<String, List<MarketPair>> pairsGroupedByExchange;

    /**
     * Only the nested Adapter in this file calls this private constructor.
     */
    private MarketsConfig(List<MarketPair> availableMarkets, Map<String, List<MarketPair>> pairsGroupedByExchange) {
        this.availableMarkets = availableMarkets;
        this.pairsGroupedByExchange = pairsGroupedByExchange;
    }

    List<MarketPair> getAvailableMarkets() {
        return availableMarkets;
    }

    Map<String, List<MarketPair>> getPairsGroupedByExchange() {
        return pairsGroupedByExchange;
    }

    public static class Adapter implements JsonDeserializer<MarketsConfig> {
        @Override
        public MarketsConfig deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            final List<MarketPair> availableMarkets = new ArrayList<>();
            // LinkedHashMap keeps the exchanges in the order they appear in the JSON.
            final Map<String, List<MarketPair>> availableMarketsGroupedByExchange = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> marketEntry : jsonObject.entrySet()) {
                // A value that is not an array makes getAsJsonArray throw.
                final JsonArray pairs = marketEntry.getValue().getAsJsonArray();
                final List<MarketPair> marketPairs = new ArrayList<>(pairs.size());
                for (JsonElement pairJson : pairs) {
                    final JsonObject pair = pairJson.getAsJsonObject();
                    // A missing "left" or "right" key makes get return null, and getAsString then
                    // throws.
                    final String left = pair.get("left").getAsString();
                    final String right = pair.get("right").getAsString();
                    // The same instance goes into both the flat list and the exchange's list.
                    MarketPair marketPair = new MarketPair(marketEntry.getKey(), left, right);
                    availableMarkets.add(marketPair);
                    marketPairs.add(marketPair);
                }
                availableMarketsGroupedByExchange.put(marketEntry.getKey(), marketPairs);
            }
            return new MarketsConfig(availableMarkets, availableMarketsGroupedByExchange);
        }
    }
}
