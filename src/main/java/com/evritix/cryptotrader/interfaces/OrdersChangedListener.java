package com.evritix.cryptotrader.interfaces;

/**
 * Listener to notify UI when orders changes
 */
public interface OrdersChangedListener {
    /**
     * Carries no data; implementors must re-read the orders themselves.
     */
    void onOrdersUpdated();
}
