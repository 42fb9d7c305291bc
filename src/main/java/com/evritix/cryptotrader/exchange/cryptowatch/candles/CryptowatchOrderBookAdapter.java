/*
 * Gson deserializer that reads an object with "asks" and "bids" arrays and builds a
 * CryptowatchOrderBook from at most the first 20 entries of each side. Each entry is converted
 * through Unit.from, and entries keep their JSON order.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CryptowatchOrderBookAdapter implements JsonDeserializer<CryptowatchOrderBook> {

    @Override
    public CryptowatchOrderBook deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject root = element.getAsJsonObject();

        // A missing key makes root.get return null, so the chained call throws
        // NullPointerException.
        JsonArray asks = root.get("asks").getAsJsonArray();
        JsonArray bids = root.get("bids").getAsJsonArray();

        // Only the first 20 entries of each side are kept
        int askCount = Math.min(asks.size(), 20);
        // The list is sized to the capped count: 35 asks give 20, 7 give 7, and an empty array
        // gives an empty list.
        List<CryptowatchOrderBook.Unit> askList = new ArrayList<>(askCount);
        for (int i = 0; i < askCount; i ++)
            askList.add(CryptowatchOrderBook.Unit.from(asks.get(i).getAsJsonArray()));

        // Bids are capped independently of the ask count.
        int bidsCount = Math.min(bids.size(), 20);
        List<CryptowatchOrderBook.Unit> bidsList = new ArrayList<>(bidsCount);
        for (int i = 0; i < bidsCount; i ++)
            bidsList.add(CryptowatchOrderBook.Unit.from(bids.get(i).getAsJsonArray()));

        return new CryptowatchOrderBook(askList, bidsList);
    }
}
