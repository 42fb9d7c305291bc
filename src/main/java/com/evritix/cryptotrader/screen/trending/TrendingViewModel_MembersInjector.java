/*
 * Sets TrendingViewModel's injected fields from two providers, one for the repository and one for
 * the favorites DAO. injectMembers takes one instance from each provider per call and assigns it
 * through the static helpers. The helpers assign the fields directly, which works because the
 * fields are package-private and this class is in the same package.
 */
package com.evritix.cryptotrader.screen.trending;

import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrendingViewModel_MembersInjector implements MembersInjector<TrendingViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider;

  public TrendingViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.favoriteCurrencyDaoProvider = favoriteCurrencyDaoProvider;
  }

  public static MembersInjector<TrendingViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider) {
    return new TrendingViewModel_MembersInjector(repositoryProvider, favoriteCurrencyDaoProvider);
  }

  @Override
  public void injectMembers(TrendingViewModel instance) {
    // Whether get returns a shared or a new instance depends on the provider's binding; this class
    // only assigns the result.
    injectRepository(instance, repositoryProvider.get());
    injectFavoriteCurrencyDao(instance, favoriteCurrencyDaoProvider.get());
  }

  public static void injectRepository(TrendingViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectFavoriteCurrencyDao(
      TrendingViewModel instance, FavoriteCurrencyDao favoriteCurrencyDao) {
    instance.favoriteCurrencyDao = favoriteCurrencyDao;
  }
}
