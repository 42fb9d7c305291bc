/*
 * Keeps the scroll position, zoom level and drawing paints for a candlestick chart, and turns
 * candle indices into pixel positions for the Chart that draws them. The position is
 * lastVisibleCandle, the index of the rightmost drawn candle, plus invisibleCandlePart, a pixel
 * shift to the right. candleWidth sets the zoom. Scroll, scale, interval and new-candle calls
 * change these fields and ask the Chart to redraw. onNewCandle starts a slide-in animation that
 * holds the CandlesData moveToTheEndLock; repeated redrawIfNecessary calls advance it until
 * stopMoving releases the lock.
 */
package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.datamodels.CandlesData;
import com.evritix.cryptotrader.interfaces.Chart;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

//TODO: Separate into: data model(lastVisibleCandle), logic for scaling and scrolling, state and drawing resources?
class ChartViewState {

	private static final String TAG = ChartViewState.class.getSimpleName();

	/**
	 * Bundle keys shared by saveState and restoreState; renaming one stops earlier saved state
	 * from restoring that field.
	 */
	private static final String argLastIndex = "lastIndex";
	private static final String argMoveUntilTheEnd = "moveUntilTheEnd";
	private static final String argCandleWidth = "candleWidth";
	private static final String argLastVisibleCandle = "lastVisibleCandle";
	private static final String argInvisibleCandlePart = "invisibleCandlePart";

	/**
	 * Pixel sizes fixed in the constructor from dp values or measured text.
	 */
	final float pricesMarginRight;
	final float volumeCandlesMargin;
	private final float minCandleWidth;
	private final float maxCandleWidth;
	final float minCandleHeight;
	final float pricesWidth;
	final float dateWidth;
	final float timeWidth;

	/**
	 * invisibleCandlePart is added to every candle position, so a positive value shifts the whole
	 * row right by that many pixels, normally between 0 and candleWidth.
	 */
	int lastVisibleCandle;
	float invisibleCandlePart;
	float candleWidth;

	/**
	 * Newest index reported by onNewCandle or setNewInterval; the slide-in animation stops when
	 * lastVisibleCandle reaches it.
	 */
	private int lastIndex;
	private boolean moveUntilTheEnd;

	private final float defaultCandleWidth;

	private final Chart mChart;

	private final Paint mCandleUpPaint, mCandleDownPaint, mCandleEmptyPaint, mCandleVolumePaint;
	private final Paint mBackgroundPaint, mYellowCurvePaint, mBlueCurvePaint;
	private final Paint mPricePaint, mSmallPricePaint, mDatePaint;

	ChartViewState(Context context, Chart chart, float candleWidth, float priceTextSize, float dateTextSize) {
		this.defaultCandleWidth = candleWidth;

		mChart = chart;

		@ColorInt final int colorGreen = ContextCompat.getColor(context, R.color.green);
		@ColorInt final int colorRed = ContextCompat.getColor(context, R.color.red);
		@ColorInt final int colorSecond = ContextCompat.getColor(context, R.color.colorSecond);
		@ColorInt final int colorLightGrey = ContextCompat.getColor(context, R.color.colorLightGrey);
		@ColorInt final int colorBlue = ContextCompat.getColor(context, R.color.colorBlue);
		@ColorInt final int colorYellow = ContextCompat.getColor(context, R.color.colorYellow);

		final Typeface mRobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		final Typeface mRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

		mCandleUpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCandleUpPaint.setStyle(Paint.Style.FILL);
		mCandleUpPaint.setColor(colorGreen);

		mCandleDownPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCandleDownPaint.setStyle(Paint.Style.FILL);
		mCandleDownPaint.setColor(colorRed);

		mCandleEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCandleEmptyPaint.setStyle(Paint.Style.STROKE);
		mCandleEmptyPaint.setStrokeWidth(1);
		mCandleEmptyPaint.setColor(colorLightGrey);

		mCandleVolumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCandleVolumePaint.setStyle(Paint.Style.FILL);
		mCandleVolumePaint.setColor(colorLightGrey);

		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(colorSecond);

		mYellowCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mYellowCurvePaint.setStyle(Paint.Style.FILL);
		mYellowCurvePaint.setColor(colorYellow);

		mBlueCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlueCurvePaint.setStyle(Paint.Style.FILL);
		mBlueCurvePaint.setColor(colorBlue);

		mPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPricePaint.setColor(Color.WHITE);
		mPricePaint.setTypeface(mRobotoMedium);
		mPricePaint.setTextSize(priceTextSize);

		mSmallPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSmallPricePaint.setColor(colorBlue);
		mSmallPricePaint.setTypeface(mRobotoLight);
		mSmallPricePaint.setTextSize(priceTextSize * 0.9F);

		mDatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDatePaint.setColor(Color.WHITE);
		mDatePaint.setTypeface(mRobotoLight);
		mDatePaint.setTextSize(dateTextSize);

		final Resources resources = context.getResources();
		// dp converted to pixels with the display density, e.g. 2 dp at density 3 gives 6 px.
		pricesMarginRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());
		volumeCandlesMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
		minCandleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
		maxCandleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());
		minCandleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

		// Must follow the defaultCandleWidth assignment, because setDefaultState copies it into
		// candleWidth.
		setDefaultState();

		// Sample strings reserve room for labels of that length; pricesWidth narrows the candle
		// area in every position method.
		pricesWidth = mSmallPricePaint.measureText("0.123456");
		dateWidth = mDatePaint.measureText("Jun 29");
		timeWidth = mDatePaint.measureText("12:00");
	}

	Paint getCandleUpPaint() {
		return mCandleUpPaint;
	}

	Paint getCandleDownPaint() {
		return mCandleDownPaint;
	}

	Paint getCandleVolumePaint() {
		return mCandleVolumePaint;
	}

	Paint getCandleEmptyPaint() {
		return mCandleEmptyPaint;
	}

	Paint getBackgroundPaint() {
		return mBackgroundPaint;
	}

	Paint getYellowCurvePaint() {
		return mYellowCurvePaint;
	}

	Paint getBlueCurvePaint() {
		return mBlueCurvePaint;
	}

	Paint getPricePaint() {
		return mPricePaint;
	}

	Paint getSmallPricePaint() {
		return mSmallPricePaint;
	}

	Paint getDatePaint() {
		return mDatePaint;
	}

	private void setDefaultState() {
		// When candlesData emitted some items new value will be greater
		lastVisibleCandle = -1;
		invisibleCandlePart = 0;
		lastIndex = -1;
		stopMoving();

		candleWidth = defaultCandleWidth;
	}

	/**
	 * Advancing the index while shifting right by a full candle leaves the picture unchanged;
	 * redrawIfNecessary then shrinks the shift so candles slide left into place.
	 */
	void onNewCandle(int lastIndex) {
		this.lastIndex = lastIndex;
		lastVisibleCandle++;
		invisibleCandlePart = candleWidth; // Move candle graph in left direction
		startMoving();
	}

	/**
	 * @param width       - width of chart view
	 * @param candleReversedIndex - 0 is last candle
	 */
	float getCandleRightPos(float width, int candleReversedIndex) {
		// Right edge of the candle area, with a price margin on each side of the price pane.
		final float rightestPos = width - pricesMarginRight * 2 - pricesWidth;    // prices pane width
		// Trace: width 1000, margin 6, pricesWidth 100, candleWidth 20, index 2 gives rightestPos
		// 888 and 888 - 40 - 2 = 846, before the shift is added.
		final float candleRightPos = rightestPos - candleReversedIndex * candleWidth - candleWidth * 0.1f;
		// For the newest candle this returns rightestPos itself, so once the shift reaches 10% of
		// a candle its right edge stays at the price pane instead of moving under it.
		if (candleReversedIndex == 0 && !(invisibleCandlePart < candleWidth * 0.1f))
			return candleRightPos + candleWidth * 0.1f;
		else
			return candleRightPos + invisibleCandlePart;
	}

	float getCandleLeftPos(float width, int candleReversedIndex) {
		final float rightestPos = width - pricesMarginRight * 2 - pricesWidth;    // prices pane width
		// The left edge is one full candle further left, plus the same 10% gap, so a body covers
		// 80% of candleWidth.
		return rightestPos - (candleReversedIndex + 1) * candleWidth + invisibleCandlePart + candleWidth * 0.1f;
	}

	/**
	 * @param moveX - In pixels
	 */
	void scroll(float moveX) {
		// Pixels that exceed the room left in the current candle turn into whole candles. With
		// candleWidth 20, shift 5 and moveX -50: 50 >= 15, leaving 35, so the shift becomes 15 and
		// the index drops by floor(35/20) + 1 = 2.
		if (moveX < 0) {    // User moves finger from right to left, so candles move from left to right
			if (lastVisibleCandle < CandlesData.getInstance().firstIndex())
				return;
			moveX = -moveX;
			if (moveX >= candleWidth - invisibleCandlePart) {
				moveX -= candleWidth - invisibleCandlePart;
				invisibleCandlePart = moveX % candleWidth;
				lastVisibleCandle -= Math.floor(moveX / candleWidth) + 1;
			} else {
				invisibleCandlePart += moveX;
			}
			// Keeps the index at least firstIndex + getMaxVisibleCandles() - 4 so the area stays
			// mostly filled with data.
			if (lastVisibleCandle <= CandlesData.getInstance().firstIndex() + getMaxVisibleCandles() - 4) {
				lastVisibleCandle = CandlesData.getInstance().firstIndex() + getMaxVisibleCandles() - 4;
				invisibleCandlePart = 0;
			}
		} else {
			if (lastVisibleCandle > CandlesData.getInstance().lastIndex())
				return;
			// Trace: candleWidth 20, shift 5, moveX 50 sets the shift to 20 - 45 % 20 = 15. The
			// next line uses that new shift: ceil(35 / 20) + 1 = 3 candles forward.
			if (moveX > invisibleCandlePart) {
				invisibleCandlePart = candleWidth - (moveX - invisibleCandlePart) % candleWidth;
				lastVisibleCandle += Math.ceil((moveX - invisibleCandlePart) / candleWidth) + 1;
			} else {
				invisibleCandlePart -= moveX;
			}
			// Never past the newest candle, and the shift is cleared there.
			if (lastVisibleCandle > CandlesData.getInstance().lastIndex()) {
				lastVisibleCandle = CandlesData.getInstance().lastIndex();
				invisibleCandlePart = 0;
			}
		}
		mChart.redrawChart();
	}

	/**
	 * Scale given candle
	 *
	 * @param scaleFactor - multiplier for the candle width
	 * @param focusX      - x position of the scale focus in pixels
	 * @param redrawOnly  - only redraw, without scrolling to keep the focus in place
	 */
	void scale(float scaleFactor, float focusX, boolean redrawOnly) {
		candleWidth *= scaleFactor;
		// The shift scales with the width so the partial offset keeps its proportion.
		invisibleCandlePart *= scaleFactor;
		// At either limit the width is clamped and only a redraw happens, with no scroll to hold
		// the focus in place.
		if (candleWidth > maxCandleWidth) {
			candleWidth = maxCandleWidth;
			mChart.redrawChart();
			return;
		} else if (candleWidth < minCandleWidth) {
			candleWidth = minCandleWidth;
			mChart.redrawChart();
			return;
		}
		if (redrawOnly) {
			mChart.redrawChart();
		} else {
			// Distance from the focus to the candle area's right edge. After scaling, that point
			// lies (scaleFactor - 1) times the distance further off. For example, 300 px at factor
			// 1.1 gives scroll(-30), which moves candles 30 px to the right to keep the candle
			// under the finger still.
			float scaleCenterPos = mChart.getChartWidth() - pricesMarginRight * 2 - pricesWidth - focusX;
			scroll((1 - scaleFactor) * scaleCenterPos); // Zoom and stretch when user only zoom, no scroll
		}
	}

	void setNewInterval(int lastIndex, int newInterval, int previousInterval) {
		if (previousInterval == newInterval)
			return;
		// Indices change meaning with the interval, so the shift and any slide-in are dropped.
		invisibleCandlePart = 0;
		stopMoving();
		// At the newest candle, coming from an interval of 1, or with no data, the view jumps to
		// the new last index. Otherwise the index is rescaled by previousInterval / newInterval,
		// for example 100 * 15 / 5 = 300.
		if (lastVisibleCandle != this.lastIndex && previousInterval != 1 && lastIndex != -1)
			lastVisibleCandle = (int) ((long) (lastVisibleCandle * previousInterval) / newInterval);
		else
			lastVisibleCandle = lastIndex;
		this.lastIndex = lastIndex;
		mChart.redrawChart();
	}

	void onFirstIndexReached(int firstIndex) {
		// Keeps a full screen of candles after firstIndex. For example, firstIndex 0, 50 visible
		// and index 30 gives index 50.
		if (lastVisibleCandle - getMaxVisibleCandles() < firstIndex)
			this.lastVisibleCandle = firstIndex + getMaxVisibleCandles();
		mChart.redrawChart();
	}

	int getMaxVisibleCandles() {
		// ceil counts a partly shown candle, e.g. 894 / 20 = 44.7 gives 45.
		return (int) Math.ceil((mChart.getChartWidth() - pricesMarginRight * 2 - pricesWidth) / candleWidth);
	}

	/**
	 * Each call cuts the shift by 5%. From a full candle, about 59 calls bring it under the 5%
	 * threshold. Then the next candle starts, or the animation stops at lastIndex.
	 */
	void redrawIfNecessary() {
		if (!moveUntilTheEnd)
			return;
		invisibleCandlePart *= 0.95f;
		if (invisibleCandlePart < candleWidth * 0.05) {
			if (lastVisibleCandle < lastIndex) {
				invisibleCandlePart = candleWidth;
				lastVisibleCandle++;
			} else {
				invisibleCandlePart = 0;
				stopMoving();
			}
		}
		redraw();
	}

	private void redraw() {
		// Delays the redraw by 24 ms and runs it on the main thread, which spaces out animation
		// steps.
		Observable.timer(24L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.filter(t -> mChart != null)
				.subscribe(t -> mChart.redrawChart());
	}

	void redrawGraph() {
		// While the slide-in runs, a graph-only redraw becomes a full chart redraw.
		if (moveUntilTheEnd) {
			redraw();
		} else {
			// The same 24 ms delay as redraw, delivered on the main thread.
			Observable.timer(24L, TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(t -> mChart.redrawGraph());
		}
	}

	void redrawHistogram() {
		if (moveUntilTheEnd) {
			redraw();
		} else {
			Observable.timer(24L, TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(t -> mChart.redrawHistogram());
		}
	}

	/**
	 * Each start takes the lock once; stopMoving releases it.
	 */
	private void startMoving() {
		moveUntilTheEnd = true;
		CandlesData.getInstance().moveToTheEndLock.lock();
		redraw();
	}

	void stopMoving() {
		moveUntilTheEnd = false;
		// setDefaultState and setNewInterval call stopMoving even when no animation started, so it
		// unlocks only when isLocked reports the lock held.
		if (CandlesData.getInstance().moveToTheEndLock.isLocked())
			CandlesData.getInstance().moveToTheEndLock.unlock();
	}

	Bundle saveState() {
		Bundle bundle = new Bundle();
		bundle.putInt(argLastIndex, lastIndex);
		bundle.putBoolean(argMoveUntilTheEnd, moveUntilTheEnd);
		bundle.putFloat(argCandleWidth, candleWidth);
		bundle.putInt(argLastVisibleCandle, lastVisibleCandle);
		bundle.putFloat(argInvisibleCandlePart, invisibleCandlePart);
		return bundle;
	}

	void restoreState(Bundle savedState) {
		// A null bundle keeps the defaults set by the constructor.
		if (savedState == null)
			return;
		lastIndex = savedState.getInt(argLastIndex);
		moveUntilTheEnd = savedState.getBoolean(argMoveUntilTheEnd);
		candleWidth = savedState.getFloat(argCandleWidth);
		lastVisibleCandle = savedState.getInt(argLastVisibleCandle);
		invisibleCandlePart = savedState.getFloat(argInvisibleCandlePart);
	}
}
