package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.datamodels.TradesData;
import com.evritix.cryptotrader.interfaces.TradesChangedListener;
import com.evritix.cryptotrader.models.Trade;

/**
 * Last trades panel: one row per trade, newest on top, with time, price and amount, green for a
 * buy and red for a sell. Rows that do not fit the height are not drawn.
 */
public class TradesView extends View implements TradesChangedListener {
    private static final String TAG = "TradesView";

    private final int panelWidth;
    private final float margin;
    private final Paint buyPaint, sellPaint;

    public TradesView(Context context, int panelWidth, float textSize, float margin) {
        super(context);
        this.panelWidth = panelWidth;
        this.margin = margin;
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        buyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buyPaint.setColor(ContextCompat.getColor(context, R.color.green));
        buyPaint.setTypeface(robotoLight);
        buyPaint.setTextSize(textSize);

        sellPaint = new Paint(buyPaint);
        sellPaint.setColor(ContextCompat.getColor(context, R.color.red));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRGB(30, 43, 52);

        TradesData data = TradesData.getInstance();
        float rowHeight = buyPaint.getTextSize() + margin;
        // Sample trades only in the layout editor; size() is -1 until a pair is set.
        int rows = (int) ((getHeight() - margin) / rowHeight);
        if (!isInEditMode())
            rows = Math.min(rows, data.size());

        for (int i = 0; i < rows; i++) {
            Trade trade = data.get(i);
            Paint paint = trade.isBuy() ? buyPaint : sellPaint;
            float y = margin + rowHeight * (i + 1) - margin / 2;
            float x = margin * 2;
            canvas.drawText(trade.getDateStr(), x, y, paint);
            x += paint.measureText(trade.getDateStr()) + margin * 2;
            canvas.drawText(trade.getPriceStr(), x, y, paint);
            canvas.drawText(trade.getAmountStr(),
                    panelWidth - margin * 2 - paint.measureText(trade.getAmountStr()), y, paint);
        }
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
    public void onTradesUpdated() {
        invalidate();
    }
}
