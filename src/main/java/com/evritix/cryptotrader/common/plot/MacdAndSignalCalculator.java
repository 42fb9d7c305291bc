/*
 * Maps MACD and signal values, and the difference between them, to y in a band whose centre is
 * zero. Each uses its own symmetric scale, sized to its largest absolute value plus the margin.
 */
package com.evritix.cryptotrader.common.plot;

class MacdAndSignalCalculator {
    private float marginFactor;
    private float maxAbsValue;
    private float maxAbsDiffValue;
    private float plotSize;
    private float diffDimension;
    private float dimension;

    public MacdAndSignalCalculator() {
        this(0.0F);
    }

    public MacdAndSignalCalculator(float marginFactor) {
        this.marginFactor = marginFactor;
    }

    void updateValues(float minMacdOrSignal, float maxMacdOrSignal, float minMacdSignalDiff, float maxMacdSignalDiff) {
        this.maxAbsValue = Math.max(Math.abs(minMacdOrSignal), Math.abs(maxMacdOrSignal));
        this.maxAbsDiffValue = Math.max(Math.abs(maxMacdSignalDiff), Math.abs(minMacdSignalDiff));
        this.maxAbsValue *= this.marginFactor + 1.0F;
        this.maxAbsDiffValue *= this.marginFactor + 1.0F;
        this.recalculateValues();
    }

    void updateCanvasSize(float plotHeight) {
        this.plotSize = plotHeight;
        this.recalculateValues();
    }

    /**
     * A positive difference runs from its value up to the centre, and a negative one from the
     * centre down, as diffCandleBottom shows.
     */
    float diffCandleTop(float value) {
        return value > 0.0F?this.diffPointOnPlot(value):this.plotSize / 2.0F;
    }

    float diffCandleBottom(float value) {
        return value < 0.0F?this.diffPointOnPlot(value):this.plotSize / 2.0F;
    }

    float pointOnPlot(float value) {
        return this.plotSize / 2.0F - this.dimension * value;
    }

    private float diffPointOnPlot(float value) {
        return this.plotSize / 2.0F - this.diffDimension * value;
    }

    private void recalculateValues() {
        if(this.plotSize == 0.0F) {
            this.diffDimension = 0.0F;
        } else {
            // For example, a plotSize of 200 with a widened maximum of 5 gives 20 px per unit, so
            // ±5 reaches the band edges. A zero range gives a scale of 0, which puts every point
            // on the centre line.
            this.diffDimension = this.maxAbsDiffValue != 0.0F? this.plotSize / (this.maxAbsDiffValue * 2.0F):0.0F;
            this.dimension = this.maxAbsValue != 0.0F? this.plotSize / (this.maxAbsValue * 2.0F):0.0F;
        }

    }
}
