/*
 * Holds the asks and bids arrays of an order-book JSON object, which must contain both keys as
 * arrays. A level becomes an Order only when asked, so it is parsed again on every get call.
 */
package com.evritix.cryptotrader.exchange.kraken;

import com.evritix.cryptotrader.models.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class KrakenOrderBook {

    private final JsonArray asks;
    private final JsonArray bids;

   public KrakenOrderBook(JsonObject array) {
       this.asks = array.get("asks").getAsJsonArray();
       this.bids = array.get("bids").getAsJsonArray();
   }

   /**
    * Elements 0 and 1 of the level go into Order in that order; an index outside 0 to asksSize()-1
    * throws.
    */
   public Order getAsk(int ind) {
       JsonArray array = asks.get(ind).getAsJsonArray();
       return new Order(array.get(0).getAsFloat(), array.get(1).getAsFloat());
   }

    public Order getBid(int ind) {
        JsonArray array = bids.get(ind).getAsJsonArray();
        return new Order(array.get(0).getAsFloat(), array.get(1).getAsFloat());
    }

    public int asksSize() {
        return asks.size();
    }

    public int bidsSize() {
       return bids.size();
    }
}
