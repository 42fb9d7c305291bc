/*
 * Dagger members injector that sets CallbackActivity's @Inject repository field from a Provider
 * when the activity is injected.
 */
package com.evritix.cryptotrader.screen.auth;

import com.evritix.cryptotrader.data.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallbackActivity_MembersInjector implements MembersInjector<CallbackActivity> {
  private final Provider<Repository> repositoryProvider;

  public CallbackActivity_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CallbackActivity> create(
      Provider<Repository> repositoryProvider) {
    return new CallbackActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CallbackActivity instance) {
    // Asks the provider on each injection; whether that yields a new or shared Repository depends
    // on its binding scope.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(CallbackActivity instance, Repository repository) {
    // Writes the field directly, so repository cannot be private.
    instance.repository = repository;
  }
}
