/*
 * Sets ChartViewModel's package-visible appContext field from a Context provider: injectMembers
 * takes one Context from the provider on each call and assigns it through the static
 * injectAppContext, which callers may also use directly.
 */
package com.evritix.cryptotrader.screen.chart;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChartViewModel_MembersInjector implements MembersInjector<ChartViewModel> {
  private final Provider<Context> appContextProvider;

  public ChartViewModel_MembersInjector(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<ChartViewModel> create(Provider<Context> appContextProvider) {
    return new ChartViewModel_MembersInjector(appContextProvider);
  }

  @Override
  public void injectMembers(ChartViewModel instance) {
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectAppContext(ChartViewModel instance, Context appContext) {
    instance.appContext = appContext;
  }
}
