/*
 * Builds and caches Retrofit clients for three exchange REST APIs, the Cryptowatch market-data API
 * and the app backend, all sharing one Gson setup and one RxJava2 call-adapter factory. The
 * exchange methods turn a "BASE/QUOTE" pair into each exchange's symbol format, fetch candles,
 * order books or trades, and map the raw JSON into the app's Candle, OrderBook and Trade models.
 * Each exchange pipeline passes failures to handleError before onErrorReturn replaces the error
 * with a model built from the throwable, so subscribers receive an item and completion instead of
 * an error. A shared internetConnection flag is cleared by the first timeout or unknown-host
 * error, which notifies the listener, and is set again by any successful response. Every client is
 * created on first use and reused afterwards.
 */
package com.evritix.cryptotrader.network;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.evritix.cryptotrader.common.functions.Function;
import com.evritix.cryptotrader.common.functions.FunctionsGsonTypeAdapter;
import com.evritix.cryptotrader.common.functions.MarkCurrencyFavFunction;
import com.evritix.cryptotrader.common.functions.MarkMarketFavFunction;
import com.evritix.cryptotrader.common.retrofit.ConverterFactoryWrapper;
import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.ErrorLoggingInterceptor;
import com.evritix.cryptotrader.common.retrofit.SessionSignOutInterceptor;
import com.evritix.cryptotrader.common.retrofit.mappers.ApiExceptionsMapper;
import com.evritix.cryptotrader.common.retrofit.mappers.BackendExceptionsMapper;
import com.evritix.cryptotrader.common.retrofit.mappers.InternetConnectionExceptionsMapper;
import com.evritix.cryptotrader.common.retrofit.mappers.JsonConvertExceptionsMapper;
import com.evritix.cryptotrader.common.storage.MarketsConfig;
import com.evritix.cryptotrader.common.storage.Summary;
import com.evritix.cryptotrader.common.storage.SummaryGsonAdapter;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandleAdapter;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBook;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBookAdapter;
import com.evritix.cryptotrader.exchange.kraken.KrakenCandle;
import com.evritix.cryptotrader.exchange.kraken.KrakenOrderBook;
import com.evritix.cryptotrader.exchange.kraken.KrakenResponse;
import com.evritix.cryptotrader.exchange.kraken.KrakenTrade;
import com.evritix.cryptotrader.exchange.okcoin.OKCoinCandle;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.Session;
import com.evritix.cryptotrader.interfaces.NetworkStateListener;
import com.evritix.cryptotrader.models.Candle;
import com.evritix.cryptotrader.models.OrderBook;
import com.evritix.cryptotrader.models.Trade;
import com.evritix.cryptotrader.screen.currency_details.domain.CurrencyHistory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class API {
    public static final String Poloniex = "Poloniex";
    public static final String Kraken = "Kraken";
    public static final String OKCoin = "OKCoin";

    /**
     * Chart periods in seconds: MIN5 is 300, HOUR1 is 3600 and HOUR24 is 86400; OKCoinIntervals is
     * keyed by these values and getKrakenChartData divides a period by 60.
     */
    public static final int MIN1 = 60;
    public static final int MIN5 = 5 * MIN1;
    public static final int MIN15 = 15 * MIN1;
    public static final int MIN30 = 30 * MIN1;
    public static final int HOUR1 = 60 * MIN1;
    public static final int HOUR2 = 2 * HOUR1;
    public static final int HOUR4 = 4 * HOUR1;
    public static final int HOUR24 = 24 * HOUR1;

    // Settings: a system property of the same name points a client elsewhere (the stand-ins in stubs/).
    private static final String PoloniexURL = System.getProperty("cryptotrader.poloniex_url", "https://poloniex.com/");
    private static final String KrakenURL = System.getProperty("cryptotrader.kraken_url", "https://api.kraken.com/");
    private static final String OKCoinURL = System.getProperty("cryptotrader.okcoin_url", "https://www.okcoin.com/api/v1/");
    private static final String CRYPTOWATCH_URL = System.getProperty("cryptotrader.cryptowatch_url", "https://api.cryptowat.ch");

    /**
     * Each of these is built once by its getter on the first call and returned unchanged
     * afterwards, so base URLs, factories and the captured Session are fixed from then on.
     */
    private static PoloniexAPI PoloniexClient;
    private static KrakenAPI KrakenClient;
    private static OKCoinAPI OKCoinClient;
    private static CryptowatchAPI cryptowatchClient;
    private static CryptoTraderRestService cryptoTraderRestService;
    private static OkHttpClient okHttpClient;
    private static Converter.Factory gsonConverterFactory;
    private static CallAdapter.Factory rxJavaCallAdapterFactory;
    /**
     * Starts true so the first network error counts as a loss; volatile so writes from
     * onResponseReceived, which is not synchronized, are seen by the synchronized handleError.
     */
    private static volatile boolean internetConnection = true;
    private static NetworkStateListener networkStateListener;
    private static Gson gson;

    private static OkHttpClient getLogger() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(logging).build();
    }

    /**
     * Default-settings client used only by clients built in createWith; the exchange clients set
     * no client, so Retrofit creates its own for each of them.
     */
    private static OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        return okHttpClient;
    }

    /**
     * Shares gson() so every Retrofit client parses with the same adapters; createWith casts the
     * result back to GsonConverterFactory, which holds because this is the only place the field is
     * assigned.
     */
    private static Converter.Factory gsonConverterFactory() {
        if (gsonConverterFactory == null) {
            gsonConverterFactory = GsonConverterFactory.create(gson());
        }
        return gsonConverterFactory;
    }

    /**
     * Registers custom adapters for Cryptowatch candles and order books, Summary, MarketsConfig
     * and the Function type, whose adapter is given MarkCurrencyFavFunction and
     * MarkMarketFavFunction, each under an integer key. Public so other code can parse JSON with
     * the same setup.
     */
    public static Gson gson() {
        if (gson == null) {
            FunctionsGsonTypeAdapter functionsAdapter = new FunctionsGsonTypeAdapter();
            functionsAdapter.addDelegate(900, MarkCurrencyFavFunction.class);
            functionsAdapter.addDelegate(901, MarkMarketFavFunction.class);
            gson = new GsonBuilder()
                    .registerTypeAdapter(CryptowatchCandle.class, new CryptowatchCandleAdapter())
                    .registerTypeAdapter(CryptowatchOrderBook.class, new CryptowatchOrderBookAdapter())
                    .registerTypeAdapter(Summary.class, new SummaryGsonAdapter())
                    .registerTypeAdapter(MarketsConfig.class, new MarketsConfig.Adapter())
                    .registerTypeAdapter(Function.class, functionsAdapter)
                    .create();
        }
        return gson;
    }

    /**
     * The exchange clients use this adapter directly, while createWith wraps it in the
     * error-handling factory and casts it back to RxJava2CallAdapterFactory.
     */
    private static CallAdapter.Factory rxJavaCallAdapterFactory() {
        if (rxJavaCallAdapterFactory == null) {
            rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();
        }
        return rxJavaCallAdapterFactory;
    }

    /**
     * Exchange clients get only the shared converter and plain RxJava2 adapter, with no exception
     * mappers or interceptors, so network errors reach the pipelines below unchanged.
     */
    private static PoloniexAPI getPoloniexClient() {
        if (PoloniexClient == null) {
            PoloniexClient = new Retrofit.Builder()
                    .baseUrl(PoloniexURL)
                    .addConverterFactory(gsonConverterFactory())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory())
                    .build()
                    .create(PoloniexAPI.class);
        }
        return PoloniexClient;
    }

    private static KrakenAPI getKrakenClient() {
        if (KrakenClient == null) {
            KrakenClient = new Retrofit.Builder()
                    .baseUrl(KrakenURL)
                    .addConverterFactory(gsonConverterFactory())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory())
                    .build()
                    .create(KrakenAPI.class);
        }
        return KrakenClient;
    }

    private static OKCoinAPI getOKCoinClient() {
        if (OKCoinClient == null) {
            OKCoinClient = new Retrofit.Builder()
                    .baseUrl(OKCoinURL)
                    .addConverterFactory(gsonConverterFactory())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory())
                    .build()
                    .create(OKCoinAPI.class);
        }
        return OKCoinClient;
    }

    /**
     * The Context of the first call decides which Session the sign-out interceptor holds; later
     * calls return the cached client and ignore their Context.
     */
    public static CryptowatchAPI cryptowatchClient(Context context) {
        if (cryptowatchClient == null) {
            Retrofit retrofit = createWith(context, CRYPTOWATCH_URL);
            cryptowatchClient = retrofit.create(CryptowatchAPI.class);
        }
        return cryptowatchClient;
    }

    /**
     * Cached like cryptowatchClient, so only the first Context passed here is used to look up the
     * Session.
     */
    public static CryptoTraderRestService cryptoTraderRestService(Context context) {
        if (cryptoTraderRestService == null) {
            Retrofit retrofit = createWith(context, CryptoTraderRestService.BASE_URL);
            cryptoTraderRestService = retrofit.create(CryptoTraderRestService.class);
        }
        return cryptoTraderRestService;
    }

    /**
     * Calls made through the returned client pass through ErrorHandlingCallAdapterFactory, which
     * wraps the shared RxJava2 adapter and is given four exception mappers and two interceptors in
     * the order shown; bodies are parsed by the wrapped Gson factory. SessionSignOutInterceptor is
     * handed the Session from this Context.
     */
    private static Retrofit createWith(Context context, String baseUrl) {
        Session session = DataModule.session(context);
        ConverterFactoryWrapper gsonConverterFactoryWrapper = new ConverterFactoryWrapper((GsonConverterFactory) API.gsonConverterFactory());

        ErrorHandlingCallAdapterFactory errorHandlingCallAdapterFactory = new ErrorHandlingCallAdapterFactory.Builder((RxJava2CallAdapterFactory) API.rxJavaCallAdapterFactory())
                .addExceptionMapper(new ApiExceptionsMapper())
                .addExceptionMapper(new BackendExceptionsMapper())
                .addExceptionMapper(new InternetConnectionExceptionsMapper())
                .addExceptionMapper(new JsonConvertExceptionsMapper())
                .addInterceptor(new SessionSignOutInterceptor(session))
                .addInterceptor(new ErrorLoggingInterceptor())
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(API.okHttpClient())
                .addCallAdapterFactory(errorHandlingCallAdapterFactory)
                .addConverterFactory(gsonConverterFactoryWrapper)
                .build();
    }

    /**
     * Runs the rates and global requests together and pairs their results, failing if either one
     * fails. Gson reads numbers in an untyped map as Double, which is why the cast holds; a
     * missing total_market_cap_usd key gives null, which RxJava's map rejects, so the Single
     * errors.
     */
    public static Single<Pair<List<Currency>, Double>> getTrendingCurrenciesNew(Context context, Integer limit) {
        final CryptoTraderRestService restService = cryptoTraderRestService(context);
        return Single.zip(
                restService.getRates(limit),
                restService.getGlobal().map(global -> (Double) global.get("total_market_cap_usd")),
                Pair::new
        );
    }

    /**
     * Plain pass-through: unlike the exchange methods, errors here are not caught or reported to
     * handleError.
     */
    public static Single<CurrencyHistory> getCurrencyHistory(Context context, String currencyId) {
        return cryptoTraderRestService(context).getHistory(currencyId);
    }

    //POLONIEX CHART MANAGER API
    public static Observable<Candle> getPoloniexChartData(final String currencyPair,
                                                          final long dateFrom, final long dateTill, final int periodInSeconds) {
        // Poloniex puts the quote currency first: "ETH/BTC" splits to [ETH, BTC] and becomes
        // "BTC_ETH". A pair without "/" has no index 1 and throws here, before any Observable
        // exists, so onErrorReturn cannot catch it.
        String[] currencies = currencyPair.split("/");
        String pair = currencies[1] + "_" + currencies[0];
        // The whole candle list is one item, so onResponseReceived runs once before it is split.
        // doOnError sits above onErrorReturn so handleError still sees the original failure;
        // placed below, the error would already be replaced.
        return getPoloniexClient()
                .getCandles(pair, dateFrom, dateTill, periodInSeconds)
                .doOnError(API::handleError)
                .doOnNext(candles -> onResponseReceived())
                .flatMap(Observable::fromIterable)
                .map(Candle::new)
                .onErrorReturn(Candle::new);
    }

    public static Observable<OrderBook> getPoloniexOrders(String currencyPair) {
        String[] currencies = currencyPair.split("/");
        String pair = currencies[1] + "_" + currencies[0];
        // ServersDates is handed the raw Response, so it must run before map(Response::body). A
        // null body fails that map, and onErrorReturn turns the failure into an OrderBook as well.
        return getPoloniexClient()
                .getOrders(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updatePoloniexDate)
                .map(Response::body)
                .map(OrderBook::new)
                .onErrorReturn(OrderBook::new);
    }

    public static Observable<Trade> getPoloniexTrades(final String currencyPair) {
        String[] currencies = currencyPair.split("/");
        String pair = currencies[1] + "_" + currencies[0];
        // Same pair conversion as the chart call; the trade list is trimmed and reordered before
        // being emitted one trade at a time.
        return getPoloniexClient()
                .getLastTrades(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updatePoloniexDate)
                .map(Response::body)
                .map(trades -> trades.subList(0, Math.min(trades.size(), 100)))
                .flatMap(trades -> {
                    // The list holds at most the first 100 trades and is emitted reversed: with
                    // 250 trades, indices 0 to 99 come out from 99 down to 0. Reversing the
                    // subList view reorders those entries inside the response's own list.
                    Collections.reverse(trades);
                    return Observable.fromIterable(trades);
                })
                .map(Trade::new)
                .onErrorReturn(Trade::new);
    }

    //Kraken CHART MANAGER API
    public static Observable<Candle> getKrakenChartData(final String currencyPair,
                                                        long dateFrom, final int periodInSeconds) {
        // "BTC/USD" becomes "XBTUSD"; every "BTC" in the string is replaced, not only a whole
        // currency code.
        String pair = currencyPair.replace("BTC", "XBT").replace("/", "");
        // The period is sent in minutes, so HOUR1 (3600) gives 60. This pipeline uses the logging
        // onResponseReceived overload, which reads the result as an array before the map below
        // reads it again.
        return getKrakenClient()
                .getCandles(pair, dateFrom, periodInSeconds / 60)
                .doOnError(API::handleError)
                .doOnNext(API::onResponseReceived)
                .map(krakenResponse -> krakenResponse.getResult().getAsJsonArray())
                .flatMap(Observable::fromIterable)
                .map(JsonElement::getAsJsonArray)
                .map(KrakenCandle::new)
                .map(Candle::new)
                .onErrorReturn(Candle::new);
    }

    public static Observable<OrderBook> getKrakenOrders(final String currencyPair) {
        String pair = currencyPair.replace("BTC", "XBT").replace("/", "");
        // The depth result is read as a JSON object, while trades and candles read it as an array.
        return getKrakenClient()
                .getOrders(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updateKrakenDate)
                .map(response -> response.body().getResult().getAsJsonObject())
                .map(KrakenOrderBook::new)
                .map(OrderBook::new)
                .onErrorReturn(OrderBook::new);
    }

    public static Observable<Trade> getKrakenTrades(String currencyPair) {
        String pair = currencyPair.replace("BTC", "XBT").replace("/", "");
        // Kraken trades keep their original order, and the last 100 are taken instead of the first
        // 100 as for Poloniex.
        return getKrakenClient()
                .getLastTrades(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updateKrakenDate)
                .map(krakenResponseResponse -> krakenResponseResponse.body().getResult().getAsJsonArray())
                .map(jsonArray -> {
                    List<JsonElement> trades = new ArrayList<>(jsonArray.size());
                    // With 250 trades begin is 150, so indices 150 to 249 are kept; with 100 or
                    // fewer begin is 0 and all are kept.
                    int begin = Math.max(0, jsonArray.size() - 100);
                    for (int i = begin; i < jsonArray.size(); i++) {
                        trades.add(jsonArray.get(i));
                    }
                    return trades;
                })
                .flatMap(Observable::fromIterable)
                .map(JsonElement::getAsJsonArray)
                .map(KrakenTrade::new)
                .map(Trade::new)
                .onErrorReturn(Trade::new);
    }

    //OKCoin CHART MANAGER API

    private static final SparseArray<String> OKCoinIntervals = new SparseArray<>(7);
    static {
        // Maps a period in seconds to the interval name sent as type. MIN1 and any other unmapped
        // period get null from SparseArray.get, and Retrofit leaves a null query parameter out of
        // the request.
        OKCoinIntervals.put(MIN5, "5min");
        OKCoinIntervals.put(MIN15, "15min");
        OKCoinIntervals.put(MIN30, "30min");
        OKCoinIntervals.put(HOUR1, "1hour");
        OKCoinIntervals.put(HOUR2, "2hour");
        OKCoinIntervals.put(HOUR4, "4hour");
        OKCoinIntervals.put(HOUR24, "1day");
    }

    public static Observable<Candle> getOKCoinChartData(final String currencyPair,
                                                        final long dateFrom, final int date, final int periodInSeconds) {
        // "BTC/USD" becomes "btc_usd".
        String pair = currencyPair.replace("/", "_").toLowerCase();
        // The third argument, date, is sent as the size query parameter.
        return getOKCoinClient()
                .getCandles(pair, dateFrom, date, OKCoinIntervals.get(periodInSeconds))
                .doOnError(API::handleError)
                .doOnNext(candles -> onResponseReceived())
                .flatMap(Observable::fromIterable)
                .map(OKCoinCandle::new)
                .map(Candle::new)
                .onErrorReturn(Candle::new);
    }

    public static Observable<OrderBook> getOKCoinOrders(final String currencyPair) {
        String pair = currencyPair.replace("/", "_").toLowerCase();
        // ServersDates again reads the raw Response before the body is taken.
        return getOKCoinClient()
                .getOrders(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updateOKCoinDate)
                .map(Response::body)
                .map(OrderBook::new)
                .onErrorReturn(OrderBook::new);
    }

    public static Observable<Trade> getOKCoinTrades(final String currencyPair) {
        String pair = currencyPair.replace("/", "_").toLowerCase();
        // All returned trades are emitted in server order, with no limit applied.
        return getOKCoinClient()
                .getLastTrades(pair)
                .doOnError(API::handleError)
                .doOnNext(response -> onResponseReceived())
                .doOnNext(ServersDates::updateOKCoinDate)
                .map(Response::body)
                .flatMap(Observable::fromIterable)
                .map(Trade::new)
                .onErrorReturn(Trade::new);
    }

    /**
     * Only SocketTimeoutException and UnknownHostException count as a lost connection. The first
     * such error while the flag is true clears it and calls onConnectionLost; later ones return
     * early until a response sets it true, so the listener hears once per outage. Synchronized so
     * two failing streams cannot both see true. Without a listener the flag is still cleared and
     * the loss only logged.
     */
    private synchronized static void handleError(Throwable e) {
        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            Timber.d("error, connection: %s", internetConnection);
            if (!internetConnection) {
                return;
            }
            internetConnection = false;
            if (networkStateListener == null) {
                Timber.e("No attached networkStateListener!");
                return;
            }
            networkStateListener.onConnectionLost();
        } else {
            //handle all non-network exceptions
            e.printStackTrace();
        }
    }

    /**
     * Runs in doOnNext on each received response, so the next network error after recovery
     * notifies the listener again.
     */
    private static void onResponseReceived() {
        internetConnection = true;
    }

    /**
     * Used only by the Kraken candle pipeline; getAsJsonArray throws if the result is not an
     * array, which fails the stream into onErrorReturn.
     */
    private static void onResponseReceived(KrakenResponse response) {
        Timber.d("response received: %s", response.getResult().getAsJsonArray());
        internetConnection = true;
    }
}
