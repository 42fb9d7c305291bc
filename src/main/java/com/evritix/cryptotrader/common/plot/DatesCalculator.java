/*
 * Marks indexes n-1, 2n-1 and so on as label positions, where n is period divided by candle width,
 * rounded.
 */
package com.evritix.cryptotrader.common.plot;

class DatesCalculator {
    public DatesCalculator() {
    }

    public boolean isDate(int i, float candleWidth, float period) {
        return (i + 1) % Math.round(period / candleWidth) == 0;
    }
}
