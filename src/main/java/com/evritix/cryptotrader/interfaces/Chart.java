package com.evritix.cryptotrader.interfaces;

/**
 * Chart interface. Contains methods to change the chart and their histograms
 */
public interface Chart {
    /**
     * Redraw 1st and 2nd charts
     */
    void redrawChart();

    /**
     * Redraw 1st chart
     */
    void redrawGraph();

    /**
     * Redraw 2nd chart
     */
    void redrawHistogram();

    /**
     * Get width of the chart
     *
     * @return chart width
     */
    int getChartWidth();
}
