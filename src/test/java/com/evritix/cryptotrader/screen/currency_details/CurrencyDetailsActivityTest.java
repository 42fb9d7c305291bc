/*
 * Robolectric tests of CurrencyDetailsActivity against the backend servers from StandIns. setUp
 * loads the trending currencies through the repository that CurrencyDetailsViewModel creates, so
 * the coin opened by id is already stored. Each test then opens the screen with a CURRENCY_ID
 * extra. The tests cover the header, the price-history chart and market list, the error pane with
 * retry, the star and bell with their logged events, tapping and long-pressing market rows, and
 * parcelling a ViewEntity with its pairs. The helpers read text views, scroll rows into view, and
 * check that a click logs exactly the expected event.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.common.StateLayout;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.screen.chart.ChartActivity;
import com.evritix.cryptotrader.screen.currency_details.domain.ViewEntity;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDetailsActivityTest {
    private StandInServers servers;
    private Repository repository;

    @Before
    public void setUp() {
        servers = StandIns.servers();
        // The coin reaches Room the way Trending loads it.
        repository = new CurrencyDetailsViewModel().repository;
        // blockingGet waits for the fetch to finish, so every test starts with the trending coins
        // already saved.
        repository.fetchTrendingCurrencies().blockingGet();
    }

    private CurrencyDetailsActivity open(String currencyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrencyDetailsActivity.class)
                .putExtra(CurrencyDetailsActivity.CURRENCY_ID, currencyId);
        ActivityController<CurrencyDetailsActivity> controller =
                Robolectric.buildActivity(CurrencyDetailsActivity.class, intent).setup();
        // setup() runs create through resume, so the screen has started its loads by the time this
        // returns.
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The market row at adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A row may have no view holder until it is scrolled into view and laid out, so the wait
        // covers a layout pass that is still pending.
        list.scrollToPosition(position);
        StandIns.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsCoinWithPriceHistoryAndExchangesAndBackCloses() {
        CurrencyDetailsActivity activity = open("bitcoin");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Bitcoin", toolbar.getTitle().toString());
        LineChart chart = activity.findViewById(R.id.line_chart);
        // The chart's grandparent is the header view, which also holds the price labels read
        // below.
        View header = (View) chart.getParent().getParent();
        assertEquals("$6512.4", text(header, R.id.label_value));
        // The label text is also passed as the assertion message, so a failure shows the actual
        // value.
        assertTrue(text(header, R.id.label_change24), text(header, R.id.label_change24).startsWith("+5.74%"));
        assertTrue(text(header, R.id.label_market_cap).startsWith("$"));
        assertTrue(text(header, R.id.label_volume24).startsWith("$"));
        assertEquals("BITCOIN MARKETS", text(header, R.id.tv_markets_label));

        // 30 days of history in the stand-in's data plus today's price.
        StandIns.waitFor(() -> chart.getData() != null);
        assertEquals(31, chart.getData().getEntryCount());
        assertEquals(View.VISIBLE, chart.getVisibility());

        RecyclerView list = activity.findViewById(R.id.currencies_list);
        List<MarketPair> pairs = DataModule.marketPairs(activity).getPairsForCurrency("BTC");
        // The extra item is the header at position 0. Markets start at position 1, so row 1 shows
        // the first pair's exchange in upper case.
        assertEquals(1 + pairs.size(), list.getAdapter().getItemCount());
        assertEquals(pairs.get(0).getExchange().toUpperCase(), text(row(list, 1), R.id.tv_title));

        // The navigation button has no id, so it is found as the toolbar child whose drawable is
        // the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backendDownShowsChartErrorAndRetryLoadsOnceUp() {
        // Set before open() so that the first chart load fails.
        servers.setBackendUp(false);
        CurrencyDetailsActivity activity = open("ethereum");
        LineChart chart = activity.findViewById(R.id.line_chart);
        StateLayout container = activity.findViewById(R.id.chart_container);
        StandIns.waitFor(() -> container.getButtonRetry().getVisibility() == View.VISIBLE);
        // While retry is offered, the error text must show and the chart must stay hidden.
        assertEquals(View.VISIBLE, container.getTextViewError().getVisibility());
        assertEquals(View.GONE, chart.getVisibility());

        servers.setBackendUp(true);
        container.getButtonRetry().performClick();
        StandIns.waitFor(() -> chart.getData() != null);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, container.getButtonRetry().getVisibility());
    }

    /** Clicks the view and waits for the event the click must log, with the coin and "info". */
    private void clickLogs(View view, String event) {
        // Counts the events logged before the click, so that only the new ones are searched.
        int before = Answers.getInstance().logged().size();
        view.performClick();
        StandIns.waitFor(() -> {
            List<AnswersEvent<?>> logged = Answers.getInstance().logged();
            // A match needs the exact event name and both custom attributes, name=bitcoin and
            // from=info.
            return logged.subList(before, logged.size()).stream().anyMatch(e -> e instanceof CustomEvent
                    && ((CustomEvent) e).getEventName().equals(event)
                    && "bitcoin".equals(e.getCustomAttributes().get("name"))
                    && "info".equals(e.getCustomAttributes().get("from")));
        });
        // No other event whose name contains "cryptocurrency" may appear in the same slice, so a
        // click that logged two actions fails.
        assertFalse(Answers.getInstance().logged().subList(before, Answers.getInstance().logged().size()).stream()
                .anyMatch(e -> e instanceof CustomEvent && ((CustomEvent) e).getEventName().contains("cryptocurrency")
                        && !((CustomEvent) e).getEventName().equals(event)));
    }

    @Test
    public void starAndBellSwitchFavouriteAndAlertAndLogTheirEvents() {
        CurrencyDetailsActivity activity = open("bitcoin");
        View star = activity.findViewById(R.id.btn_favorite);
        View bell = activity.findViewById(R.id.btn_notification);

        // The bell is clicked twice, to subscribe and then unsubscribe. Each click is checked for
        // its logged event and the stored subscribed flag.
        clickLogs(bell, "subscribed_to_cryptocurrency");
        StandIns.waitFor(() -> repository.getTrendingListCurrency("bitcoin").isSubscribed()
                && shadowOf(((ImageButton) bell).getDrawable()).getCreatedFromResId() == R.drawable.ic_notification_bell_on);
        clickLogs(bell, "unsubscribed_from_cryptocurrency");
        StandIns.waitFor(() -> !repository.getTrendingListCurrency("bitcoin").isSubscribed());

        clickLogs(star, "favorited_cryptocurrency");
        // The favourite flag is asserted right after the click, while the icon change is waited
        // for.
        assertTrue(repository.getTrendingListCurrency("bitcoin").isFavorite());
        StandIns.waitFor(() -> shadowOf(((ImageButton) star).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_favorite_star_on);
        clickLogs(star, "unfavorited_cryptocurrency");
        assertFalse(repository.getTrendingListCurrency("bitcoin").isFavorite());
    }

    @Test
    public void marketTapOpensChartAndLongPressSwitchesFavouritePair() {
        CurrencyDetailsActivity activity = open("bitcoin");
        RecyclerView list = activity.findViewById(R.id.currencies_list);
        // Pair index 1 appears in row 2, because row 0 is the header.
        MarketPair pair = DataModule.marketPairs(activity).getPairsForCurrency("BTC").get(1);

        row(list, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pair.getExchange(), started.getStringExtra(ChartActivity.EXCHANGE));
        assertEquals(pair.getLeft(), started.getStringExtra(ChartActivity.LEFT));
        assertEquals(pair.getRight(), started.getStringExtra(ChartActivity.RIGHT));

        row(list, 2).performLongClick();
        assertTrue(DataModule.subscriptionsService(activity).isFavourite(pair.getExchange(), pair.getLeft(), pair.getRight()));
        // The corner mark appears only on the favourite pair's row, so row 1 must stay without it.
        StandIns.waitFor(() -> row(list, 2).findViewById(R.id.iv_corner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_corner).getVisibility());

        // A second long-press on the same row clears the favourite and hides the mark again.
        row(list, 2).performLongClick();
        assertFalse(DataModule.subscriptionsService(activity).isFavourite(pair.getExchange(), pair.getLeft(), pair.getRight()));
        StandIns.waitFor(() -> row(list, 2).findViewById(R.id.iv_corner).getVisibility() == View.GONE);
    }

    @Test
    public void theDetailsKeepTheirMarketPairsThroughAParcel() {
        List<MarketPair> pairs = DataModule.marketPairs(RuntimeEnvironment.getApplication()).getPairsForCurrency("BTC");
        Parcel parcel = Parcel.obtain();
        // Round trip: write the pairs, rewind, then read them back through CREATOR. List equality
        // compares the MarketPair elements with their equals.
        new ViewEntity(pairs).writeToParcel(parcel, 0);
        // Without rewinding, reading would start at the end of what was written.
        parcel.setDataPosition(0);
        ViewEntity restored = ViewEntity.CREATOR.createFromParcel(parcel);
        assertTrue(restored.hasPairs());
        assertEquals(pairs, restored.getPairs());
    }
}
