/*
 * Builds FavoriteCurrencyDao instances for the Dagger graph by calling
 * DatabaseModule.provideFavoriteCurrencyDao on the AppDatabase from the injected provider. The
 * static provideInstance and proxy methods reach the same logic without a factory object, while
 * get() is the path the component uses through its DoubleCheck wrapper.
 */
package com.evritix.cryptotrader.di;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideFavoriteCurrencyDaoFactory
    implements Factory<FavoriteCurrencyDao> {
  private final DatabaseModule module;

  /**
   * Not resolved at construction; the database is obtained only when get() runs.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideFavoriteCurrencyDaoFactory(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FavoriteCurrencyDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static FavoriteCurrencyDao provideInstance(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return proxyProvideFavoriteCurrencyDao(module, appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideFavoriteCurrencyDaoFactory create(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideFavoriteCurrencyDaoFactory(module, appDatabaseProvider);
  }

  public static FavoriteCurrencyDao proxyProvideFavoriteCurrencyDao(
      DatabaseModule instance, AppDatabase appDatabase) {
    // A null from the module is turned into a NullPointerException here, so callers never receive
    // a null FavoriteCurrencyDao.
    return Preconditions.checkNotNull(
        instance.provideFavoriteCurrencyDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
