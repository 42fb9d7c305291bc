/*
 * Holds the error array and result object of a Kraken reply; callers read the payload through
 * getResult, which skips the key it is nested under.
 */
package com.evritix.cryptotrader.exchange.kraken;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class KrakenResponse {
    private JsonArray error;
    private JsonObject result;

    public KrakenResponse(JsonArray error, JsonObject result) {
        this.error = error;
        this.result = result;
    }

    public JsonArray getError() {
        return error;
    }

    public void setError(JsonArray error) {
        this.error = error;
    }

    /**
     * Returns the value of the first entry in result's iteration order and ignores any others; an
     * empty result object makes next() throw NoSuchElementException.
     */
    public JsonElement getResult() {
        return result.entrySet().iterator().next().getValue();
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "KrakenResponse{" +
                "error=" + error +
                ", result=" + result +
                '}';
    }
}
