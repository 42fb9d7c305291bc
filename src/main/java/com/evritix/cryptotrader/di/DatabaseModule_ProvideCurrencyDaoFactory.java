/*
 * Lets Dagger obtain a CurrencyDao by calling the module's provideCurrencyDao with the database
 * taken from the supplied provider. The factory holds no cached value: each get() fetches the
 * database and calls the module again, and reuse comes only from the DoubleCheck wrapper the
 * component puts around it.
 */
package com.evritix.cryptotrader.di;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.CurrencyDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideCurrencyDaoFactory implements Factory<CurrencyDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideCurrencyDaoFactory(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CurrencyDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static CurrencyDao provideInstance(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return proxyProvideCurrencyDao(module, appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideCurrencyDaoFactory create(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideCurrencyDaoFactory(module, appDatabaseProvider);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, enforcing the
   * non-nullable binding.
   */
  public static CurrencyDao proxyProvideCurrencyDao(DatabaseModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(
        instance.provideCurrencyDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
