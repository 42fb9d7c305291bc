/*
 * Resolves TotalCapDao for Dagger: get() delegates to provideInstance, which takes the AppDatabase
 * from its provider and hands it to DatabaseModule.provideTotalCapDao through the proxy method.
 * Nothing is cached in this class; a single shared DAO results only because the component wraps
 * the factory with DoubleCheck.
 */
package com.evritix.cryptotrader.di;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTotalCapDaoFactory implements Factory<TotalCapDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideTotalCapDaoFactory(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public TotalCapDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static TotalCapDao provideInstance(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return proxyProvideTotalCapDao(module, appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideTotalCapDaoFactory create(
      DatabaseModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideTotalCapDaoFactory(module, appDatabaseProvider);
  }

  /**
   * The module's result is checked against null before it is returned; a null triggers
   * NullPointerException carrying the message below rather than an empty binding.
   */
  public static TotalCapDao proxyProvideTotalCapDao(DatabaseModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(
        instance.provideTotalCapDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
