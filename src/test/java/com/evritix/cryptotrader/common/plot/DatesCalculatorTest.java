package com.evritix.cryptotrader.common.plot;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DatesCalculatorTest {

    @Test
    public void labelsEveryEighthCandleAtAnyDensity() {
        DatesCalculator calculator = new DatesCalculator();
        // Charto's 10dp candle at 213 dpi (tvdpi), density as Android computes it, and the
        // renderer's period of 8 candles.
        float candleWidth = 10 * (213 * (1.0f / 160));
        int labels = 0;
        for (int i = 0; i < 600; i++) {
            if (calculator.isDate(i, candleWidth, candleWidth * 8)) {
                assertEquals(7, i % 8);
                labels++;
            }
        }
        assertEquals(75, labels);
    }
}
