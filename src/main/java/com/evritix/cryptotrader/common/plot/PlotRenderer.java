package com.evritix.cryptotrader.common.plot;

import android.graphics.Canvas;

/**
 * One layer of the plot, drawn onto the canvas from the shared PlotState.
 */
public interface PlotRenderer {

    void draw(Canvas canvas, PlotState state);
}
