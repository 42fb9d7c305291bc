/*
 * Holds a list of visible candles together with the candle width they belong to; only these two
 * values are set, in the constructor, and read back through getters.
 */
package com.evritix.cryptotrader.common.plot;

import java.util.List;

public class PlotData {
    private List<Object> currentVisibleCandles;
    private float minPrice;
    private float maxPrice;
    private float priceStep;
    private float candlesWidth;

    public PlotData(List<Object> currentVisibleCandles, float candlesWidth) {
        this.currentVisibleCandles = currentVisibleCandles;
        this.candlesWidth = candlesWidth;
    }

    public List<Object> getCurrentVisibleCandles() {
        return currentVisibleCandles;
    }

    public float getCandlesWidth() {
        return candlesWidth;
    }
}
