/*
 * Stores one favourite coin in the FavoriteCurrency table: its id, a favourite flag and its
 * position in the favourites list. Because the id is the primary key, each coin has at most one
 * row.
 */
package com.evritix.cryptotrader.data.db.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A favourite coin and its place in the favourites list; orderPosition 0 is the top.
 */
@Entity
public class FavoriteCurrency {

    @PrimaryKey
    @NonNull
    private String id;
    private boolean favorite;
    /**
     * Sets where the coin sits in the favourites list.
     */
    private int orderPosition;

    /**
     * This is the only constructor, so Room builds rows through it, matching each parameter to the
     * field of the same name.
     */
    public FavoriteCurrency(@NonNull String id, boolean favorite, int orderPosition) {
        this.id = id;
        this.favorite = favorite;
        this.orderPosition = orderPosition;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }
}
