/*
 * Holds ask and bid sides as lists of price and amount Units, filled by
 * CryptowatchOrderBookAdapter. Unit.from reads a two-element JSON array with the price at index 0
 * as a BigDecimal and the amount at index 1 as a double.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.util.List;

public class CryptowatchOrderBook {

    private List<Unit> asks;
    private List<Unit> bids;

    public CryptowatchOrderBook(List<Unit> asks, List<Unit> bids) {
        this.asks = asks;
        this.bids = bids;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this book.
     */
    public List<Unit> getAsks() {
        return asks;
    }

    public List<Unit> getBids() {
        return bids;
    }

    public static class Unit
    {
        BigDecimal price;
        double amount;

        public Unit(BigDecimal price, double amount) {
            this.price = price;
            this.amount = amount;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public double getAmount() {
            return amount;
        }

        public static Unit from(JsonArray array)
        {
            // An array with fewer than two entries throws, and entries after index 1 are ignored.
            return new Unit(array.get(0).getAsBigDecimal(), array.get(1).getAsDouble());
        }
    }

}
