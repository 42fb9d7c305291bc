/*
 * Shows two pages of currency lists, all coins and favorites, under a header with the total market
 * cap and an "updated" label, all fed by TrendingViewModel's LiveData. onCreateView inflates and
 * binds the layout, then builds the pager pages, adapters and listeners. onViewCreated then
 * subscribes observers tied to the view's lifecycle, and these push lists, refresh state, errors
 * and snackbars into those views. User actions such as taps, pull-to-refresh, favorite and
 * notification toggles, and reordering or removing favorites are passed back to the view model. A
 * Handler keeps re-posting one runnable to refresh the updated label from onResume until onPause.
 */
package com.evritix.cryptotrader.screen.trending;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Dates;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.SpacingDecoration;
import com.evritix.cryptotrader.data.db.entities.TotalCap;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.global.ActiveUseTracker;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.global.logging.ScrollLogger;
import com.evritix.cryptotrader.screen.BaseFragment;
import com.evritix.cryptotrader.screen.MainScreenFragment;
import com.evritix.cryptotrader.screen.currency_details.CurrencyDetailsActivity;
import com.evritix.cryptotrader.screen.trending.favorites_recycler_view.FavItemTouchHelperCallback;

import java.util.Date;
import java.util.List;

/**
 * Implements MainScreenFragment through didClickNavigationAgain, which scrolls whichever page is
 * showing back to its top.
 */
public class TrendingFragment extends BaseFragment implements MainScreenFragment {

    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_total_cap)
    TextView totalCap;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_update_time)
    TextView updateTime;

    /**
     * The pages are inflated by hand in setupViewPager rather than bound by id, so these fields
     * stay null until setupViews has run.
     */
    private TrendingViewPagerAdapter viewPagerAdapter;
    private RecyclerView allCoinsList;
    private AllCoinsAdapter allCoinsAdapter;
    private RecyclerView favoritesList;
    private RelativeLayout emptyFavoritesListPlaceholder;
    private FavoritesAdapter favoritesAdapter;

    private TrendingViewModel viewModel;
    private ActiveUseTracker activeUseTracker;

    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the
     * fragment, and the runnable it posts writes to views.
     */
    private Handler updateTimeHandler = new Handler();
    /**
     * One shared runnable instance lets removeCallbacks cancel exactly the pending post; a fresh
     * lambda at each call site would never match it.
     */
    private Runnable updateUpdatedTimeRunnable = () -> updateUpdatedTime();

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lambda looks up the event logger only when a use time is reported, and start and
        // stop are paired in onStart and onStop.
        activeUseTracker = new ActiveUseTracker(useTime ->
                DataModule.eventLogger(getContext()).activeUseTrending(useTime)
        );

        // Scoping to this fragment keeps one view model across configuration changes, and its
        // constructor, which starts the first fetch, runs only when the instance is first created.
        viewModel = ViewModelProviders.of(this).get(TrendingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trending_no_coordinator, container, false);

        // Binding must come before setupViews, which uses the bound viewPager and
        // swipeRefreshLayout.
        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers touch views bound in onCreateView, so they are registered only after the view
        // exists, and only for its lifetime.
        viewModel.getAllCoins().observe(getViewLifecycleOwner(), this::bindAllCoinsList);

        viewModel.getFavorites().observe(getViewLifecycleOwner(), this::bindFavoritesList);

        viewModel.getTotalCap().observe(getViewLifecycleOwner(), this::bindTotalCapAndUpdateTime);

        viewModel.getRefreshing().observe(getViewLifecycleOwner(), this::bindSwipeRefreshLayout);

        viewModel.getRefreshingError().observe(getViewLifecycleOwner(), this::bindRefreshingError);

        viewModel.getShowUndoFavoriteRemovingSnackBar().observe(getViewLifecycleOwner(), this::bindUndoRemoveSnackBar);

        // The event carries no payload, so the value is ignored and only its arrival matters.
        viewModel.getShowFavoritesEvent().observe(getViewLifecycleOwner(), ignored -> showFavoritesList());

    }

    /**
     * Being static, this holds no reference to the fragment; it only forwards the last seen list
     * position to the scrolledCurrencies event, and each list gets its own instance.
     */
    private static class ScrollLoggerCallbacks implements ScrollLogger.Callback {
        private EventLogger logger;

        private ScrollLoggerCallbacks(EventLogger logger) {
            this.logger = logger;
        }

        @Override
        public void didScrollTo(int lastSeenPosition) {
            logger.scrolledCurrencies(lastSeenPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause cancels the label loop, so resuming restarts it from the update time the view
        // model reads from the repository.
        updateUpdatedTime();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the self-reposting label loop so it doesn't keep updating views while the fragment
        // is paused.
        updateTimeHandler.removeCallbacks(updateUpdatedTimeRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();

        activeUseTracker.start();
    }

    @Override
    public void onStop() {
        // The tracker is stopped before super.onStop, the reverse of onStart, which starts it
        // after super.
        activeUseTracker.stop();

        super.onStop();
    }

    private void setupViews() {
        // The two strings become the tab titles that tabLayout.setupWithViewPager reads from this
        // adapter.
        viewPagerAdapter = new TrendingViewPagerAdapter(getString(R.string.all_coins), getString(R.string.favorites_caps));
        viewPager.setAdapter(viewPagerAdapter);

        // Order matters: the adapter must be set before pages are added, and setupViewPager
        // creates allCoinsList and favoritesList, which the next two calls configure and would
        // otherwise find null.
        setupViewPager();

        setupAllCoinsList();

        setupFavoritesList();

        // A pull gesture asks the view model to fetch again; the spinner then follows its
        // refreshing LiveData.
        swipeRefreshLayout.setOnRefreshListener(viewModel::didSwipeRefresh);
    }

    private void setupViewPager() {
        // The pager is passed as parent only for layout params; the page isn't attached here but
        // handed to the adapter below.
        allCoinsList = (RecyclerView) getLayoutInflater()
                .inflate(R.layout.page_all_coins, viewPager, false);

        FrameLayout favoritesListContainer = (FrameLayout) getLayoutInflater()
                .inflate(R.layout.page_favorites, viewPager, false);
        favoritesList = favoritesListContainer.findViewById(R.id.favorites_recycler_view);
        emptyFavoritesListPlaceholder = favoritesListContainer.findViewById(R.id.empty_favorites_list_placeholder);

        // Index 0 is all coins and 1 is favorites; showFavoritesList and didClickNavigationAgain
        // rely on these indexes.
        viewPagerAdapter.addView(allCoinsList, 0);
        viewPagerAdapter.addView(favoritesListContainer, 1);

        viewPagerAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Empty
            }

            @Override
            public void onPageSelected(int position) {
                // Empty
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is off while the pager is being dragged or settling, so a
                // sideways page swipe isn't taken as a refresh, and it comes back on once the
                // pager is idle.
                enableSwipeRefreshLayout(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    private void setupAllCoinsList() {
        allCoinsAdapter = new AllCoinsAdapter();
        allCoinsAdapter.setOnItemListener(new AllCoinsAdapter.OnItemListener() {
            @Override
            public void onClick(TrendingListCurrency currency) {
                goToCurrencyDetailsScreen(currency);
            }

            @Override
            public void onFavoriteButtonClicked(TrendingListCurrency currency) {
                // The "all" tag only tells the event log which list the action came from.
                viewModel.switchFavoriteStatus(currency,
                        "all");
            }

            @Override
            public void onNotificationButtonClicked(TrendingListCurrency currency) {
                viewModel.switchNotificationStatus(currency,
                        "all");
            }
        });

        allCoinsList.setAdapter(allCoinsAdapter);
        allCoinsList.setLayoutManager(new LinearLayoutManager(getContext()));
        allCoinsList.setItemAnimator(new DefaultItemAnimator());
        allCoinsList.addItemDecoration(new SpacingDecoration());
        allCoinsList.addOnScrollListener(new ScrollLogger(
                new ScrollLoggerCallbacks(DataModule.eventLogger(getContext()))
        ));
    }

    private void setupFavoritesList() {
        favoritesAdapter = new FavoritesAdapter();
        favoritesAdapter.setOnItemListener(new FavoritesAdapter.OnItemListener() {
            @Override
            public void onItemClicked(TrendingListCurrency currency) {
                goToCurrencyDetailsScreen(currency);
            }

            @Override
            public void onNotificationButtonClicked(TrendingListCurrency currency) {
                // Tagged "favorited" so the event log can tell this list apart from the all-coins
                // list.
                viewModel.switchNotificationStatus(currency, "favorited");
            }

            @Override
            public void onItemRemoved(TrendingListCurrency currency, int orderPosition) {
                // The order position travels with the removal so the undo snackbar can put the
                // currency back where it was.
                viewModel.switchFavoriteStatus(currency, orderPosition,
                        "favorited");
            }

            @Override
            public void onItemMoved(int oldPosition, int newPosition) {
                viewModel.changeFavoriteCurrencyOrderPosition(oldPosition, newPosition);
            }
        });
        favoritesList.setAdapter(favoritesAdapter);
        favoritesList.setLayoutManager(new LinearLayoutManager(getContext()));
        favoritesList.setItemAnimator(new DefaultItemAnimator());
        favoritesList.addItemDecoration(new SpacingDecoration());
        favoritesList.addOnScrollListener(new ScrollLogger(
                new ScrollLoggerCallbacks(DataModule.eventLogger(getContext()))
        ));

        // Attaches the favorites touch helper, which reports item moves and removals to the
        // adapter listener above.
        FavItemTouchHelperCallback itemTouchHelperCallback = new FavItemTouchHelperCallback(favoritesAdapter, true, false, true);
        // While a touch action is active, pull-to-refresh is disabled so a vertical drag on an
        // item doesn't start a refresh.
        itemTouchHelperCallback.setOnActionStateListener(active -> enableSwipeRefreshLayout(!active));
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(favoritesList);
    }

    private void bindAllCoinsList(List<TrendingListCurrency> currencies) {
        allCoinsAdapter.setCurrencies(currencies);
        // Each emission replaces the whole list and redraws every row, without computing a diff.
        allCoinsAdapter.notifyDataSetChanged();
    }

    private void bindFavoritesList(List<TrendingListCurrency> currencies) {
        // An empty list fades the placeholder in from alpha 0 to 1 over 300 ms; INVISIBLE keeps
        // the list's layout space while it is hidden.
        if (currencies.isEmpty()) {
            emptyFavoritesListPlaceholder.setAlpha(0.0f);
            emptyFavoritesListPlaceholder.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.INVISIBLE);
            emptyFavoritesListPlaceholder.animate()
                    .alpha(1.0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .start();
        } else {
            emptyFavoritesListPlaceholder.setVisibility(View.INVISIBLE);
            favoritesList.setVisibility(View.VISIBLE);
        }

        // The adapter is updated in both branches, so an empty emission also clears the rows that
        // are still shown.
        favoritesAdapter.setCurrencies(currencies);
        favoritesAdapter.notifyDataSetChanged();
    }

    private void bindSwipeRefreshLayout(Boolean refreshing) {
        // A null value leaves the spinner as it is.
        if (refreshing == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * errorText is a string resource id from the view model, and the Retry action runs the same
     * fetch as a pull-to-refresh.
     */
    private void bindRefreshingError(@StringRes int errorText) {
        Snackbar mySnackbar = Snackbar
                .make(rootLayout, errorText, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, view -> viewModel.didClickRetry());
        mySnackbar.getView().setBackgroundResource(R.color.snackbar_background);
        mySnackbar.show();
    }

    private void bindTotalCapAndUpdateTime(TotalCap totalCap) {
        if (totalCap == null) {
            return;
        }

        // The formatted value gets a literal dollar prefix, so a value formatting to "1,234" shows
        // as "$1,234".
        this.totalCap.setText("$" + Formats.formatCurrencyDetailsPrice(totalCap.getValue()));

        // Without an update time the label and any running loop are left untouched.
        if (totalCap.getUpdateTime() == null) {
            return;
        }

        // Any pending post is cancelled first, so only one chain of label updates runs at a time.
        updateTimeHandler.removeCallbacks(updateUpdatedTimeRunnable);
        runUpdatingOfUpdateTime(totalCap.getUpdateTime());
    }

    /**
     * The message shows the currency name, and Undo restores the removed currency with the id and
     * order position it had before removal.
     */
    private void bindUndoRemoveSnackBar(TrendingViewModel.UndoFavoriteRemovingAttributes undoAttributes) {
        Snackbar mySnackbar = Snackbar
                .make(rootLayout, getString(R.string.currency_has_been_removed_from_favorites, undoAttributes.getCurrencyName()),
                        Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, view ->
                        viewModel.returnFavoriteCurrency(undoAttributes.getCurrencyId(), undoAttributes.getOrderPosition()));
        mySnackbar.getView().setBackgroundResource(R.color.snackbar_background);
        mySnackbar.show();
    }

    private void showFavoritesList() {
        // Switches to the favorites page at index 1 with a smooth scroll.
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Sets the label, then schedules updateUpdatedTime, which reads the time again and calls back
     * here, forming a loop that only removeCallbacks or a missing context ends.
     */
    private void runUpdatingOfUpdateTime(Date date) {
        // With no context the fragment is detached, so the method returns without setting text or
        // re-posting, which ends the loop.
        if (getContext() == null) {
            return;
        }

        updateTime.setText(getString(
                R.string.updated, Dates.formatUpdateTime(getContext(), date)));

        long diff = System.currentTimeMillis() - date.getTime();
        long secondsDiff = diff / 1000;

        long delay;

        // Example: data updated 30 s ago gives secondsDiff 30, below 60, so the next refresh is in
        // 10 s; at 5 minutes old it is every 60 s. A time in the future gives a negative
        // difference and also takes the 10 s branch.
        if (secondsDiff < 60) {
            delay = 10 * 1000;
        } else {
            delay = 60 * 1000;
        }
        updateTimeHandler.postDelayed(updateUpdatedTimeRunnable, delay);
    }

    private void updateUpdatedTime() {
        // Reads the time through the view model from the repository rather than from the last
        // LiveData value.
        Date updateTime = viewModel.getUpdateTime();
        if (updateTime == null) {
            return;
        }

        runUpdatingOfUpdateTime(updateTime);
    }

    @Override
    public void didClickNavigationAgain() {
        // Scrolls whichever page is showing back to its first row.
        if (viewPager.getCurrentItem() == 0) {
            allCoinsList.smoothScrollToPosition(0);
        } else if (viewPager.getCurrentItem() == 1) {
            favoritesList.smoothScrollToPosition(0);
        }
    }

    public void goToCurrencyDetailsScreen(TrendingListCurrency currency) {
        Intent intent = new Intent(getContext(), CurrencyDetailsActivity.class);
        // The details screen receives only the currency id, under its CURRENCY_ID key.
        intent.putExtra(CurrencyDetailsActivity.CURRENCY_ID, currency.getId());
        startActivity(intent);
    }

    private void enableSwipeRefreshLayout(boolean enabled) {
        // While a refresh runs, enable and disable requests are dropped so the running spinner
        // isn't switched off.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }

        swipeRefreshLayout.setEnabled(enabled);
    }
}
