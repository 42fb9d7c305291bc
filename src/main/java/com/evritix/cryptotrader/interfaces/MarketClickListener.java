package com.evritix.cryptotrader.interfaces;

/**
 * Interface to handle markets clicks
 */
public interface MarketClickListener {
    /**
     * Call me when market (item) was clicked
     *
     * @param marketType market type
     * @param pair        currency pair
     */
    void onMarketClick(int marketType, String pair);
}
