package com.evritix.cryptotrader.data.db.entities;

import android.arch.persistence.room.ColumnInfo;

/**
 * A row of the trending lists: a coin with its favourite and subscription flags. Both flags come
 * from LEFT JOINs, so a coin with no FavoriteCurrency or CurrencySubscription row reads false.
 */
public class TrendingListCurrency {

    private String id;
    private String name;
    @ColumnInfo(name = "price_usd")
    private String priceUsd;
    @ColumnInfo(name = "percent_change_24h")
    private String percentChange24h;
    private boolean favorite;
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

    public String getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(String priceUsd) {
        this.priceUsd = priceUsd;
    }

    public String getPercentChange24h() {
        return percentChange24h;
    }

    public void setPercentChange24h(String percentChange24h) {
        this.percentChange24h = percentChange24h;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
