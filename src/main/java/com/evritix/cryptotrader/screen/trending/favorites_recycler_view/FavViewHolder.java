package com.evritix.cryptotrader.screen.trending.favorites_recycler_view;

import android.view.View;

/**
 * View holder side of FavItemTouchHelperCallback.
 */
public interface FavViewHolder {

    /**
     * The row was picked up for a drag or a swipe (an ItemTouchHelper action state).
     */
    void onItemSelected(int actionState);

    /**
     * The drag or swipe of the row is over.
     */
    void onItemClear();

    /**
     * The part of the row that follows a swipe; what lies behind it shows through.
     */
    View getForegroundView();
}
