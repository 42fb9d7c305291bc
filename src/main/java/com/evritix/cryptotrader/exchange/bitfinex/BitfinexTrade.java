/*
 * Holds one trade as a timestamp, price, amount and direction, reducing the side string to a
 * boolean when the object is built.
 */
package com.evritix.cryptotrader.exchange.bitfinex;

public class BitfinexTrade {

    private int timestamp;
    private float price;
    private float amount;
    private boolean buy;

    public BitfinexTrade(int timestamp, float price, float amount, String side) {
        this.timestamp = timestamp;
        this.price = price;
        this.amount = amount;
        // Only the exact, case-sensitive string "buy" sets buy to true. Any other side counts as
        // not buy, and a null side throws.
        this.buy = side.equals("buy");
    }

    public int getTimestamp() {
        return timestamp;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isBuy() {
        return buy;
    }
}
