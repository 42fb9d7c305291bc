/*
 * Lays out a candlestick chart screen as one ViewGroup: the candle graph sits top-left over 75% of
 * the height, the histogram sits under it, and a right-hand column holds the orders panel (top)
 * and the last-trades panel (bottom). GraphView and HistogramView share one ChartViewState, so a
 * scroll or pinch moves both together. Touches go through a ScaleGestureDetector and a
 * GestureDetector. A horizontal drag first opens or closes the right panel and only then scrolls
 * the candles. A fling replays Scroller positions as per-frame scroll deltas. subscribeModel hooks
 * the view and its panels to the candle, order and trade singletons; a progress bar covers the
 * orders panel until orders arrive, and all panel state is saved in a nested Bundle.
 */
package com.evritix.cryptotrader.chartview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.datamodels.CandlesData;
import com.evritix.cryptotrader.datamodels.OrdersData;
import com.evritix.cryptotrader.datamodels.TradesData;
import com.evritix.cryptotrader.interfaces.CandlesChangedListener;
import com.evritix.cryptotrader.interfaces.Chart;
import com.evritix.cryptotrader.interfaces.OrdersChangedListener;

/**
 * Passes itself as the Chart to ChartViewState, which can then ask for the graph width and trigger
 * redraws through the overrides below.
 */
public class ChartView extends ViewGroup implements CandlesChangedListener, OrdersChangedListener, Chart {
    private final String TAG = "ChartView";

    /**
     * Default sizes in dp or sp, used when the matching XML attribute is missing or zero.
     */
    private static final int DEFAULT_CANDLE_WIDTH = 14;
    private static final int DEFAULT_LABEL_MARGIN_LEFT = 8;
    private static final int DEFAULT_LABEL_MARGIN_TOP = 16;
    private static final int DEFAULT_DATES_TEXT_SIZE = 10;
    private static final int CHART_PRICES_TEXT_SIZE = 12;
    private static final int PROGRESS_BAR_SIZE = 20;

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; each child state is
     * stored under its own key.
     */
    private static final String argViewState = "viewState";
    private static final String argRightPanelWidth = "rightPanelWidth";
    private static final String argCandleWidth = "candleWidth";
    private static final String argLoadingState = "loadingState";
    private static final String argLoadingCandles = "loadingCandles";
    private static final String argGraphViewState = "candlesViewState";
    private static final String argHistogramViewState = "MACDViewState";
    private static final String argOrdersViewState = "ordersViewState";
    private static final String argTradesViewState = "tradesViewState";
    private static final String argChartViewState = "chartViewState";

    private static final int TRADE_TEXT_SIZE = 10;
    private static final int TRADE_MARGIN = 4;

    private GraphView mGraphView;
    private HistogramView mHistogramView;
    private OrdersView mOrdersView;
    private TradesView mLastTradesView;
    /**
     * The single scroll/zoom model that both GraphView and HistogramView read, so their candle
     * ranges always match.
     */
    private ChartViewState mChartViewState;
    private ProgressBar prBarView;

    private int mTextColor;
    private float mTextSize;
    private Paint mTextPaint;
    private String mLabel;

    private float mCandleWidth;
    private float mDateTextSize;
    private float mChartPricesTextSize;
    private float mProgressBarSize;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;
    private boolean displayingInfoMode;

    private Scroller mScroller;
    private ValueAnimator mScrollAnimator;
    /**
     * The value -1 means no fling tick has run yet; the first tick takes the Scroller's start x as
     * its reference instead.
     */
    private int prevPosition = -1;

    /**
     * Ranges from 0 (panel closed) to maxRightPanelWidth, which is fixed in init; scrolling and
     * setRightPanelOpened move it within that range.
     */
    private int mRightPanelWidth;
    private int maxRightPanelWidth;
    /**
     * Set in onSizeChanged to 0.75 of the padded height, e.g. 800 px of content gives a 600 px
     * graph and a 200 px histogram row.
     */
    private float mainChartHeight;
    private float mLabelMarginLeft;
    private float mLabelMarginTop;
    /**
     * loadingCandles blocks scrolling and replaces the label with a loading message; loadingOrders
     * records whether the progress bar is currently attached.
     */
    private boolean loadingCandles = true;
    private boolean loadingOrders = true;

    private float fullWidth;
    private float fullHeight;


    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ChartView,
                0, 0
        );


        try {
            mLabel = a.getString(R.styleable.ChartView_labelText);
            mTextColor = a.getColor(R.styleable.ChartView_labelTextColor, Color.BLACK);
            // A dimension of 0 means "not set"; init replaces each zero with its scaled default.
            mTextSize = a.getDimension(R.styleable.ChartView_labelTextSize, 0);
            mCandleWidth = a.getDimension(R.styleable.ChartView_candleWidth, 0);
            mLabelMarginLeft = a.getDimension(R.styleable.ChartView_labelMarginLeft, 0);
            mLabelMarginTop = a.getDimension(R.styleable.ChartView_labelMarginTop, 0);
            mDateTextSize = a.getDimension(R.styleable.ChartView_dateTextSize, 0);
            mChartPricesTextSize = a.getDimension(R.styleable.ChartView_chartPricesTextSize, 0);
        } finally {
            a.recycle();
        }

        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        AssetManager manager = getContext().getAssets();
        Typeface tfBold = Typeface.createFromAsset(manager, "fonts/Roboto-Medium.ttf");

        Resources r = getResources();

        // Example: 14 dp on a density-2 screen gives a 28 px candle.
        if (mCandleWidth == 0)
            mCandleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_CANDLE_WIDTH, r.getDisplayMetrics());
        if (mLabelMarginLeft == 0)
            mLabelMarginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_LABEL_MARGIN_LEFT, r.getDisplayMetrics());
        if (mLabelMarginTop == 0)
            mLabelMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_LABEL_MARGIN_TOP, r.getDisplayMetrics());
        if (mDateTextSize == 0)
            mDateTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    DEFAULT_DATES_TEXT_SIZE, r.getDisplayMetrics());
        if (mChartPricesTextSize == 0)
            mChartPricesTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    CHART_PRICES_TEXT_SIZE, r.getDisplayMetrics());
        mProgressBarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PROGRESS_BAR_SIZE, r.getDisplayMetrics());

        float middleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                TRADE_TEXT_SIZE, r.getDisplayMetrics());
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TRADE_MARGIN,
                r.getDisplayMetrics());

        Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setTextSize(middleTextSize);

        // width of the right panel is sized to fit a sample trade row
        mRightPanelWidth = (int) (innerPaint.measureText("03:140.01861157.935") + 8 * margin);
        maxRightPanelWidth = mRightPanelWidth;

        setLayerToSW(this);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTypeface(tfBold);
        if (mTextSize == 0)
            mTextSize = mTextPaint.getTextSize();
        else
            mTextPaint.setTextSize(mTextSize);

        // ChartViewState must exist before GraphView and HistogramView, because both take it in
        // their constructors.
        mChartViewState = new ChartViewState(getContext(), this,
                mCandleWidth, mChartPricesTextSize, mDateTextSize);

        // Children draw in the order they are added, so the progress bar, which is added later, is
        // drawn over the orders panel.
        mOrdersView = new OrdersView(getContext(), maxRightPanelWidth);
        addView(mOrdersView);

        mLastTradesView = new TradesView(getContext(),
                maxRightPanelWidth, middleTextSize, margin);
        addView(mLastTradesView);

        mGraphView = new GraphView(getContext(), mChartViewState);
        addView(mGraphView);

        mHistogramView = new HistogramView(getContext(), mChartViewState);
        addView(mHistogramView);

        // In the layout editor the progress bar, scroller and detectors are never created;
        // computeSizes and subscribeModel check isInEditMode for the same reason.
        if (isInEditMode()) return;

        prBarView = new ProgressBar(getContext(),
                null, android.R.attr.progressBarStyleSmall);
        // The black multiplier zeroes each RGB channel and the 0xFFFFFF addend sets it to full, so
        // the spinner draws white while keeping its alpha.
        prBarView.getIndeterminateDrawable().setColorFilter(
                new LightingColorFilter(Color.BLACK, 0xFFFFFF));

        mScroller = new Scroller(getContext(), null, true);
        // The animator's 0-to-1 value is ignored; it only supplies frame callbacks that step the
        // Scroller.
        mScrollAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        mScrollAnimator.addUpdateListener(valueAnimator -> tickScrollAnimation());
        mDetector = new GestureDetector(getContext(), new GestureListener());
        mDetector.setIsLongpressEnabled(true);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener());

        // loadingOrders starts true, and showProgress returns early when it is already true, so it
        // is cleared first to get the bar attached.
        if (loadingOrders) {
            loadingOrders = false;
            showProgress();
        }
    }

    /**
     * Only the flag and this view's own label are redrawn; child panels are left untouched.
     */
    public void setLoadingCandles(boolean value) {
        loadingCandles = value;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A new touch halts any momentum held in ChartViewState.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mChartViewState.stopMoving();
        }

        // Lifting the finger ends info mode and calls decelerate on both views, matching the
        // accelerate calls made in onDown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            displayingInfoMode(false, event);
            mHistogramView.decelerate();
            mGraphView.decelerate();
        }

        // While info mode is on, the detectors see no events, so scrolling and pinching pause and
        // moves only shift the info point.
        if (displayingInfoMode) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) updateInfoPoint(event);
            return true;
        }

        boolean resultScale = mScaleDetector.onTouchEvent(event);
        boolean result = mDetector.onTouchEvent(event);

        // An up event that neither detector consumed also cancels any running fling.
        if ((!resultScale && !result) && event.getAction() == MotionEvent.ACTION_UP) {
            stopScrolling();
            return true;
        }

        return resultScale || result;

    }

    /**
     * Turns the Scroller's absolute x into per-frame deltas: with a start of 0 and frames at -120
     * and -200, onScroll gets 120 and then 80.
     */
    private void tickScrollAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();

            if (this.prevPosition == -1)
                this.prevPosition = mScroller.getStartX();

            onScroll(this.prevPosition - mScroller.getCurrX());

            this.prevPosition = mScroller.getCurrX();
        } else {
            // Resets the reference so the next fling measures from its own start.
            this.prevPosition = -1;
            mScrollAnimator.cancel();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so it is positive when the finger
            // moves left.
            ChartView.this.onScroll(distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling runs on x only, at half the finger velocity, and is bounded to ±10000 px
            // of travel.
            mScroller.fling(0, 0, (int) velocityX / 2, 0,
                    -10000, 10000, 0, 0);
            // Matching the animator's length to the fling keeps ticks coming until the Scroller
            // ends; the finished branch in tickScrollAnimation then cancels the animator.
            mScrollAnimator.setDuration(mScroller.getDuration());
            mScrollAnimator.start();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mGraphView.accelerate();
            mHistogramView.accelerate();
            if (!mScroller.isFinished()) {
                stopScrolling();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press switches into info mode, provided the press lands inside the graph.
            displayingInfoMode(true, e);
        }
    }

    /**
     * The flag keeps the bar from being added twice, which addView rejects for a view that already
     * has a parent.
     */
    public void showProgress() {
        if (loadingOrders) return;
        loadingOrders = true;
        addView(prBarView);
    }

    public void dismissProgress() {
        if (!loadingOrders) return;
        removeView(prBarView);
        loadingOrders = false;
    }

    private void updateInfoPoint(MotionEvent event) {
        mGraphView.updateInfoPoint(event.getX(), event.getY());
    }

    /**
     * Does nothing when the requested mode already holds. Leaving info mode is always allowed;
     * entering it is checked against the graph's bounds.
     */
    private void displayingInfoMode(boolean display, MotionEvent event) {

        if (displayingInfoMode == display) return;

        if (!display) {
            displayingInfoMode = false;
            mGraphView.dismissInfo();
            return;
        }

        // info mode only starts inside the main chart area
        if (event.getX() >= fullWidth - mRightPanelWidth) return;
        if (event.getY() >= mainChartHeight) return;

        displayingInfoMode = true;
        mGraphView.showInfo(event.getX(), event.getY());
    }

    private void stopScrolling() {
        mScroller.forceFinished(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (loadingCandles) {
            canvas.drawText(getContext().getString(R.string.loading_candles), mLabelMarginLeft,
                    mTextPaint.getTextSize() + mLabelMarginTop, mTextPaint);
        } else {

            if (getLabel() != null) {
                canvas.drawText(getLabel(), mLabelMarginLeft,
                        mTextPaint.getTextSize() + mLabelMarginTop, mTextPaint);
            }
        }
    }

    /**
     * Children are placed by computeSizes whenever the size or the panel width changes, not in
     * layout passes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is at least the padding plus the minimum; height is taken straight from the spec.
        // Children are never measured because they are laid out by hand.
        setMeasuredDimension(
                Math.max(getPaddingLeft() + getPaddingRight() +
                        getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec)),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int xPad = (getPaddingLeft() + getPaddingRight());
        int yPad = (getPaddingTop() + getPaddingBottom());

        fullWidth = w - xPad;
        fullHeight = h - yPad;

        mainChartHeight = 0.75f * fullHeight;

        computeSizes();

    }

    private void computeSizes() {

        // The graph rectangle's width excludes the right panel; offsetTo moves it inside the
        // padding, while the right column and the bottom row extend to fullWidth and fullHeight.
        RectF mainChartSize = new RectF(0, 0, fullWidth - mRightPanelWidth, mainChartHeight);
        mainChartSize.offsetTo(getPaddingLeft(), getPaddingTop());

        mGraphView.layout((int) mainChartSize.left, (int) mainChartSize.top,
                (int) mainChartSize.right, (int) mainChartSize.bottom);

        mOrdersView.layout((int) mainChartSize.right, (int) mainChartSize.top,
                (int) fullWidth, (int) mainChartSize.bottom);

        mHistogramView.layout((int) mainChartSize.left, (int) mainChartSize.bottom,
                (int) mainChartSize.right, (int) fullHeight);

        mLastTradesView.layout((int) mainChartSize.right, (int) mainChartSize.bottom,
                (int) fullWidth, (int) fullHeight);

        if (isInEditMode()) return;

        // progress bar is centered over the orders panel
        prBarView.layout((int) (mainChartSize.right + (fullWidth - mainChartSize.right -
                        mProgressBarSize) / 2),
                (int) (mainChartSize.top + (mainChartSize.bottom - mainChartSize.top -
                        mProgressBarSize) / 2),
                (int) (mainChartSize.right + (fullWidth - mainChartSize.right +
                        mProgressBarSize) / 2),
                (int) (mainChartSize.top + (mainChartSize.bottom - mainChartSize.top +
                        mProgressBarSize) / 2));
    }

    /**
     * Takes a horizontal delta from a drag or a fling tick; positive values move the view toward
     * newer candles.
     */
    private void onScroll(float distanceX) {
        if (loadingCandles) return;

        if (distanceX < 0) {
            // lastVisibleCandle minus the visible count plus one is the leftmost candle; with last
            // 500, count 60 and first index 450, the leftmost is 441 and dragging toward older
            // data stops.
            if (mChartViewState.lastVisibleCandle -
                    mChartViewState.getMaxVisibleCandles() + 1 < CandlesData.getInstance().firstIndex())
                return;
        }

        // the right panel absorbs the scroll first, then the chart itself scrolls
        if (mRightPanelWidth > 0 && mRightPanelWidth <= maxRightPanelWidth) {
            // The int field truncates the float delta (0 + 3.7 gives 3). The clamps keep it in
            // range: 300 with -50 gives 250, and 300 with +20 stays at 300, so a fully open panel
            // blocks further leftward scrolling.
            mRightPanelWidth += distanceX;
            mRightPanelWidth = Math.max(mRightPanelWidth, 0);
            mRightPanelWidth = Math.min(maxRightPanelWidth, mRightPanelWidth);
            computeSizes();
        } else if (mRightPanelWidth == 0) {

            // With the panel closed, a leftward drag while the newest candle is fully shown
            // reopens the panel instead of scrolling. This branch does not call computeSizes; the
            // next scroll enters the first branch, which does.
            if (mChartViewState.lastVisibleCandle == CandlesData.getInstance().lastIndex() &&
                    mChartViewState.invisibleCandlePart == 0 && distanceX > 0) {
                mRightPanelWidth += distanceX;
                mRightPanelWidth = Math.min(mRightPanelWidth, maxRightPanelWidth);
            } else mChartViewState.scroll(distanceX);
        }
    }

    public void clearAllVariables() {
        // A last index of -1 clears the chart state.
        mChartViewState.setNewInterval(-1, 0, 0);
    }

    /**
     * Jumps straight to fully open or closed and relays out the children at once.
     */
    public void setRightPanelOpened(boolean value) {
        if (value)
            mRightPanelWidth = maxRightPanelWidth;
        else
            mRightPanelWidth = 0;
        computeSizes();
    }

    @Override
    public void onDataChanged() {
        // Clearing the flag lets scrolling start.
        loadingCandles = false;
        mGraphView.invalidate();
        mHistogramView.invalidate();
    }

    @Override
    public void onIntervalSet(int lastIndex, int interval, int prevInterval) {
        mChartViewState.setNewInterval(lastIndex, interval, prevInterval);
    }

    @Override
    public void onLastIndexChanged(int prevLastIndex, int lastIndex) {
        // The view follows a new candle only when it is pinned to the previous last candle with no
        // partial offset; otherwise the user's scrolled position is kept.
        if (mChartViewState.lastVisibleCandle == prevLastIndex && mChartViewState.invisibleCandlePart == 0) {
            mChartViewState.onNewCandle(lastIndex);
        }
    }

    @Override
    public void onFirstIndexReached(int firstIndex) {
        mChartViewState.onFirstIndexReached(firstIndex);
    }

    @Override
    public void onOrdersUpdated() {
        // While loading, the first orders update removes the progress bar; every update repaints
        // the orders panel.
        if (loadingOrders &&
                OrdersData.getInstance().bidsSize() >= 0 &&
                OrdersData.getInstance().asksSize() >= 0) {
            dismissProgress();
        }
        mOrdersView.invalidate();
    }

    @Override
    public int getChartWidth() {
        // Uses the full view width including padding, minus whatever part of the right panel is
        // open.
        return getWidth() - mRightPanelWidth;
    }

    @Override
    public void redrawHistogram() {
        mHistogramView.invalidate();
    }

    @Override
    public void redrawGraph() {
        mGraphView.invalidate();
    }

    @Override
    public void redrawChart() {
        redrawGraph();
        redrawHistogram();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's own state is nested under argViewState so the restore can unwrap it for
        // super.
        bundle.putParcelable(argViewState, super.onSaveInstanceState());
        bundle.putInt(argRightPanelWidth, mRightPanelWidth);
        bundle.putFloat(argCandleWidth, mCandleWidth);
        bundle.putBoolean(argLoadingState, loadingOrders);
        bundle.putBoolean(argLoadingCandles, loadingCandles);
        bundle.putParcelable(argGraphViewState, mGraphView.onSaveInstanceState());
        bundle.putParcelable(argTradesViewState, mLastTradesView.onSaveInstanceState());
        bundle.putParcelable(argHistogramViewState, mHistogramView.onSaveInstanceState());
        bundle.putParcelable(argOrdersViewState, mOrdersView.onSaveInstanceState());
        bundle.putParcelable(argChartViewState, mChartViewState.saveState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state leaves loadingState false, so the progress bar is removed.
        boolean loadingState = false;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            mRightPanelWidth = bundle.getInt(argRightPanelWidth);
            mCandleWidth = bundle.getFloat(argCandleWidth);
            // The super call below receives this unwrapped parent state, not the whole Bundle.
            state = bundle.getParcelable(argViewState);
            loadingState = bundle.getBoolean(argLoadingState);
            loadingCandles = bundle.getBoolean(argLoadingCandles);
            mGraphView.onRestoreInstanceState(bundle.getParcelable(argGraphViewState));
            mLastTradesView.onRestoreInstanceState(bundle.getParcelable(argTradesViewState));
            mHistogramView.onRestoreInstanceState(bundle.getParcelable(argHistogramViewState));
            mOrdersView.onRestoreInstanceState(bundle.getParcelable(argOrdersViewState));
            Bundle chartBundle = bundle.getParcelable(argChartViewState);
            mChartViewState.restoreState(chartBundle);

        }
        // Both calls are guarded by loadingOrders, so afterwards the bar is attached exactly when
        // the saved flag was true.
        if (loadingState)
            showProgress();
        else dismissProgress();

        super.onRestoreInstanceState(state);
    }

    private class ScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // The last argument tells the scaler whether the right panel is open.
            mChartViewState.scale(scaleFactor, detector.getFocusX(), mRightPanelWidth > 0);
            return true;
        }
    }

    /**
     * Orders and candle callbacks come to this view, while trade and price callbacks go straight
     * to the two right-hand panels. If candles were loaded before subscribing, the loading message
     * is skipped.
     */
    public void subscribeModel() {
        if (isInEditMode()) return;

        TradesData.getInstance().setListener(mLastTradesView);
        TradesData.getInstance().setPriceChangedListener(mOrdersView);
        OrdersData.getInstance().setListener(this);

        CandlesData.getInstance().setListener(this);
        if (CandlesData.loaded) {
            loadingCandles = false;
        }

        invalidate();
    }

    /**
     * Undoes every registration made in subscribeModel; onDetachedFromWindow removes the same
     * listeners again.
     */
    public void unsubscribeModel() {
        if (isInEditMode()) return;

        TradesData.getInstance().removeListener();
        OrdersData.getInstance().removeListener();
        TradesData.getInstance().removePriceChangedListener();

        CandlesData.getInstance().removeListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CandlesData.getInstance().removeListener();
        OrdersData.getInstance().removeListener();
        TradesData.getInstance().removeListener();
        TradesData.getInstance().removePriceChangedListener();
    }

    /**
     * The layer type is set on this view; v is only checked for edit mode.
     */
    private void setLayerToSW(View v) {
        if (!v.isInEditMode()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void setLayerToHW(View v) {
        if (!v.isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * Updates the paint as well, so the next draw of the label uses the new size.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mTextPaint.setColor(textColor);
        invalidate();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * A null label leaves the label area blank once candles have loaded.
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }
}
