package com.evritix.cryptotrader.interfaces;

/**
 * Listeners to notify when price /tickers changes
 */
public interface PriceChangedListener {
    /**
     * Only the new price is passed; nothing identifies the pair.
     */
    void onPriceUpdated(float price);
}
