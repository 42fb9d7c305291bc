/*
 * Draws the MACD line in blue and the signal line in yellow in the MACD band, as segments joining
 * candle midpoints. Both are scaled by MacdAndSignalCalculator, which puts zero at the band's
 * centre.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;

public class CurvesRenderer implements PlotRenderer {
    private CandlesPlotCalculator candlesCalculator;
    private MacdAndSignalCalculator calculator;
    private final Paint paint;
    private final int yellow;
    private final int blue;

    public CurvesRenderer(Context context, CandlesPlotCalculator candlesCalculator, MacdAndSignalCalculator calculator) {
        this.candlesCalculator = candlesCalculator;
        this.calculator = calculator;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.yellow = ContextCompat.getColor(context, R.color.colorYellow);
        this.blue = ContextCompat.getColor(context, R.color.colorBlue);
    }

    public void draw(Canvas canvas, PlotState state) {
        int width = canvas.getClipBounds().width();
        int maxIndex = state.getMaxVisibleIndex(1);
        int minIndex = state.getMinVisibleIndex(1);
        if(maxIndex != -1 && minIndex != -1) {
            float candleWidth = state.getCandleWidth();
            int scroll = state.getScroll();
            float signal = 0.0F;
            float macd = 0.0F;
            // Both lines start from the zero line, so the first segment climbs from the band
            // centre.
            float prevSignalY = this.calculator.pointOnPlot(signal);
            float prevMacdY = this.calculator.pointOnPlot(macd);

            // Runs from the highest index down, which is left to right on screen because higher
            // indexes sit further left. The previous point is therefore the neighbour one
            // candleWidth to the left.
            for(int i = maxIndex; i >= minIndex; --i) {
                CryptowatchEMA ema = state.getEma(i);
                float x = this.candlesCalculator.candleMid(width, i, candleWidth, scroll);
                float prevX = x - candleWidth;
                // A zero value repeats the last nonzero one, so gaps are bridged flat: signals 3,
                // 0, 5 plot as 3, 3, 5.
                if(ema.getSignal() != 0.0F) {
                    signal = ema.getSignal();
                }

                float signalY = this.calculator.pointOnPlot(signal);
                if(ema.getMACD() != 0.0F) {
                    macd = ema.getMACD();
                }

                float macdY = this.calculator.pointOnPlot(macd);
                this.paint.setColor(this.yellow);
                canvas.drawLine(prevX, prevSignalY, x, signalY, this.paint);
                this.paint.setColor(this.blue);
                canvas.drawLine(prevX, prevMacdY, x, macdY, this.paint);
                prevSignalY = signalY;
                prevMacdY = macdY;
            }

        }
    }
}
