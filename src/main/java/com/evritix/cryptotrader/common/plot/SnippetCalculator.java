package com.evritix.cryptotrader.common.plot;

public class SnippetCalculator {

    /**
     * Counts whole candle widths between snippetX and firstPointX + lastPointX. The cast truncates
     * toward zero.
     */
    public int getSelectedCandle(int firstPointX, int lastPointX, float candleWidth, float snippetX) {

        int distance = (int) ((firstPointX + lastPointX - snippetX) / candleWidth);
        return distance;
    }
}
