/*
 * Draws one candlestick for each visible candle: a thin wick spanning the lowest to the highest
 * price, and a body between the start and end prices. The body is green when rising, red when
 * falling and grey for empty candles. Vertical positions come from the shared PricesPlotCalculator
 * and horizontal ones from CandlesPlotCalculator, so draw depends on both already holding the
 * current size, range and scroll.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.global.AndroidContext;

import java.math.BigDecimal;

public class CandlesRenderer implements PlotRenderer {
    private final PricesPlotCalculator calculator;
    private final CandlesPlotCalculator candlesCalculator;
    private final Paint paint;
    private float paddingRight;
    private final int green;
    private final int red;
    private final int grey;
    private final float pivotWidth;

    public CandlesRenderer(Context context, CandlesPlotCalculator candlesCalculator, PricesPlotCalculator calculator) {
        this.candlesCalculator = candlesCalculator;
        this.calculator = calculator;
        this.paint = new Paint();
        this.green = ContextCompat.getColor(context, R.color.green);
        this.red = ContextCompat.getColor(context, R.color.red);
        this.grey = Color.parseColor("#cccccc");
        this.pivotWidth = AndroidContext.dp(2.0F);
    }

    public void draw(Canvas canvas, PlotState state) {
        // Charto clips the canvas to exclude the price column before this runs, so the clip width
        // is the plot area alone and index 0 lands at its right edge.
        int width = canvas.getClipBounds().width();
        float candleWidth = state.getCandleWidth();
        float candlePadding = state.getCandlePadding();
        int scroll = state.getScroll();
        int maxIndex = state.getMaxVisibleIndex(1);
        int minIndex = state.getMinVisibleIndex(1);
        // Either bound being -1 is treated as nothing to draw.
        if(maxIndex != -1 && minIndex != -1) {
            for(int i = minIndex; i <= maxIndex; i++) {
                CryptowatchCandle candle = state.getCandle(i);
                // bodyHigh is the higher of the start and end prices and bodyLow the lower, so the
                // body spans both whichever way the price moved.
                BigDecimal bodyHigh = candle.getStartPrice().max(candle.getEndPrice());
                BigDecimal bodyLow = candle.getStartPrice().min(candle.getEndPrice());
                float maxY = this.calculator.pricePositionOnPlot(candle.getHighestPrice().doubleValue());
                float minY = this.calculator.pricePositionOnPlot(candle.getLowestPrice().doubleValue());
                // At least 1dp tall, so a candle whose high equals its low still shows a line. The
                // wick is drawn upward from minY, the position of the lowest price.
                float wickHeight = Math.max(AndroidContext.dp(1.0F), minY - maxY);
                float bodyTopY = this.calculator.pricePositionOnPlot(bodyHigh.doubleValue());
                float bodyBottomY = this.calculator.pricePositionOnPlot(bodyLow.doubleValue());
                // The same 1dp floor keeps a body visible when the start and end prices are equal.
                float bodyHeight = Math.max(AndroidContext.dp(1.0F), bodyBottomY - bodyTopY);
                float right = this.candlesCalculator.candleRight(width, i, candleWidth, scroll);
                if(candle.isEmpty()) {
                    this.paint.setColor(this.grey);
                } else {
                    this.paint.setColor(candle.isRaising()?this.green:this.red);
                }

                // The wick is pivotWidth wide and centred on the candle's horizontal middle.
                float mid = right - candleWidth / 2.0F;
                canvas.drawRect(mid - this.pivotWidth / 2.0F, minY - wickHeight, mid + this.pivotWidth / 2.0F, minY, this.paint);
                // The body is inset by candlePadding on both sides: with Charto's 10dp width and
                // 1dp padding it is 8dp wide, leaving a 2dp gap between neighbours.
                canvas.drawRect(right - candleWidth + candlePadding, bodyBottomY - bodyHeight, right - candlePadding, bodyBottomY, this.paint);
            }

        }
    }
}
