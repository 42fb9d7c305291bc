/*
 * Wraps two lists of JSON objects, asks and bids, and turns one entry at a time into an Order when
 * asked. Each entry is read through its "price" and "amount" members as floats. The size methods
 * let callers keep their indices in range.
 */
package com.evritix.cryptotrader.exchange.bitfinex;

import com.evritix.cryptotrader.models.Order;
import com.google.gson.JsonObject;

import java.util.List;

public class BitfinexOrderBook {

    private List<JsonObject> asks;
    private List<JsonObject> bids;

    public BitfinexOrderBook(List<JsonObject> asks, List<JsonObject> bids) {
        this.asks = asks;
        this.bids = bids;
    }

    /**
     * A new Order is built on each call. An index outside 0 to asksSize() minus 1 makes List.get
     * throw, and a missing member makes the chained call fail.
     */
    public Order getAsk(int index) {
        final JsonObject object = asks.get(index);
        return new Order(object.get("price").getAsFloat(), object.get("amount").getAsFloat());
    }

    public Order getBid(int index) {
        final JsonObject object = bids.get(index);
        return new Order(object.get("price").getAsFloat(), object.get("amount").getAsFloat());
    }

    public int asksSize() {
        return asks.size();
    }

    public int bidsSize() {
        return bids.size();
    }

}
