/*
 * Top-level body of the currency-subscriptions response: Gson fills the list from the
 * notification_subscriptions key. When the key is missing, Gson leaves the list null, so callers
 * check it before iterating.
 */
package com.evritix.cryptotrader.network.domain.get_currency_subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrencySubscriptionsResponse {

    @SerializedName("notification_subscriptions")
    @Expose
    private List<NotificationSubscription> notificationSubscriptions;

    public List<NotificationSubscription> getNotificationSubscriptions() {
        return notificationSubscriptions;
    }

    public void setNotificationSubscriptions(List<NotificationSubscription> notificationSubscriptions) {
        this.notificationSubscriptions = notificationSubscriptions;
    }

}
