/*
 * Keeps the chart's scroll, zoom and data, and derives from them the range of visible candle
 * indexes and the price, volume and MACD extremes over that range. setScroll, updateBounds and
 * setData recompute the range; setScroll returns whether it changed, so the caller can take a new
 * snapshot for the animator. Renderers read candles, EMAs and geometry during draw. It also tracks
 * a touch point and the candle under it for a snippet. Candles and EMAs are read at the same
 * indexes, so the EMA list must cover every visible candle index.
 */
package com.evritix.cryptotrader.common.plot;

import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlotState {
    private int scroll;
    private float candleWidth;
    private float candlePadding;

    /**
     * Width left for candles after the price axis; it stays 0 until updateBounds, which keeps the
     * visible range at -1.
     */
    private int candlesPlotWidth;

    private final float pricesWidth;
    private final float datesHeight;

    private List<CryptowatchCandle> candles;
    private List<CryptowatchEMA> emas;

    private final Comparator<CryptowatchCandle> candleHighestPriceComparator;
    private final Comparator<CryptowatchCandle> candleLowestPriceComparator;
    private final Comparator<CryptowatchCandle> candleVolumeComparator;
    private final Comparator<CryptowatchEMA> macdSignalDifComparator;
    private final Comparator<CryptowatchEMA> maxOfMacdOrSignalComparator;
    private final Comparator<CryptowatchEMA> minOfMacdOrSignalComparator;
    private final float baseCandleWidth;
    private final float baseCandlePadding;

    /**
     * A value of -1 means there is no visible range. The prev fields hold the last range reported
     * as changed, so recalculateValues returns true only when the range moves.
     */
    private int minIndex = -1;
    private int maxIndex = -1;
    private int prevMinIndex = -1;
    private int prevMaxIndex = -1;

    private float snippetY = -1;
    private float snippetX = -1;
    /**
     * MIN_VALUE means nothing is selected; getSelectedCandle also treats any index outside the
     * list as no selection.
     */
    private int selectedCandle = Integer.MIN_VALUE;

    private SnippetCalculator snippetCalculator;

    public PlotState(float pricesWidth, float datesHeight, float baseCandleWidth, float baseCandlePadding, SnippetCalculator snippetCalculator) {
        this.pricesWidth = pricesWidth;
        this.datesHeight = datesHeight;
        this.baseCandleWidth = baseCandleWidth;
        this.baseCandlePadding = baseCandlePadding;
        this.candleWidth = baseCandleWidth;
        this.candlePadding = baseCandlePadding;
        this.snippetCalculator = snippetCalculator;

        candles = Collections.emptyList();
        emas = Collections.emptyList();
        // Used by Collections.max and min in takeSnapshot. Prices are BigDecimal and compared
        // exactly; the other values are compared as doubles.
        candleHighestPriceComparator = (o1Candle, o2Candle) -> o1Candle.getHighestPrice().compareTo(o2Candle.getHighestPrice());
        candleLowestPriceComparator = (o1, o2) -> o1.getLowestPrice().compareTo(o2.getLowestPrice());
        candleVolumeComparator = (o1, o2) -> Double.compare(o1.getVolume(), o2.getVolume());
        macdSignalDifComparator = (o1, o2) -> Double.compare(o1.getMacdSignalDif(), o2.getMacdSignalDif());
        maxOfMacdOrSignalComparator = (o1, o2) -> Double.compare(o1.getMaxOfMacdOrSignal(), o2.getMaxOfMacdOrSignal());
        minOfMacdOrSignalComparator = (o1, o2) -> Double.compare(o1.getMinOfMacdOrSignal(), o2.getMinOfMacdOrSignal());
    }

    public float getPricesWidth() {
        return pricesWidth;
    }

    public float getDatesHeight() {
        return datesHeight;
    }

    public void updateBounds(int width) {
        candlesPlotWidth = (int) (width - pricesWidth);

        recalculateValues();
    }

    /**
     * Only the sizes change here: the visible range is not recomputed until the next setScroll,
     * updateBounds or setData.
     */
    public void updateScaleFactor(float newScaleFactor) {
        candleWidth = baseCandleWidth * newScaleFactor;
        candlePadding = baseCandlePadding * newScaleFactor;
    }

    /**
     * A correction widens the range to the left, clamped at index 0.
     */
    public int getMinVisibleIndex(int leftCorrection) {
        return minIndex == -1 ? -1 : Math.max(minIndex - leftCorrection, 0);
    }

    /**
     * A correction widens the range to the right, clamped at the last candle.
     */
    public int getMaxVisibleIndex(int rightCorrection) {
        return maxIndex == -1 ? -1 : Math.min(maxIndex + rightCorrection, candles.size() - 1);
    }

    public boolean setScroll(int scroll) {
        this.scroll = scroll;
        return recalculateValues();
    }

    public int getScroll() {
        return scroll;
    }

    public float getCandleWidth() {
        return candleWidth;
    }

    public float getCandlePadding() {
        return candlePadding;
    }

    /**
     * Total width of all candles. Example: 100 candles at 12px give 1200px.
     */
    float maxPlotWidth() {
        return candles.size() * candleWidth;
    }

    private boolean recalculateValues() {
        if (candles.size() == 0 || candlesPlotWidth == 0) {
            minIndex = maxIndex = prevMaxIndex = prevMinIndex = -1;
            return false;
        }

        // Adds one candle when the scroll stops partway through a candle, since a partial candle
        // then shows at the right edge.
        int additionalRight = scroll % candleWidth > 0 ? 1 : 0;
        int leftCandles = (int) (scroll / candleWidth);
        int shownCandlesCount = (int) (candlesPlotWidth / candleWidth);

        // Keeps one extra candle at each end. Example: width 10, scroll 25, plot width 100 give
        // leftCandles 2 and 10 shown candles, so minIndex is 1 and maxIndex is min(14, size - 1).
        minIndex = Math.max(leftCandles - 1, 0);
        maxIndex = Math.min(leftCandles + shownCandlesCount + additionalRight + 1, candles.size() - 1);

        // A one-candle range is not reported and the prev fields stay as they were; takeSnapshot
        // returns EMPTY for it.
        if (minIndex == maxIndex) return false;
        // Returns true when either end moved, so the axes refit also while one end is clamped.
        if (prevMinIndex != minIndex || prevMaxIndex != maxIndex) {
            prevMinIndex = minIndex;
            prevMaxIndex = maxIndex;
            return true;
        }

        return false;
    }

    /**
     * minIndex equal to maxIndex covers both the -1 no-data case and a one-candle range.
     */
    public ValuesSnapshot takeSnapshot() {
        if (minIndex == maxIndex) {
            return ValuesSnapshot.EMPTY;
        }
        // Both lists are viewed from minIndex up to and including maxIndex.
        final List<CryptowatchCandle> visibleCandles = candles.subList(minIndex, maxIndex + 1);
        final List<CryptowatchEMA> visibleEmas = emas.subList(minIndex, maxIndex + 1);
        final BigDecimal maxPrice = Collections.max(visibleCandles, candleHighestPriceComparator).getHighestPrice();
        final BigDecimal minPrice = Collections.min(visibleCandles, candleLowestPriceComparator).getLowestPrice();
        final float maxVolume = Collections.max(visibleCandles, candleVolumeComparator).getVolume();
        final float maxMacdSignalDiff = Collections.max(visibleEmas, macdSignalDifComparator).getMacdSignalDif();
        final float minMacdSignalDiff = Collections.min(visibleEmas, macdSignalDifComparator).getMacdSignalDif();
        final float maxMacdOrSignal = Collections.max(visibleEmas, maxOfMacdOrSignalComparator).getMaxOfMacdOrSignal();
        final float minMacdOrSignal = Collections.min(visibleEmas, minOfMacdOrSignalComparator).getMinOfMacdOrSignal();

        return new ValuesSnapshot(maxPrice, minPrice, maxVolume, maxMacdSignalDiff, minMacdSignalDiff, maxMacdOrSignal, minMacdOrSignal);
    }

    /**
     * The changed-range result of recalculateValues is dropped here, unlike in setScroll.
     */
    void setData(List<CryptowatchCandle> data, List<CryptowatchEMA> emas) {
        this.candles = data;
        this.emas = emas;
        recalculateValues();
    }

    public void clear() {
        candles = Collections.emptyList();
        emas = Collections.emptyList();
        recalculateValues();
    }

    public CryptowatchCandle getCandle(int index) {
        return candles.get(index);
    }

    public CryptowatchEMA getEma(int index) {
        return emas.get(index);
    }

    /**
     * The point (-1, -1) clears the selection and always reports a change. Otherwise
     * SnippetCalculator maps the touch x to a candle index, and true is returned only when that
     * index differs from the current selection.
     */
    public boolean setSnippetXY(float snippetX, float snippetY) {
        this.snippetX = snippetX;
        this.snippetY = snippetY;
        if (snippetX == snippetY && snippetX == -1) {
            selectedCandle = Integer.MIN_VALUE;
            return true;
        }

        int newValue = snippetCalculator.getSelectedCandle(candlesPlotWidth, scroll, candleWidth, snippetX);
        if (selectedCandle != newValue) {
            selectedCandle = newValue;
            return true;
        }
        return false;
    }

    public CryptowatchCandle getSelectedCandle() {
        return (selectedCandle < 0 || selectedCandle >= candles.size()) ? null : candles.get(selectedCandle);
    }

    public float getSnippetY() {
        return snippetY;
    }

    public float getSnippetX() {
        return snippetX;
    }

    public boolean isEmpty() {
        return candles.size() == 0;
    }

    /**
     * Extremes of the visible range, taken at a single moment. EMPTY uses null prices and -1 for
     * every float.
     */
    public static class ValuesSnapshot {

        private static final ValuesSnapshot EMPTY = new ValuesSnapshot(
                null,
                null,
                -1,
                -1,
                -1,
                -1,
                -1
        );

        private final float maxMacdSignalDiff;
        private final float minMacdSignalDiff;
        private final float maxMacdOrSignal;
        private final float minMacdOrSignal;
        private final BigDecimal maxPrice;
        private final BigDecimal minPrice;
        private final float maxVolume;

        public ValuesSnapshot(BigDecimal maxPrice, BigDecimal minPrice, float maxVolume, float maxMacdSignalDiff, float minMacdSignalDiff, float maxMacdOrSignal, float minMacdOrSignal) {
            this.maxPrice = maxPrice;
            this.minPrice = minPrice;
            this.maxVolume = maxVolume;
            this.maxMacdSignalDiff = maxMacdSignalDiff;
            this.minMacdSignalDiff = minMacdSignalDiff;
            this.maxMacdOrSignal = maxMacdOrSignal;
            this.minMacdOrSignal = minMacdOrSignal;
        }

        public BigDecimal getMaxPrice() {
            return maxPrice;
        }

        public BigDecimal getMinPrice() {
            return minPrice;
        }

        public float getMaxVolume() {
            return maxVolume;
        }

        public float getMaxMacdSignalDiff() {
            return maxMacdSignalDiff;
        }

        public float getMinMacdSignalDiff() {
            return minMacdSignalDiff;
        }

        public float getMaxMacdOrSignal() {
            return maxMacdOrSignal;
        }

        public float getMinMacdOrSignal() {
            return minMacdOrSignal;
        }

        public boolean isEmpty() {
            // Tests against the values EMPTY holds: a null max price or a max MACD-or-signal or
            // max volume equal to -1.
            return maxPrice == null || maxMacdOrSignal == -1 || maxVolume == -1;
        }
    }
}
