/*
 * Renders an order book as two lists of text rows around a centred last-price label. Asks are
 * drawn in red and stacked upward above the centre; bids are drawn in green and stacked downward
 * below it. Each row has its price at the left padding and its volume right-aligned at the right
 * padding. The setters store the book or the price and call invalidate, so the next onDraw uses
 * the latest values. Rows stop once they would overrun the half height left after the price label
 * and its margins.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBook;
import com.evritix.cryptotrader.global.AndroidContext;

import java.math.BigDecimal;
import java.util.List;

public class OrdersView extends View {
    private final Paint smallTextPaint;
    private final Paint lastPricePaint;
    private final int green;
    private final int red;
    private float lastPriceTextMargin;
    /**
     * Cached small text size, used as the height of one row.
     */
    private float smallTextSize;
    private CryptowatchOrderBook orderBook;
    private BigDecimal lastPrice;

    public OrdersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setTextSize(AndroidContext.sp(10));

        lastPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastPricePaint.setTextSize(AndroidContext.sp(20));
        lastPricePaint.setColor(Color.WHITE);

        green = ContextCompat.getColor(context, R.color.green);
        red = ContextCompat.getColor(context, R.color.red);
        lastPriceTextMargin = AndroidContext.dp(8);
        smallTextSize = smallTextPaint.getTextSize();
    }

    public void setOrderBook(CryptowatchOrderBook orderBook) {
        this.orderBook = orderBook;
        invalidate();
    }

    public CryptowatchOrderBook getOrderBook() {
        return orderBook;
    }

    /**
     * With the book cleared, onDraw returns at once, so both the rows and the last price
     * disappear.
     */
    public void reset() {
        this.orderBook = null;
        invalidate();
    }

    /**
     * The label is drawn only while an order book is also set, because onDraw returns before
     * reaching it when the book is null.
     */
    public void setLastPrice(BigDecimal lastPrice, String symbol, boolean momentary) {
        this.lastPrice = lastPrice;
        this.symbol = symbol;
        invalidate();
    }

    /**
     * Put in front of the last price text; it is null until setLastPrice is first called.
     */
    private String symbol;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orderBook == null) return;
        final int viewHeight = canvas.getHeight();

        // Height in pixels left for each side. Example: 400px view, no padding, 20px price text,
        // 8px margin gives (400 - 20 - 16) / 2 = 182.
        float sideHeight = (viewHeight - getPaddingTop() - getPaddingBottom() - lastPricePaint.getTextSize() - lastPriceTextMargin * 2) / 2;
        final int center = viewHeight / 2;
        final float left = getPaddingLeft();
        final float right = getWidth() - getPaddingRight();
        smallTextPaint.setColor(red);
        // Baseline of the lowest ask row, just above the price label. Example: centre 200, margin
        // 8 and price text 20 give 200 - 8 - 10 = 182.
        float baseRowY = center - lastPriceTextMargin - (lastPricePaint.getTextSize() / 2);
        final List<CryptowatchOrderBook.Unit> asks = orderBook.getAsks();
        for (int i = 0; i < asks.size(); i++) {
            // Each row moves up by one text height plus 4dp of spacing. Example at density 1 with
            // 10px text: row 2 has offset 28, so its baseline is at 182 - 28 = 154.
            float offset = i * smallTextSize + i * AndroidContext.dp(4);
            // Stops when the top of this row would reach the height available for the asks side.
            if (smallTextSize + offset >= sideHeight) break;
            final CryptowatchOrderBook.Unit item = asks.get(i);

            final float y = baseRowY - offset;
            canvas.drawText(Formats.orderPrice(item.getPrice()), left, y, smallTextPaint);

            String volume = Formats.volume(item.getAmount());
            float volumeLength = smallTextPaint.measureText(volume);
            // Right-aligns the volume by starting it one measured text width before the right
            // edge.
            canvas.drawText(volume, right - volumeLength, y, smallTextPaint);
        }

        smallTextPaint.setColor(green);
        // Bids start the same distance below the centre as asks start above it.
        baseRowY = center + lastPriceTextMargin + (lastPricePaint.getTextSize() / 2);
        final List<CryptowatchOrderBook.Unit> bids = orderBook.getBids();
        for (int i = 0; i < bids.size(); i++) {
            // Unlike asks, row 0 already moves down one text height, because a baseline marks the
            // bottom of its glyphs. Example: base 218 and 10px text put the first bid baseline at
            // 228.
            float offset = (i + 1) * smallTextSize + i * AndroidContext.dp(4);
            if (offset > sideHeight) break;

            final float y = baseRowY + offset;
            final CryptowatchOrderBook.Unit item = bids.get(i);
            canvas.drawText(Formats.orderPrice(item.getPrice()), left, y, smallTextPaint);

            String volume = Formats.volume(item.getAmount());
            float volumeLength = smallTextPaint.measureText(volume);
            canvas.drawText(volume, right - volumeLength, y, smallTextPaint);
        }

        // The label is drawn after the rows, and only once a price has been set.
        if (lastPrice == null) return;

        String lastPriceText = symbol + Formats.orderPrice(lastPrice);
        // The baseline sits half a text height below the centre so the label straddles the middle;
        // x centres it using its measured width.
        float lastPriceY = center + (lastPricePaint.getTextSize() / 2);
        canvas.drawText(lastPriceText, (getWidth() / 2) - lastPricePaint.measureText(lastPriceText) / 2, lastPriceY, lastPricePaint);
    }
}
