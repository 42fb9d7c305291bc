/*
 * Draws a grey volume bar under each visible candle, aligned to the bottom of the volume canvas.
 * Horizontal placement comes from the candle calculator so the bars line up with the candles.
 * Heights come from the volume calculator, whose scale must already reflect the current data and
 * size.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class VolumesRenderer implements PlotRenderer {

    private final Paint paint;
    private final VolumesPlotCalculator calculator;
    private CandlesPlotCalculator candlesCalculator;

    VolumesRenderer(Context context, CandlesPlotCalculator candlesCalculator, VolumesPlotCalculator calculator) {
        paint = new Paint();
        paint.setColor(0xFF7F7F7F);

        this.candlesCalculator = candlesCalculator;
        this.calculator = calculator;
    }

    @Override
    public void draw(Canvas canvas, PlotState state) {
        final Rect clipBounds = canvas.getClipBounds();

        final int canvasWidth = clipBounds.width();
        final float canvasHeight = calculator.getVolumeCanvasSize();
        final float candleWidth = state.getCandleWidth();
        final float candlePadding = state.getCandlePadding();
        final int scroll = state.getScroll();

        final int lastIndex = state.getMaxVisibleIndex(1);
        int i = state.getMinVisibleIndex(1);

        // A value of -1 from either index lookup means there is nothing to draw.
        if (lastIndex == -1 || i == -1) return;

        for (; i <= lastIndex; i++) {
            final float volume = state.getCandle(i).getVolume();
            final float candleRight = candlesCalculator.candleRight(canvasWidth, i, candleWidth, scroll);
            final float volumeSize = calculator.volumeSizeOnPlot(volume);

            // The bar fills the candle's slot minus half the padding on each side; with
            // candleRight 100, width 10 and padding 2 it spans 91 to 99. It grows upward from
            // canvasHeight by volumeSize.
            canvas.drawRect(
                    candleRight - candleWidth + candlePadding / 2,
                    canvasHeight - volumeSize,
                    candleRight - candlePadding / 2,
                    canvasHeight,
                    paint
            );
        }
    }
}
