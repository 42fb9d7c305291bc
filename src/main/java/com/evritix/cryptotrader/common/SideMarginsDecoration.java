/*
 * A RecyclerView item decoration that adds no offsets of its own and leaves each item's offsets as
 * the base ItemDecoration sets them.
 */
package com.evritix.cryptotrader.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SideMarginsDecoration extends RecyclerView.ItemDecoration {

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                         RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

}
