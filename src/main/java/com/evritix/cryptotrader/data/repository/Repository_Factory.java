/*
 * Dagger Factory that builds Repository from five providers. get delegates to provideInstance,
 * which resolves every provider at call time and passes the results to the Repository constructor.
 * Each get call therefore yields a new Repository. create only stores the providers, and
 * newRepository builds from dependencies the caller already holds.
 */
package com.evritix.cryptotrader.data.repository;

import android.content.Context;

import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {
	/**
	 * Providers are kept unresolved, so no dependency is fetched until get runs.
	 */
	private final Provider<Context> appContextProvider;

	private final Provider<CurrencyDao> currencyDaoProvider;

	private final Provider<TotalCapDao> totalCapDaoProvider;

	private final Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider;

	private final Provider<CurrencySubscriptionDao> currencySubscriptionDaoProvider;

	public Repository_Factory(
			Provider<Context> appContextProvider, 
			Provider<CurrencyDao> currencyDaoProvider, 
			Provider<TotalCapDao> totalCapDaoProvider, 
			Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider, 
			Provider<CurrencySubscriptionDao> currencySubscriptionDaoProvider) {
		this.appContextProvider = appContextProvider;
		this.currencyDaoProvider = currencyDaoProvider;
		this.totalCapDaoProvider = totalCapDaoProvider;
		this.favoriteCurrencyDaoProvider = favoriteCurrencyDaoProvider;
		this.currencySubscriptionDaoProvider = currencySubscriptionDaoProvider;
	}

	@Override
	public Repository get() {
		return provideInstance(
				appContextProvider, 
				currencyDaoProvider, 
				totalCapDaoProvider, 
				favoriteCurrencyDaoProvider, 
				currencySubscriptionDaoProvider);
	}

	/**
	 * Static, so it needs no factory instance; each provider's get is called exactly once per
	 * Repository built.
	 */
	public static Repository provideInstance(
			Provider<Context> appContextProvider, 
			Provider<CurrencyDao> currencyDaoProvider, 
			Provider<TotalCapDao> totalCapDaoProvider, 
			Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider, 
			Provider<CurrencySubscriptionDao> currencySubscriptionDaoProvider) {
		return new Repository(
				appContextProvider.get(), 
				currencyDaoProvider.get(), 
				totalCapDaoProvider.get(), 
				favoriteCurrencyDaoProvider.get(), 
				currencySubscriptionDaoProvider.get());
	}

	/**
	 * Only wraps the providers; nothing is resolved until get is called on the returned factory.
	 */
	public static Repository_Factory create(
			Provider<Context> appContextProvider, 
			Provider<CurrencyDao> currencyDaoProvider, 
			Provider<TotalCapDao> totalCapDaoProvider, 
			Provider<FavoriteCurrencyDao> favoriteCurrencyDaoProvider, 
			Provider<CurrencySubscriptionDao> currencySubscriptionDaoProvider) {
		return new Repository_Factory(
				appContextProvider, 
				currencyDaoProvider, 
				totalCapDaoProvider, 
				favoriteCurrencyDaoProvider, 
				currencySubscriptionDaoProvider);
	}

	/**
	 * Builds directly from ready instances, bypassing the providers entirely.
	 */
	public static Repository newRepository(
			Context appContext, 
			CurrencyDao currencyDao, 
			TotalCapDao totalCapDao, 
			FavoriteCurrencyDao favoriteCurrencyDao, 
			CurrencySubscriptionDao currencySubscriptionDao) {
		return new Repository(
				appContext, 
				currencyDao, 
				totalCapDao, 
				favoriteCurrencyDao, 
				currencySubscriptionDao);
	}
}
