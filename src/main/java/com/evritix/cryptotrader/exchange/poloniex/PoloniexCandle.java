package com.evritix.cryptotrader.exchange.poloniex;

/**
 * One candle of Poloniex's returnChartData, filled by Gson: the field names are the JSON keys.
 */
public class PoloniexCandle {

    private int date;
    private float high;
    private float low;
    private float open;
    private float close;
    private float volume;

    public int getDate() {
        return date;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }

    public float getVolume() {
        return volume;
    }
}
