package com.evritix.cryptotrader.interfaces;

/**
 * Listener to notify about candles changes
 */
public interface CandlesChangedListener {
    /**
     * Call me when dataset contains new candles
     */
    void onDataChanged();

    /**
     * Call me when reached first candle
     *
     * @param index index of the candle
     */
    void onFirstIndexReached(int index);

    /**
     * Call me when last candle index was changed.
     *
     * @param first first candle index
     * @param last  last candle index
     */
    void onLastIndexChanged(int first, int last);

    /**
     * Delivers the interval together with tickerId and defDay in one call, so implementors receive
     * all three at once.
     */
    void onIntervalSet(int interval, int tickerId, int defDay);
}
