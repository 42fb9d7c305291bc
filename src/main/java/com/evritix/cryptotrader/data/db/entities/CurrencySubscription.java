/*
 * Room entity recording whether the device wants notifications for one currency, together with a
 * server uuid and a subscription type. The unique index on currencyId allows at most one row per
 * currency, so a lookup by currency id finds a single row. The id field is only a surrogate key.
 */
package com.evritix.cryptotrader.data.db.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(indices = @Index(value = {"currencyId"}, unique = true))
public class CurrencySubscription {

    // Values stored in subscriptionType; the Room constructor defaults every new row to
    // TYPE_DAILY.
    public static final String TYPE_DAILY = "daily";
    public static final String TYPE_RATES = "rates";

    // With autoGenerate, Room assigns the key on insert when id is still 0.
    @PrimaryKey(autoGenerate = true)
    private int id;
    @NonNull
    private String currencyId;
    private String uuid;
    private String subscriptionType;
    private boolean subscribed;

    // Room builds rows through this constructor because the other one is @Ignore.
    public CurrencySubscription(@NonNull String currencyId, final boolean subscribed) {
        this.currencyId = currencyId;
        this.subscribed = subscribed;
        subscriptionType = TYPE_DAILY;
    }

    // Builds a row from a server subscription, which always starts subscribed; the uuid and type
    // come from the caller.
    @Ignore
    public CurrencySubscription(@NonNull String currencyId, String uuid, String type) {
        this.currencyId = currencyId;
        this.uuid = uuid;
        subscriptionType = type;
        subscribed = true;
    }

    @NonNull
    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(@NonNull String currencyId) {
        this.currencyId = currencyId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setId(int id) {
        this.id = id;
    }
}
