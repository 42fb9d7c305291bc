/*
 * Callback for a main-screen fragment whose navigation item is selected again.
 */
package com.evritix.cryptotrader.screen;

public interface MainScreenFragment {
    void didClickNavigationAgain();
}
