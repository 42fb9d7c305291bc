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
     * Call me when the candle interval was set.
     *
     * @param lastIndex    index of the current candle in the new interval
     * @param interval     the new interval in seconds
     * @param prevInterval the interval before it
     */
    void onIntervalSet(int lastIndex, int interval, int prevInterval);
}
