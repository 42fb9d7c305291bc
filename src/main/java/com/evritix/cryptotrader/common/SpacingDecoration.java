/*
 * Adds 4 dp above and below every RecyclerView item, on top of any offsets the superclass sets, so
 * neighbouring items end up 8 dp apart.
 */
package com.evritix.cryptotrader.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evritix.cryptotrader.global.AndroidContext;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);

        // The item at adapter position 0 gets another 4 dp, 8 dp in all, so the list's top edge
        // matches the gap between items.
        if (itemPosition == 0) {
            outRect.top += AndroidContext.dp(4);
        }

        outRect.top += AndroidContext.dp(4);
        outRect.bottom += AndroidContext.dp(4);
    }
}
