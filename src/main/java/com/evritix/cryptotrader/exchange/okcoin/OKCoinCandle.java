/*
 * Converts one OKCoin candle array into the same fields and getters that KrakenCandle has, so
 * candles from both exchanges can be read the same way.
 */
package com.evritix.cryptotrader.exchange.okcoin;

import com.google.gson.JsonArray;

public class OKCoinCandle {

    private final float lowestPrice;
    private final float highestPrice;
    private final float startPrice;
    private final float endPrice;
    private final int timestamp;
    private final float volume;

    /**
     * Positions: 0 time, 1 start, 2 high, 3 low, 4 end, 5 volume; volume sits one slot earlier
     * than in KrakenCandle.
     */
    public OKCoinCandle(JsonArray array) {
        this.lowestPrice = array.get(3).getAsFloat();
        this.highestPrice = array.get(2).getAsFloat();
        this.startPrice = array.get(1).getAsFloat();
        this.endPrice = array.get(4).getAsFloat();
        // Divides by 1000 with the remainder dropped, then casts to int: 1500000000999 becomes
        // 1500000000.
        this.timestamp = (int) (array.get(0).getAsLong() / 1000L);
        this.volume = array.get(5).getAsFloat();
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
        return "OKCoinCandle{" +
                "lowestPrice=" + lowestPrice +
                ", volume=" + volume +
                ", highestPrice=" + highestPrice +
                ", startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", timestamp=" + timestamp +
                '}';
    }
}
