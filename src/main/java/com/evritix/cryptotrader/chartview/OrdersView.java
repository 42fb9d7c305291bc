package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.datamodels.OrdersData;
import com.evritix.cryptotrader.interfaces.PriceChangedListener;
import com.evritix.cryptotrader.models.Order;

import java.math.BigDecimal;

/**
 * Order book panel: asks in red above the last price, bids in green below it, the best of each
 * side nearest the middle. Prices are drawn on the left and amounts on the right of the panel.
 */
public class OrdersView extends View implements PriceChangedListener {
    private static final String TAG = "OrdersView";

    private static final int TEXT_SIZE = 10;
    private static final int MARGIN = 4;

    private final int panelWidth;
    private final float margin;
    private final Paint askPaint, bidPaint, pricePaint;

    private float lastPrice;

    public OrdersView(Context context, int panelWidth) {
        super(context);
        this.panelWidth = panelWidth;
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MARGIN,
                context.getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
                context.getResources().getDisplayMetrics());
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        askPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        askPaint.setColor(ContextCompat.getColor(context, R.color.red));
        askPaint.setTypeface(robotoLight);
        askPaint.setTextSize(textSize);

        bidPaint = new Paint(askPaint);
        bidPaint.setColor(ContextCompat.getColor(context, R.color.green));

        pricePaint = new Paint(askPaint);
        pricePaint.setColor(Color.WHITE);
        pricePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRGB(30, 43, 52);

        OrdersData data = OrdersData.getInstance();
        float rowHeight = askPaint.getTextSize() + margin;
        float middle = getHeight() / 2f;
        // Rows that fit on each side of the last price; no rows while no book is loaded, except
        // the sample orders in the layout editor.
        int rows = (int) ((middle - rowHeight / 2) / rowHeight);
        int asks = isInEditMode() ? rows : Math.min(rows, data.asksSize());
        int bids = isInEditMode() ? rows : Math.min(rows, data.bidsSize());

        for (int i = 0; i < asks; i++)
            drawOrder(canvas, data.getAsk(i), middle - rowHeight * (i + 1), askPaint);
        for (int i = 0; i < bids; i++)
            drawOrder(canvas, data.getBid(i), middle + rowHeight * (i + 1), bidPaint);

        if (lastPrice != 0)
            canvas.drawText(data.getCurrencySymb() + new BigDecimal(Float.toString(lastPrice)).toPlainString(),
                    panelWidth / 2f, middle + pricePaint.getTextSize() / 2, pricePaint);
    }

    private void drawOrder(Canvas canvas, Order order, float y, Paint paint) {
        if (order == null)
            return;
        float baseline = y + paint.getTextSize() / 2;
        canvas.drawText(order.getPrice(), margin * 2, baseline, paint);
        canvas.drawText(order.getAmount(),
                panelWidth - margin * 2 - paint.measureText(order.getAmount()), baseline, paint);
    }

    /**
     * Public, as in CandlesView, so that ChartView can save and restore its panels.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onPriceUpdated(float price) {
        lastPrice = price;
        invalidate();
    }
}
