/*
 * Implements AppComponent by wiring a chain of providers: the application Context feeds the Room
 * database, the database feeds the four DAOs, and the Context plus those DAOs feed the Repository.
 * Every provider is wrapped in DoubleCheck, so each object is created on the first get() and then
 * reused for the life of the component. The Builder must be given an AppModule before build(),
 * which creates the component and runs initialize once. Each inject call then copies cached
 * instances into the target's fields through its MembersInjector helper.
 */
package com.evritix.cryptotrader.di;

import android.content.Context;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.data.repository.Repository_Factory;
import com.evritix.cryptotrader.screen.auth.CallbackActivity;
import com.evritix.cryptotrader.screen.auth.CallbackActivity_MembersInjector;
import com.evritix.cryptotrader.screen.chart.ChartViewModel;
import com.evritix.cryptotrader.screen.chart.ChartViewModel_MembersInjector;
import com.evritix.cryptotrader.screen.currency_details.CurrencyDetailsViewModel;
import com.evritix.cryptotrader.screen.currency_details.CurrencyDetailsViewModel_MembersInjector;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsViewModel;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsViewModel_MembersInjector;
import com.evritix.cryptotrader.screen.trending.TrendingViewModel;
import com.evritix.cryptotrader.screen.trending.TrendingViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is set once in initialize and never reassigned; together they are the
   * shared state every inject method reads.
   */
  private Provider<Context> provideAppContextProvider;

  private Provider<AppDatabase> provideAppDatabaseProvider;

  private Provider<CurrencyDao> provideCurrencyDaoProvider;

  private Provider<TotalCapDao> provideTotalCapDaoProvider;

  private Provider<FavoriteCurrencyDao> provideFavoriteCurrencyDaoProvider;

  private Provider<CurrencySubscriptionDao> provideCurrencySubscriptionDaoProvider;

  private Provider<Repository> repositoryProvider;

  /**
   * Reachable only through Builder.build(), which has already checked or defaulted both modules
   * before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The assignments must stay in dependency order: each create call receives the current value
    // of the fields it depends on, so moving a line above the provider it uses would pass a null
    // provider into that factory.
    this.provideAppContextProvider =
        DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(builder.appModule));
    this.provideAppDatabaseProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideAppDatabaseFactory.create(
                builder.databaseModule, provideAppContextProvider));
    this.provideCurrencyDaoProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideCurrencyDaoFactory.create(
                builder.databaseModule, provideAppDatabaseProvider));
    this.provideTotalCapDaoProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideTotalCapDaoFactory.create(
                builder.databaseModule, provideAppDatabaseProvider));
    this.provideFavoriteCurrencyDaoProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideFavoriteCurrencyDaoFactory.create(
                builder.databaseModule, provideAppDatabaseProvider));
    this.provideCurrencySubscriptionDaoProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideCurrencySubscriptionDaoFactory.create(
                builder.databaseModule, provideAppDatabaseProvider));
    // Repository receives the same cached Context and DAO providers, so its DAOs come from the
    // single database instance opened above.
    this.repositoryProvider =
        DoubleCheck.provider(
            Repository_Factory.create(
                provideAppContextProvider,
                provideCurrencyDaoProvider,
                provideTotalCapDaoProvider,
                provideFavoriteCurrencyDaoProvider,
                provideCurrencySubscriptionDaoProvider));
  }

  @Override
  public void inject(TrendingViewModel target) {
    injectTrendingViewModel(target);
  }

  @Override
  public void inject(CurrencyDetailsViewModel target) {
    injectCurrencyDetailsViewModel(target);
  }

  @Override
  public void inject(CallbackActivity target) {
    injectCallbackActivity(target);
  }

  @Override
  public void inject(NotificationsViewModel target) {
    injectNotificationsViewModel(target);
  }

  @Override
  public void inject(ChartViewModel target) {
    injectChartViewModel(target);
  }

  /**
   * Calling repositoryProvider.get() is what first triggers construction: for example, injecting a
   * TrendingViewModel first opens the database, then builds the DAOs and the Repository, and a
   * later CurrencyDetailsViewModel injection receives that same Repository object.
   */
  private TrendingViewModel injectTrendingViewModel(TrendingViewModel instance) {
    TrendingViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    TrendingViewModel_MembersInjector.injectFavoriteCurrencyDao(
        instance, provideFavoriteCurrencyDaoProvider.get());
    return instance;
  }

  private CurrencyDetailsViewModel injectCurrencyDetailsViewModel(
      CurrencyDetailsViewModel instance) {
    CurrencyDetailsViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private CallbackActivity injectCallbackActivity(CallbackActivity instance) {
    CallbackActivity_MembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private NotificationsViewModel injectNotificationsViewModel(NotificationsViewModel instance) {
    NotificationsViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * ChartViewModel needs only the Context, so injecting it on its own does not open the database.
   */
  private ChartViewModel injectChartViewModel(ChartViewModel instance) {
    ChartViewModel_MembersInjector.injectAppContext(instance, provideAppContextProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DatabaseModule databaseModule;

    private Builder() {}

    /**
     * AppModule must be supplied or build() throws IllegalStateException, while a missing
     * DatabaseModule falls back to a new default instance.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null immediately through Preconditions.checkNotNull instead of deferring the failure
     * to build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
