/*
 * Holds the currency id for the details screen and answers lookups and toggles for it through an
 * injected Repository. The constructor fills the repository from the application component.
 * setCurrencyId must be called before any other method, because each one passes the stored id
 * straight to the repository. The favourite and notification toggles also log an event through the
 * repository's event logger.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.arch.lifecycle.LiveData;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.screen.BaseViewModel;

import javax.inject.Inject;

public class CurrencyDetailsViewModel extends BaseViewModel {
    @Inject
    Repository repository;

    /**
     * Null until setCurrencyId is called.
     */
    private String currencyId;

    public CurrencyDetailsViewModel() {

        // Injection happens during construction, so repository is ready before any getter runs.
        CTApplication.getAppComponent().inject(this);

    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public Currency getCurrency() {
        return repository.getCurrency(currencyId);
    }

    public LiveData<CurrencySubscription> getSubscription() {
        return repository.getSubscription(currencyId);
    }

    public LiveData<FavoriteCurrency> getFavorite() {
        return repository.getFavoriteCurrency(currencyId);
    }

    /**
     * Reads the trending list entry before toggling the favourite status; its old state decides
     * which event to log.
     */
    public void changeFavoriteStatus() {
        TrendingListCurrency trendingListCurrency = repository.getTrendingListCurrency(currencyId);
        repository.switchFavoriteStatus(currencyId);

        // A currency that was a favourite before the switch has just been unfavourited, so that
        // case logs unfavoriteCC; otherwise it logs favoriteCC.
        if (trendingListCurrency.isFavorite()) {
            repository.getEventLogger().unfavoriteCC(trendingListCurrency.getId(), "info");
        } else {
            repository.getEventLogger().favoriteCC(trendingListCurrency.getId(), "info");
        }
    }

    /**
     * Same order as changeFavoriteStatus: read the entry that decides the logged event, then
     * toggle.
     */
    public void changeNotificationStatus() {
        TrendingListCurrency trendingListCurrency = repository.getTrendingListCurrency(currencyId);
        repository.switchNotificationStatus(currencyId);

        // Mirrors the favourite case: an entry that was subscribed before the switch logs
        // unsubscribeCC, otherwise subscribeCC.
        if (trendingListCurrency.isSubscribed()) {
            repository.getEventLogger().unsubscribeCC(trendingListCurrency.getId(),"info");
        } else {
            repository.getEventLogger().subscribeCC(trendingListCurrency.getId(), "info");
        }

    }
}
