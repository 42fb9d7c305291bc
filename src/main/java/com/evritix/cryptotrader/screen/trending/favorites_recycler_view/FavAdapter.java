package com.evritix.cryptotrader.screen.trending.favorites_recycler_view;

/**
 * Adapter side of FavItemTouchHelperCallback: rows are dismissed by a swipe and moved by a drag.
 */
public interface FavAdapter {

    /**
     * A row was swiped away in direction (an ItemTouchHelper direction flag).
     */
    void onItemDismiss(int position, int direction);

    /**
     * One drag step: the row at fromPosition now sits at toPosition. Returns true if it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The drag ended: the row dragged from fromPosition was dropped at toPosition. Called once per
     * drag, after the onItemMove steps.
     */
    void onItemMoved(int fromPosition, int toPosition);
}
