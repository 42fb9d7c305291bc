/*
 * Holds a short EMA, a long EMA and a signal value for one timestamp, and derives MACD figures
 * from them. updateWithPrev folds in a previous entry. Before that call the short field is read as
 * the current price, and afterwards all three fields hold smoothed values. A second call on the
 * same entry would therefore treat the already smoothed short value as the price.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import io.reactivex.annotations.Nullable;

public class CryptowatchEMA {

    private float shortEma;
    private float longEma;
    private float signal;

    private long timeStamp;

    public CryptowatchEMA(float shortEma, float longEma, float signal, long timeStamp) {
        this.shortEma = shortEma;
        this.longEma = longEma;
        this.signal = signal;
        this.timeStamp = timeStamp;
    }

    public float getShort() {
        return shortEma;
    }

    public float getLong()
    {
        return longEma;
    }

    public float getSignal() {
        return signal;
    }

    public float getMACD() {
        // When either average is exactly zero, MACD is 0 rather than their difference. For
        // example, short 10 and long 9 give 1.
        return (shortEma != 0.0f && longEma != 0.0f)? shortEma - longEma : 0.0f;
    }

    public float getMacdSignalDif()
    {
        return getMACD() - signal;
    }

    public float getMaxOfMacdOrSignal() {
        return Math.max(getMACD(), signal);
    }

    public float getMinOfMacdOrSignal() {
        return Math.min(getMACD(), signal);
    }

    @Override
    public String toString()
    {
        return "EMA{" +
                "s=" + shortEma +
                ", l=" + longEma +
                ", a=" + signal +
                '}';
    }

    public void updateWithPrev(@Nullable CryptowatchEMA prevEMA)
    {
        // With no previous entry the fields stay as constructed, so the short field keeps the raw
        // price.
        if (prevEMA == null)
            return;

        float curPrice = shortEma;

        float prevLong = prevEMA.getLong();
        float prevShort = prevEMA.getShort();
        float prevSignal = prevEMA.getSignal();

        // A zero previous value is replaced by the current price, so the first step returns the
        // price itself. Otherwise, price 100 and prevShort 90 give 15.385 + 76.1535 = 91.5385.
        float newShort = 0.15385f * curPrice + (prevShort == 0f? curPrice : prevShort) * (1f - 0.15385f);
        // Price 100 with prevLong 0 yields exactly 100. Note that the zero test is written in the
        // opposite sense from the short line but has the same effect.
        float newLong = 0.074074f * curPrice + (prevLong != 0f? prevLong : curPrice) * (1f - 0.074074f);
        float macd = (newShort !=0f && newLong != 0f)? (newShort - newLong) : 0f;
        // The signal smooths MACD with weight 0.2 and is seeded by the current MACD when the
        // previous signal is zero. For example, macd 2 and prevSignal 0 give 0.4 + 1.6 = 2.
        float signal = 0.2f * macd + ((prevSignal == 0.0f? macd : prevSignal) * 0.8f);

        this.shortEma = newShort;
        this.longEma = newLong;
        this.signal = signal;
    }

}
