/*
 * Shows one market pair as a candle chart beside an order book, driven by ChartViewModel. onCreate
 * reads the pair and exchange from the launch intent, builds the views and adds one tab per
 * exchange. It then binds LiveData observers that switch each panel between progress, content and
 * error. Tab switches and the start-up fetch clear the panels before asking the view model for new
 * data, and each panel's retry callback clears and reloads only that panel. onStart and onStop are
 * forwarded so the view model can re-read the picked period and track active use, while the
 * favourite star mirrors the subscriptions service for the current exchange and pair.
 */
package com.evritix.cryptotrader.screen.chart;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Dates;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.databinding.ActivityChartBinding;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SubscriptionsService;
import com.evritix.cryptotrader.screen.periods.PeriodsActivity;

import java.util.List;

public class ChartActivity extends AppCompatActivity {

    /**
     * Intent extra keys written by start and read back in onCreate, so both sides must use these
     * constants rather than literal strings.
     */
    public static final String EXCHANGE = "NAME";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";

    private ChartViewModel viewModel;
    private ActivityChartBinding binding;
    private SubscriptionsService subscriptionsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_chart);
        viewModel = ViewModelProviders.of(this).get(ChartViewModel.class);

        // init returns false when the view model already holds a pair, as it does after a
        // configuration change where ViewModelProviders hands back the same instance, so the first
        // fetch runs only on first creation and existing data is kept.
        boolean dataReady = viewModel.init(
                getIntent().getStringExtra(LEFT),
                getIntent().getStringExtra(RIGHT),
                getIntent().getStringExtra(EXCHANGE)
        );

        // setupViews reads left and right for the toolbar title, so it must run after init.
        setupViews();

        // Must be assigned before refreshFavButtonState and before any favourite or tab click, all
        // of which read it.
        subscriptionsService = DataModule.subscriptionsService(this);
        populateTabs(viewModel.getPairs());

        refreshFavButtonState();

        if (dataReady) {
            fetch();
        }

        // The chart passes back a selected candle or null; a candle fills the snippet with open,
        // close, low, high, volume and date on separate lines, and null clears it.
        binding.chart.setCallbacks(candle -> {
            if (candle != null) {
                String result = "";
                result += "O: " + candle.getStartPrice() + " C: " + candle.getEndPrice();
                result += "\n";
                result += "L: " + candle.getLowestPrice() + " H: " + candle.getHighestPrice();
                result += "\n";
                result += "V: " + candle.getVolume();
                result += "\n";
                result += "Date: " + Dates.formatDateForCandleSnippet(candle.getTimestampMs());

                binding.tvSnippet.setText(result);
            } else {
                binding.tvSnippet.setText(null);
            }

        });

        // Observers are attached last; LiveData hands an observer the value it already holds, so
        // after recreation the views are redrawn from the retained state.
        bindViews();
    }

    private void setupViews() {
        changeStatusBarColor();

        binding.toolbar.setNavigationOnClickListener((v) -> onBackPressed());
        binding.toolbar.setTitle(viewModel.getLeft().toUpperCase() + "/" + viewModel.getRight().toUpperCase());

        // The period screen returns no result here; the new choice takes effect when onStart makes
        // the view model re-read the stored period.
        binding.btnPeriod.setOnClickListener((v) -> PeriodsActivity.start(this));

        // Toggles the favourite for the current exchange and pair, then redraws the star from the
        // service's answer instead of flipping it locally.
        binding.btnFavorite.setOnClickListener((v) -> {
            if (subscriptionsService.isFavourite(viewModel.getExchange(), viewModel.getLeft(), viewModel.getRight())) {
                subscriptionsService.unfavMarket(viewModel.getExchange(), viewModel.getLeft(), viewModel.getRight());
            } else {
                subscriptionsService.favMarket(viewModel.getExchange(), viewModel.getLeft(), viewModel.getRight());
            }

            refreshFavButtonState();
        });

        // Retry from one panel's error state reloads only that panel, leaving the other one as it
        // is.
        binding.stateLayoutOrders.setCallbacks(() -> {
            binding.ordersView.reset();
            viewModel.fetchOrders();
        });

        binding.stateLayoutPlot.setCallbacks(() -> {
            binding.chart.reset();
            viewModel.fetchCandles();
        });

    }

    private void bindViews() {
        viewModel.getPeriod().observe(this, (period) -> {
            if (period != null) {
                binding.btnPeriod.setText(period.getLabelRes());
                // A new period brings a series of another length: scroll back to its newest end.
                binding.slidingPanel.reset();
            }
        });

        // Each state code maps to one display of the state layout; the error text comes from
        // resources, not from ViewState.error.
        viewModel.getOrdersViewState().observe(this, (state) -> {

            if (state != null) {
                if (state.state == ChartViewModel.ViewState.PROGRESS) {
                    binding.stateLayoutOrders.showProgress();
                } else if (state.state == ChartViewModel.ViewState.CONTENT) {
                    binding.stateLayoutOrders.showContent();
                } else if (state.state == ChartViewModel.ViewState.ERROR) {
                    binding.stateLayoutOrders.showError(getString(R.string.error_loading_orders));
                }
            }
        });

        viewModel.getCandlesViewState().observe(this, (state) -> {
            if (state != null) {
                if (state.state == ChartViewModel.ViewState.PROGRESS) {
                    binding.stateLayoutPlot.showProgress();
                } else if (state.state == ChartViewModel.ViewState.CONTENT) {
                    binding.stateLayoutPlot.showContent();
                } else if (state.state == ChartViewModel.ViewState.ERROR) {
                    binding.stateLayoutPlot.showError(getString(R.string.error_loading_candles));
                }
            }
        });

        // Unlike the other observers, the order book goes to the view without a null check.
        viewModel.getOrderBook().observe(this, binding.ordersView::setOrderBook);
        // fetch publishes a null price with an empty symbol to blank this display before new
        // candles arrive.
        viewModel.getLastPrice().observe(this, (data) -> {
            if (data != null) {
                binding.ordersView.setLastPrice(data.lastPrice, data.symbol, data.asc);
            }
        });
        viewModel.getChartDataSet().observe(this, (dataSet) -> {
            if (dataSet != null) {
                binding.chart.setDataSet(dataSet.candles, dataSet.emas);
            }
        });
    }

    /**
     * The status bar colour can only be set on API 21 and later; older versions keep the theme's
     * bar.
     */
    private void changeStatusBarColor() {
        // customise status bar on API 21+
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorChartDark));
        }
    }

    /**
     * Each tab is labelled with the upper-cased exchange and tagged with its MarketPair, and the
     * tab for the current exchange is selected. The listener is added after select(), so that
     * first selection triggers no fetch.
     */
    private void populateTabs(List<MarketPair> pairs) {
        TabLayout.Tab tabToSelect = null;

        for (MarketPair pair: pairs) {
            TabLayout.Tab tab = binding.tabLayout.newTab().setCustomView(R.layout.tab);

            String exchange = pair.getExchange();
            ((TextView) tab.getCustomView()).setText(exchange.toUpperCase());
            tab.setTag(pair);

            binding.tabLayout.addTab(tab);

            if (exchange.equals(viewModel.getExchange())) {
                tabToSelect = tab;
            }
        }

        tabToSelect.select();

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MarketPair pair = (MarketPair) tab.getTag();
                // Re-selecting the active exchange does nothing, so no duplicate fetch starts.
                if (pair.getExchange().equals(viewModel.getExchange())) {
                    return;
                }

                // Only the exchange changes; left, right and pair stay, so the same pair is
                // reloaded from the new exchange.
                viewModel.setExchange(pair.getExchange());

                refreshFavButtonState();
                fetch();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void refreshFavButtonState() {
        boolean isFaved = subscriptionsService.isFavourite(
                viewModel.getExchange(),
                viewModel.getLeft(),
                viewModel.getRight()
        );

        binding.btnFavorite.setImageResource(isFaved ? R.drawable.ic_favorite_star_on : R.drawable.ic_favorite_star_off);
    }

    /**
     * viewModel.onStart re-reads the picked period and refetches if it changed, and it also starts
     * active-use tracking.
     */
    @Override
    protected void onStart() {
        super.onStart();

        viewModel.onStart();
    }

    /**
     * Tracking stops before super.onStop, so the tracked time ends while the activity is still
     * counted as started.
     */
    @Override
    protected void onStop() {
        viewModel.onStop();

        super.onStop();
    }

    /**
     * Clears the sliding panel, the order book and the chart before requesting both data sets, so
     * data from the previous exchange isn't shown while loading.
     */
    private void fetch() {
        binding.slidingPanel.reset();
        binding.ordersView.reset();
        binding.chart.reset();

        viewModel.fetch();
    }

    /**
     * The three strings become the extras that onCreate passes to init.
     */
    public static void start(Context context, String exchange, String left, String right) {
        Intent intent = new Intent(context, ChartActivity.class);

        intent.putExtra(EXCHANGE, exchange);
        intent.putExtra(LEFT, left);
        intent.putExtra(RIGHT, right);

        context.startActivity(intent);
    }

}
