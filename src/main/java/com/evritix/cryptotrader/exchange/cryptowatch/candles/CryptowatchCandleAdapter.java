/*
 * Gson deserializer that turns one JSON array into a CryptowatchCandle by position. Index 0 is the
 * timestamp, indices 1 to 4 are the start, highest, lowest and end prices, and index 5 is the
 * volume.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class CryptowatchCandleAdapter implements JsonDeserializer<CryptowatchCandle> {

    @Override
    public CryptowatchCandle deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A non-array element makes getAsJsonArray throw, and an array with fewer than six entries
        // fails on get. Entries after index 5 are ignored.
        JsonArray val = element.getAsJsonArray();

        long timestamp = val.get(0).getAsLong();
        // Prices are read as BigDecimal so decimal text keeps its exact digits, while the volume
        // below is narrowed to a float.
        BigDecimal startPrice = val.get(1).getAsBigDecimal();
        BigDecimal highestPrice = val.get(2).getAsBigDecimal();
        BigDecimal lowestPrice = val.get(3).getAsBigDecimal();
        BigDecimal endPrice = val.get(4).getAsBigDecimal();
        float volume = val.get(5).getAsFloat();

        return new CryptowatchCandle(timestamp, startPrice, highestPrice, lowestPrice, endPrice, volume);
    }

}
