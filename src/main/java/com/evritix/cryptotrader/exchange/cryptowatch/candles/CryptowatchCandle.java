/*
 * Candle record with a timestamp in seconds, four BigDecimal prices from start to end, and a float
 * volume, filled by CryptowatchCandleAdapter from a JSON array. Derived views flag zero-volume and
 * rising candles and convert the timestamp to milliseconds.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import java.math.BigDecimal;

public class CryptowatchCandle {

    private final long timestamp;

    private final BigDecimal startPrice;
    private final BigDecimal highestPrice;
    private final BigDecimal lowestPrice;
    private final BigDecimal endPrice;

    private final float volume;

    public CryptowatchCandle(long timestamp, BigDecimal startPrice, BigDecimal highestPrice, BigDecimal lowestPrice, BigDecimal endPrice, float volume) {
        this.timestamp = timestamp;
        this.startPrice = startPrice;
        this.highestPrice = highestPrice;
        this.lowestPrice = lowestPrice;
        this.endPrice = endPrice;
        this.volume = volume;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public BigDecimal getHighestPrice() {
        return highestPrice;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * A candle counts as empty only when its volume is exactly zero, so a tiny nonzero volume such
     * as 0.0001 is not empty.
     */
    public boolean isEmpty() {
        return volume == 0.0f;
    }

    public boolean isRaising()
    {
        // A flat candle also counts as raising, because compareTo ignores scale: start 100.0 and
        // end 100.00 compare as 0, which gives true.
        return endPrice.compareTo(startPrice) >= 0;
    }

    // The timestamp is kept in seconds
    public long getTimestampMs()
    {
        // The long literal keeps the product in long arithmetic, so 1500000000 seconds becomes
        // 1500000000000 ms without int overflow.
        return timestamp * 1000L;
    }

}
