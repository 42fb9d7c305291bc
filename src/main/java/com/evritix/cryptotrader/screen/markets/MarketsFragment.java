/*
 * Shows the market pairs as a three-column grid and narrows it with a toolbar search. Headers,
 * favourites and recent pairs each take a full row. onCreateView builds a DataSource from the
 * stored pairs, favourites, recents and summaries. The adapter, the span lookup and the click
 * handlers all read items from it by position, so each change to it is followed by an adapter
 * notification. A tap records the pair as recent and opens its chart, and a long press toggles it
 * as a favourite. onStart resyncs the data and subscribes to summary changes, and onStop disposes
 * that subscription, so the two must stay paired.
 */
package com.evritix.cryptotrader.screen.markets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.StateLayout;
import com.evritix.cryptotrader.common.searchable_toolbar.SearchableToolbar;
import com.evritix.cryptotrader.common.storage.FavouritePairs;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.MarketPairs;
import com.evritix.cryptotrader.common.storage.RecentPairs;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.global.AndroidContext;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.SubscriptionsService;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.screen.BaseFragment;
import com.evritix.cryptotrader.screen.MainScreenFragment;
import com.evritix.cryptotrader.screen.chart.ChartActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MarketsFragment extends BaseFragment implements MainScreenFragment {

    @BindView(R.id.toolbar)
    SearchableToolbar toolbar;
    @BindView(R.id.currencies_list)
    RecyclerView recyclerView;

    @BindView(R.id.state_layout)
    StateLayout stateLayout;

    private MarketsAdapter adapter;
    /**
     * Subscription to summary changes, replaced on every onStart and disposed in onStop.
     */
    private Disposable disposable;
    /**
     * The only source of items for the adapter, span lookup and click handlers. Positions in all
     * three refer to its current, possibly filtered, contents.
     */
    private DataSource dataSource;
    private SessionStorage sessionStorage;
    private SubscriptionsService subscriptionsService;
    private Summaries summaries;
    private EventLogger eventLogger;
    private View root;

    public MarketsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_markets, container, false);
        ButterKnife.bind(this, root);
        eventLogger = DataModule.eventLogger(getContext());
        toolbar.setCallbacks(new SearchableToolbar.Callbacks() {
            @Override
            public void onTextChanged(String text) {
                // A non-empty text filters by case-insensitive substring over "exchange
                // left/right". For exchange Ex, left BTC and right USD the text is "ex btc/usd",
                // which the query "BTC/U" matches. Empty text passes null to clear the filter.
                if (text.length() > 0) {
                    eventLogger.query(text);
                    dataSource.filter(marketPair -> {
                        String query = text.toLowerCase();
                        String source = marketPair.getExchange()+" "+marketPair.getLeft()+"/"+marketPair.getRight();
                        source = source.toLowerCase();
                        return source.contains(query);
                    });
                } else {
                    dataSource.filter(null);
                }
                // The filter changes which item sits at each position, so the whole adapter is
                // refreshed and the list returns to the top of the results.
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onQuery(String query) {
            }

            @Override
            public void onSearchToggled(boolean expanded) {
                if (expanded) {
                    eventLogger.openSearch();
                }
            }

            @Override
            public boolean onMenuItemClicked(int id) {
                return false;
            }
        });
        subscriptionsService = DataModule.subscriptionsService(getContext());
        sessionStorage = DataModule.sessionStorage(getContext());
        summaries = DataModule.summaries(getContext());
        FavouritePairs favouritePairs = DataModule.favouritePairs(getContext());
        RecentPairs recentPairs = DataModule.recentPairs(getContext());
        MarketPairs marketPairs = DataModule.marketPairs(getContext());
        dataSource = new DataSource(marketPairs, favouritePairs, recentPairs, summaries);
        // The adapter hands view holders to this callback. Only pair and market holders get
        // listeners, so header items never reach the MarketPair casts below.
        adapter = new MarketsAdapter(subscriptionsService, dataSource, viewHolder -> {
            View itemView = null;
            if (viewHolder instanceof MarketsAdapter.PairHolder ||
                    (viewHolder instanceof MarketsAdapter.MarketHolder)) {
                itemView = viewHolder.itemView;
            }
            if (itemView == null) return;
            View finalItemView = itemView;
            itemView.setOnClickListener((view) -> {
                // The position is looked up at tap time rather than captured, because filtering
                // and favouriting move items after the listener is attached.
                int position = recyclerView.getChildAdapterPosition(finalItemView);
                // NO_POSITION means a pending layout and the tap is ignored.
                if (position == RecyclerView.NO_POSITION) return;
                MarketPair pair = (MarketPair) dataSource.getItem(position);
                // The pair is stored as recent before the chart screen starts.
                recentPairs.add(pair);
                ChartActivity.start(getContext(), pair.getExchange(), pair.getLeft(), pair.getRight());
            });
            itemView.setOnLongClickListener((view) -> {
                int position = recyclerView.getChildAdapterPosition(finalItemView);
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when the position is unknown.
                if (position == RecyclerView.NO_POSITION) return true;
                MarketPair pair = (MarketPair) dataSource.getItem(position);
                String exchange = pair.getExchange();
                String left = pair.getLeft();
                String right = pair.getRight();
                // The subscriptions service holds the favourite state. It is updated first, then
                // the data source mirrors the change, and the object it returns notifies the
                // adapter.
                if (!subscriptionsService.isFavourite(exchange, left, right)) {
                    subscriptionsService.favMarket(exchange, left, right);
                    dataSource.addFav(pair).notify(adapter);
                } else {
                    subscriptionsService.unfavMarket(exchange, left, right);
                    dataSource.removeFav(pair).notify(adapter);
                }
                return true;
            });
        });

        // With three spans, an item of span 1 takes one column and an item of span 3 takes a whole
        // row. Header strings and items in the favourite or recent sections fill a row each, while
        // other pairs sit three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = dataSource.getItem(position);
                if (item instanceof String ||
                        dataSource.isInFavSection(position) ||
                        dataSource.isInRecentSection(position)) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Pair cards get 8dp on every side. Market cells get 8dp on top, left and right
                // but none below. Other holders keep the zero offsets set by super.
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                if (viewHolder instanceof MarketsAdapter.PairHolder) {
                    outRect.left = (int) AndroidContext.dp(8.f);
                    outRect.top = (int) AndroidContext.dp(8.f);
                    outRect.right = (int) AndroidContext.dp(8.f);
                    outRect.bottom = (int) AndroidContext.dp(8.f);
                } else if (viewHolder instanceof MarketsAdapter.MarketHolder) {
                    outRect.top = (int) AndroidContext.dp(8.f);
                    outRect.left = (int) AndroidContext.dp(8.f);
                    outRect.right = (int) AndroidContext.dp(8.f);
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data may have changed while the screen was stopped, so it is resynced and fully redrawn
        // before listening for summary updates.
        dataSource.sync();
        adapter.notifyDataSetChanged();
        // Changes are observed on the main thread because the adapter may only be touched there.
        // Each emission only signals a change, and its value is ignored.
        disposable = summaries.getChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nothing -> dataSource.summariesChanged().notify(adapter));
    }

    @Override
    public void onStop() {
        // Ends the subscription begun in onStart, so no adapter updates arrive while stopped.
        disposable.dispose();
        super.onStop();
    }

    @Override
    public void didClickNavigationAgain() {
        // The view may not exist yet when the navigation item is tapped again, so a missing list
        // is skipped.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public static MarketsFragment newInstance() {
        // The fragment is created with an empty argument bundle.
        Bundle args = new Bundle();
        MarketsFragment fragment = new MarketsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
