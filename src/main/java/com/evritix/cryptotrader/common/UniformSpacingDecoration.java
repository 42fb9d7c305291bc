/*
 * Gives each RecyclerView item the same extra top and bottom offset, set in dp at construction.
 * Adjacent items are therefore separated by twice that value.
 */
package com.evritix.cryptotrader.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evritix.cryptotrader.global.AndroidContext;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private float valueDp;

    public UniformSpacingDecoration(float valueDp) {
        this.valueDp = valueDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Adds to whatever super set rather than replacing it. With valueDp 4, each item gets 4 dp
        // above and below, making an 8 dp gap.
        outRect.top += AndroidContext.dp(valueDp);
        outRect.bottom += AndroidContext.dp(valueDp);
    }
}
