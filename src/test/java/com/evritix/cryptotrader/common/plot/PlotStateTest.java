package com.evritix.cryptotrader.common.plot;

import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlotStateTest {

    /** 50 candles of 10 px in a 100 px plot: 10 shown, index 0 the newest. */
    private static PlotState plot() {
        List<CryptowatchCandle> candles = new ArrayList<>();
        List<CryptowatchEMA> emas = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            BigDecimal price = BigDecimal.valueOf(100 + i);
            candles.add(new CryptowatchCandle(i, price, price, price, price, i + 1));
            emas.add(new CryptowatchEMA(1, 1, 0, i));
        }
        PlotState state = new PlotState(0, 0, 10, 1, new SnippetCalculator());
        state.setData(candles, emas);
        state.updateBounds(100);
        return state;
    }

    @Test
    public void scrollRefitsTheAxesWhenOnlyOneEndOfTheRangeMoves() {
        PlotState state = plot();

        // Newest end: the first index stays clamped at 0, only the last one moves.
        state.setScroll(0);
        assertTrue(state.setScroll(10));

        // Oldest end: the last index stays clamped at 49, only the first one moves.
        state.setScroll(390);
        assertTrue(state.setScroll(400));
        assertEquals(new BigDecimal(139), state.takeSnapshot().getMinPrice());
    }

    @Test
    public void macdBarsKeepTheirScaleWhenTheValuesComeBeforeTheHeight() {
        MacdAndSignalCalculator macd = new MacdAndSignalCalculator(0.25F);
        macd.updateValues(4, 2, -4, -2);
        macd.updateCanvasSize(200);
        // The largest difference, 4, padded to 5 over half of 200: 20 px a unit above the middle.
        assertEquals(60, macd.diffCandleTop(2), 0);
    }
}
