/*
 * Wires the favorites list's drag and swipe gestures to FavAdapter and FavViewHolder. The
 * constructor flags decide which gestures exist. During a drag, onMove forwards each step to the
 * adapter and records the first start and the latest target, and clearView reports the whole move
 * once when the row is dropped and resets that record. Swipes draw and reset only the holder's
 * foreground view, and an optional listener hears true when a gesture starts and false when it
 * ends.
 */
package com.evritix.cryptotrader.screen.trending.favorites_recycler_view;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback for the favorites list: long-press drag up and down, and swipe to the
 * enabled sides. A swipe moves only the holder's foreground view. The adapter follows each drag step
 * live, but hears of the whole move once, on drop.
 */
public class FavItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Lets a screen react while a gesture is in progress, for example by blocking other input
     * until false arrives.
     */
    public interface OnActionStateListener {
        /**
         * active is true while a row is being dragged or swiped.
         */
        void onActionStateChanged(boolean active);
    }

    private final FavAdapter adapter;
    private final boolean longPressDragEnabled;
    private final boolean swipeToStartEnabled;
    private final boolean swipeToEndEnabled;

    private OnActionStateListener onActionStateListener;

    // Adapter positions where the current drag started and where it is now; NO_POSITION when no
    // row has moved.
    private int dragFromPosition = RecyclerView.NO_POSITION;
    private int dragToPosition = RecyclerView.NO_POSITION;

    /**
     * Every flag is fixed here, so the allowed gestures cannot change for the life of the
     * callback.
     */
    public FavItemTouchHelperCallback(FavAdapter adapter, boolean longPressDragEnabled,
                                      boolean swipeToStartEnabled, boolean swipeToEndEnabled) {
        this.adapter = adapter;
        this.longPressDragEnabled = longPressDragEnabled;
        this.swipeToStartEnabled = swipeToStartEnabled;
        this.swipeToEndEnabled = swipeToEndEnabled;
    }

    public void setOnActionStateListener(OnActionStateListener onActionStateListener) {
        this.onActionStateListener = onActionStateListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // ItemTouchHelper only starts a swipe when at least one side is enabled.
        return swipeToStartEnabled || swipeToEndEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging is vertical only, so rows reorder within the list and never move sideways.
        int dragFlags = longPressDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // The two flags are combined, e.g. start only gives START and both give START | END;
        // neither gives 0, which blocks swiping for this row.
        int swipeFlags = (swipeToStartEnabled ? ItemTouchHelper.START : 0)
                | (swipeToEndEnabled ? ItemTouchHelper.END : 0);
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // A holder being removed or rebound has no adapter position; such a step is refused so the
        // adapter never gets NO_POSITION.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }

        // Only the first step of a drag sets the start, e.g. steps 2→3 then 3→4 leave from at 2
        // and to at 4, so the drop reports 2→4.
        if (dragFromPosition == RecyclerView.NO_POSITION) {
            dragFromPosition = from;
        }
        dragToPosition = to;

        // The adapter's answer is passed back, so returning false keeps ItemTouchHelper from
        // treating the step as a move.
        return adapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe on a row with no adapter position is dropped rather than reported.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.onItemDismiss(position, direction);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle call at the end of a gesture comes with a null holder and is handled by
        // clearView, so only the start of a gesture is acted on here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            if (viewHolder instanceof FavViewHolder) {
                FavViewHolder favViewHolder = (FavViewHolder) viewHolder;
                favViewHolder.onItemSelected(actionState);
                // For a swipe the default selection behavior is applied to the foreground view
                // alone, matching how onChildDraw moves only that view.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    getDefaultUIUtil().onSelected(favViewHolder.getForegroundView());
                }
            }
            if (onActionStateListener != null) {
                onActionStateListener.onActionStateChanged(true);
            }
        }
        // Called last so ItemTouchHelper's own selection handling still runs after the row has
        // reacted.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof FavViewHolder) {
            FavViewHolder favViewHolder = (FavViewHolder) viewHolder;
            // Undoes the foreground's swipe translation before the holder clears its own selected
            // look.
            getDefaultUIUtil().clearView(favViewHolder.getForegroundView());
            favViewHolder.onItemClear();
        }
        super.clearView(recyclerView, viewHolder);

        // The row is down: the whole drag is reported once.
        int from = dragFromPosition;
        int to = dragToPosition;
        dragFromPosition = RecyclerView.NO_POSITION;
        dragToPosition = RecyclerView.NO_POSITION;
        // A swipe never sets the positions and a drag back to its start gives from equal to to,
        // e.g. 2→3→2; neither reports a move.
        if (from != RecyclerView.NO_POSITION && from != to) {
            adapter.onItemMoved(from, to);
        }

        // Sent on every clearView, swipe or drag, pairing with the true sent when the gesture
        // began.
        if (onActionStateListener != null) {
            onActionStateListener.onActionStateChanged(false);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // A swipe translates only the foreground, so what lies behind it is revealed; drags and
        // other holders use the default drawing, which moves the whole row.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof FavViewHolder) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((FavViewHolder) viewHolder).getForegroundView(),
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        // Same split as onChildDraw, so the overlay pass follows the view that actually moved.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof FavViewHolder) {
            getDefaultUIUtil().onDrawOver(c, recyclerView, ((FavViewHolder) viewHolder).getForegroundView(),
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
