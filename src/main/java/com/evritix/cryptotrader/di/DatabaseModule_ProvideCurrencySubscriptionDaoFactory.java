/*
 * Adapts DatabaseModule.provideCurrencySubscriptionDao into a Dagger Factory so the component can
 * resolve CurrencySubscriptionDao lazily. create() stores the module and database provider; get()
 * passes through provideInstance, which resolves the database, then through the proxy method that
 * invokes the module and checks the result.
 */
package com.evritix.cryptotrader.di;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideCurrencySubscriptionDaoFactory
    implements Factory<CurrencySubscriptionDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideCurrencySubscriptionDaoFactory(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CurrencySubscriptionDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  /**
   * The database is requested on every call, so repeated get() on the bare factory asks the module
   * again each time; the component wraps this factory in DoubleCheck to keep one DAO.
   */
  public static CurrencySubscriptionDao provideInstance(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return proxyProvideCurrencySubscriptionDao(module, appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideCurrencySubscriptionDaoFactory create(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideCurrencySubscriptionDaoFactory(module, appDatabaseProvider);
  }

  public static CurrencySubscriptionDao proxyProvideCurrencySubscriptionDao(
      DatabaseModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(
        instance.provideCurrencySubscriptionDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
