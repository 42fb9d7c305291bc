/*
 * Keeps favourites and market subscriptions locally and pushes pending subscription changes to the
 * server in the background. subscribeMarket and unsubscribeMarket update subscriptionsStorage at
 * once, queue a MarkMarketFavFunction in pendingStorage and call sync. Each sync signal makes the
 * pipeline built in the constructor drain the matching functions from pendingStorage, calling
 * cryptoTraderClient for each one in turn and removing a function once its call succeeds. Failures
 * are logged and the function stays queued for a later sync, except a currency change answered
 * with HTTP 404, which is dropped.
 */
package com.evritix.cryptotrader.global;

import com.evritix.cryptotrader.common.functions.Function;
import com.evritix.cryptotrader.common.functions.MarkCurrencyFavFunction;
import com.evritix.cryptotrader.common.functions.MarkMarketFavFunction;
import com.evritix.cryptotrader.common.functions.PendingStorage;
import com.evritix.cryptotrader.common.retrofit.exceptions.ApiException;
import com.evritix.cryptotrader.common.storage.FavouriteCurrencies;
import com.evritix.cryptotrader.common.storage.FavouritePairs;
import com.evritix.cryptotrader.common.storage.SubscriptionsStorage;
import com.evritix.cryptotrader.common.util.Optional;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.network.CryptoTraderClient;

import io.reactivex.Flowable;
import io.reactivex.Notification;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SubscriptionsService {

    private CryptoTraderClient cryptoTraderClient;
    private FavouritePairs favouritePairs;
    private FavouriteCurrencies favouriteCurrencies;
    private SubscriptionsStorage subscriptionsStorage;
    private PendingStorage pendingStorage;
    private EventLogger eventLogger;

    /**
     * Carries only sync signals; the emitted values are ignored, and each one starts a drain of
     * pendingStorage.
     */
    private PublishProcessor<Object> processor = PublishProcessor.create();

    public SubscriptionsService(CryptoTraderClient cryptoTraderClient,
                                FavouritePairs favouritePairs,
                                FavouriteCurrencies favouriteCurrencies,
                                SubscriptionsStorage subscriptionsStorage,
                                PendingStorage pendingStorage,
                                EventLogger eventLogger) {
        this.cryptoTraderClient = cryptoTraderClient;
        this.favouritePairs = favouritePairs;
        this.favouriteCurrencies = favouriteCurrencies;
        this.subscriptionsStorage = subscriptionsStorage;
        this.pendingStorage = pendingStorage;
        this.eventLogger = eventLogger;

        // Limits the drain to the two subscription function types; any other Function in
        // pendingStorage is never read here.
        PendingStorage.Predicate<Function> predicate = (Function fun) -> {
            return fun instanceof MarkMarketFavFunction || fun instanceof MarkCurrencyFavFunction;
        };

        // Signals that the downstream cannot accept yet are dropped instead of buffered. Each
        // signal repeats pendingStorage.first until it returns null; takeUntil passes that final
        // empty Optional through and filter removes it, so only real functions reach the network
        // calls.
        processor.onBackpressureDrop()
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(o -> Flowable
                        .fromCallable(() -> Optional.ofNullable(pendingStorage.first(predicate)))
                        .repeat()
                        .takeUntil(optional -> !optional.isPresent())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .concatMap(fun -> {
                            // A currency change chooses subscribe or unsubscribe from isFav, and
                            // maps the reply back to the function so the subscriber can remove it.
                            if (fun instanceof MarkCurrencyFavFunction) {
                                MarkCurrencyFavFunction markCurrencyFavFunction = (MarkCurrencyFavFunction) fun;
                                return (markCurrencyFavFunction.isFav()
                                        ? cryptoTraderClient.subscribeForCurrency(markCurrencyFavFunction.getCurrency())
                                        : cryptoTraderClient.unsubscribeFromCurrency(markCurrencyFavFunction.getCurrency()))
                                        .map(responseBody -> fun).doOnError(throwable -> {
                                    // On any failure except an ApiException with HTTP 404, the
                                    // function is removed and added back; a 404 leaves it deleted.
                                    // Either way the error still ends this drain.
                                    pendingStorage.remove(fun);
                                    if (!(throwable instanceof ApiException) ||
                                            ((ApiException) throwable).getHttpStatusCode() != 404) {
                                        pendingStorage.add(fun);
                                    }
                                });
                            } else {
                                // Market changes have no error hook, so a failed call leaves the
                                // function queued unchanged and ends this drain.
                                MarkMarketFavFunction markMarketFavFunction = (MarkMarketFavFunction) fun;
                                return (markMarketFavFunction.isFav()
                                        ? cryptoTraderClient.subscribeForMarket(markMarketFavFunction.getName(), markMarketFavFunction.getLeft(), markMarketFavFunction.getRight())
                                        : cryptoTraderClient.unsubscribeFromMarket(markMarketFavFunction.getName(), markMarketFavFunction.getLeft(), markMarketFavFunction.getRight()))
                                        .map(response -> fun);
                            }
                        })
                        .map(Notification::createOnNext)
                        .onErrorReturn(Notification::createOnError))
                .subscribeOn(Schedulers.io())
                .subscribe(notification -> {
                            // onErrorReturn wraps errors inside each drain, so a failed drain
                            // arrives here as a notification and the outer subscription stays
                            // alive for the next sync.
                            if (notification.isOnError()) {
                                Timber.e(notification.getError());
                            } else {
                                // On success, the function whose call completed is taken out of
                                // pendingStorage.
                                pendingStorage.remove(notification.getValue());
                            }
                },
                throwable -> {
                    // Reached only if the outer chain itself fails, which ends all later syncing
                    // for this instance.
                    Timber.e(throwable);
                    throwable.printStackTrace();
                });
    }

    public void sync() {
        // Triggers a drain without queueing anything; subscribeMarket and unsubscribeMarket call
        // it after they queue their function.
        processor.onNext(new Object());
    }

    public boolean isFavourite(String coinapiId, String coinName) {
        return favouriteCurrencies.isFavourite(coinapiId, coinName);
    }

    public boolean isFavourite(Currency currency) {
        return isFavourite(currency.getId(), currency.getName());
    }

    /**
     * Only updates favouritePairs; no function is queued and no server call is made.
     */
    public void favMarket(String exchange, String base, String quote) {
        favouritePairs.addFav(exchange, base, quote);
    }

    public void unfavMarket(String exchange, String base, String quote) {
        favouritePairs.removeFav(exchange, base, quote);
    }

    public boolean isFavourite(String exchange, String base, String quote) {
        return favouritePairs.isFavourite(exchange, base, quote);
    }

    public boolean isSubscribed(String coinapiId) {
        return subscriptionsStorage.isCurrencySubscribed(coinapiId);
    }

    /**
     * Answers from subscriptionsStorage, where subscribeMarket records its state.
     */
    public boolean isSubscribed(String exchangeId, String base , String quote) {
        return subscriptionsStorage.isMarketSubscribed(exchangeId, base, quote);
    }

    public void subscribeMarket(String exchangeId, String base, String quote) {
        // Returns early when the market is already subscribed, so repeated calls neither log an
        // event nor queue a duplicate.
        if (subscriptionsStorage.isMarketSubscribed(exchangeId, base, quote)) {
            // nothing to do
            return;
        }
        eventLogger.subscribeMarket(exchangeId, base, quote);
        // The local flag flips before any server call, so it already reads true while the request
        // is still queued or being retried.
        subscriptionsStorage.toggleMarketSubscription(exchangeId, base, quote, true);
        pendingStorage.add(new MarkMarketFavFunction(exchangeId, base, quote, true));
        sync();
    }

    public void unsubscribeMarket(String exchangeId, String base, String quote) {
        // Does nothing unless the market is currently recorded as subscribed, the mirror of
        // subscribeMarket's check.
        if (!subscriptionsStorage.isMarketSubscribed(exchangeId, base, quote)) {
            // nothing to do
            return;
        }
        eventLogger.unsubscribeMarket(exchangeId, base, quote);
        subscriptionsStorage.toggleMarketSubscription(exchangeId, base, quote, false);
        pendingStorage.add(new MarkMarketFavFunction(exchangeId, base, quote, false));
        sync();
    }

}
