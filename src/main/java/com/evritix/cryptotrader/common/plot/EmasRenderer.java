/*
 * Draws the long EMA in yellow and the short EMA in blue over the candles, using the price scale.
 * Each visible index adds one segment from the previous candle's midpoint to its own. The segments
 * are collected in flat arrays, and each curve is drawn with a single drawLines call.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;

public class EmasRenderer implements PlotRenderer {
    private CandlesPlotCalculator candlesCalculator;
    private PricesPlotCalculator pricesCalculator;
    private final Paint paint;
    private final int yellow;
    private final int blue;

    public EmasRenderer(Context context, CandlesPlotCalculator candlesCalculator, PricesPlotCalculator pricesCalculator) {
        this.candlesCalculator = candlesCalculator;
        this.pricesCalculator = pricesCalculator;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.yellow = ContextCompat.getColor(context, R.color.colorYellow);
        this.blue = ContextCompat.getColor(context, R.color.colorBlue);
    }

    public void draw(Canvas canvas, PlotState state) {
        int width = canvas.getClipBounds().width();
        float candleWidth = state.getCandleWidth();
        int maxIndex = state.getMaxVisibleIndex(1);
        int minIndex = state.getMinVisibleIndex(1);
        if(maxIndex != -1 && minIndex != -1) {
            int scroll = state.getScroll();
            // Four floats per segment (x0, y0, x1, y1): 5 visible candles give 20 floats per
            // curve.
            int pointsCount = (maxIndex - minIndex + 1) * 2 * 2;
            float[] longEmaPoints = new float[pointsCount];
            float[] shortEmaPoints = new float[pointsCount];

            for(int i = minIndex; i <= maxIndex; ++i) {
                CryptowatchEMA ema = state.getEma(i);
                // Index 0 has no predecessor, so its segment reuses its own y and becomes a flat
                // stub.
                CryptowatchEMA prevEma = i == 0?null:state.getEma(i - 1);
                float x = this.candlesCalculator.candleMid(width, i, candleWidth, scroll);
                float longY = this.pricesCalculator.pricePositionOnPlot(ema.getLong());
                float shortY = this.pricesCalculator.pricePositionOnPlot(ema.getShort());
                int pointIndex = (i - minIndex) * 2 * 2;
                // Index i-1 sits one candleWidth to the right, since indexes grow leftward. For
                // index 0 the stub reaches past the right edge of the plot.
                float prevX = this.candlesCalculator.candleMid(width, i - 1, candleWidth, scroll);
                float prevLongY = prevEma != null?this.pricesCalculator.pricePositionOnPlot(prevEma.getLong()):longY;
                float prevShortY = prevEma != null?this.pricesCalculator.pricePositionOnPlot(prevEma.getShort()):shortY;
                longEmaPoints[pointIndex] = prevX;
                longEmaPoints[pointIndex + 1] = prevLongY;
                longEmaPoints[pointIndex + 2] = x;
                longEmaPoints[pointIndex + 3] = longY;
                shortEmaPoints[pointIndex] = prevX;
                shortEmaPoints[pointIndex + 1] = prevShortY;
                shortEmaPoints[pointIndex + 2] = x;
                shortEmaPoints[pointIndex + 3] = shortY;
            }

            this.paint.setColor(this.yellow);
            canvas.drawLines(longEmaPoints, this.paint);
            this.paint.setColor(this.blue);
            canvas.drawLines(shortEmaPoints, this.paint);
        }
    }
}
