/*
 * Wraps asks and bids that are already split into lists of level arrays, and parses one level into
 * an Order per get call. The lists are kept as passed in, so later changes to them show through.
 */
package com.evritix.cryptotrader.exchange.okcoin;

import com.evritix.cryptotrader.models.Order;
import com.google.gson.JsonArray;

import java.util.List;

public class OKCoinOrderBook {

    private List<JsonArray> asks;
    private List<JsonArray> bids;

    public OKCoinOrderBook(List<JsonArray> asks, List<JsonArray> bids) {
        this.asks = asks;
        this.bids = bids;
    }

    /**
     * Elements 0 and 1 of the level go into Order in that order; an out-of-range index throws from
     * List.get.
     */
    public Order getAsk(int ind) {
        JsonArray array = asks.get(ind);
        return new Order(array.get(0).getAsFloat(), array.get(1).getAsFloat());
    }

    public Order getBid(int ind) {
        JsonArray array = bids.get(ind);
        return new Order(array.get(0).getAsFloat(), array.get(1).getAsFloat());
    }

    public int asksSize() {
        return asks.size();
    }

    public int bidsSize() {
        return bids.size();
    }
}
