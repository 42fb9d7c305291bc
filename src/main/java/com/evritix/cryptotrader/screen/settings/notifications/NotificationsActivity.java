/*
 * Screen listing currencies with a notification bell each. onCreate binds the views, obtains
 * NotificationsViewModel, builds the list and adapter, connects the view model's LiveData to the
 * adapter, the refresh spinner and an error snackbar, and then starts a fetch. Bell taps go from
 * the adapter to the view model, and new currency lists flow back through the observed LiveData.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.UniformSpacingDecoration;

public class NotificationsActivity extends AppCompatActivity {
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.currencies_list)
    RecyclerView currenciesList;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private NotificationsViewModel viewModel;
    private CurrenciesAdapter currenciesAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        // ViewModelProviders scopes the view model to this activity, so it and its data survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(NotificationsViewModel.class);

        // setupViews must come before bindViews, because the observers reference
        // currenciesAdapter; the fetch comes last so the observers are already attached when
        // results arrive.
        setupViews();
        bindViews();
        viewModel.fetchCurrencySubscriptions();
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        currenciesAdapter = new CurrenciesAdapter();
        // Bell taps go straight to the view model, which reads the currency's pre-toggle
        // subscribed flag.
        currenciesAdapter.setOnItemListener(viewModel::switchCurrencyNotificationStatus);
        currenciesList.setLayoutManager(new LinearLayoutManager(this));
        currenciesList.setAdapter(currenciesAdapter);
        currenciesList.addItemDecoration(new UniformSpacingDecoration(0.5f));

        swipeRefreshLayout.setOnRefreshListener(viewModel::fetchCurrencySubscriptions);
        // With the layout disabled the pull gesture cannot start, so the refresh listener above
        // never fires from a swipe.
        swipeRefreshLayout.setEnabled(false);
    }

    private void bindViews() {
        viewModel.getCurrencies().observe(this, currenciesAdapter::updateData);
        viewModel.getRefreshing().observe(this, swipeRefreshLayout::setRefreshing);
        // error is a string resource id, so this uses Snackbar's int-resource overload; Retry runs
        // the same fetch as onCreate.
        viewModel.getRefreshingError().observe(this, error -> Snackbar.make(rootLayout, error, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, v -> viewModel.fetchCurrencySubscriptions())
                .show());
    }
}
