package com.evritix.cryptotrader.interfaces;

/**
 * Internet connection listener
 */
public interface NetworkStateListener {
    /**
     * Call me when connection lost
     */
    void onConnectionLost();
}
