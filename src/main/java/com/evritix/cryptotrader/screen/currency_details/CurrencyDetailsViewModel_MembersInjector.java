/*
 * Supplies the repository field of CurrencyDetailsViewModel from a Provider of Repository.
 * injectMembers asks the provider for a value on every call and passes it to injectRepository,
 * which writes the package-private field directly.
 */
package com.evritix.cryptotrader.screen.currency_details;

import com.evritix.cryptotrader.data.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CurrencyDetailsViewModel_MembersInjector
    implements MembersInjector<CurrencyDetailsViewModel> {
  private final Provider<Repository> repositoryProvider;

  public CurrencyDetailsViewModel_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CurrencyDetailsViewModel> create(
      Provider<Repository> repositoryProvider) {
    return new CurrencyDetailsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CurrencyDetailsViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Static, so a caller that already holds a Repository can set the field without an injector
   * instance.
   */
  public static void injectRepository(CurrencyDetailsViewModel instance, Repository repository) {
    instance.repository = repository;
  }
}
