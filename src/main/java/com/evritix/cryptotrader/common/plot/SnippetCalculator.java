package com.evritix.cryptotrader.common.plot;

public class SnippetCalculator {

    /**
     * Counts whole candle widths between snippetX and plotWidth + scroll. The cast truncates
     * toward zero.
     */
    public int getSelectedCandle(int plotWidth, int scroll, float candleWidth, float snippetX) {

        return (int) ((plotWidth + scroll - snippetX) / candleWidth);
    }
}
