/*
 * Drives the Markets tab end to end under Robolectric: each test starts MainActivity, switches to
 * the markets tab and reads the RecyclerView back as plain strings. The list is read in two ways:
 * rows() binds every adapter position afresh, and shown() reads only the children already laid
 * out. assertShownAsBound compares the two, so it fails when a toggle changed the adapter but left
 * a drawn row stale. pair() finds a row by its header and label and scrolls it into view, so
 * clicks land on a real view. newProcess runs after every test and inside the restart test; it
 * destroys the activity and sets DataModule's static fields to null.
 */
package com.evritix.cryptotrader.screen.markets;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.Summary;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.screen.chart.ChartActivity;
import com.evritix.cryptotrader.stubs.StandInServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Markets tab as a user meets it: opened from MainActivity against the stand-in servers. Rows
 * are read as text: a header ("KRAKEN"), an exchange cell ("BTC/USD", "*" when its favourite
 * corner shows) or a priced row ("KRAKEN BTC/USD 123.4").
 */
@RunWith(RobolectricTestRunner.class)
public class MarketsFragmentTest {

    /**
     * Used both to open the raw markets resource and to reach DataModule's summary store.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServers servers;
    private ActivityController<MainActivity> app;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.servers();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so the next test starts with no old activity and with
        // DataModule's static fields set to null.
        newProcess();
    }

    @Test
    public void listsEveryExchangeAndFavouritesAPairWithItsLivePrice() throws Exception {
        // With market data off, a favourite row shows dashes instead of a price. Before any
        // toggle, the list must equal the raw exchange sections exactly.
        servers.setMarketDataUp(false);
        openMarkets();
        assertEquals(exchangeRows(), rows());

        // A long click toggles the favourite. The pair then appears under a FAVORITES header at
        // the top, and its exchange cell gains the "*" corner.
        pair("KRAKEN", "BTC/USD").performLongClick();
        idle();
        List<String> rows = rows();
        assertEquals(Arrays.asList("FAVORITES", "KRAKEN BTC/USD — —"), rows.subList(0, 2));
        // Searching from the KRAKEN header onward keeps a BTC/USD cell in another exchange's
        // section from matching.
        assertTrue(rows.subList(rows.indexOf("KRAKEN"), rows.size()).contains("BTC/USD *"));

        // The next poll, while the tab is shown, brings the stand-in's summary to the row.
        servers.setMarketDataUp(true);
        // Scrolling to the top keeps the favourite row laid out; shown() only sees laid-out
        // children.
        list.scrollToPosition(0);
        MarketPair pair = new MarketPair("kraken", "btc", "usd");
        // Each try idles first so the poll and the redraw can run. It succeeds once the store
        // holds a summary for the pair and the laid-out row shows that price through
        // Formats.listsPriceLabels.
        StandIns.waitFor(() -> {
            idle();
            Summary summary = DataModule.summaries(context).summaryFor(pair);
            return summary != null && shown().contains("KRAKEN BTC/USD " + Formats.listsPriceLabels(summary.getLastPrice()));
        });

        // A second long click removes the favourite, so the list falls back to the plain exchange
        // sections.
        pair("KRAKEN", "BTC/USD").performLongClick();
        idle();
        assertEquals(exchangeRows(), rows());
        assertShownAsBound();
    }

    @Test
    public void searchNarrowsTogglesFavouritesWhileFilteredAndClearingRestores() throws Exception {
        openMarkets();
        pair("BITFINEX", "BTC/USD").performLongClick();
        MarketsFragment fragment = fragment();
        // The search action is run through the toolbar menu before et_search is looked up in the
        // toolbar.
        fragment.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        TextView search = fragment.toolbar.findViewById(R.id.et_search);
        // With "eth/b", only the ETH/BTC cells of BITFINEX and POLONIEX stay in the list. The
        // BITFINEX BTC/USD favourite starred at the start is filtered out, and its FAVORITES
        // header goes with it.
        search.setText("eth/b");
        idle();
        assertEquals(Arrays.asList("BITFINEX", "ETH/BTC", "POLONIEX", "ETH/BTC"), rows());

        // The Favorites header appears and goes with the filtered-in favourite.
        pair("POLONIEX", "ETH/BTC").performLongClick();
        idle();
        // withoutPrice masks the price column, so this check holds whether or not a summary has
        // arrived.
        assertEquals(Arrays.asList("FAVORITES", "POLONIEX ETH/BTC — —", "BITFINEX", "ETH/BTC", "POLONIEX", "ETH/BTC *"),
                withoutPrice(shown()));
        // Long-clicking the row under FAVORITES unfavourites it, and the header goes because no
        // favourite matches the filter any more.
        pair("FAVORITES", "POLONIEX ETH/BTC").performLongClick();
        idle();
        assertEquals(Arrays.asList("BITFINEX", "ETH/BTC", "POLONIEX", "ETH/BTC"), shown());
        assertShownAsBound();

        fragment.toolbar.findViewById(R.id.action_clear).performClick();
        idle();
        // The expected list is FAVORITES with the BITFINEX row, then every exchange section.
        // indexOf stars the first BTC/USD cell, so this holds only if that cell belongs to
        // BITFINEX.
        List<String> all = new ArrayList<>(Arrays.asList("FAVORITES", "BITFINEX BTC/USD — —"));
        all.addAll(exchangeRows());
        all.set(all.indexOf("BTC/USD"), "BTC/USD *");
        assertEquals(all, withoutPrice(rows()));
    }

    @Test
    public void tapOpensChartAndStaysRecentAfterRestartAndReselectScrollsToTop() throws Exception {
        openMarkets();
        // A plain click starts ChartActivity with the exchange and both currencies as lowercase
        // extras. The restart below shows the click also stored the pair as recent.
        pair("BITFINEX", "BTC/USD").performClick();
        Intent chart = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("bitfinex", chart.getStringExtra(ChartActivity.EXCHANGE));
        assertEquals("btc", chart.getStringExtra(ChartActivity.LEFT));
        assertEquals("usd", chart.getStringExtra(ChartActivity.RIGHT));

        // Restarting with DataModule's fields set to null shows that the RECENT section is read
        // back from preferences, not held in memory.
        newProcess();
        openMarkets();
        assertEquals(Arrays.asList("RECENT", "BITFINEX BTC/USD — —", "BITFINEX", "BTC/USD"), withoutPrice(rows()).subList(0, 4));

        // The Recent row is read back from the preferences; toggling it redraws the exchange cell on screen.
        pair("RECENT", "BITFINEX BTC/USD").performLongClick();
        idle();
        // Once favourited, the pair is listed under both FAVORITES and RECENT, and the BITFINEX
        // cell is starred.
        assertEquals(Arrays.asList("FAVORITES", "BITFINEX BTC/USD — —", "RECENT", "BITFINEX BTC/USD — —", "BITFINEX", "BTC/USD *"),
                withoutPrice(rows()).subList(0, 6));
        assertTrue(shown().contains("BTC/USD *"));
        assertShownAsBound();
        pair("RECENT", "BITFINEX BTC/USD").performLongClick();
        idle();
        assertEquals(Arrays.asList("RECENT", "BITFINEX BTC/USD — —", "BITFINEX", "BTC/USD"), withoutPrice(rows()).subList(0, 4));
        assertTrue(shown().contains("BTC/USD"));
        assertShownAsBound();

        // The list is scrolled to its last item, then the Markets navigation item is selected
        // again; the first fully visible position must return to 0.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        BottomNavigationView navigation = app.get().findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_markets);
        idle();
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    /** A new process: the app's shared instances are dropped, so the next start reads the preferences again. */
    private void newProcess() throws Exception {
        // The old activity is paused, stopped and destroyed before the statics are cleared.
        if (app != null) {
            app.pause().stop().destroy();
        }
        // Every static field of DataModule is set to null, whatever its type.
        for (Field field : DataModule.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private void openMarkets() {
        // setup() takes the activity through create, start and resume before the tab is switched.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        BottomNavigationView navigation = app.get().findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_markets);
        // The list is taken from the fragment in R.id.container right after the switch, and every
        // helper below reads this one RecyclerView.
        list = fragment().recyclerView;
        idle();
    }

    private MarketsFragment fragment() {
        return (MarketsFragment) app.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs everything that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Every row of the list, bound by the screen's adapter. */
    @SuppressWarnings("unchecked")
    private List<String> rows() {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, so the result is what the
            // adapter would draw now, whatever is laid out or recycled.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView));
        }
        return rows;
    }

    /** The rows the list has laid out, in order. */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** The exchange cell (or priced row) starting with label under the given header, scrolled into view. */
    private View pair(String header, String label) {
        List<String> rows = rows();
        // Starts one row past the header; if the header is absent, indexOf gives -1 and the search
        // starts at row 0. If no row matches, get runs past the end and throws
        // IndexOutOfBoundsException.
        int position = rows.indexOf(header) + 1;
        while (!rows.get(position).startsWith(label)) {
            position++;
        }
        list.scrollToPosition(position);
        idle();
        // Scrolling and idling first make the holder for that position exist, so its view can be
        // clicked.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The laid-out rows are the ones the adapter binds at their positions. */
    private void assertShownAsBound() {
        // Offsets the bound rows by the adapter position of the first laid-out child, so exactly
        // the visible window is compared.
        int first = list.getChildAdapterPosition(list.getChildAt(0));
        assertEquals(withoutPrice(rows()).subList(first, first + list.getChildCount()), withoutPrice(shown()));
    }

    private static String text(View view) {
        // A bare TextView reads as its own text. A ViewGroup joins its visible children and writes
        // "*" for any child that is not text, so "BTC/USD *" means the favourite corner is
        // showing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                text.append(child instanceof TextView ? ((TextView) child).getText() : "*").append(' ');
            }
        }
        return text.toString().trim();
    }

    /** Priced rows as "EXCHANGE PAIR — —", whatever price they show. */
    private static List<String> withoutPrice(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            String[] parts = row.split(" ");
            // A row with more than two words that does not end in "*" counts as priced, so "KRAKEN
            // BTC/USD 123.4" becomes "KRAKEN BTC/USD — —". Headers and two-word cells such as
            // "BTC/USD *" pass through unchanged.
            out.add(parts.length > 2 && !row.endsWith("*") ? parts[0] + " " + parts[1] + " — —" : row);
        }
        return out;
    }

    /** The exchange sections as res/raw/markets lists them. */
    private List<String> exchangeRows() throws Exception {
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.markets), "UTF-8");
        // The \A delimiter makes next() return the whole stream as a single token.
        JSONObject markets = new JSONObject(scanner.useDelimiter("\\A").next());
        List<String> rows = new ArrayList<>();
        // The expected section order is the order JSONObject.keys() yields, so the comparison with
        // the adapter relies on that order.
        for (Iterator<String> exchanges = markets.keys(); exchanges.hasNext(); ) {
            String exchange = exchanges.next();
            rows.add(exchange.toUpperCase());
            JSONArray pairs = markets.getJSONArray(exchange);
            for (int i = 0; i < pairs.length(); i++) {
                JSONObject pair = pairs.getJSONObject(i);
                // Each pair becomes "LEFT/RIGHT" in upper case: left btc and right usd give
                // "BTC/USD".
                rows.add((pair.getString("left") + "/" + pair.getString("right")).toUpperCase());
            }
        }
        return rows;
    }
}

