/*
 * Builds one trade from a positional Kraken array: element 0 is the price, 1 the amount, 2 the
 * time and 3 the side.
 */
package com.evritix.cryptotrader.exchange.kraken;

import com.google.gson.JsonArray;

import org.joda.time.DateTime;

public class KrakenTrade {

    private final DateTime date;
    private final boolean isBuy;
    private final float price;
    private final float amount;

    public KrakenTrade(JsonArray array) {
        // Element 2 is read as a long and multiplied by 1000, because Joda's DateTime constructor
        // takes milliseconds since the epoch.
        this.date = new DateTime(array.get(2).getAsLong() * 1000L);
        // Only a side whose first character is 'b' counts as a buy; any other value yields false.
        this.isBuy = array.get(3).getAsCharacter() == 'b';
        this.price = array.get(0).getAsFloat();
        this.amount = array.get(1).getAsFloat();
    }

    public DateTime getDate() {
        return date;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }
}
