/*
 * Tells DiffUtil how an old and a new trending list differ, so only changed rows are redrawn.
 * Items are matched by id. A matched pair counts as unchanged only when every value the trending
 * row shows is equal: name, price, 24h change, star and bell.
 */
package com.evritix.cryptotrader.screen.trending;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;

import java.util.List;

public class AllCoinsDiffUtilCallback extends DiffUtil.Callback {


    private final List<TrendingListCurrency> oldList;
    private final List<TrendingListCurrency> newList;

    public AllCoinsDiffUtilCallback(List<TrendingListCurrency> oldList, List<TrendingListCurrency> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a diff against null produces only inserts or only
        // removals, and the item methods never index into it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching by id lets DiffUtil report a currency that changed position as a move rather
        // than a remove plus an insert.
        return this.oldList.get(oldItemPosition).getId()
                .equals(this.newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final TrendingListCurrency oldItem = oldList.get(oldItemPosition);
        final TrendingListCurrency newItem = newList.get(newItemPosition);

        // Names are compared upper-cased, as the row displays them, so "btc" and "BTC" count as
        // the same content.
        return oldItem.getName().toUpperCase().equals(newItem.getName().toUpperCase())
                && oldItem.getPriceUsd().equals(newItem.getPriceUsd())
                && oldItem.getPercentChange24h().equals(newItem.getPercentChange24h())
                && oldItem.isFavorite() == newItem.isFavorite()
                && oldItem.isSubscribed() == newItem.isSubscribed();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default payload from DiffUtil.Callback is null, so a changed row gets a full rebind.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
