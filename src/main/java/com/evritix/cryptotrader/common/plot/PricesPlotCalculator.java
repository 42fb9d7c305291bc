/*
 * Maps prices to vertical pixel positions on a chart and back, and picks a gridline spacing.
 * updatePriceRange stores the data range and widens it by a margin, and updateCanvasSize stores
 * the pixel height. Both then call recalculatePrices, which derives priceStep and priceDimension
 * (pixels per price unit) from the widened range. The position and value conversions read that
 * shared state, so they give usable results only after both updates have run with nonzero input.
 */
package com.evritix.cryptotrader.common.plot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PricesPlotCalculator {

    private double priceDimension;
    private double priceCanvasSize;

    private double minPlotPrice;
    private double maxPlotPrice;

    private final double marginsMultiplier;

    /**
     * Candidate gridline spacings in a 1-2-5 pattern, scanned smallest first.
     */
    private final List<Double> priceSteps = Collections.unmodifiableList(
            Arrays.asList(
                    0.000001, 0.000002, 0.000005, 0.00001, 0.00002,
                    0.00005, 0.0001, 0.0002, 0.0005, 0.001, 0.002, 0.005,
                    0.01, 0.02, 0.05,
                    0.1, 0.2, 0.5,
                    1D, 2D, 5D, 10D, 20D, 50D,
                    100D, 200D, 500D,
                    1000D, 2000D, 5000D,
                    10000D, 20000D, 50000D,
                    100000D, 200000D, 500000D,
                    1000000D, 2000000D, 5000000D
            )
    );

    private double maxPrice;
    private double minPrice;
    private double priceStep;

    PricesPlotCalculator(float marginsMultiplier) {
        this.marginsMultiplier = marginsMultiplier;
    }

    void updateCanvasSize(float canvasSize) {
        this.priceCanvasSize = canvasSize;
        recalculatePrices();
    }

    void updatePriceRange(float maxPrice, float minPrice) {
        // An all-zero range becomes -1..1 so the span is not zero.
        if (maxPrice == 0 && minPrice == 0) {
            maxPrice = 1;
            minPrice = -1;
        }

        // A flat range is spread around the value: 100..100 becomes 90..110, and with
        // marginsMultiplier 0.1 the plot range is 88..112.
        if (maxPrice == minPrice) {
            maxPrice *= 1.1f;
            minPrice *= 0.9f;
        }

        final double margin = (maxPrice - minPrice) * marginsMultiplier;

        this.maxPrice = maxPrice;
        this.minPrice = minPrice;

        this.maxPlotPrice = maxPrice + margin;
        this.minPlotPrice = minPrice - margin;

        recalculatePrices();
    }

    private void recalculatePrices() {
        final double diff = maxPlotPrice - minPlotPrice;

        if (diff == 0 || priceCanvasSize == 0) {
            priceDimension = 0;
            return;
        }

        // Takes the smallest step that covers the span in at most eight intervals; for a span of
        // 24, step 2 gives 16 and step 5 gives 40, so the step is 5. If no candidate is large
        // enough, priceStep keeps its earlier value.
        for (double s : priceSteps) {
            if (s * 8 >= diff) {
                priceStep = s;
                break;
            }
        }

        // With a 480 px canvas and a span of 24 this is 20 px per price unit.
        priceDimension = priceCanvasSize / diff;
    }

    /**
     * Measured down from the top (maxPlotPrice); for range 88..112 at 20 px per unit, price 100
     * sits at 240.
     */
    float pricePositionOnPlot(double price) {
        return (float)((maxPlotPrice - price) * priceDimension);
    }

    /**
     * Inverse of pricePositionOnPlot: position 240 maps back to 100 in the same example.
     */
    float priceValueOnPlot(float positionOnPlot) {
        return (float)(maxPlotPrice - positionOnPlot / priceDimension);
    }

    public double getMinPlotPrice() {
        return minPlotPrice;
    }

    public double getMaxPlotPrice() {
        return maxPlotPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getPriceDimension() {
        return priceDimension;
    }

    public double getPriceStep() {
        return priceStep;
    }
}
