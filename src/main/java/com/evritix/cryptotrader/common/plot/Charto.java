/*
 * A custom View that stacks four bands from top to bottom: candles with EMA lines and a price
 * column on the right, then volumes, a dates strip and MACD. PlotState holds the data, scroll and
 * selection, and every renderer shares it along with the calculators. Three calculators map values
 * to y within their own bands, and CandlesPlotCalculator maps indexes to x. When data, size or the
 * visible range changes, a PlotState snapshot goes to PlotDimensionsAnimator. Its callback pushes
 * animated price, volume and MACD ranges into the calculators, and onDraw keeps requesting frames
 * until the animator is idle.
 */
package com.evritix.cryptotrader.common.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evritix.cryptotrader.common.slidingview.NestedScrollView;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;
import com.evritix.cryptotrader.global.AndroidContext;

import java.util.List;

public class Charto extends View implements NestedScrollView {
    private final PlotDimensionsAnimator plotDimensionsAnimator;
    private final SnippetCalculator snippetCalculator = new SnippetCalculator();
    private final PlotState plotState;
    private final PricesPlotCalculator pricesPlotCalculator;
    private final VolumesPlotCalculator volumesPlotCalculator;
    private final MacdAndSignalCalculator macdAndSignalCalculator;
    private final CandlesPlotCalculator candlesPlotCalculator;
    private final PlotRenderer pricesRenderer;
    private final PlotRenderer candlesRenderer;
    private final PlotRenderer volumesRenderer;
    private final PlotRenderer emasRenderer;
    private final PlotRenderer curvesRenderer;
    private final PlotRenderer macdCandlesRenderer;
    private final DatesRenderer datesRenderer;
    private final PlotRenderer snippetRenderer;
    public static final float CANDLE_WIDTH = AndroidContext.dp(10);
    private float candlesPlotHeight;
    private float volumePlotHeight;
    private float macdPlotHeight;
    private Charto.Callbacks callbacks;

    public Charto(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.plotState = new PlotState(AndroidContext.dp(48), AndroidContext.dp(40), CANDLE_WIDTH, AndroidContext.dp(1.0F), this.snippetCalculator);
        this.pricesPlotCalculator = new PricesPlotCalculator(0.25F);
        this.volumesPlotCalculator = new VolumesPlotCalculator(0.5F);
        // MacdAndSignalCalculator multiplies its largest absolute value by 1.25. A peak of 4 is
        // therefore scaled as 5 and stops a tenth of the band short of the edge.
        this.macdAndSignalCalculator = new MacdAndSignalCalculator(0.25F);
        this.candlesPlotCalculator = new CandlesPlotCalculator();
        // Runs on each animator step, so the scales ease toward a new range instead of jumping.
        // updatePriceRange takes the maximum first.
        this.plotDimensionsAnimator  = new PlotDimensionsAnimator((minPrice, maxPrice, maxVolume, minMacdOrSignal, maxMacdOrSignal, minMacdSignalDiff, maxMacdSignalDiff) -> {
            this.pricesPlotCalculator.updatePriceRange(maxPrice, minPrice);
            this.volumesPlotCalculator.updateMaxVolume(maxVolume);
            this.macdAndSignalCalculator.updateValues(minMacdOrSignal, maxMacdOrSignal, minMacdSignalDiff, maxMacdSignalDiff);
        }, 200);
        this.pricesRenderer = new PricesRenderer(context, this.pricesPlotCalculator);
        this.candlesRenderer = new CandlesRenderer(context, this.candlesPlotCalculator, this.pricesPlotCalculator);
        this.volumesRenderer = new VolumesRenderer(context, this.candlesPlotCalculator, this.volumesPlotCalculator);
        this.emasRenderer = new EmasRenderer(context, this.candlesPlotCalculator, this.pricesPlotCalculator);
        this.curvesRenderer = new CurvesRenderer(context, this.candlesPlotCalculator, this.macdAndSignalCalculator);
        this.macdCandlesRenderer = new MacdCandlesRenderer(context, this.candlesPlotCalculator, this.macdAndSignalCalculator);
        this.datesRenderer = new DatesRenderer(context, this.candlesPlotCalculator, new DatesCalculator());
        this.snippetRenderer = new SnippetRenderer(context, this.pricesPlotCalculator);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Horizontal padding is excluded from the width PlotState uses.
        this.plotState.updateBounds(this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight());
        // MACD takes 30% of the height with a 96dp floor, and volume takes 20% with an 80dp floor.
        // Candles get what remains after the dates strip: at h=1000 and 1px per dp that is 300,
        // 200 and 500 minus the dates height.
        this.macdPlotHeight = Math.max(AndroidContext.dp(96.0F), 0.3F * h);
        this.volumePlotHeight = Math.max(AndroidContext.dp(80.0F), 0.2F * h);
        this.candlesPlotHeight = h - this.volumePlotHeight - this.macdPlotHeight - this.plotState.getDatesHeight();
        this.pricesPlotCalculator.updateCanvasSize(this.candlesPlotHeight);
        this.volumesPlotCalculator.updateCanvasSize(this.volumePlotHeight);
        this.macdAndSignalCalculator.updateCanvasSize(this.macdPlotHeight);
        // Only on the first layout. setDataSet skips the snapshot while the measured size is zero,
        // so the first range animation starts here.
        if(oldh == 0 && oldw == 0) {
            PlotState.ValuesSnapshot snapshot = this.plotState.takeSnapshot();
            plotDimensionsAnimator.updateValue(snapshot);
            this.invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn before clipping so it can use the price column. Everything up to restoreToCount is
        // clipped to exclude that column.
        this.pricesRenderer.draw(canvas, this.plotState);
        int count = canvas.save();
        canvas.clipRect(0.0F, 0.0F, canvas.getWidth() - this.plotState.getPricesWidth(), canvas.getHeight());
        this.candlesRenderer.draw(canvas, this.plotState);
        this.emasRenderer.draw(canvas, this.plotState);
        // Each band is translated so its renderer draws from y=0 inside its own band.
        canvas.save();
        canvas.translate(0.0F, this.candlesPlotHeight);
        this.volumesRenderer.draw(canvas, this.plotState);
        canvas.restore();
        canvas.save();
        canvas.translate(0.0F, this.candlesPlotHeight + this.volumePlotHeight + this.plotState.getDatesHeight());
        this.macdCandlesRenderer.draw(canvas, this.plotState);
        this.curvesRenderer.draw(canvas, this.plotState);
        canvas.restore();
        // This save has no matching restore; restoreToCount(count) below unwinds it together with
        // the clip.
        canvas.save();
        canvas.translate(0.0F, this.candlesPlotHeight + this.volumePlotHeight);
        this.datesRenderer.draw(canvas, this.plotState);
        canvas.restoreToCount(count);
        // Drawn after the clip is undone, so the selection snippet can overlay the price column.
        this.snippetRenderer.draw(canvas, this.plotState);
        // Keeps posting frames until the animated ranges have settled.
        if(!plotDimensionsAnimator.isIdle()) {
            plotDimensionsAnimator.nextFrame();
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    public void scroll(float scrollX) {
        int prevScroll = this.plotState.getScroll();
        // Scroll is capped at the full plot width.
        int newScroll = (int)Math.min(this.plotState.maxPlotWidth(), scrollX);
        // A new snapshot is taken only when setScroll reports a change. The redraw below runs
        // whenever the integer scroll differs.
        if(this.plotState.setScroll(newScroll)) {
            PlotState.ValuesSnapshot snapshot = this.plotState.takeSnapshot();
            this.plotDimensionsAnimator.updateValue(snapshot);
        }

        if(prevScroll != newScroll) {
            this.invalidate();
        }

    }

    public void longPressedMove(float x, float y) {
        // callbacks must be set before a long press, since it is used without a null check when
        // the selection changes.
        if(this.plotState.setSnippetXY(x, y)) {
            this.callbacks.onCandleSelected(this.plotState.getSelectedCandle());
        }

        this.invalidate();
    }

    public int getMaxWidth() {
        // The full scrollable width, plot plus price column. The extra 0.5 rounds to the nearest
        // pixel when cast.
        return (int)(this.plotState.maxPlotWidth() + 0.5F + this.plotState.getPricesWidth());
    }

    public void setCallbacks(Charto.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setDataSet(List<CryptowatchCandle> candlesData, List<CryptowatchEMA> emasData) {
        this.plotState.setData(candlesData, emasData);
        // Before the first measure there is no size to scale against, and onSizeChanged takes the
        // snapshot later.
        if(this.getMeasuredWidth() != 0 && this.getMeasuredHeight() != 0) {
            PlotState.ValuesSnapshot snapshot = this.plotState.takeSnapshot();
            plotDimensionsAnimator.updateValue(snapshot);
            this.invalidate();
        }
    }

    public boolean isEmpty() {
        return this.plotState.isEmpty();
    }

    public void reset() {
        this.plotState.clear();
        this.invalidate();
    }

    public interface Callbacks {
        void onCandleSelected(CryptowatchCandle candle);
    }
}
