package com.evritix.cryptotrader.chartview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.datamodels.CandlesData;
import com.evritix.cryptotrader.datamodels.OrdersData;
import com.evritix.cryptotrader.datamodels.TradesData;
import com.evritix.cryptotrader.screen.market_details.MarketDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    private ActivityController<MarketDetailsActivity> controller;
    private ChartView chart;
    private GraphView graph;
    private ChartViewState state;

    /** What a view drew: its texts, and the paints of its rectangles and lines with their ends. */
    private static class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Paint> rects = new ArrayList<>();
        final List<Paint> lines = new ArrayList<>();
        final List<float[]> lineEnds = new ArrayList<>();

        Drawn(View view) {
            super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(paint);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(paint);
            lineEnds.add(new float[]{startX, startY, stopX, stopY});
        }
    }

    @Before
    public void setUp() {
        StandIns.servers();
    }

    @After
    public void tearDown() {
        chart.unsubscribeModel();
        controller.pause().stop().destroy();
    }

    /**
     * MarketDetailsActivity.start opens the screen; a caller updates the models for a Poloniex
     * pair and subscribes the chart. Each test takes its own interval: the models are
     * process-wide, and the chart takes up a new interval only.
     */
    private void open(int interval, String pair) {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        MarketDetailsActivity.start(starter);
        Intent intent = shadowOf(starter).getNextStartedActivity();
        controller = Robolectric.buildActivity(MarketDetailsActivity.class, intent).setup();
        chart = controller.get().findViewById(R.id.chart_view);
        graph = (GraphView) chart.getChildAt(2);
        state = graph.state;

        assertTrue(new Drawn(chart).texts.contains(chart.getContext().getString(R.string.loading_candles)));
        CandlesData.getInstance().update(interval, "Poloniex", pair);
        OrdersData.getInstance().update("Poloniex", pair);
        TradesData.getInstance().update("Poloniex", pair);
        chart.subscribeModel();
        // Drawn as the screen would be, frame after frame: the graph asks for the candles it shows.
        StandIns.waitFor(() -> new Drawn(chart) != null && CandlesData.loaded && chart.getChildCount() == 4
                && TradesData.getInstance().size() > 0
                && CandlesData.getInstance().getEMA(state.lastVisibleCandle).getSignal() != 0);
    }

    private long downTime;

    private void touch(int action, float x, float y, long time) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /** Drags slowly from one x to another, then holds still before lifting, so nothing flings. */
    private void drag(float from, float to) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from, 100, now);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 100, now + 20 * i);
        }
        touch(MotionEvent.ACTION_MOVE, to, 100, now + 400);
        touch(MotionEvent.ACTION_UP, to, 100, now + 400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsCandlesHistogramOrdersAndTradesOfTheSubscribedModels() {
        open(300, "ETH/BTC");
        // Candles (EMA 12 yellow, 26 blue) with price labels, the dates, and no loading label.
        Drawn drawn = new Drawn(chart);
        assertFalse(drawn.texts.contains(chart.getContext().getString(R.string.loading_candles)));
        assertTrue(drawn.rects.contains(state.getCandleUpPaint()) || drawn.rects.contains(state.getCandleDownPaint()));
        assertTrue(drawn.lines.contains(state.getYellowCurvePaint()) && drawn.lines.contains(state.getBlueCurvePaint()));
        assertTrue(drawn.texts.stream().anyMatch(text -> text.matches("0\\.0\\d+")));

        // The MACD histogram under them: bars with the MACD and signal curves.
        Drawn histogram = new Drawn(chart.getChildAt(3));
        assertTrue(histogram.rects.contains(state.getCandleUpPaint()) || histogram.rects.contains(state.getCandleDownPaint()));
        assertTrue(histogram.lines.contains(state.getYellowCurvePaint()) && histogram.lines.contains(state.getBlueCurvePaint()));

        // The order book around the last price, and the last trades, newest first.
        // (The last price comes on the main thread after the trades are kept.)
        StandIns.waitFor(() -> new Drawn(chart.getChildAt(0)).texts.contains("฿" + TradesData.getInstance().get(0).getPrice()));
        List<String> orders = new Drawn(chart.getChildAt(0)).texts;
        assertTrue(orders.contains(OrdersData.getInstance().getAsk(0).getPrice()));
        assertTrue(orders.contains(OrdersData.getInstance().getBid(0).getPrice()));
        List<String> trades = new Drawn(chart.getChildAt(1)).texts;
        assertEquals(TradesData.getInstance().get(0).getDateStr(), trades.get(0));
        assertEquals(TradesData.getInstance().get(0).getPriceStr(), trades.get(1));
    }

    @Test
    public void dragClosesThePanelThenScrollsBackAndLongPressShowsTheInfoLines() {
        open(600, "ETH/BTC");
        int panel = chart.getWidth() - graph.getWidth();
        int newest = CandlesData.getInstance().lastIndex();
        assertTrue(panel > 0);
        assertEquals(newest, state.lastVisibleCandle);

        // Dragging right first slides the orders and trades panel away, then shows older candles.
        drag(20, 300);
        assertEquals(chart.getWidth(), graph.getWidth());
        assertTrue(state.lastVisibleCandle < newest);

        // Dragging left comes back to the newest candle, then opens the panel again.
        drag(300, 20);
        drag(300, 20);
        assertEquals(newest, state.lastVisibleCandle);
        assertEquals(chart.getWidth() - panel, graph.getWidth());

        // A long press on the candles shows a crosshair that follows the finger and does not scroll.
        touch(MotionEvent.ACTION_DOWN, 50, 80, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, 90, 120, SystemClock.uptimeMillis());
        assertTrue(hasLine(new Drawn(graph), 0, 120, graph.getWidth(), 120));
        assertTrue(hasLine(new Drawn(graph), 90, 0, 90, graph.getHeight()));
        assertEquals(newest, state.lastVisibleCandle);
        touch(MotionEvent.ACTION_UP, 90, 120, SystemClock.uptimeMillis());
        assertFalse(hasLine(new Drawn(graph), 0, 120, graph.getWidth(), 120));
    }

    @Test
    public void aShortGraphOfAWideRangeDrawsAndItsLabelsFadeAlsoAtFastFrames() throws Exception {
        open(86400, "BTC/USDT");
        // First drawn too short for even the largest price step between its labels.
        GraphView fresh = new GraphView(chart.getContext(), state);
        fresh.layout(0, 0, graph.getWidth(), 40);
        Thread first = new Thread(() -> new Drawn(fresh));
        first.setDaemon(true);
        first.start();
        first.join(10_000);
        assertFalse(first.isAlive());

        // Taller, it takes a smaller step and fades its labels over, also with frames drawn
        // less than 15 ms apart.
        fresh.layout(0, 0, graph.getWidth(), 300);
        Thread.sleep(20);
        Drawn drawn = new Drawn(fresh);
        for (long end = System.currentTimeMillis() + 3000; state.getPricePaint().getAlpha() < 255
                && System.currentTimeMillis() < end; ) {
            fresh.draw(drawn);
        }
        assertEquals(255, state.getPricePaint().getAlpha());
    }

    private static boolean hasLine(Drawn drawn, float x1, float y1, float x2, float y2) {
        return drawn.lineEnds.stream().anyMatch(l -> l[0] == x1 && l[1] == y1 && l[2] == x2 && l[3] == y2);
    }
}
