/*
 * Turns a candle index into x positions measured back from the plot's right edge: index 0 sits
 * rightmost, and a larger scroll moves every candle to the right.
 */
package com.evritix.cryptotrader.common.plot;

public class CandlesPlotCalculator {
    public CandlesPlotCalculator() {
    }

    public float candleMid(float plotWidth, int index, float candleWidth, float scroll) {
        return plotWidth - ((index + 0.5F) * candleWidth - scroll);
    }

    public float candleRight(float plotWidth, int index, float candleWidth, float scroll) {
        return plotWidth - (index * candleWidth - scroll);
    }
}
