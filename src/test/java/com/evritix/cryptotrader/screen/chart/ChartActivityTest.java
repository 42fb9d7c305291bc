/*
 * Robolectric tests of ChartActivity for the kraken BTC/USD market, run against the market-data
 * servers from StandIns. open() starts the screen through ChartActivity.start and then reads the
 * ChartViewModel the activity holds. waitForData polls until the order book and the candles are
 * both loaded and the candle state is CONTENT. The touch helpers feed hand-timed MotionEvents to
 * the sliding panel to drag the order book aside, scroll the plot and long-press for a candle
 * snippet. The tests cover the initial data, the exchange tabs and favourite star, period picking,
 * dragging, a failed poll, and error panes with retry.
 */
package com.evritix.cryptotrader.screen.chart;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.Sizery;
import com.evritix.cryptotrader.common.StateLayout;
import com.evritix.cryptotrader.common.plot.OrdersView;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBook;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.screen.periods.Periods;
import com.evritix.cryptotrader.screen.periods.PeriodsActivity;
import com.evritix.cryptotrader.stubs.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

    private StandInServers servers;
    /**
     * Set only by open(). tearDown uses null to skip tests that never opened the screen.
     */
    private ActivityController<ChartActivity> controller;
    private ChartActivity activity;
    private ChartViewModel model;

    @Before
    public void setUp() {
        servers = StandIns.servers();
        // The 3-minute default, whatever an earlier test picked.
        DataModule.sessionStorage(RuntimeEnvironment.getApplication()).saveLastPickedPeriod(Periods.from(180));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the activity's lifecycle after each test that opened it, so it does not outlive
            // the test.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the chart for kraken BTC/USD through ChartActivity.start, as Markets and Details do. */
    private void open() {
        // A bare Activity acts as the caller, so the Intent that ChartActivity.start builds can be
        // captured rather than handcrafted.
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        ChartActivity.start(starter, "kraken", "btc", "usd");
        Intent intent = shadowOf(starter).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChartActivity.class, intent).setup();
        activity = controller.get();
        // ViewModelProviders returns the instance stored for this activity, so the test reads the
        // same model the screen uses.
        model = ViewModelProviders.of(activity).get(ChartViewModel.class);
    }

    private OrdersView orders() {
        return activity.findViewById(R.id.orders_view);
    }

    private List<CryptowatchCandle> candles() {
        ChartViewModel.ChartDataSet data = model.getChartDataSet().getValue();
        // Null until the first data set is posted.
        return data == null ? null : data.candles;
    }

    private void waitForData() {
        // The order book and the candles load separately, so both must be present, and the candle
        // view state must also have reached CONTENT.
        StandIns.waitFor(() -> orders().getOrderBook() != null && candles() != null
                && model.getCandlesViewState().getValue().state == ChartViewModel.ViewState.CONTENT);
    }

    /**
     * Down time of the current gesture. Every later event of a gesture must carry it, so touch()
     * records it on ACTION_DOWN.
     */
    private long downTime;

    private void touch(int action, float x, long time) {
        View panel = activity.findViewById(R.id.sliding_panel);
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        // Y stays fixed at 100 and the meta state at 0; only x and the event time vary.
        panel.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, 100, 0));
    }

    /** Drags slowly from one x to another, then holds still before lifting, so nothing flings. */
    private void drag(float from, float to) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from, now);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart split the distance evenly. From 10 to 700 each step adds 69,
            // giving x = 79, 148, … 700.
            touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, now + 20 * i);
        }
        // The last loop move lands on the target at 200 ms. Holding the same x until 400 ms and
        // lifting at that instant leaves near-zero velocity at release, so no fling follows.
        touch(MotionEvent.ACTION_MOVE, to, now + 400);
        touch(MotionEvent.ACTION_UP, to, now + 400);
        // Runs the queued main-looper work so the panel and the plot have settled before the
        // caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses at x; returns the snippet shown, then releases (which hides it). */
    private String longPress(float x) {
        touch(MotionEvent.ACTION_DOWN, x, SystemClock.uptimeMillis());
        // Advancing the looper clock by a second, while the finger is still down, passes the
        // platform long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView snippet = activity.findViewById(R.id.tv_snippet);
        assertEquals(View.VISIBLE, snippet.getVisibility());
        String text = snippet.getText().toString();
        touch(MotionEvent.ACTION_UP, x, SystemClock.uptimeMillis());
        assertEquals(View.GONE, snippet.getVisibility());
        return text;
    }

    private long snippetTime(String snippet) throws Exception {
        // The offset 6 is the length of "Date: ". The text from there must start with a date in
        // the MM/dd/yy, HH:mm:ss pattern, or parse throws.
        String date = snippet.substring(snippet.indexOf("Date: ") + 6);
        return new SimpleDateFormat("MM/dd/yy, HH:mm:ss").parse(date).getTime();
    }

    /** Picks a period in the picker opened by the period button, and comes back to the chart. */
    private void pickPeriod(int position) {
        activity.findViewById(R.id.btn_period).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PeriodsActivity.class.getName(), intent.getComponent().getClassName());
        // Before the picker opens, the chart is paused and stopped. It is restarted afterwards, so
        // onRestart and onResume run as they do when returning from the picker.
        controller.pause().stop();
        Activity picker = Robolectric.buildActivity(PeriodsActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.currencies_list);
        // The picker lists 12 periods. The tests pick position 0 for 60 s and position 9 for 86400
        // s.
        assertEquals(12, list.getAdapter().getItemCount());
        // Scrolling and then idling lays the row out, so that findViewHolderForAdapterPosition
        // does not return null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(picker.isFinishing());
        controller.restart().resume();
    }

    @Test
    public void opensWithTheOrderBookAndTheCandlesWithTheirIndicators() {
        open();
        waitForData();

        assertEquals("BTC/USD", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        CryptowatchOrderBook book = orders().getOrderBook();
        assertEquals(5, book.getAsks().size());
        assertEquals(5, book.getBids().size());
        // Best ask 6513.53 sits above best bid 6506.77, a spread of 6.76, which shows the sides
        // are not swapped.
        assertEquals(6513.53, book.getAsks().get(0).getPrice().doubleValue(), 1e-9);
        assertEquals(6506.77, book.getBids().get(0).getPrice().doubleValue(), 1e-9);

        // 3-minute candles, newest first, each with its EMAs and MACD; gaps hold the last close.
        List<CryptowatchCandle> candles = candles();
        assertEquals(500, candles.size());
        // Adjacent timestamps differ by 180 s, so index 0 is one 3-minute step newer than index 1.
        assertEquals(180, candles.get(0).getTimestamp() - candles.get(1).getTimestamp());
        // A positive sign on every close rules out zero closes anywhere in the 500 candles. Any
        // positive volume shows that traded candles are present.
        assertTrue(candles.stream().allMatch(candle -> candle.getEndPrice().signum() > 0));
        assertTrue(candles.stream().anyMatch(candle -> candle.getVolume() > 0));
        List<CryptowatchEMA> emas = model.getChartDataSet().getValue().emas;
        assertEquals(500, emas.size());
        assertTrue(emas.stream().anyMatch(ema -> ema.getMACD() != 0 && ema.getSignal() != 0));
        assertNotNull(model.getLastPrice().getValue().lastPrice);

        // Both panes draw what they hold.
        View screen = activity.getWindow().getDecorView();
        // Draws the decor view into an off-screen bitmap the size of the screen. This part passes
        // if drawing both panes with the loaded data throws nothing.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        // Price labels for a step between 0.5 and 1, and the width of a number of 12 characters.
        assertEquals("7.2", Formats.plotPriceLabel(7.2, 0.75));
        assertEquals("7.25", Formats.plotPriceSnippet(7.25, 0.75));
        Paint paint = new Paint();
        // With a delta of 0, digitsTextWidth must equal the paint's own measurement of this string
        // exactly.
        assertEquals(paint.measureText("0.0001234567"), Sizery.digitsTextWidth("0.0001234567", paint), 0);
    }

    @Test
    public void exchangeTabsSwitchTheDataAndTheStarTogglesTheFavouritePair() {
        open();
        waitForData();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // The kraken tab starts selected because the chart was opened for kraken.
        assertEquals("KRAKEN", ((TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()).getText());

        // Index 2 of the three tabs is bitstamp. The wait keys on bitstamp's best ask of 6517.9,
        // so it cannot pass while kraken's 6513.53 is still shown.
        tabs.getTabAt(2).select();
        assertEquals("bitstamp", model.getExchange());
        StandIns.waitFor(() -> orders().getOrderBook() != null
                && orders().getOrderBook().getAsks().get(0).getPrice().doubleValue() == 6517.9);
        waitForData();

        ImageButton star = activity.findViewById(R.id.btn_favorite);
        // Reads the starting state first, so the test holds whether or not the pair begins as a
        // favourite. Two clicks must flip the state and then flip it back.
        boolean faved = DataModule.subscriptionsService(activity).isFavourite("bitstamp", "btc", "usd");
        star.performClick();
        assertEquals(!faved, DataModule.subscriptionsService(activity).isFavourite("bitstamp", "btc", "usd"));
        // The icon shows the new state: it is off when the pair was a favourite before the click.
        assertEquals(faved ? R.drawable.ic_favorite_star_off : R.drawable.ic_favorite_star_on,
                shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(faved, DataModule.subscriptionsService(activity).isFavourite("bitstamp", "btc", "usd"));
    }

    @Test
    public void aPickedPeriodIsSavedAndReloadsTheChartFromLongerToShorterAndBack() {
        open();
        waitForData();
        // Longest, shortest, then longest again: each pick differs from the one before, so candle
        // spacing left over from the last period cannot satisfy the wait.
        int[] periods = {86400, 60, 86400};
        int[] positions = {9, 0, 9};
        for (int i = 0; i < periods.length; i++) {
            int period = periods[i];
            // Scrolled deep into the series before each pick.
            drag(10, 700);
            pickPeriod(positions[i]);
            assertEquals(period, DataModule.sessionStorage(activity).getLastPickedPeriod().getValue());
            assertEquals(Periods.from(period).getLabelRes(), model.getPeriod().getValue().getLabelRes());
            // Passes only once candles spaced by the newly picked period are posted and the chart
            // is visible again.
            StandIns.waitFor(() -> candles() != null && candles().size() > 1
                    && candles().get(0).getTimestamp() - candles().get(1).getTimestamp() == period
                    && activity.findViewById(R.id.chart).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(Periods.from(period).getLabelRes()),
                    ((TextView) activity.findViewById(R.id.btn_period)).getText().toString());
            // The last price shown over the order book is the newest close.
            assertEquals(candles().get(0).getEndPrice(), model.getLastPrice().getValue().lastPrice);
        }
    }

    @Test
    public void longPressShowsTheCandleSnippetAndDraggingRevealsOlderCandles() throws Exception {
        open();
        waitForData();
        // Without any scrolling, the press at x 100 reads a candle from the current end of the
        // series. Its snippet starts with "O: " and has a "V: " line.
        String newest = longPress(100);
        assertTrue(newest, newest.startsWith("O: ") && newest.contains("\nV: "));

        // Slides the order book away, then scrolls the plot back in time.
        drag(10, 300);
        String older = longPress(100);
        assertNotEquals(newest, older);
        // A parsed time earlier than the first shows that the drag moved the view back in time.
        assertTrue(snippetTime(older) < snippetTime(newest));
    }

    @Test
    public void aDragInStepsOfAPixelAndAHalfSlidesTheOrderBookTheWholeWay() {
        open();
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 10, now);
        for (int i = 0; i <= 20; i++) {
            // After the down at 10, x runs 40, 41.5, … 70 over 21 moves 20 ms apart, a total
            // travel of 60 px. The orders pane must translate by the full 60, so the half-pixel
            // steps add up rather than being dropped.
            touch(MotionEvent.ACTION_MOVE, 40 + 1.5f * i, now + 20 * (i + 1));
        }
        // Checked with a delta of 0 and before any lift, so the pane must follow the finger during
        // the move itself.
        assertEquals(60, activity.findViewById(R.id.state_layout_orders).getTranslationX(), 0);
    }

    @Test
    public void aFailedPollKeepsWhatIsShownAndPollingGoesOn() throws Exception {
        open();
        waitForData();
        // Keeps the current objects. The final check compares identity, so only newly loaded
        // instances satisfy it.
        CryptowatchOrderBook book = orders().getOrderBook();
        List<CryptowatchCandle> candles = candles();
        // Down for the next polls, 5 s on, and up again before the ones after.
        servers.setMarketDataUp(false);
        Thread.sleep(6000);
        servers.setMarketDataUp(true);
        // Only new instances pass the != check, which shows that polling went on after the outage.
        StandIns.waitFor(() -> orders().getOrderBook() != book && candles() != candles);
    }

    @Test
    public void withMarketDataDownEachPaneShowsItsErrorAndRetryRecovers() {
        // Set before open() so that the very first loads of both panes fail.
        servers.setMarketDataUp(false);
        open();
        StateLayout ordersPane = activity.findViewById(R.id.state_layout_orders);
        StateLayout plotPane = activity.findViewById(R.id.state_layout_plot);
        StandIns.waitFor(() -> ordersPane.getButtonRetry().getVisibility() == View.VISIBLE
                && plotPane.getButtonRetry().getVisibility() == View.VISIBLE);
        // The first child of each StateLayout holds its error text, and each pane shows its own
        // message.
        assertEquals(activity.getString(R.string.error_loading_orders), ((TextView) ordersPane.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.error_loading_candles), ((TextView) plotPane.getChildAt(0)).getText().toString());

        servers.setMarketDataUp(true);
        // Each pane retries on its own, so both buttons are clicked before waiting for data.
        ordersPane.getButtonRetry().performClick();
        plotPane.getButtonRetry().performClick();
        waitForData();
        assertEquals(View.VISIBLE, orders().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chart).getVisibility());
        assertEquals(View.GONE, ordersPane.getButtonRetry().getVisibility());
    }
}
