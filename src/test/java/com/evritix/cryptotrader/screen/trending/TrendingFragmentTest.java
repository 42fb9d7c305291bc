/*
 * Exercises the Trending tab, which MainActivity shows on start, against StandInServers. It covers
 * the All coins page, the Favorites page, pull-to-refresh, swipe-to-remove with undo,
 * drag-to-reorder and scroll-to-top on reselect. Expected values are fetched straight from the
 * backend with OkHttp, parsed with Gson and passed through Formats before being compared with the
 * row texts. Gestures are simulated by dispatching MotionEvents to the lists and advancing the
 * main looper's clock between steps. Most checks go through StandIns.waitFor because data arrives
 * asynchronously. Each test must call open(), since tearDown destroys the controller it sets.
 */
package com.evritix.cryptotrader.screen.trending;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.screen.currency_details.CurrencyDetailsActivity;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Trending tab driven as a user does, in MainActivity, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class TrendingFragmentTest {

    private StandInServers servers;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        servers = StandIns.servers();
    }

    @After
    public void tearDown() {
        // Destroys the activity from the last open(); in the favourites test that is the reopened
        // instance.
        controller.pause().stop().destroy();
    }

    @Test
    public void allCoinsShowsServedCoinsCapAndUpdateTimeAndTapOpensDetails() throws Exception {
        // Fetched before the app opens. Row 0 is expected to show the first rate entry, so the app
        // must keep the server's order; limit=50 matches the 50 rows waited for.
        JsonObject top = backend("api/v1/currencies/rates?limit=50").getAsJsonArray().get(0).getAsJsonObject();
        double cap = backend("api/v1/currencies/global").getAsJsonObject().get("total_market_cap_usd").getAsDouble();
        open();
        waitForRows(allCoins(), 50);
        // The Favorites placeholder is visible because nothing has been starred yet.
        StandIns.waitFor(() -> placeholder().getVisibility() == View.VISIBLE);
        View row = row(allCoins(), 0);
        assertEquals(top.get("name").getAsString().toUpperCase(), text(row, R.id.tv_title));
        assertEquals("$" + Formats.listsPriceLabels(top.get("price_usd").getAsString()),
                text(row, R.id.tv_value));
        assertEquals(Formats.priceChangeLabel(top.get("percent_change_24h").getAsString(), top.get("price_usd").getAsString(), "$"),
                text(row, R.id.tv_change));
        // Icons are compared by the drawable resource id Robolectric recorded. Both start off
        // because no favourite or subscription exists yet.
        assertEquals(R.drawable.ic_favorite_star_off, icon(row, R.id.btn_favorite));
        assertEquals(R.drawable.ic_notification_bell_off, icon(row, R.id.btn_notification));
        assertEquals("$" + Formats.formatCurrencyDetailsPrice(cap),
                text(activity.findViewById(R.id.root_layout), R.id.tv_total_cap));
        // Only the prefix is checked, since the time itself varies.
        assertTrue(text(activity.findViewById(R.id.root_layout), R.id.tv_update_time).startsWith("Updated "));

        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurrencyDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The details screen gets the coin through the currencyId extra, which must equal the
        // backend's id.
        assertEquals(top.get("id").getAsString(), started.getStringExtra("currencyId"));
    }

    @Test
    public void withBackendDownSnackbarOffersRetryAndPullOrRetryReloads() throws Exception {
        servers.setBackendUp(false);
        open();
        // The snackbar is looked up in the decor view, where it is attached, not inside the tab's
        // layout.
        waitForSnackbar("Check your network connection and try again");
        assertEquals("Retry", text(activity.getWindow().getDecorView(), R.id.snackbar_action));
        assertEquals(0, allCoins().getAdapter().getItemCount());

        // The first snackbar's text view is kept, so the wait below can tell a new snackbar from
        // the old one after the pull.
        View first = activity.findViewById(R.id.snackbar_text);
        pullToRefresh();
        StandIns.waitFor(() -> first != activity.findViewById(R.id.snackbar_text));
        waitForSnackbar("Check your network connection and try again");

        servers.setBackendUp(true);
        // Retry on the latest snackbar reloads, and 50 rows prove the fetch succeeded.
        activity.findViewById(R.id.snackbar_action).performClick();
        waitForRows(allCoins(), 50);
    }

    @Test
    public void starAndBellSwitchFavoriteAndServerAlert() {
        open();
        waitForRows(allCoins(), 50);
        // The device token is the key under which the server stores this app's subscriptions.
        String device = SessionStorage.getDeviceToken(activity);
        String first = coinId(allCoins(), 0);

        // Starring a coin adds it to Favorites, subscribes it on the server and turns its bell on,
        // and all three are awaited together.
        row(allCoins(), 0).findViewById(R.id.btn_favorite).performClick();
        // The bell turns on when the app hears back, which may be after the backend has stored it.
        StandIns.waitFor(() -> favorites().getAdapter().getItemCount() == 1
                && servers.subscriptionsOf(device).contains(first)
                && icon(row(allCoins(), 0), R.id.btn_notification) == R.drawable.ic_notification_bell_on);
        assertEquals(first, coinId(favorites(), 0));
        // The placeholder is hidden while Favorites has a row.
        assertEquals(View.INVISIBLE, placeholder().getVisibility());
        assertEquals(R.drawable.ic_favorite_star_on, icon(row(allCoins(), 0), R.id.btn_favorite));

        row(allCoins(), 0).findViewById(R.id.btn_favorite).performClick();
        StandIns.waitFor(() -> favorites().getAdapter().getItemCount() == 0 && placeholder().getVisibility() == View.VISIBLE);

        String second = coinId(allCoins(), 1);
        // The bell toggles the server subscription of the second coin; two clicks add it and then
        // remove it.
        row(allCoins(), 1).findViewById(R.id.btn_notification).performClick();
        StandIns.waitFor(() -> servers.subscriptionsOf(device).contains(second));
        row(allCoins(), 1).findViewById(R.id.btn_notification).performClick();
        StandIns.waitFor(() -> !servers.subscriptionsOf(device).contains(second));
    }

    @Test
    public void favoritesSwipeUndoAndDragOrderSurvivesReopening() {
        open();
        waitForRows(allCoins(), 50);
        String a = coinId(allCoins(), 0), b = coinId(allCoins(), 1), c = coinId(allCoins(), 2);
        // Stars the first three coins, idling 100 ms between clicks so each click is handled
        // before the next.
        for (int i = 0; i < 3; i++) {
            row(allCoins(), i).findViewById(R.id.btn_favorite).performClick();
            idle(100);
        }
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The newest favourite comes first: starring a, b, c gives the order c, b, a.
        waitForOrder(c, b, a);

        // The name is read before the swipe, while b is still at position 1, so the removal
        // message can be matched.
        String name = ((FavoritesAdapter) favorites().getAdapter()).getCurrencies().get(1).getName();
        swipe(favorites(), 1);
        waitForSnackbar(name + " has been removed from favorites");
        // The removal applies at once, before any undo.
        assertEquals(Arrays.asList(c, a), order());
        // Undo puts b back in its old place.
        activity.findViewById(R.id.snackbar_action).performClick();
        waitForOrder(c, b, a);

        // One drag step over two rows: the rows in between keep their order, and the drop is saved.
        drag(favorites(), 2, 0, () -> assertEquals(Arrays.asList(a, c, b), order()));
        waitForOrder(a, c, b);

        // Destroying and reopening proves the dragged order was saved and that the app returns to
        // the Favorites page, index 1.
        controller.pause().stop().destroy();
        open();
        StandIns.waitFor(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        waitForOrder(a, c, b);
    }

    @Test
    public void reselectingTheTabScrollsToTop() {
        open();
        waitForRows(allCoins(), 50);
        // Scrolling to row 40 of 50 moves the first visible position above 0 before the reselect.
        allCoins().scrollToPosition(40);
        idle(100);
        assertTrue(firstVisible(allCoins()) > 0);

        // Clicking the already selected Trending item is what counts as a reselect here.
        activity.findViewById(R.id.navigation_trending).performClick();
        StandIns.waitFor(() -> {
            idle(100);
            return firstVisible(allCoins()) == 0;
        });
    }

    // --- driving the screen ---

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView allCoins() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The All coins page is the first direct RecyclerView child of the pager; with none,
            // the test fails with an AssertionError.
            if (pager.getChildAt(i) instanceof RecyclerView) return (RecyclerView) pager.getChildAt(i);
        }
        throw new AssertionError("no All coins page");
    }

    private RecyclerView favorites() {
        return activity.findViewById(R.id.favorites_recycler_view);
    }

    private View placeholder() {
        return activity.findViewById(R.id.empty_favorites_list_placeholder);
    }

    private static void waitForRows(RecyclerView list, int count) {
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    private void waitForOrder(String... ids) {
        StandIns.waitFor(() -> {
            // Each try idles 50 ms so moves and saves can settle before the order is read.
            idle(50);
            return Arrays.asList(ids).equals(order());
        });
    }

    private List<String> order() {
        RecyclerView list = favorites();
        String[] ids = new String[list.getAdapter().getItemCount()];
        // Ids come from the adapter's data, so every favourite is included, laid out or not.
        for (int i = 0; i < ids.length; i++) ids[i] = coinId(list, i);
        return Arrays.asList(ids);
    }

    private static String coinId(RecyclerView list, int position) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Any adapter other than AllCoinsAdapter is cast to FavoritesAdapter.
        return adapter instanceof AllCoinsAdapter ? ((AllCoinsAdapter) adapter).getCurrencies().get(position).getId()
                : ((FavoritesAdapter) adapter).getCurrencies().get(position).getId();
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so a pending layout runs; a position that isn't laid out has no holder, and
        // the call then throws NullPointerException.
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int firstVisible(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void waitForSnackbar(String message) {
        StandIns.waitFor(() -> {
            TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            // The snackbar must be shown and its text must match exactly, so an old or hidden
            // snackbar doesn't count.
            return text != null && text.isShown() && message.equals(text.getText().toString());
        });
    }

    /** The list is pulled down: the layout, enabled, reports the refresh to its listener. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        // A disabled layout would not refresh on a real pull, so this is checked before the
        // listener is called.
        assertTrue(layout.isEnabled());
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly instead of simulating a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A finger swipes the row to the end side. */
    private static void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        // The gesture runs along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        // x runs from 20 to 280 in growing steps, 20 ms apart through gesture(), which gives the
        // swipe both distance and speed.
        gesture(list, new float[][]{{20, y}, {40, y}, {80, y}, {160, y}, {280, y}});
        // One second lets the swipe animation finish and the removal apply.
        idle(1000);
    }

    /**
     * A finger long-presses the row, moves it up over the rows to the target in one step (kept
     * inside the list, which would otherwise auto-scroll), then drops it.
     */
    private static void drag(RecyclerView list, int from, int to, Runnable whileHeld) {
        View source = row(list, from), target = row(list, to);
        float x = list.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // For a target above the source, dy is negative: the target's top minus the source's top,
        // less 2 px. The row lands just over the target's top and stays inside the list.
        float dy = target.getTop() - source.getTop() - 2;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, x, y);
        // Holding for the long-press timeout plus the tap timeout plus 100 ms starts the drag.
        idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        touch(list, MotionEvent.ACTION_MOVE, down, x, y - 1);
        touch(list, MotionEvent.ACTION_MOVE, down, x, y + dy);
        idle(100);
        // whileHeld runs before the finger lifts, so the order can be checked in the middle of the
        // drag.
        whileHeld.run();
        touch(list, MotionEvent.ACTION_UP, down, x, y + dy);
        // One second lets the drop settle and the new order be saved.
        idle(1000);
    }

    private static void gesture(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++) {
            idle(20);
            touch(view, MotionEvent.ACTION_MOVE, down, points[i][0], points[i][1]);
        }
        idle(20);
        float[] last = points[points.length - 1];
        touch(view, MotionEvent.ACTION_UP, down, last[0], last[1]);
    }

    private static void touch(View view, int action, long down, float x, float y) {
        // Every event carries its gesture's down time, and the current uptime is its event time.
        // Each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static com.google.gson.JsonElement backend(String path) throws Exception {
        // path is appended directly to the base URL from the system property, so that URL must end
        // with "/".
        String url = System.getProperty("cryptotrader.backend_url") + path;
        // try-with-resources closes the response after its body is read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return new JsonParser().parse(response.body().string());
        }
    }
}
