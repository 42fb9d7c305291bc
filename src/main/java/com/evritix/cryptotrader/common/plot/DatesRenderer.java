/*
 * Writes a date label and a time label under every eighth candle in the dates strip, each centred
 * on that candle's middle. DatesCalculator decides which indexes get labels, and
 * CandlesPlotCalculator gives their x.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.TypedValue;

import com.evritix.cryptotrader.common.Sizery;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.global.AndroidContext;

public class DatesRenderer implements PlotRenderer {
    private CandlesPlotCalculator candlesCalculator;
    private DatesCalculator calculator;
    private final float dateWidth;
    private final float dateHeight;
    private final float timeWidth;
    private final float timeHeight;
    private final Paint paint;
    private static final String datePattern = "MMM dd";
    private static final String timePattern = "kk:mm";

    public DatesRenderer(Context context, CandlesPlotCalculator candlesCalculator, DatesCalculator calculator) {
        this.candlesCalculator = candlesCalculator;
        this.calculator = calculator;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
        float textSizeSp = 10.0F;
        // Scaled pixels, so labels follow the user's font scale.
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        // Sample strings are measured once, so every label is centred with one fixed width instead
        // of measuring each label as it is drawn.
        String sampleDate = "Aug 29";
        this.dateWidth = this.paint.measureText(sampleDate);
        this.dateHeight = Sizery.textHeight(sampleDate, this.paint);
        String sampleTime = "12:00";
        this.timeWidth = this.paint.measureText(sampleTime);
        this.timeHeight = Sizery.textHeight(sampleTime, this.paint);
    }

    public void draw(Canvas canvas, PlotState state) {
        int width = canvas.getClipBounds().width();
        int candlesPerDate = 8;
        int maxVisibleIndex = state.getMaxVisibleIndex(candlesPerDate);
        int minVisibleIndex = state.getMinVisibleIndex(candlesPerDate);
        if(maxVisibleIndex != -1 && minVisibleIndex != -1) {
            float candleWidth = state.getCandleWidth();
            // period is exactly eight candle widths, so isDate gets n = 8 and labels indexes 7,
            // 15, 23 and so on.
            float period = candleWidth * candlesPerDate;
            int scroll = state.getScroll();

            for(int i = minVisibleIndex; i <= maxVisibleIndex; ++i) {
                if(this.calculator.isDate(i, candleWidth, period)) {
                    CryptowatchCandle candle = state.getCandle(i);
                    float mid = this.candlesCalculator.candleMid(width, i, candleWidth, scroll);
                    // Formats the candle's time, for example as "Aug 29".
                    String date = DateFormat.format(datePattern, candle.getTimestampMs()).toString();
                    // The date baseline sits one text height plus 2dp below the strip's top. The
                    // time baseline is a further text height plus 4dp lower.
                    canvas.drawText(date, mid - this.dateWidth / 2.0F, this.dateHeight + AndroidContext.dp(2.0F), this.paint);
                    String time = DateFormat.format(timePattern, candle.getTimestampMs()).toString();
                    canvas.drawText(time, mid - this.timeWidth / 2.0F, this.dateHeight + AndroidContext.dp(2.0F) + this.timeHeight + AndroidContext.dp(4.0F), this.paint);
                }
            }

        }
    }
}
