/*
 * Combines Room DAOs with network calls for currencies, total cap, favorites and notification
 * subscriptions. The fetch methods run on the io scheduler and, only on success, replace the
 * matching local table, so LiveData readers see the new rows. Notification toggles first sync the
 * push token. They then change the local subscription row before the server call and undo that
 * change if the call fails or errors. The remaining methods pass straight through to the DAOs.
 */
package com.evritix.cryptotrader.data.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;
import com.evritix.cryptotrader.data.db.entities.TotalCap;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.network.domain.get_currency_subscriptions.CurrencySubscriptionsResponse;
import com.evritix.cryptotrader.network.domain.get_currency_subscriptions.NotificationSubscription;
import com.evritix.cryptotrader.network.mappers.CryptoTraderMapper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Response;

@Singleton
public final class Repository {
    private final CurrencyDao currencyDao;
    private final TotalCapDao totalCapDao;
    private final FavoriteCurrencyDao favoriteCurrencyDao;
    private final CurrencySubscriptionDao currencySubscriptionDao;
    private final Context appContext;

    @Inject
    public Repository(final Context appContext,
                      final CurrencyDao currencyDao,
                      final TotalCapDao totalCapDao,
                      final FavoriteCurrencyDao favoriteCurrencyDao,
                      final CurrencySubscriptionDao currencySubscriptionDao) {
        this.appContext = appContext;
        this.currencyDao = currencyDao;
        this.totalCapDao = totalCapDao;
        this.favoriteCurrencyDao = favoriteCurrencyDao;
        this.currencySubscriptionDao = currencySubscriptionDao;
    }

    /**
     * Both the currency table and the total cap are replaced only on success; on error the stored
     * rows stay, and the error still reaches the subscriber because doOnEvent only observes.
     */
    public Single<Pair<List<Currency>, Double>> fetchTrendingCurrencies() {
        return API.getTrendingCurrenciesNew(appContext, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnEvent((currencyListAndTotalCap, throwable) -> {
                    // doOnEvent fires for both outcomes; a null throwable marks success, and then
                    // first is the currency list and second the total cap value.
                    if (throwable == null) {
                        currencyDao.clearAndInsert(currencyListAndTotalCap.first);
                        // The total cap is stamped with the local time of the write, not a time
                        // taken from the response.
                        Date updatedAt = new Date(System.currentTimeMillis());
                        totalCapDao.clearAndInsert(new TotalCap(currencyListAndTotalCap.second, updatedAt));
                    }
                });
    }

    /**
     * Returns the raw Retrofit response so callers can inspect status codes; the table is
     * rewritten only on the success path below.
     */
    public Single<Response<CurrencySubscriptionsResponse>> fetchCurrencySubscriptions() {
        final String deviceToken = SessionStorage.getDeviceToken(appContext);
        return DataModule.cryptoTraderClient(appContext)
                .getCurrencySubscriptionsForDevice(deviceToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    // An HTTP error or an empty body leaves the stored subscriptions untouched;
                    // for example, a 500 reply keeps the previous rows.
                    if (!response.isSuccessful() || response.body() == null)
                        return;
                    // Each server subscription is mapped to an entity and the whole table is
                    // replaced, so rows missing on the server disappear locally; an empty list
                    // clears the table.
                    List<CurrencySubscription> currencySubscriptions = new ArrayList<>();
                    for (NotificationSubscription notificationSubscription : response.body().getNotificationSubscriptions()) {
                        currencySubscriptions.add(CryptoTraderMapper.currencySubscription(notificationSubscription));
                    }
                    currencySubscriptionDao.clearAndInsert(currencySubscriptions);
                })
                .doOnError(throwable -> {

                });
    }

    /**
     * An existing row that isFavorite is deleted. A missing or non-favorite row is added, and the
     * currency is also subscribed to notifications. The DAO read runs on the caller's thread.
     */
    public void switchFavoriteStatus(final String currencyId) {
        FavoriteCurrency favoriteCurrency = favoriteCurrencyDao.getById(currencyId);
        if (favoriteCurrency != null && favoriteCurrency.isFavorite()) {
            favoriteCurrencyDao.delete(favoriteCurrency);
        } else {
            favoriteCurrencyDao.add(currencyId);
            // The subscription request starts only after syncPushToken succeeds; if the sync
            // fails, the local subscription is marked unsubscribed instead.
            DataModule.syncCenter(appContext)
                    .syncPushToken()
                    .doOnEvent((s, throwable) -> {
                        if (throwable == null) {
                            // addCurrencyNotification writes the local row as soon as it is
                            // called. Its server request runs only when subscribed here, because a
                            // Single does nothing until it is subscribed.
                            addCurrencyNotification(currencyId)
                                    .subscribe(response -> {
                                    }, throwable1 -> {
                                    });
                        } else {
                            currencySubscriptionDao.unsubscribe(currencyId);
                        }
                    })
                    .subscribe((s, throwable) -> {
                    });
        }
    }

    /**
     * A subscribed row leads to removal, while a missing or unsubscribed row leads to an add. Both
     * branches wait for syncPushToken before contacting the server.
     */
    public void switchNotificationStatus(String currencyId) {
        CurrencySubscription currencySubscription = currencySubscriptionDao.getById(currencyId);
        if (currencySubscription != null && currencySubscription.isSubscribed()) {
            DataModule.syncCenter(appContext)
                    .syncPushToken()
                    .doOnEvent((s, throwable) -> {
                        if (throwable == null) {
                            removeCurrencyNotification(currencyId)
                                    .subscribe(response -> {
                                    }, throwable1 -> {
                                    });
                        } else {
                            // Token sync failed, so the removal never started; the row is written
                            // back with add, the same call that rolls back a failed removal.
                            currencySubscriptionDao.add(currencyId);
                        }
                    })
                    .subscribe((s, throwable) -> {
                    });
        } else {
            DataModule.syncCenter(appContext)
                    .syncPushToken()
                    .doOnEvent((s, throwable) -> {
                        if (throwable == null) {
                            addCurrencyNotification(currencyId)
                                    .subscribe(response -> {
                                    }, throwable1 -> {
                                    });
                        } else {
                            // Token sync failed, so no add request was sent; the row is set
                            // unsubscribed, matching the rollback in addCurrencyNotification.
                            currencySubscriptionDao.unsubscribe(currencyId);
                        }
                    })
                    .subscribe((s, throwable) -> {
                    });
        }
    }

    /**
     * The local row is written before the request, so observers update at once. A non-2xx response
     * or a network error reverts it with unsubscribe. For example, a 401 reply leaves the row
     * unsubscribed and logs code 401 with its message.
     */
    private Single<Response<ResponseBody>> addCurrencyNotification(final String currencyId) {
        currencySubscriptionDao.add(currencyId);
        // Both tokens are read once and reused by the logger, so the log records the values that
        // were actually sent.
        final String token = DataModule.sessionStorage(appContext).getToken();
        final String deviceToken = SessionStorage.getDeviceToken(appContext);
        return DataModule.cryptoTraderClient(appContext)
                .addCurrencySubscription(token, deviceToken, currencyId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    // isSuccessful means a code from 200 to 299; any other code reverts the local
                    // change.
                    if (!response.isSuccessful()) {
                        currencySubscriptionDao.unsubscribe(currencyId);
                    }
                    // Logged for every HTTP reply, successful or not; network errors go to
                    // Crashlytics instead.
                    DataModule.eventLogger(appContext)
                            .currencyNotificationChanged("add", token, deviceToken,
                                    String.valueOf(response.code()), response.message());
                })
                .doOnError(throwable -> {
                    currencySubscriptionDao.unsubscribe(currencyId);
                    Crashlytics.logException(throwable);
                });
    }

    /**
     * Mirrors addCurrencyNotification: the row is unsubscribed first, and add restores it if the
     * server rejects the removal or the call errors.
     */
    private Single<Response<ResponseBody>> removeCurrencyNotification(final String currencyId) {
        currencySubscriptionDao.unsubscribe(currencyId);
        final String token = DataModule.sessionStorage(appContext).getToken();
        final String deviceToken = SessionStorage.getDeviceToken(appContext);
        return DataModule.cryptoTraderClient(appContext)
                .removeCurrencySubscription(token, deviceToken, currencyId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    if (!response.isSuccessful()) {
                        currencySubscriptionDao.add(currencyId);
                    }
                    DataModule.eventLogger(appContext)
                            .currencyNotificationChanged("remove", token, deviceToken,
                                    String.valueOf(response.code()), response.message());
                })
                .doOnError(throwable -> {
                    currencySubscriptionDao.add(currencyId);
                    Crashlytics.logException(throwable);
                });
    }

    /**
     * Position shifting is left entirely to moveItemOrderPosition; no range checks are made here.
     */
    public void changeFavoriteCurrencyOrderPosition(final int fromPosition, final int toPosition) {
        favoriteCurrencyDao.moveItemOrderPosition(fromPosition, toPosition);
    }

    /**
     * Re-adds a favorite through the positional add overload, unlike switchFavoriteStatus, which
     * adds without a position.
     */
    public void returnFavoriteCurrency(final String currencyId, final int oldPosition) {
        favoriteCurrencyDao.add(currencyId, oldPosition);
    }

    /**
     * The LiveData methods keep observers updated as tables change, while getTotalCap and the
     * other get methods do a single read on the calling thread.
     */
    public LiveData<TotalCap> loadTotalCap() {
        return totalCapDao.load();
    }

    public TotalCap getTotalCap() {
        return totalCapDao.getTotalCap();
    }

    public LiveData<List<TrendingListCurrency>> loadAllTrendingListCurrencies() {
        return currencyDao.loadAllTrendingListCurrencies();
    }

    public Currency getCurrency(String currencyId) {
        return currencyDao.getCurrency(currencyId);
    }

    public TrendingListCurrency getTrendingListCurrency(final String currencyId) {
        return currencyDao.getTrendingListCurrency(currencyId);
    }

    public LiveData<Currency> loadCurrency(String currencyId) {
        return currencyDao.loadCurrency(currencyId);
    }

    public LiveData<List<TrendingListCurrency>> loadAllFavorites() {
        return currencyDao.loadAllFavorites();
    }

    /**
     * Observes the subscription row for one currency id; the unique index keeps this to at most
     * one row.
     */
    public LiveData<CurrencySubscription> getSubscription(String id) {
        return currencySubscriptionDao.loadById(id);
    }

    public LiveData<FavoriteCurrency> getFavoriteCurrency(String currencyId) {
        return favoriteCurrencyDao.loadById(currencyId);
    }

    public LiveData<List<NotificationsListCurrency>> loadAllNotificationsListCurrencies() {
        return currencyDao.loadAllNotificationsListCurrencies();
    }

    /**
     * The logger is resolved through DataModule on each call rather than injected.
     */
    public EventLogger getEventLogger() {
        return DataModule.eventLogger(appContext);
    }
}
