/*
 * Order book common to all exchanges. Each exchange constructor copies that book's ask and bid
 * Order objects into two lists, and the Throwable constructor yields empty lists. Kraken and
 * Poloniex keep the source order.
 */
package com.evritix.cryptotrader.models;

import com.evritix.cryptotrader.exchange.kraken.KrakenOrderBook;
import com.evritix.cryptotrader.exchange.okcoin.OKCoinOrderBook;
import com.evritix.cryptotrader.exchange.poloniex.PoloniexOrderBook;

import java.util.ArrayList;

/**
 * Object of OrderBook which contains lists of bids and asks
 */
public class OrderBook {
    private final ArrayList<Order> asks;
    private final ArrayList<Order> bids;

    public OrderBook(KrakenOrderBook ko) {
        asks = new ArrayList<>();
        bids = new ArrayList<>();
        for (int i = 0; i < ko.asksSize(); i++)
            asks.add(ko.getAsk(i));
        for (int i = 0; i < ko.bidsSize(); ++i)
            bids.add(ko.getBid(i));
    }

    public OrderBook(OKCoinOrderBook oOrderBook) {
        asks = new ArrayList<>();
        bids = new ArrayList<>();
        // Walks from the last ask down to index 0, so the source's final ask becomes entry 0 here.
        for (int i = oOrderBook.asksSize() - 1; i >= 0; i--)
            asks.add(oOrderBook.getAsk(i));
        for (int i = 0; i < oOrderBook.bidsSize(); ++i)
            bids.add(oOrderBook.getBid(i));
    }

    public OrderBook(PoloniexOrderBook po) {
        asks = new ArrayList<>();
        bids = new ArrayList<>();
        for (int i = 0; i < po.asksSize(); i++)
            asks.add(po.getAsk(i));
        for (int i = 0; i < po.bidsSize(); ++i)
            bids.add(po.getBid(i));
    }

    /**
     * The throwable is not read.
     */
    public OrderBook(Throwable t) {
        asks = new ArrayList<>();
        bids = new ArrayList<>();
    }

    /**
     * An index past the end gives null rather than throwing; a negative index still reaches
     * ArrayList.get and throws.
     */
    public Order getAsk(int idx) {
        if (idx < asks.size())
            return asks.get(idx);
        return null;
    }

    public Order getBid(int idx) {
        if (idx < bids.size())
            return bids.get(idx);
        return null;
    }

    /**
     * Returns the backing list itself, so changes made by the caller show up in this book.
     */
    public ArrayList<Order> getAsks() {
        return asks;
    }

    public ArrayList<Order> getBids() {
        return bids;
    }

    public int asksSize() {
        return asks.size();
    }

    public int bidsSize() {
        return bids.size();
    }
}
