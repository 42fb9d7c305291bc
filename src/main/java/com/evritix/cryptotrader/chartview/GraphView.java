/*
 * Draws a candlestick price chart with wick bars, volume bars, two EMA curves, date and time
 * labels, a price label column and an optional crosshair with a price readout. onDraw recomputes
 * the visible price range and volume peak in calculateParams, then picks a label step, eases the
 * price and volume scales and the top offset toward targets, and finally draws candles oldest to
 * newest before the price column. Recomputation is skipped when less than 15 ms passed since the
 * last one, so those frames reuse the previous scale fields. The scale fields carry over between
 * frames, and redrawIfNecessary keeps requesting frames through state until the easing and label
 * cross-fade settle. showInfo, updateInfoPoint and dismissInfo switch the crosshair on, move it
 * and switch it off.
 */
package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.TypedValue;

import com.evritix.cryptotrader.datamodels.CandlesData;
import com.evritix.cryptotrader.models.CTDateTime;
import com.evritix.cryptotrader.models.Candle;
import com.evritix.cryptotrader.models.EMA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class GraphView extends CandlesView {
    private static final String TAG = "PriceCandlesView";

    /**
     * The formatter writes into sb, so floatToString clears and refills this one buffer and
     * drawText later reads its length.
     */
    private final StringBuilder sb;
    private final Formatter formatter;

    /**
     * Both objects are refilled for each candle in onDraw through set and update.
     */
    private final EMA ema;
    private final Candle candle;

    /**
     * Ascending label spacings in price units, built in the static block below.
     */
    private static final List<Float> priceSteps;
    private static final int PRICE_PROPORTION = 120;

    /**
     * Minimum pixel gap between two price labels, 120 dp converted to pixels once in the
     * constructor.
     */
    private final float priceProportion;

    /**
     * Highest price of the previous recompute, used to shift highestPricePosition so the chart
     * does not jump when the range changes.
     */
    private float oldHighestPrice;
    /**
     * Stays -1 after calculateParams when no visible slot held a candle, which onDraw treats as
     * nothing to draw.
     */
    private float lastPrice;
    private float highestPrice;
    private float lowestPrice;
    private float biggestVolume;

    /**
     * selectedPriceStep is -1 until a step has been chosen, and the old step is drawn fading out
     * while the new one fades in.
     */
    private float selectedPriceStep;
    private float oldSelectedPriceStep;

    /**
     * The y of any price p is highestPricePosition + (highestPrice - p) * priceDimension, so
     * priceDimension is pixels per price unit and volumeDimension is pixels per volume unit. The
     * value -1 marks a field not yet computed, which makes the next calculation take its target
     * directly instead of easing.
     */
    private float highestPricePosition;
    private float priceDimension;
    private float oldPriceDimension;
    private float volumeDimension;
    private float oldVolumeDimension;

    /**
     * Time in milliseconds of the last recompute, not of the last draw.
     */
    private long lastUpdate;

    private boolean displayingInfoMode = false;
    private PointF infoPoint;
    /**
     * x and y hold the top and bottom y of the crosshair price label, not a point, so price labels
     * in that band are skipped.
     */
    private PointF overlayedZone;

    public GraphView(final Context context, final ChartViewState state) {
        super(context, state);

        // For example, at a density of 2 this gives 240 px.
        priceProportion = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PRICE_PROPORTION, context.getResources().getDisplayMetrics());

        sb = new StringBuilder(16);
        formatter = new Formatter(sb, Locale.getDefault());

        ema = new EMA();
        candle = new Candle();

        infoPoint = new PointF();
        overlayedZone = new PointF();

        clearVariables();
    }

    /**
     * Resets the scale fields to -1 so the next recompute starts from target values, and restores
     * the label alpha.
     */
    private void clearVariables() {
        priceDimension = -1f;
        oldPriceDimension = -1f;
        volumeDimension = -1f;
        oldVolumeDimension = -1f;
        highestPrice = -1f;
        lowestPrice = -1f;
        highestPricePosition = -1f;
        selectedPriceStep = -1f;

        state.getPricePaint().setAlpha(255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long currentMillis = System.currentTimeMillis();
        // When true, the scale is reused and the label alpha is not advanced. lastUpdate only
        // moves on a recompute, so a burst of fast frames cannot postpone recomputation
        // indefinitely.
        boolean afterPreviousDraw = currentMillis - lastUpdate < 15;
        if (!afterPreviousDraw) lastUpdate = currentMillis;

        if (state.lastVisibleCandle == -1 || CandlesData.getInstance().lastIndex() == 0)
            return;

        if (!afterPreviousDraw) {
            calculateParams();
            // With no candle found the range would still be -1 and Float.MAX_VALUE, so the step
            // and scales are left as they were.
            if (lastPrice == -1) {
                redrawIfNecessary();
                return;
            }
            calculatePriceStep();
            calculatePriceDimension();
            calculateVolumeDimension();
            calculateHighestPricePosition();
        }

        // Covers throttled frames that follow a recompute which found no candle.
        if (lastPrice == -1) {
            redrawIfNecessary();
            return;
        }

        // Slots right of the newest visible candle (negative i) are only checked when that many
        // newer candles exist; their labels are centred on their slot, so part of the text can
        // reach into view.
        int numberOfDatesToDraw = (int) Math.ceil(state.dateWidth / (state.candleWidth * 2));
        if (CandlesData.getInstance().lastIndex() - state.lastVisibleCandle > numberOfDatesToDraw) {
            for (int i = 1; i <= numberOfDatesToDraw; i++) {
                drawDateTimeIfNecessary(canvas, -i);
            }
        }

        float lastLongEMA = 0;
        float lastShortEMA = 0;
        float lastEndPrice = 0;

        // i counts back from the newest visible candle, and x grows as i shrinks, so this draws
        // left to right and lastEndPrice and the EMA values come from the left neighbour.
        for (int i = state.getMaxVisibleCandles(); i >= 0; i--) {
            drawDateTimeIfNecessary(canvas, i);

            Candle candle = CandlesData.getInstance().get(state.lastVisibleCandle - i);
            if (candle != null) {
                this.candle.update(candle);

                // A zero-volume candle is drawn as a flat line at its highest price, or at the
                // previous close when that is zero, and both EMA curves continue flat at their
                // previous values.
                if (this.candle.getVolume() == 0) {
                    float candleEndPrice = 0;
                    if (this.candle.getHighestPrice() != 0)
                        candleEndPrice = this.candle.getHighestPrice();
                    else
                        candleEndPrice = lastEndPrice;

                    drawEmptyCandle(canvas, candleEndPrice, i, priceDimension);
                    lastLongEMA = drawEMA(canvas, i, priceDimension, lastLongEMA, lastLongEMA, state.getYellowCurvePaint());
                    lastShortEMA = drawEMA(canvas, i, priceDimension, lastShortEMA, lastShortEMA, state.getBlueCurvePaint());
                } else {
                    drawCandle(canvas, this.candle, i, priceDimension, lastEndPrice);
                    drawPivot(canvas, this.candle, i, priceDimension);
                    drawVolume(canvas, this.candle, i, volumeDimension);

                    ema.set(CandlesData.getInstance().getEMA(state.lastVisibleCandle - i));
                    // continue also skips the lastEndPrice update below, so a candle without EMA
                    // values does not set the carried close.
                    if (ema.getLong() == 0 || ema.getShort() == 0)
                        continue;
                    lastLongEMA = drawEMA(canvas, i, priceDimension, ema.getLong(), lastLongEMA, state.getYellowCurvePaint());
                    lastShortEMA = drawEMA(canvas, i, priceDimension, ema.getShort(), lastShortEMA, state.getBlueCurvePaint());
                }

                // A zero end price keeps the close carried from an earlier candle.
                if (this.candle.getEndPrice() != 0)
                    lastEndPrice = this.candle.getEndPrice();
            }
        }

        // The background is painted after the candles to cover whatever reaches into the price
        // column, and before the labels so they stay on top.
        drawBackgroundBelowPrices(canvas);
        drawPrices(canvas, priceDimension, afterPreviousDraw);
        if (displayingInfoMode) {
            drawHorizontalInfoLine(canvas);
            drawVerticalInfoLine(canvas);
        }
        redrawIfNecessary();
    }

    private void redrawIfNecessary() {
        // A full redraw is requested while either scale is still easing, the top offset has not
        // reached a quarter of the height, or labels are mid-fade; otherwise state decides.
        if (Math.abs(volumeDimension - oldVolumeDimension) > 0.0001f || Math.abs(highestPricePosition - getHeight() * 0.25f) > 0.1f || Math.abs(priceDimension - oldPriceDimension) > 0.0001f || state.getPricePaint().getAlpha() != 255) {
            state.redrawGraph();
        } else {
            state.redrawIfNecessary();
        }
    }

    /**
     * Scans the visible slots from newest to oldest, so lastPrice is the end price of the newest
     * non-null candle. Candles with a zero lowest price are left out of the low and the volume
     * peak so they cannot drag the range down to zero. highestPrice starts at -1 so any real price
     * replaces it.
     */
    private void calculateParams() {
        lastPrice = -1;
        if (highestPrice != -1)
            oldHighestPrice = highestPrice;
        highestPrice = -1;
        lowestPrice = Float.MAX_VALUE;
        biggestVolume = 0;

        for (int i = 0; i < state.getMaxVisibleCandles() + 1; i++) {
            Candle candle = CandlesData.getInstance().get(state.lastVisibleCandle - i);
            Timber.d("candle: " + candle + ", get: " + (state.lastVisibleCandle - i));
            if (candle != null) {
                // leave last price only from last candle
                if (lastPrice == -1) {
                    lastPrice = candle.getEndPrice();
                }

                highestPrice = Math.max(candle.getHighestPrice(), highestPrice);
                if (candle.getLowestPrice() != 0f) {
                    lowestPrice = Math.min(candle.getLowestPrice(), lowestPrice);
                    biggestVolume = Math.max(candle.getVolume(), biggestVolume);
                }
            }
        }
    }

    private void calculatePriceStep() {
        // A flat range would make the divisions below divide by zero, so it is widened; for
        // example 5 and 5 become 4.99995 and 5.00005.
        if (highestPrice == lowestPrice) {
            highestPrice += 0.00005;
            lowestPrice -= 0.00005;
        }

        // priceSteps is ascending, so this picks the smallest step whose labels are at least
        // priceProportion apart. For example, with a range of 10 and a height of 1000 px, step 1
        // gives 100 px, which is too close, and step 2 gives 200 px, which exceeds 120 dp at
        // density 1. When no step fits, the previous step is kept, or the largest one on the first
        // draw.
        for (int i = 0, size = priceSteps.size(); i < size; i++) {
            float step = priceSteps.get(i);
            if (step / (highestPrice - lowestPrice) * getHeight() > priceProportion) {
                if (selectedPriceStep != step) {
                    // Restarts the fade: at alpha 255 the new value is 255 - 242 = 13, so new
                    // labels begin almost transparent while the old step is drawn at 242.
                    state.getPricePaint().setAlpha(255 - (int) (state.getPricePaint().getAlpha() * 0.95f));
                    oldSelectedPriceStep = selectedPriceStep;
                }
                selectedPriceStep = step;
                break;
            }
        }
        // Only reached while no step has ever been chosen.
        if (selectedPriceStep == -1) selectedPriceStep = priceSteps.get(priceSteps.size() - 1);
    }

    private void calculatePriceDimension() {
        // The price range targets 40% of the height and may not exceed 70%, easing by 10% per
        // recompute. For example, with a height of 1000 and a range of 10, the target is 40 px per
        // unit, and a previous 60 becomes 58.
        float targetDimension = getHeight() * 0.4f / (highestPrice - lowestPrice);
        float maxDimension = getHeight() * 0.7f / (highestPrice - lowestPrice);
        if (priceDimension == -1) {
            priceDimension = targetDimension;
        } else {
            oldPriceDimension = priceDimension;
            priceDimension = oldPriceDimension * 0.9f + targetDimension * 0.1f;
            priceDimension = Math.min(priceDimension, maxDimension);
        }
    }

    private void calculateVolumeDimension() {
        // The tallest volume bar targets a fifth of the height, capped at a third, eased the same
        // way as the price scale.
        float targetDimension = getHeight() / (biggestVolume * 5);
        float maxDimension = getHeight() / (biggestVolume * 3);

        if (volumeDimension == -1) {
            volumeDimension = targetDimension;
        } else {
            oldVolumeDimension = volumeDimension;
            volumeDimension = oldVolumeDimension * 0.9f + targetDimension * 0.1f;
            volumeDimension = Math.min(volumeDimension, maxDimension);
        }
    }

    private void calculateHighestPricePosition() {
        float default_y = getHeight() * 0.25f;
        float min_y = getHeight() * 0.05f;
        float max_y = getHeight() * 0.5f;

        if (highestPricePosition == -1) {
            highestPricePosition = default_y;
        } else {
            // First shifts by the change in highest price times the scale so the old top price
            // stays at the same y, then eases 10% toward a quarter of the height and clamps
            // between 5% and 50%. For example, the high rising by 2 at 40 px per unit moves the
            // position up 80 px before easing.
            highestPricePosition = highestPricePosition + (oldHighestPrice - highestPrice) * priceDimension;
            highestPricePosition = highestPricePosition * 0.9f + default_y * 0.1f;
            highestPricePosition = Math.max(highestPricePosition, min_y);
            highestPricePosition = Math.min(highestPricePosition, max_y);
        }
    }

    private void drawDateTimeIfNecessary(Canvas canvas, int i) {
        // The count is taken from the newest candle, so labels stay on the same candles while
        // scrolling. With n = ceil(dateWidth / candleWidth), labels appear where the count is a
        // multiple of n but not of 2n; for n = 3 that is 3, 9, 15, one label every 2n candles.
        if ((CandlesData.getInstance().lastIndex() - state.lastVisibleCandle + i - 1) % (int) Math.ceil(state.dateWidth / state.candleWidth) == 0) {
            if ((CandlesData.getInstance().lastIndex() - state.lastVisibleCandle + i - 1) % (int) (Math.ceil(state.dateWidth / state.candleWidth) * 2) == 0)
                return;
            CTDateTime dateTime = CandlesData.getInstance().getDateTime(state.lastVisibleCandle - i);
            drawDate(canvas, i, dateTime);
            if (CandlesData.getInstance().getInterval() >= 60 * 60 * 24)
                return; // for daily or greater intervals the time is not drawn
            drawTime(canvas, i, dateTime);
        }
    }

    private void drawDate(Canvas canvas, int i, CTDateTime dateTime) {
        CharSequence dateString = dateTime.date;
        drawDateOrTime(canvas, i, dateString, true);
    }

    private void drawTime(Canvas canvas, int i, CTDateTime dateTime) {
        CharSequence timeString = dateTime.time;
        drawDateOrTime(canvas, i, timeString, false);
    }

    /**
     * Centres the text on slot i; the date sits one text height above the bottom and the time at
     * the bottom, so the date is the upper of the two lines.
     */
    private void drawDateOrTime(Canvas canvas, int i, CharSequence text, boolean drawDate) {
        int length = text.length();
        canvas.drawText(text, 0, length,
                getRight() - state.pricesMarginRight * 2 - state.pricesWidth - state.candleWidth * (i + 1) + state.candleWidth * 0.5f + state.invisibleCandlePart
                        - (drawDate ? state.dateWidth : state.timeWidth) / 2,
                getBottom() - (drawDate ? state.getDatePaint().getTextSize() : 0), state.getDatePaint());
    }

    /**
     * The newest slot is skipped once more than 80% of it is scrolled out of view.
     */
    private void drawEmptyCandle(Canvas canvas, float price, int i, float _priceDimension) {
        if (price == 0)
            return;

        if (i == 0 && state.invisibleCandlePart > state.candleWidth * 0.8f)
            return;

        canvas.drawLine(state.getCandleLeftPos(getRight(), i),
                highestPricePosition + (highestPrice - price) * _priceDimension,
                state.getCandleRightPos(getRight(), i),
                highestPricePosition + (highestPrice - price) * _priceDimension,
                state.getCandleEmptyPaint());
    }

    /**
     * Bodies and volume bars hide at 90% scrolled out, wicks at 55% and empty candles at 80%.
     */
    private void drawCandle(Canvas canvas, Candle candle, int i, float _priceDimension, float lastEndPrice) {
        if (i == 0 && state.invisibleCandlePart > state.candleWidth * 0.9f)
            return;

        canvas.drawRect(state.getCandleLeftPos(getRight(), i), calculateCandleTopPosition(candle, _priceDimension),
                state.getCandleRightPos(getRight(), i), calculateCandleBottomPosition(candle, _priceDimension),
                (candle.getEndPrice() < candle.getStartPrice()) ? state.getCandleDownPaint() : state.getCandleUpPaint());
    }

    /**
     * Draws one segment from the left edge of slot i at lastEma to its right edge at ema,
     * substituting one zero value with the other so a missing value gives a flat segment. The
     * returned value becomes lastEma for the next slot. For i = 0 the right end is not shifted by
     * the hidden part, so the curve stops at the price column edge.
     */
    private float drawEMA(Canvas canvas, int i, float _priceDimension, float ema, float lastEma, Paint paint) {
        if (ema == 0 && lastEma == 0)
            return 0;

        canvas.drawLine(getRight() - state.pricesMarginRight * 2 - state.pricesWidth - state.candleWidth * (i + 1) + state.invisibleCandlePart,
                highestPricePosition + (highestPrice - (lastEma != 0 ? lastEma : ema)) * _priceDimension,
                getRight() - state.pricesMarginRight * 2 - state.pricesWidth - state.candleWidth * i + ((i == 0) ? 0 : state.invisibleCandlePart),
                highestPricePosition + (highestPrice - (ema != 0 ? ema : lastEma)) * _priceDimension,
                paint);

        return ema;
    }

    /**
     * The minimum-height branch applies only to rising or flat candles here and only to falling
     * ones in the bottom position, so at most one edge of a short body is changed.
     */
    private float calculateCandleTopPosition(Candle candle, float _priceDimension) {
        return Math.abs(candle.getEndPrice() - candle.getStartPrice()) * _priceDimension < state.minCandleHeight && candle.getEndPrice() >= candle.getStartPrice() ?
                highestPricePosition + (highestPrice - candle.getStartPrice()) * _priceDimension + state.minCandleHeight :
                highestPricePosition + (highestPrice - Math.max(candle.getEndPrice(), candle.getStartPrice())) * _priceDimension;
    }

    private float calculateCandleBottomPosition(Candle candle, float _priceDimension) {
        return Math.abs(candle.getEndPrice() - candle.getStartPrice()) * _priceDimension < state.minCandleHeight && candle.getEndPrice() < candle.getStartPrice() ?
                highestPricePosition + (highestPrice - candle.getStartPrice()) * _priceDimension - state.minCandleHeight :
                highestPricePosition + (highestPrice - Math.min(candle.getEndPrice(), candle.getStartPrice())) * _priceDimension;
    }

    /**
     * The wick spans high to low over the middle 10% of the slot, inset by 45% of the width on
     * each side.
     */
    private void drawPivot(Canvas canvas, Candle candle, int i, float _priceDimension) {
        if (i == 0 && state.invisibleCandlePart >= state.candleWidth * 0.55f)
            return;

        canvas.drawRect(getRight() - state.pricesMarginRight * 2 - state.pricesWidth - state.candleWidth * (i + 1) + state.invisibleCandlePart + state.candleWidth * 0.45f,// left
                highestPricePosition + (highestPrice - candle.getHighestPrice()) * _priceDimension,
                getRight() - state.pricesMarginRight * 2 - state.pricesWidth - state.candleWidth * i - state.candleWidth * 0.45f + state.invisibleCandlePart, // right
                highestPricePosition + (highestPrice - candle.getLowestPrice()) * _priceDimension,
                (candle.getEndPrice() < candle.getStartPrice() ? state.getCandleDownPaint() : state.getCandleUpPaint()));
    }

    /**
     * Bars grow upward from a baseline 2.2 date text heights above the bottom, leaving room for
     * the date and time lines.
     */
    private void drawVolume(Canvas canvas, Candle candle, int i, float _volumeDimension) {
        if (i == 0 && state.invisibleCandlePart > state.candleWidth * 0.9f)
            return;
        canvas.drawRect(state.getCandleLeftPos(getRight(), i),
                getBottom() - state.getDatePaint().getTextSize() * 2.2f - candle.getVolume() * _volumeDimension,
                state.getCandleRightPos(getRight(), i),
                getBottom() - state.getDatePaint().getTextSize() * 2.2f,
                state.getCandleVolumePaint());
    }

    private void drawBackgroundBelowPrices(Canvas canvas) {
        canvas.drawRect(getRight() - state.pricesWidth - state.pricesMarginRight - state.pricesMarginRight,
                getTop(),
                getRight(),
                getBottom(),
                state.getBackgroundPaint());
    }

    /**
     * The label range is widened past the data so labels cover y from one text height to the
     * height minus one text height; the local highestPrice is the price at y = text size, and
     * lowestPrice is the price at the height minus the text size.
     */
    private void drawPrices(Canvas canvas, float _priceDimension, boolean afterPreviousDraw) {
        float line_1_y = (highestPricePosition) - state.getPricePaint().getTextSize();
        float line_2_y = (highestPricePosition + (highestPrice - lowestPrice) * _priceDimension);

        float highestPrice = this.highestPrice + line_1_y / _priceDimension;
        float lowestPrice = this.lowestPrice - (getHeight() - line_2_y - state.getPricePaint().getTextSize()) / _priceDimension;

        if (displayingInfoMode) {
            // Inverts the y mapping; the step divided by 100 gives more decimals, for example step
            // 0.01 becomes 0.0001 and prints with four.
            float infoPointPrice = this.highestPrice - (infoPoint.y - highestPricePosition) / _priceDimension;
            drawPriceAboveLine(canvas, selectedPriceStep / 100, infoPointPrice);
        }

        int oldAlpha = state.getPricePaint().getAlpha();
        // Alpha grows 10% per recompute, for example 13, 14, 15. The fade is cut short when there
        // is no old step, the fade is complete or the step changed tenfold. Ending with newAlpha
        // stores the fade progress in the paint for the next frame and for redrawIfNecessary.
        int newAlpha = afterPreviousDraw ? oldAlpha : Math.min(255, (int) (1.1 * oldAlpha));
        if (oldSelectedPriceStep == -1 || newAlpha == 255 || isStepChangedTooMuch()) {
            state.getPricePaint().setAlpha(255);
            drawPrices(canvas, selectedPriceStep, lowestPrice, highestPrice);
        } else {
            state.getPricePaint().setAlpha(newAlpha);
            drawPrices(canvas, selectedPriceStep, lowestPrice, highestPrice);
            state.getPricePaint().setAlpha(255 - newAlpha);
            drawPrices(canvas, oldSelectedPriceStep, lowestPrice, highestPrice);
            state.getPricePaint().setAlpha(newAlpha);
        }
    }

    private void drawPrices(Canvas canvas, float step, float lowestPrice, float highestPrice) {
        // Starts at the smallest multiple of the step not below lowestPrice; for example a lowest
        // price of 9.3 and a step of 2 give ceil(4.65) = 5, so 10 is the first label.
        for (float i = (int) Math.ceil(lowestPrice / step) * step; i <= highestPrice; i += step) {
            if (i < 0)
                continue;
            // Adding half the text size puts the baseline so the text is vertically centred on the
            // price's y.
            float y = (highestPricePosition) + (this.highestPrice - i) * priceDimension + state.getPricePaint().getTextSize() / 2f;
            float yTextTop = y - state.getPricePaint().getTextSize();
            if (displayingInfoMode && (y >= overlayedZone.x && y <= overlayedZone.y || yTextTop >= overlayedZone.x && yTextTop <= overlayedZone.y))
                continue;
            // Java evaluates arguments left to right, so sb.length() is read after floatToString
            // has filled sb.
            canvas.drawText(floatToString(i, step), 0, sb.length(),
                    getRight() - state.pricesWidth - state.pricesMarginRight,
                    y,
                    state.getPricePaint());
        }
    }

    private void drawHorizontalInfoLine(Canvas canvas) {
        canvas.drawLine(0, infoPoint.y, getWidth(), infoPoint.y, state.getBlueCurvePaint());
    }

    private void drawVerticalInfoLine(Canvas canvas) {
        canvas.drawLine(infoPoint.x, 0, infoPoint.x, getHeight(), state.getBlueCurvePaint());
    }

    private void drawPriceAboveLine(Canvas canvas, float step, float price) {
        // The band runs from the top of the small text, 4 px above the crosshair, down to the
        // crosshair line.
        overlayedZone.x = infoPoint.y - 4 - state.getSmallPricePaint().getTextSize();
        overlayedZone.y = infoPoint.y;
        canvas.drawText(floatToString(price, step), 0, sb.length(),
                getRight() - state.pricesWidth - state.pricesMarginRight,
                infoPoint.y - 4,
                state.getSmallPricePaint());
    }

    private boolean isStepChangedTooMuch() {
        // Only evaluated after oldSelectedPriceStep == -1 is ruled out; for example 0.5 to 5 gives
        // a ratio of 10 and skips the fade.
        return Math.max(oldSelectedPriceStep, selectedPriceStep) / Math.min(oldSelectedPriceStep, selectedPriceStep) >= 10f;
    }

    /**
     * Decimals follow the step: 0.0001 prints with four, 1 with two and 1000 with one. The default
     * locale sets the decimal separator.
     */
    private StringBuilder floatToString(float val, float step) {
        sb.setLength(0);

        if (step < 0.00001)
            formatter.format("%.6f", val);
        else if (step < 0.0001)
            formatter.format("%.5f", val);
        else if (step < 0.001)
            formatter.format("%.4f", val);
        else if (step < 0.01)
            formatter.format("%.3f", val);
        else if (step < 1000)
            formatter.format("%.2f", val);
        else
            formatter.format("%.1f", val);

        return sb;
    }

    static {
        // A 1, 2, 5 series from 0.0001 to 1000 that must stay ascending for the step search.
        List<Float> steps = new ArrayList<>();
        steps.add(0.0001f);
        steps.add(0.0002f);
        steps.add(0.0005f);
        steps.add(0.001f);
        steps.add(0.002f);
        steps.add(0.005f);
        steps.add(0.01f);
        steps.add(0.02f);
        steps.add(0.05f);
        steps.add(0.1f);
        steps.add(0.2f);
        steps.add(0.5f);
        steps.add(1f);
        steps.add(2f);
        steps.add(5f);
        steps.add(10f);
        steps.add(20f);
        steps.add(50f);
        steps.add(100f);
        steps.add(200f);
        steps.add(500f);
        steps.add(1000f);
        priceSteps = Collections.unmodifiableList(steps);
    }

    /**
     * Turns on the crosshair lines and the price readout at the touch position.
     */
    public void showInfo(float x, float y) {
        displayingInfoMode = true;
        updateInfoPoint(x, y);
        invalidate();
    }

    /**
     * Moves the crosshair; overlayedZone is recomputed on the next draw.
     */
    public void updateInfoPoint(float x, float y) {
        infoPoint.set(x, y);
        invalidate();
    }

    /**
     * After this, drawPrices no longer skips labels in overlayedZone.
     */
    public void dismissInfo() {
        displayingInfoMode = false;
        invalidate();
    }
}
