/*
 * A StateLayout that forwards each NestedScrollView call to its contentView, which must itself
 * implement NestedScrollView or the casts throw ClassCastException.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;
import android.util.AttributeSet;

import com.evritix.cryptotrader.common.slidingview.NestedScrollView;

public class NestedScrollStateLayout extends StateLayout implements NestedScrollView {
    public NestedScrollStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void scroll(float scrollX) {
        ((NestedScrollView)contentView).scroll(scrollX);
    }

    @Override public void longPressedMove(float dx, float dy) {
        ((NestedScrollView)contentView).longPressedMove(dx, dy);
    }

    @Override public int getMaxWidth() {
        return ((NestedScrollView)contentView).getMaxWidth();
    }
}
