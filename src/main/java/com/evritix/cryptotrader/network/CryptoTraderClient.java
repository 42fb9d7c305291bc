/*
 * Wraps backend calls from CryptoTraderRestService, adding the stored token and lower-casing
 * currency ids before they are sent. signOut runs the request on the io scheduler, delivers on the
 * Android main thread and signs the Session out only after a successful response. The add and
 * remove subscription calls identify the caller by token when one is given and by device token
 * otherwise.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.global.Session;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.network.domain.get_currency_subscriptions.CurrencySubscriptionsResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CryptoTraderClient {

    private final SessionStorage sessionStorage;
    private Session session;

    private final CryptoTraderRestService cryptoTraderRestService;

    public CryptoTraderClient(Session session, SessionStorage sessionStorage, CryptoTraderRestService cryptoTraderRestService) {
        this.session = session;
        this.sessionStorage = sessionStorage;
        this.cryptoTraderRestService = cryptoTraderRestService;
    }

    /**
     * The token is read when signOut() is called, not when the Single is subscribed; a failed
     * request leaves the Session signed in.
     */
    public Single<ResponseBody> signOut() {
        return cryptoTraderRestService
                .signOut(sessionStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(responseBody -> session.signOut());
    }

    /**
     * "BTC" is sent as "btc"; toFlowable emits the one response body and then completes.
     */
    public Flowable<ResponseBody> subscribeForCurrency(String currencyId) {
        String currencySubscription = currencyId.toLowerCase();
        return cryptoTraderRestService.subscribeCurrency(sessionStorage.getToken(), currencySubscription).toFlowable();
    }

    public Flowable<ResponseBody> unsubscribeFromCurrency(String currencyId) {
        String currencySubscription = currencyId.toLowerCase();
        return cryptoTraderRestService.unsubscribeCurrency(sessionStorage.getToken(), currencySubscription).toFlowable();
    }

    /*
    * Stubs: no request is sent for market subscriptions; one item stands for the server's answer.
    * */
    public Flowable<Object> subscribeForMarket(String exchange, String currency1, String currency2) {
        String currencySubscription = (currency1 + "-" + currency2).toLowerCase();
        String exchangeSubscription = exchange.toLowerCase();
        return Flowable.just(new Object());
    }

    public Flowable<Object> unsubscribeFromMarket(String exchange, String currency1, String currency2) {
        String currencySubscription = (exchange + "-" + currency1 + "-" + currency2).toLowerCase();
        return Flowable.just(new Object());
    }

    /**
     * The device token is sent only when token is null, and Retrofit omits null query values:
     * token "t" with device token "d" sends only token, and if both are null neither is sent.
     */
    public Single<Response<ResponseBody>> addCurrencySubscription(String token, String deviceToken, String currencyId) {
        return cryptoTraderRestService.addCurrencySubscription(token, token != null ? null : deviceToken, currencyId);
    }

    public Single<Response<ResponseBody>> removeCurrencySubscription(String token, String deviceToken, String currencyId) {
        return cryptoTraderRestService.removeCurrencySubscription(token, token != null ? null : deviceToken, currencyId);
    }

    /**
     * Unlike the calls above, this one needs no session token; the device token goes into the URL
     * path.
     */
    public Single<Response<CurrencySubscriptionsResponse>> getCurrencySubscriptionsForDevice(String deviceToken) {
        return cryptoTraderRestService.getCurrencySubscriptions(deviceToken);
    }
}
