package com.evritix.cryptotrader.common.storage;

import java.io.Serializable;

/**
 * One market: an exchange and the pair traded on it. Equal when all three parts are equal, which
 * PreferenceStorage relies on to find and remove items.
 */
public class MarketPair implements Serializable {
    private final String exchange;
    private final String left;
    private final String right;

    public MarketPair(String exchange, String left, String right) {
        this.exchange = exchange;
        this.left = left;
        this.right = right;
    }

    public String getExchange() {
        return exchange;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MarketPair)) return false;
        MarketPair that = (MarketPair) o;
        return exchange.equals(that.exchange) && left.equals(that.left) && right.equals(that.right);
    }

    @Override
    public int hashCode() {
        return (exchange.hashCode() * 31 + left.hashCode()) * 31 + right.hashCode();
    }
}
