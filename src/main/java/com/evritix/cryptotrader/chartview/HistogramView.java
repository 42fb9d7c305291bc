package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evritix.cryptotrader.datamodels.CandlesData;
import com.evritix.cryptotrader.models.EMA;

/**
 * MACD histogram under the candles: one bar per candle for MACD minus signal, green above the zero
 * line and red below it, with the MACD (blue) and signal (yellow) curves over the bars. It uses
 * the candle positions of the shared ChartViewState, so its bars stay under their candles.
 */
public class HistogramView extends CandlesView {
    private static final String TAG = "HistogramView";

    private final EMA ema;

    public HistogramView(final Context context, final ChartViewState state) {
        super(context, state);
        ema = new EMA();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state.lastVisibleCandle == -1 || CandlesData.getInstance().lastIndex() == 0)
            return;

        // The biggest absolute value among the visible MACD, signal and their difference fills
        // 90% of half the height, on either side of the zero line in the middle.
        float maxValue = 0;
        for (int i = 0; i <= state.getMaxVisibleCandles(); i++) {
            ema.set(CandlesData.getInstance().getEMA(state.lastVisibleCandle - i));
            maxValue = Math.max(maxValue, Math.abs(ema.getMACD()));
            maxValue = Math.max(maxValue, Math.abs(ema.getSignal()));
            maxValue = Math.max(maxValue, Math.abs(ema.getMacdSignalDif()));
        }
        if (maxValue == 0)
            return;
        float zeroY = getHeight() / 2f;
        float dimension = zeroY * 0.9f / maxValue;

        float lastMacd = 0;
        float lastSignal = 0;
        // From the oldest visible candle to the newest, as in GraphView.
        for (int i = state.getMaxVisibleCandles(); i >= 0; i--) {
            ema.set(CandlesData.getInstance().getEMA(state.lastVisibleCandle - i));
            if (ema.getMACD() == 0)
                continue;
            float diff = ema.getMacdSignalDif();
            if (!(i == 0 && state.invisibleCandlePart > state.candleWidth * 0.9f))
                canvas.drawRect(state.getCandleLeftPos(getRight(), i), zeroY - Math.max(diff, 0) * dimension,
                        state.getCandleRightPos(getRight(), i), zeroY - Math.min(diff, 0) * dimension,
                        diff < 0 ? state.getCandleDownPaint() : state.getCandleUpPaint());
            lastMacd = drawCurve(canvas, i, zeroY, dimension, ema.getMACD(), lastMacd, state.getBlueCurvePaint());
            lastSignal = drawCurve(canvas, i, zeroY, dimension, ema.getSignal(), lastSignal, state.getYellowCurvePaint());
        }

        // Covers the bars under the price column, as GraphView does.
        canvas.drawRect(getRight() - state.pricesWidth - state.pricesMarginRight * 2, 0,
                getRight(), getHeight(), state.getBackgroundPaint());
    }

    /**
     * A segment from the previous candle's centre to this one's; the first one starts flat.
     */
    private float drawCurve(Canvas canvas, int i, float zeroY, float dimension, float value, float lastValue, Paint paint) {
        float x = (state.getCandleLeftPos(getRight(), i) + state.getCandleRightPos(getRight(), i)) / 2;
        canvas.drawLine(x - state.candleWidth, zeroY - (lastValue != 0 ? lastValue : value) * dimension,
                x, zeroY - value * dimension, paint);
        return value;
    }
}
