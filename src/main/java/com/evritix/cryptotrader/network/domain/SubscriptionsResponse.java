/*
 * Holder for a response whose subscriptions object carries a list named currency, returned by
 * getCurrencies(). Both fields stay null when not set.
 */
package com.evritix.cryptotrader.network.domain;

import com.evritix.cryptotrader.common.storage.Currency;

import java.util.List;

public class SubscriptionsResponse {

    private Subscriptions subscriptions;

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    public static class Subscriptions {
        private List<Currency> currency;

        public List<Currency> getCurrencies() {
            return currency;
        }
    }
}
