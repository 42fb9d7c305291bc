/*
 * Holds one candle (low, high, start and end price, an int timestamp, volume) and turns each
 * exchange's candle type into it by copying fields in its constructors. Instances are mutable:
 * update copies every field from another candle so an existing object can be refreshed in place,
 * and setters change single fields. A volume of -1 marks a candle built from a failure.
 */
package com.evritix.cryptotrader.models;

import com.evritix.cryptotrader.exchange.kraken.KrakenCandle;
import com.evritix.cryptotrader.exchange.okcoin.OKCoinCandle;
import com.evritix.cryptotrader.exchange.poloniex.PoloniexCandle;

/**
 * Candle model, built from the candles of each market
 */
public class Candle {
    private float lowestPrice;
    private float highestPrice;
    private float startPrice;
    private float endPrice;
    private int timestamp;
    private float volume;

    public Candle(float lowestPrice, float highestPrice, float startPrice, float endPrice, int timestamp, float volume) {
        this.lowestPrice = lowestPrice;
        this.highestPrice = highestPrice;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.timestamp = timestamp;
        this.volume = volume;
    }

    /**
     * The throwable is not read; only volume becomes -1 and prices and timestamp stay 0, so an
     * error candle is told apart by its negative volume.
     */
    public Candle(Throwable throwable) {
        this.volume = -1;
    }

    /**
     * Every field stays 0, volume included, unlike the error constructor.
     */
    public Candle() {
    }

    /**
     * Poloniex's low/high/open/close/date map one-to-one onto the lowest, highest, start and end
     * prices and the timestamp.
     */
    public Candle(PoloniexCandle pc) {
        this.lowestPrice = pc.getLow();
        this.highestPrice = pc.getHigh();
        this.startPrice = pc.getOpen();
        this.endPrice = pc.getClose();
        this.timestamp = pc.getDate();
        this.volume = pc.getVolume();
    }

    public Candle(KrakenCandle kc) {
        this.lowestPrice = kc.getLowestPrice();
        this.highestPrice = kc.getHighestPrice();
        this.startPrice = kc.getStartPrice();
        this.endPrice = kc.getEndPrice();
        this.timestamp = kc.getTimestamp();
        this.volume = kc.getVolume();
    }

    public Candle(OKCoinCandle oc) {
        this.lowestPrice = oc.getLowestPrice();
        this.highestPrice = oc.getHighestPrice();
        this.startPrice = oc.getStartPrice();
        this.endPrice = oc.getEndPrice();
        this.timestamp = oc.getTimestamp();
        this.volume = oc.getVolume();
    }

    /**
     * Copies all six fields, timestamp included, so this candle takes over the other's time as
     * well; a null argument throws NullPointerException.
     */
    public void update(Candle candle) {
        this.lowestPrice = candle.getLowestPrice();
        this.highestPrice = candle.getHighestPrice();
        this.startPrice = candle.getStartPrice();
        this.endPrice = candle.getEndPrice();
        this.timestamp = candle.getTimestamp();
        this.volume = candle.getVolume();
    }

    public float getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public float getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(float highestPrice) {
        this.highestPrice = highestPrice;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(float endPrice) {
        this.endPrice = endPrice;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Uses <=, so a flat candle (start 10, end 10) also counts as rising.
     */
    public final boolean isRaising() {
        return (startPrice <= endPrice);
    }

    @Override
    public String toString() {
        return "Candle{" +
                "lowestPrice=" + lowestPrice +
                ", highestPrice=" + highestPrice +
                ", startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", timestamp=" + timestamp +
                ", volume=" + volume +
                '}';
    }
}
