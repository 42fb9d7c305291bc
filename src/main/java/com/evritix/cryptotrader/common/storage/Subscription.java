/*
 * A subscription value: a currency subscription has an empty market, and a market subscription
 * carries the market plus a "left-right" id. equals and hashCode compare both fields, so a newly
 * built instance finds a stored one with contains or remove.
 */
package com.evritix.cryptotrader.common.storage;

import android.text.TextUtils;

public class Subscription {
    private String currencyId;
    private String market;

    public Subscription(String currencyId, String market) {
        this.currencyId = currencyId;
        this.market = market;
    }

    public boolean isCurrencySubscription(){
        return !isMarketSubscription();
    }

    public boolean isMarketSubscription(){
        // TextUtils.isEmpty treats both null and "" as empty.
        return !TextUtils.isEmpty(market);
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getMarket() {
        return market;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subscription that = (Subscription) o;

        // Both fields must be non-null here and in hashCode.
        if (!currencyId.equals(that.currencyId)) return false;
        return market.equals(that.market);
    }

    @Override public int hashCode() {
        int result = currencyId.hashCode();
        result = 31 * result + market.hashCode();
        return result;
    }

    static Subscription currency(String currencyId) {
        return new Subscription(currencyId, "");
    }

    static Subscription market(String market, String left, String right) {
        // market("m", "btc", "usd") gives the id "btc-usd" with market "m".
        return new Subscription(left + "-" + right, market);
    }
}
