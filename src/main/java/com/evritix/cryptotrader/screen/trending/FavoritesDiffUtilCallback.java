/*
 * Tells DiffUtil how an old and a new favourites list differ. Items are matched by id, and a pair
 * is unchanged when the name, price, 24h change and subscribed flag are all equal. Without a
 * payload override, a changed row gets a full rebind.
 */
package com.evritix.cryptotrader.screen.trending;

import android.support.v7.util.DiffUtil;

import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;

import java.util.List;

public class FavoritesDiffUtilCallback extends DiffUtil.Callback {


    private final List<TrendingListCurrency> oldList;
    private final List<TrendingListCurrency> newList;

    public FavoritesDiffUtilCallback(List<TrendingListCurrency> oldList, List<TrendingListCurrency> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so the item methods never index into it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching by id lets a reordered currency show up as a move, not as a remove plus an
        // insert.
        return this.oldList.get(oldItemPosition).getId()
                .equals(this.newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final TrendingListCurrency oldItem = oldList.get(oldItemPosition);
        final TrendingListCurrency newItem = newList.get(newItemPosition);

        // The favourite flag is not compared, since this row shows no star. Names are compared
        // upper-cased, as the row displays them.
        return oldItem.getName().toUpperCase().equals(newItem.getName().toUpperCase())
                && oldItem.getPriceUsd().equals(newItem.getPriceUsd())
                && oldItem.getPercentChange24h().equals(newItem.getPercentChange24h())
                && oldItem.isSubscribed() == newItem.isSubscribed();
    }
}
