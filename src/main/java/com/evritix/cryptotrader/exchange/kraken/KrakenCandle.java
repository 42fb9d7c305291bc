/*
 * Wraps one Kraken OHLC row, a positional JSON array, into typed fields read once in the
 * constructor; the getters and toString only return them.
 */
package com.evritix.cryptotrader.exchange.kraken;

import com.google.gson.JsonArray;

public class KrakenCandle {

    private final float lowestPrice;
    private final float highestPrice;
    private final float startPrice;
    private final float endPrice;
    private final int timestamp;
    private final float volume;

    /**
     * Positions are fixed: 0 timestamp, 1 start, 2 high, 3 low, 4 end, 6 volume. Element 5 is not
     * read, and an array with fewer than seven elements makes JsonArray.get throw.
     */
    public KrakenCandle(JsonArray array) {
        this.lowestPrice = array.get(3).getAsFloat();
        this.highestPrice = array.get(2).getAsFloat();
        this.startPrice = array.get(1).getAsFloat();
        this.endPrice = array.get(4).getAsFloat();
        // Stored as read, with no division, unlike OKCoinCandle, which divides its element by
        // 1000.
        this.timestamp = array.get(0).getAsInt();
        this.volume = array.get(6).getAsFloat();
    }

    public float getLowestPrice() {
        return lowestPrice;
    }

    public float getVolume() {
        return volume;
    }

    public float getHighestPrice() {
        return highestPrice;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public float getEndPrice() {
        return endPrice;
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "KrakenCandle{" +
                "lowestPrice=" + lowestPrice +
                ", volume=" + volume +
                ", highestPrice=" + highestPrice +
                ", startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", timestamp=" + timestamp +
                '}';
    }
}
