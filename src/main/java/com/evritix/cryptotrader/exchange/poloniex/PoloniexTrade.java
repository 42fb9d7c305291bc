package com.evritix.cryptotrader.exchange.poloniex;

/**
 * One trade of Poloniex's returnTradeHistory, filled by Gson: the field names are the JSON keys.
 * The date is "yyyy-MM-dd HH:mm:ss" in UTC; numbers come as strings, which Gson reads as floats.
 */
public class PoloniexTrade {

    private String date;
    private String type;
    private float rate;
    private float amount;
    private float total;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public float getRate() {
        return rate;
    }

    public float getAmount() {
        return amount;
    }

    public float getTotal() {
        return total;
    }
}
