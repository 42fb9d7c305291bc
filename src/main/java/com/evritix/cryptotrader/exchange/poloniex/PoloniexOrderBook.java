/*
 * Has the same shape as OKCoinOrderBook, for Poloniex data: final lists of level arrays, each read
 * into an Order on demand.
 */
package com.evritix.cryptotrader.exchange.poloniex;

import com.evritix.cryptotrader.models.Order;
import com.google.gson.JsonArray;

import java.util.List;

public class PoloniexOrderBook {

    private final List<JsonArray> asks;
    private final List<JsonArray> bids;

    public PoloniexOrderBook(List<JsonArray> asks, List<JsonArray> bids){
        this.asks = asks;
        this.bids = bids;
    }

    /**
     * Element 0 and then element 1 of the level array are passed to Order; index must be below
     * asksSize().
     */
    public Order getAsk(int index) {
        return new Order(asks.get(index).get(0).getAsFloat(), asks.get(index).get(1).getAsFloat());
    }

    public Order getBid(int index) {
        return new Order(bids.get(index).get(0).getAsFloat(), bids.get(index).get(1).getAsFloat());
    }

    public int asksSize() {
        return asks.size();
    }

    public int bidsSize() {
        return bids.size();
    }

}
