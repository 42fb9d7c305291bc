/*
 * Plain holder for one OKCoin trade, set only through the constructor; date is stored exactly as
 * given, with no unit conversion.
 */
package com.evritix.cryptotrader.exchange.okcoin;

public class OKCoinTrade {

    private String type;
    private float price;
    private long date;
    private float amount;

    public OKCoinTrade(String type, float price, long date, float amount) {
        this.type = type;
        this.price = price;
        this.date = date;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    public long getDate() {
        return date;
    }

    public float getAmount() {
        return amount;
    }
}
