/*
 * Draws the crosshair at the touched point held in PlotState: a vertical and a horizontal line
 * through it, plus a boxed price. The price is read back from the vertical position through the
 * shared price calculator and formatted with its current price step.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.Sizery;
import com.evritix.cryptotrader.global.AndroidContext;

public class SnippetRenderer implements PlotRenderer {

    private PricesPlotCalculator calculator;
    private final Paint paint;
    private final Paint textPaint;
    private final int primaryDark;

    public SnippetRenderer(Context context, PricesPlotCalculator calculator) {
        this.calculator = calculator;

        paint = new Paint();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AndroidContext.sp(10));

        primaryDark = Color.parseColor("#12191F");
    }

    @Override
    public void draw(Canvas canvas, PlotState state) {
        final float y = state.getSnippetY();
        final float x = state.getSnippetX();

        // A snippet y of -1 means no selection, so nothing is drawn.
        if (y == -1) return;

        final Rect clipBounds = canvas.getClipBounds();

        // Converts the pixel row back to a price using the calculator's current range and scale.
        final float price = calculator.priceValueOnPlot(y);
        final String priceSnippet = Formats.plotPriceSnippet(price, calculator.getPriceStep());
        final float priceSnippetLabelWidth = Sizery.digitsTextWidth(priceSnippet, textPaint);
        final float priceSnippetLabelHeight = textPaint.getTextSize();

        paint.setColor(0xBBFFFFFF);
        canvas.drawLine(0, y, clipBounds.right, y, paint);

        canvas.drawLine(x, 0, x, clipBounds.bottom, paint);

        paint.setColor(primaryDark);
        // The box spans from 12dp plus the label width left of the right edge to 4dp left of it,
        // and is 16dp tall and centred on y. The text below starts 8dp plus its width from the
        // edge, which leaves 4dp of padding on each side.
        canvas.drawRect(
                clipBounds.right - AndroidContext.dp(4) * 3 - priceSnippetLabelWidth,
                y - AndroidContext.dp(8),
                clipBounds.right - AndroidContext.dp(4),
                y + AndroidContext.dp(8),
                paint
        );
        // The baseline is offset by half the text size to centre the text on the line.
        canvas.drawText(
                priceSnippet,
                clipBounds.right - AndroidContext.dp(8) - priceSnippetLabelWidth,
                y + priceSnippetLabelHeight / 2,
                textPaint
        );
    }
}
