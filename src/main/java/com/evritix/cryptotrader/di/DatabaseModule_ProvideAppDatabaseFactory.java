/*
 * Turns the database module's method into a Dagger Factory: on each get it asks the context
 * provider for a context, hands it to the module and rejects a null result. The static create and
 * proxy methods let component code build the factory or skip it and call the module itself.
 */
package com.evritix.cryptotrader.di;

import android.content.Context;

import com.evritix.cryptotrader.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Adapts DatabaseModule.provideAppDatabase to a Provider. DaggerAppComponent wraps it in
 * DoubleCheck, so the database is built once, on first use.
 */
public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> appContextProvider;

  public DatabaseModule_ProvideAppDatabaseFactory(
      DatabaseModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module, appContextProvider);
  }

  public static AppDatabase provideInstance(
      DatabaseModule module, Provider<Context> appContextProvider) {
    // The context is fetched here, per call, so the factory by itself builds a fresh database on
    // every get; only a wrapper around it makes the result single.
    return proxyProvideAppDatabase(module, appContextProvider.get());
  }

  public static DatabaseModule_ProvideAppDatabaseFactory create(
      DatabaseModule module, Provider<Context> appContextProvider) {
    return new DatabaseModule_ProvideAppDatabaseFactory(module, appContextProvider);
  }

  /**
   * A null from the module throws a NullPointerException carrying this message.
   */
  public static AppDatabase proxyProvideAppDatabase(DatabaseModule instance, Context appContext) {
    return Preconditions.checkNotNull(
        instance.provideAppDatabase(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
