/*
 * Draws the MACD-minus-signal histogram with one bar per visible candle: green for values at or
 * above zero, red for values below. It reads scroll, candle width, padding and the visible index
 * range from PlotState. It asks CandlesPlotCalculator for each bar's right edge and
 * MacdAndSignalCalculator for the bar's top and bottom in pixels. The loop walks from the
 * rightmost visible index to the left, so each bar can be compared with its right neighbour to
 * decide whether it is drawn filled or hollow.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;
import com.evritix.cryptotrader.global.AndroidContext;

public class MacdCandlesRenderer implements PlotRenderer {
    /**
     * One Paint serves every bar: colour and style are set again for each bar, while the stroke
     * width set in the constructor stays the same for all of them.
     */
    private final Paint paint;
    private final int red;
    private final int green;

    private CandlesPlotCalculator candlesCalculator;
    private MacdAndSignalCalculator macdAndSignalCalculator;

    public MacdCandlesRenderer(Context context, CandlesPlotCalculator candlesPlotCalculator, MacdAndSignalCalculator macdAndSignalCalculator) {
        this.candlesCalculator = candlesPlotCalculator;
        this.macdAndSignalCalculator = macdAndSignalCalculator;
        paint = new Paint();
        paint.setStrokeWidth(AndroidContext.dp(1));

        red = ContextCompat.getColor(context, R.color.red);
        green = ContextCompat.getColor(context, R.color.green);
    }

    @Override
    public void draw(Canvas canvas, PlotState state) {
        int plotWidth = canvas.getClipBounds().width();

        final float candlePadding = state.getCandlePadding();
        final float candleWidth = state.getCandleWidth();
        final int scroll = state.getScroll();

        // The range is widened by one candle on each side so that bars partly scrolled into view
        // are still drawn; PlotState clamps the result to the list bounds.
        int maxVisibleIndex = state.getMaxVisibleIndex(1);
        int minVisibleIndex = state.getMinVisibleIndex(1);

        // -1 means PlotState has no candles or no plot width yet, so there is nothing to draw.
        if (maxVisibleIndex == -1 || minVisibleIndex == -1) return;

        // Starts at 0, so the rightmost bar is compared against zero: a positive value gives a
        // hollow bar, and a negative value is inverted and gives a filled bar.
        float previousDif = 0;

        for (int i = maxVisibleIndex; i >= minVisibleIndex; i--) {
            CryptowatchEMA ema = state.getEma(i);
            float right = candlesCalculator.candleRight(plotWidth, i, candleWidth, scroll);
            float left = right - candleWidth;

            final float difference = ema.getMacdSignalDif();

            final float histTop = macdAndSignalCalculator.diffCandleTop(difference);
            final float histBottom = macdAndSignalCalculator.diffCandleBottom(difference);

            // filled when the bar is smaller than the one to its right, inverted for negative values
            boolean fillHist = Math.abs(difference) - Math.abs(previousDif) < 0;
            if (difference < 0) {
                fillHist = !fillHist;
            }
            paint.setColor(difference < 0 ? red : green);
            paint.setStyle(fillHist ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

            canvas.drawRect(left + candlePadding, histTop, right - candlePadding, histBottom, paint);

            previousDif = difference;
        }
    }
}
