/*
 * Holds the trending screen's state: LiveData for the total cap, all coins and favorites, created
 * lazily from the repository, plus a refreshing flag and single events for errors, undo and
 * showing favorites. The constructor injects dependencies, starts the trending and subscription
 * fetches, and fires the show-favorites event when favorites are stored. User actions go to the
 * repository and are logged with a source tag. Rx subscriptions are collected in the inherited
 * compositeDisposable.
 */
package com.evritix.cryptotrader.screen.trending;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.StringRes;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.retrofit.exceptions.NetworkRequestException;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.TotalCap;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.screen.BaseViewModel;
import com.evritix.cryptotrader.screen.SingleLiveEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class TrendingViewModel extends BaseViewModel {

    // Data to show:
    private LiveData<TotalCap> totalCap;

    private LiveData<List<TrendingListCurrency>> allCoins;

    private LiveData<List<TrendingListCurrency>> favorites;

    // Fetching screen states:
    MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    /**
     * Carries a string resource id chosen from the error type in fetchTrendingCurrencies.
     */
    SingleLiveEvent<Integer> refreshingError = new SingleLiveEvent<>();

    SingleLiveEvent<Void> showFavoritesEvent = new SingleLiveEvent<>();

    SingleLiveEvent<UndoFavoriteRemovingAttributes> showUndoFavoriteRemovingSnackBar = new SingleLiveEvent<>();

    @Inject
    Repository repository;

    @Inject
    FavoriteCurrencyDao favoriteCurrencyDao;

    /**
     * Everything needed to undo a favorite removal: the id and order position to restore, and the
     * name for the snackbar message.
     */
    public class UndoFavoriteRemovingAttributes {
        String currencyId;
        String currencyName;
        int orderPosition;

        public UndoFavoriteRemovingAttributes(String currencyId, String currencyName, int orderPosition) {
            this.currencyId = currencyId;
            this.currencyName = currencyName;
            this.orderPosition = orderPosition;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public int getOrderPosition() {
            return orderPosition;
        }

        public String getCurrencyName() {
            return currencyName;
        }
    }

    public TrendingViewModel() {
        // Injection must come first, because the fetches and the favorites count below use the
        // injected fields.
        CTApplication.getAppComponent().inject(this);

        fetchTrendingCurrencies();

        fetchCurrencySubscriptions();

        // Asks the fragment to open the favorites page when at least one favorite is stored.
        if (favoriteCurrencyDao.getCount() > 0) {
            showFavoritesEvent.call();
        }
    }

    private void fetchTrendingCurrencies() {
        // setValue must run on the main thread; the first call here happens in the constructor.
        refreshing.setValue(true);
        compositeDisposable.add(
                repository.fetchTrendingCurrencies()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (trendingCurrencies, throwable) -> {
                                    // A network failure maps to the check-connection message,
                                    // anything else to the generic error, and a success leaves the
                                    // error event alone.
                                    if (throwable != null) {
                                        @StringRes int errorStringRes;
                                        if (throwable instanceof NetworkRequestException) {
                                            errorStringRes = R.string.check_network_connection_and_try_again;
                                        } else {
                                            errorStringRes = R.string.unknown_error;
                                        }
                                        refreshingError.setValue(errorStringRes);
                                    }
                                    // Reached on both success and failure, so the spinner always
                                    // stops.
                                    refreshing.setValue(false);
                                }
                        )
        );
    }

    private void fetchCurrencySubscriptions() {
        // Both the result and any error are ignored; the subscription is kept only so it can be
        // disposed with the others.
        compositeDisposable.add(
                repository.fetchCurrencySubscriptions()
                        .subscribe(
                                subscriptionsResponse -> { },
                                throwable -> { }
                        )
        );
    }

    public void didClickRetry() {
        fetchTrendingCurrencies();
    }

    public void didSwipeRefresh() {
        fetchTrendingCurrencies();
    }

    /**
     * Reads synchronously from the repository and returns null when no total cap is stored.
     */
    public Date getUpdateTime() {
        TotalCap totalCap = repository.getTotalCap();
        if (totalCap == null) {
            return null;
        }
        return totalCap.getUpdateTime();
    }

    public SingleLiveEvent<UndoFavoriteRemovingAttributes> getShowUndoFavoriteRemovingSnackBar() {
        return showUndoFavoriteRemovingSnackBar;
    }

    /**
     * Lazy creation returns the same LiveData on every call, so observers registered again for a
     * new view attach to the same stream.
     */
    public LiveData<TotalCap> getTotalCap() {
        if (totalCap == null) {
            totalCap = repository.loadTotalCap();
        }
        return totalCap;
    }

    public LiveData<List<TrendingListCurrency>> getAllCoins() {
        if (allCoins == null) {
            allCoins = repository.loadAllTrendingListCurrencies();
        }
        return allCoins;
    }

    public LiveData<List<TrendingListCurrency>> getFavorites() {
        if (favorites == null) {
            favorites = repository.loadAllFavorites();
        }
        return favorites;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public SingleLiveEvent<Integer> getRefreshingError() {
        return refreshingError;
    }

    public Currency getCurrency(String currencyId) {
        return repository.getCurrency(currencyId);
    }

    public SingleLiveEvent<Void> getShowFavoritesEvent() {
        return showFavoritesEvent;
    }

    /**
     * Logs unfavoriteCC when the passed object reports favorite and favoriteCC otherwise, tagged
     * with the source.
     */
    public void switchFavoriteStatus(TrendingListCurrency currency, String from) {
        repository.switchFavoriteStatus(currency.getId());

        if (currency.isFavorite()) {
            repository.getEventLogger().unfavoriteCC(currency.getId(), from);
        } else {
            repository.getEventLogger().favoriteCC(currency.getId(), from);
        }
    }

    public void switchFavoriteStatus(TrendingListCurrency currency, int orderPosition, String from) {
        repository.switchFavoriteStatus(currency.getId());

        // Only this overload, used for removals from the favorites list, raises the undo snackbar,
        // carrying the position the item had.
        showUndoFavoriteRemovingSnackBar.setValue(new UndoFavoriteRemovingAttributes(currency.getId(), currency.getName(), orderPosition));

        if (currency.isFavorite()) {
            repository.getEventLogger().unfavoriteCC(currency.getId(), from);
        } else {
            repository.getEventLogger().favoriteCC(currency.getId(), from);
        }
    }

    public void switchNotificationStatus(TrendingListCurrency currency, String from) {
        repository.switchNotificationStatus(currency.getId());

        if (currency.isSubscribed()) {
            repository.getEventLogger().unsubscribeCC(currency.getId(), from);
        } else {
            repository.getEventLogger().subscribeCC(currency.getId(), from);
        }
    }

    public void changeFavoriteCurrencyOrderPosition(int oldPosition, int newPosition) {
        repository.changeFavoriteCurrencyOrderPosition(oldPosition, newPosition);
    }

    public void returnFavoriteCurrency(String currencyId, int orderPosition) {
        repository.returnFavoriteCurrency(currencyId, orderPosition);
    }
}
