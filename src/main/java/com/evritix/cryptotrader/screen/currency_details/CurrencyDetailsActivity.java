/*
 * Hosts the currency details screen for the currency id passed in the intent. onCreate reads the
 * currency from a ViewModel, looks up its market pairs, and builds a presenter, interactor and
 * view that share one ViewEntity. The favourite and notification buttons are bound here: clicks go
 * to the ViewModel, and the icons change only when its LiveData emits. Between onStart and onStop,
 * summary changes redraw the market list and an active use timer runs for the event log.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.base.BaseActivity;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;
import com.evritix.cryptotrader.global.ActiveUseTracker;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.SubscriptionsService;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.screen.currency_details.domain.ViewEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CurrencyDetailsActivity extends BaseActivity {
  public static final String CURRENCY_ID = "currencyId";

  @BindView(R.id.btn_favorite) AppCompatImageButton btnFavorite;
  @BindView(R.id.btn_notification) AppCompatImageButton btnNotification;

  private EventLogger eventLogger;
  private ActiveUseTracker activeUseTracker;
  private Currency currency;
  private Disposable disposable;

  private Summaries summaries;

  private ViewEntity viewEntity;
  private CurrencyDetailsView view;
  private SessionStorage sessionStorage;
  private SubscriptionsService subscriptionsService;
  private CurrencyDetailsViewModel viewModel;

  private ViewGroup root;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the window starts with a transparent background rather than the
    // theme's default.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_currency_details);
    ButterKnife.bind(this);
    // Scoped to this activity, so the ViewModel and its favourite and subscription state are kept
    // across configuration changes.
    viewModel = ViewModelProviders.of(this).get(CurrencyDetailsViewModel.class);

    String currencyId = getIntent().getStringExtra(CURRENCY_ID);
    // The id must be set before getCurrency, which returns the currency for that id; currency is
    // then dereferenced below without a null check.
    viewModel.setCurrencyId(currencyId);
    this.currency = viewModel.getCurrency();

    sessionStorage = DataModule.sessionStorage(this);
    subscriptionsService = DataModule.subscriptionsService(this);

    root = findViewById(android.R.id.content);

    summaries = DataModule.summaries(this);

    // Pairs are matched by the currency's symbol, while the presenter and logger below use its id.
    List<MarketPair> pairs =
        DataModule.marketPairs(this).getPairsForCurrency(currency.getSymbol());

    viewEntity = new ViewEntity(pairs);

    // The presenter needs its interactor before the view is attached, because attachView can show
    // the chart or start a fetch straight away.
    CurrencyDetailsPresenter presenter =
        new CurrencyDetailsPresenter(this, currency.getId(), viewEntity, sessionStorage,
            subscriptionsService);

    presenter.attachInteractor(new CurrencyDetailsInteractor(this, presenter));

    view = new CurrencyDetailsView(root, viewEntity, currency, summaries, subscriptionsService,
        presenter);
    presenter.attachView(view);
    bindPresenter(presenter);

    eventLogger = DataModule.eventLogger(this);

    eventLogger.openCurrencyDetails(currency.getId());
    // The tracker reports the measured active time through this callback, which logs it against
    // this currency.
    activeUseTracker = new ActiveUseTracker(activeUseTime -> {
      eventLogger.activeUseCurrencyDetails(
          activeUseTime, currency.getId());
    });
    // A null favourite or subscription record counts as off, so the star and bell show their off
    // icons until a record exists.
    viewModel.getFavorite().observe(this, currency -> bindFavoriteButton(currency));
    viewModel.getSubscription()
        .observe(this, currencySubscription -> bindSubscriptionButton(currencySubscription));
  }

  private void bindFavoriteButton(FavoriteCurrency currency) {
    refreshFavState(currency != null && currency.isFavorite());
  }

  private void bindSubscriptionButton(CurrencySubscription subscription) {
    refreshNotificationState(subscription != null && subscription.isSubscribed());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Each change to the summaries repaints the whole market list on the main thread; the
    // subscription lives only while the screen is started.
    disposable = summaries.getChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(next -> view.notifyDataSetChanged());
    activeUseTracker.start();
  }

  @Override
  protected void onStop() {
    // Relies on onStart having run first; otherwise disposable is still null here.
    disposable.dispose();
    activeUseTracker.stop();
    super.onStop();
  }

  /**
   * Only asks the ViewModel to toggle; the star icon changes later through the getFavorite
   * observer.
   */
  @OnClick(R.id.btn_favorite)
  public void changeFavoriteStatus() {
    viewModel.changeFavoriteStatus();
  }

  @OnClick(R.id.btn_notification)
  public void changeNotificationStatus() {
    viewModel.changeNotificationStatus();
  }

  private void refreshFavState(boolean isFav) {
    btnFavorite.setImageResource(
        isFav ? R.drawable.ic_favorite_star_on : R.drawable.ic_favorite_star_off);
  }

  private void refreshNotificationState(boolean isSubscribed) {
    btnNotification.setImageResource(
        isSubscribed ? R.drawable.ic_notification_bell_on : R.drawable.ic_notification_bell_off);
  }
}
