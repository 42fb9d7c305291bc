/*
 * Turns a NotificationSubscription from the network into a CurrencySubscription entity.
 */
package com.evritix.cryptotrader.network.mappers;

import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.network.domain.get_currency_subscriptions.NotificationSubscription;

public class CryptoTraderMapper {

    public static CurrencySubscription currencySubscription(NotificationSubscription item) {

        // Passes the currency id, uuid and subscription type, in that order. A null currency
        // throws NullPointerException.
        return new CurrencySubscription(item.getCurrency().getId(),
                item.getUuid(),
                item.getSubscriptionType()
        );

    }

}
