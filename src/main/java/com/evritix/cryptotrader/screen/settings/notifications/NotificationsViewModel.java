/*
 * Backs the notifications screen. It gets a Repository by injection in its constructor and exposes
 * the currency list as the repository's LiveData. fetchCurrencySubscriptions asks the repository
 * for subscriptions and reports the outcome only through the refreshing and refreshingError
 * fields. switchCurrencyNotificationStatus toggles a currency in the repository and logs the
 * matching event.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.screen.BaseViewModel;
import com.evritix.cryptotrader.screen.SingleLiveEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

public class NotificationsViewModel extends BaseViewModel {
	
	@Inject
	Repository repository;
	
	/**
	 * Observed by the activity to drive the refresh spinner; this class only ever sets it to
	 * false.
	 */
	MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
	/**
	 * Carries a string resource id that the activity shows in a snackbar.
	 */
	SingleLiveEvent<Integer> refreshingError = new SingleLiveEvent<>();
	
	public NotificationsViewModel() {
		// Injection happens in the constructor, because ViewModelProviders.of(this).get creates
		// this class through its no-argument constructor.
		CTApplication.getAppComponent().inject(this);
	}
	
	public void fetchCurrencySubscriptions() {
		// The subscription is added to the inherited compositeDisposable, and results are observed
		// on the main thread so that setValue is called from the UI thread.
		compositeDisposable.add(
		repository.fetchCurrencySubscriptions()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(
		response -> {
			// The response body is not read here; the list on screen comes only from
			// getCurrencies, and success just stops the spinner.
			if(response.isSuccessful() && response.body() != null) {
				refreshing.setValue(false);
			} else {
				refreshingError.setValue(R.string.check_network_connection_and_try_again);
				refreshing.setValue(false);
			}
		},
		e -> {
			refreshingError.setValue(R.string.check_network_connection_and_try_again);
			refreshing.setValue(false);
		}
		));
	}
	
	public SingleLiveEvent<Integer> getRefreshingError() {
		return refreshingError;
	}
	
	public MutableLiveData<Boolean> getRefreshing() {
		return refreshing;
	}
	
	public LiveData<List<NotificationsListCurrency>> getCurrencies() {
		// Each call returns whatever the repository returns; the activity calls this once, in
		// bindViews.
		return repository.loadAllNotificationsListCurrencies();
	}
	
	public void switchCurrencyNotificationStatus(NotificationsListCurrency currency) {
		repository.switchNotificationStatus(currency.getId());
		// The adapter calls this before it flips its local flag, so isSubscribed() true means the
		// user is turning notifications off and an unsubscribe is logged.
		if(currency.isSubscribed())
			repository.getEventLogger().unsubscribeCC(currency.getId(), "notifications");
		else
			repository.getEventLogger().subscribeCC(currency.getId(), "notifications");
	}
}
