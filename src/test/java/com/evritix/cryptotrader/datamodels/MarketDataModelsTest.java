package com.evritix.cryptotrader.datamodels;

import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.interfaces.CandlesChangedListener;
import com.evritix.cryptotrader.models.Candle;
import com.evritix.cryptotrader.models.EMA;
import com.evritix.cryptotrader.models.Trade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CandlesData, OrdersData and TradesData.update(...) for a pair of each exchange, against the
 * market-data stand-in (its markets are in stubs/.../data/markets.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDataModelsTest {

    private int intervalsSet;
    private float lastPrice;

    private final CandlesChangedListener candles = new CandlesChangedListener() {
        @Override
        public void onDataChanged() {
        }

        @Override
        public void onFirstIndexReached(int index) {
        }

        @Override
        public void onLastIndexChanged(int first, int last) {
        }

        @Override
        public void onIntervalSet(int interval, int tickerId, int defDay) {
            intervalsSet++;
        }
    };

    @Before
    public void setUp() {
        StandIns.servers();
    }

    @After
    public void tearDown() {
        CandlesData.getInstance().removeListener();
        OrdersData.getInstance().removeListener();
        TradesData.getInstance().removeListener();
        TradesData.getInstance().removePriceChangedListener();
    }

    /**
     * Loads a pair as the chart does: the three models are updated and listened to; the exchange's
     * clock comes with its first order book or trades, then the newest candle is asked for.
     * Each test takes its own interval: the models are process-wide and keep the last one.
     */
    private void load(String exchange, String pair, int interval) {
        CandlesData.getInstance().update(interval, exchange, pair);
        OrdersData.getInstance().update(exchange, pair);
        TradesData.getInstance().update(exchange, pair);
        CandlesData.getInstance().setListener(candles);
        OrdersData.getInstance().setListener(() -> { });
        TradesData.getInstance().setListener(() -> { });
        TradesData.getInstance().setPriceChangedListener(price -> lastPrice = price);

        StandIns.waitFor(() -> intervalsSet == 1);
        CandlesData data = CandlesData.getInstance();
        data.get(data.lastIndex());
        StandIns.waitFor(() -> CandlesData.loaded && data.getEMA(data.lastIndex()).getSignal() != 0
                && OrdersData.getInstance().asksSize() > 0 && TradesData.getInstance().size() > 0);
    }

    /** The stand-in's market: its newest trade (age in seconds, price, buy) and best ask and bid. */
    private void check(int interval, int tradeAge, double tradePrice, boolean buy, double bestAsk, double bestBid) {
        // The last trades, newest first: all 16 of the market, with their times.
        TradesData trades = TradesData.getInstance();
        assertEquals(16, trades.size());
        Trade newest = trades.get(0);
        assertEquals(tradePrice, newest.getPrice(), tradePrice * 1e-3);
        assertEquals(buy, newest.isBuy());
        assertEquals(System.currentTimeMillis() - tradeAge * 1000d, newest.getDate().getMillis(), 15_000d);
        assertTrue(trades.get(15).getDate().isBefore(trades.get(1).getDate()));
        assertEquals(newest.getPrice(), lastPrice, 0);

        // The order book, best levels first on both sides (the stand-in merges equal prices).
        OrdersData orders = OrdersData.getInstance();
        assertEquals(5, orders.asksSize());
        assertEquals(5, orders.bidsSize());
        // (Prices print in eight characters: 0.0000695179 as 0.000069.)
        assertEquals(bestAsk, Double.parseDouble(orders.getAsk(0).getPrice()), Math.max(bestAsk * 1e-4, 1e-6));
        assertEquals(bestBid, Double.parseDouble(orders.getBid(0).getPrice()), Math.max(bestBid * 1e-4, 1e-6));

        // Candles by index (time / interval) up to now; the newest with trades closes at the
        // newest trade's price, and the ones between are empty.
        CandlesData data = CandlesData.getInstance();
        assertEquals(System.currentTimeMillis() / 1000d / interval, data.lastIndex(), 1d);
        int index = data.lastIndex();
        while (data.get(index).getVolume() == 0) {
            index--;
        }
        Candle candle = data.get(index);
        assertEquals(index * interval, candle.getTimestamp());
        assertEquals(newest.getDate().getMillis() / 1000 / interval, index);
        assertEquals(tradePrice, candle.getEndPrice(), tradePrice * 1e-3);
        assertTrue(candle.getLowestPrice() <= candle.getEndPrice() && candle.getEndPrice() <= candle.getHighestPrice());

        // EMA 12 and 26 follow the closes, MACD is their difference, with its signal.
        EMA ema = data.getEMA(data.lastIndex());
        assertEquals(tradePrice, ema.getShort(), tradePrice * 0.1);
        assertEquals(tradePrice, ema.getLong(), tradePrice * 0.1);
        assertTrue(ema.getMACD() != 0);
        assertEquals(ema.getShort() - ema.getLong(), ema.getMACD(), 0);
    }

    @Test
    public void poloniexLoadsCandlesOrdersAndTradesAndPrintsSmallPricesPlainly() {
        load("Poloniex", "XRP/BTC", 900);
        check(900, 22, 0.0000694839, true, 0.0000695179, 0.0000694281);
        // Prices under 0.001 keep their digits (they printed as "6.951790" and "6.94839").
        assertEquals("0.000069", OrdersData.getInstance().getAsk(0).getPrice());
        assertEquals("0.00006", TradesData.getInstance().get(0).getPriceStr());
    }

    @Test
    public void anIntervalSwitchDropsTheRunningLoad() throws Exception {
        load("Poloniex", "XRP/BTC", 300);
        CandlesData data = CandlesData.getInstance();
        data.get(data.lastIndex() - 300);
        data.update(600, "Poloniex", "XRP/BTC");
        Thread.sleep(1000);
        // None of the old interval's candles reached the new one's store.
        assertEquals(Integer.MAX_VALUE, CandlesData.firstIndex());
    }

    @Test
    public void krakenLoadsCandlesOrdersAndTrades() {
        load("Kraken", "BTC/USD", 1800);
        check(1800, 19, 6510.45, false, 6513.53, 6506.77);
    }

    @Test
    public void okCoinLoadsCandlesOrdersAndTrades() {
        load("OKCoin", "BTC/USD", 3600);
        check(3600, 16, 6507.84, true, 6511.13, 6505.15);
    }
}
