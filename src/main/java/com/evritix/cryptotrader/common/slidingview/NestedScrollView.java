/*
 * Content side of the slider: scrolls horizontally, follows long-press drags and reports its
 * width.
 */
package com.evritix.cryptotrader.common.slidingview;

public interface NestedScrollView {
    void scroll(float scrollX);

    void longPressedMove(float dX, float dY);

    int getMaxWidth();
}
