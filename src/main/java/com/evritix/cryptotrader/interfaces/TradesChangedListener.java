/*
 * Callback for when the trades data has been updated.
 */
package com.evritix.cryptotrader.interfaces;

public interface TradesChangedListener {
    void onTradesUpdated();
}
