/*
 * Dagger members injector that sets NotificationsViewModel's repository field from a Provider. The
 * view model triggers it from its own constructor through the app component.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import com.evritix.cryptotrader.data.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsViewModel_MembersInjector implements MembersInjector<NotificationsViewModel> {
  private final Provider<Repository> repositoryProvider;

  public NotificationsViewModel_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<NotificationsViewModel> create(
      Provider<Repository> repositoryProvider) {
    return new NotificationsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(NotificationsViewModel instance) {
    // A Repository is requested from the provider on every injection, so the provider's scope
    // decides whether instances are shared.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(NotificationsViewModel instance, Repository repository) {
    // Assigns the field directly, which works only because repository is package-private in
    // NotificationsViewModel.
    instance.repository = repository;
  }
}
