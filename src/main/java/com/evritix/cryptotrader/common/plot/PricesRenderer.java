/*
 * Draws the horizontal price grid of a chart: a dashed line across the canvas and a right-aligned
 * price label at each multiple of the calculator's price step. It only reads the calculator, so
 * the calculator's range and canvas size must be updated before draw for the positions and the
 * step to be meaningful.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;

import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.Sizery;
import com.evritix.cryptotrader.global.AndroidContext;

public class PricesRenderer implements PlotRenderer {

    private final PricesPlotCalculator calculator;
    private final Paint paint;
    private final Paint linePaint;
    private final Path path;
    private final float marginStart;

    public PricesRenderer(Context context, PricesPlotCalculator calculator) {
        this.calculator = calculator;

        // Label paint: translucent white text, 10sp converted to pixels with the display metrics.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x33FFFFFF);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, context.getResources().getDisplayMetrics()));

        // Gridline paint: a thin translucent dashed stroke with 8dp dashes and 4dp gaps.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0x11FFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AndroidContext.dp(0.5f));
        linePaint.setPathEffect(new DashPathEffect(new float[]{AndroidContext.dp(8), AndroidContext.dp(4)}, 0));

        path = new Path();
        marginStart = AndroidContext.dp(8);
    }

    @Override
    public void draw(Canvas canvas, PlotState state) {
        final Rect clipBounds = canvas.getClipBounds();

        final double maxPrice = calculator.getMaxPrice();
        final double minPrice = calculator.getMinPrice();
        final double priceStep = calculator.getPriceStep();

        // Rounds minPrice down to a multiple of the step, so lines fall on round prices; a minimum
        // of 92 with step 5 gives 90.
        final float start = (float) (Math.floor(minPrice / priceStep) * priceStep);

        // Runs from two steps below that start to one step past maxPrice, which covers the plot
        // margins; for 90..110 with step 5 it draws 80, 85, and so on up to 115. The double
        // counter adds priceStep each pass, so values can drift slightly from exact multiples.
        for (double price = start - priceStep * 2, end = maxPrice + priceStep; price <= end; price += priceStep) {
            final float position = calculator.pricePositionOnPlot(price);
            final String priceLabel = Formats.plotPriceLabel(price, priceStep);
            final float priceLabelWidth = Sizery.digitsTextWidth(priceLabel, paint);
            final float priceLabelHeight = Sizery.textHeight(priceLabel, paint);

            // The shared path is reset on each pass; otherwise every earlier line would be drawn
            // again.
            path.reset();
            path.moveTo(0, position);
            path.lineTo(clipBounds.right, position);
            canvas.drawPath(path, linePaint);

            // The label's right edge sits marginStart in from the clip's right edge, and half the
            // text height is added to the baseline so the text is centred on the line.
            canvas.drawText(
                    priceLabel,
                    clipBounds.right - marginStart - priceLabelWidth,
                    position + priceLabelHeight / 2,
                    paint
            );
        }
    }

}
