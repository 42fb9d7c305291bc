package com.evritix.cryptotrader.data.db.entities;

/**
 * A row of the notifications list: a subscribed (or once subscribed) coin and its flag.
 */
public class NotificationsListCurrency {

    private String id;
    private String name;
    private boolean subscribed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
