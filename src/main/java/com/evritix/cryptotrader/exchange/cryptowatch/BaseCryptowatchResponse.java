/*
 * Generic holder for a JSON response whose "result" member Gson fills into the typed field, with
 * subclasses fixing the result type. The nested class carries cost and remaining numbers with read
 * accessors.
 */
package com.evritix.cryptotrader.exchange.cryptowatch;

import com.google.gson.annotations.SerializedName;

public class BaseCryptowatchResponse<RESULT> {

    @SerializedName("result")
    private RESULT result;

    public RESULT getResult() {
        return result;
    }

    public boolean hasResult() {
        return result != null;
    }

    public static class Allowence {
        long cost;
        long remaining;

        public long getCost() {
            return cost;
        }

        public long getRemaining() {
            return remaining;
        }
    }

}
