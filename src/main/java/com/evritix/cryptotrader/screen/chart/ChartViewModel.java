/*
 * Holds the chart screen's state for one market pair and polls a market API for its order book and
 * candles, publishing the results as LiveData that the activity observes. init sets the pair once,
 * and fetch starts two independent RxJava chains. The order book is re-requested five seconds
 * after each response. The candle list is gap-filled, given an EMA chained from candle to candle,
 * and reversed to newest first before it is published. Each chain sets PROGRESS, then CONTENT on
 * data, or ERROR only while nothing has been shown. Restarting a chain disposes its previous
 * subscription, and each subscription is also added to compositeDisposable.
 */
package com.evritix.cryptotrader.screen.chart;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.v4.util.Pair;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandle;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchEMA;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBook;
import com.evritix.cryptotrader.global.ActiveUseTracker;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.network.CryptowatchAPI;
import com.evritix.cryptotrader.screen.BaseViewModel;
import com.evritix.cryptotrader.screen.periods.Period;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class ChartViewModel
        extends BaseViewModel {

    /**
     * Set by ChartViewModel_MembersInjector through the inject call in the constructor; init and
     * updateLastPickedPeriod read it.
     */
    @Inject
    Context appContext;

    /**
     * left, right and exchange stay null until init; init treats all three being set as already
     * initialised.
     */
    private String exchange = null;
    private String left = null;
    private String right = null;
    /**
     * Market name sent to the API: left and right joined and upper-cased, e.g. btc and usd give
     * BTCUSD.
     */
    private String pair;
    private String symbol; //symbol for right

    private MutableLiveData<Period> period = new MutableLiveData<>();
    private List<MarketPair> pairs;
    private CryptowatchAPI api;
    private ActiveUseTracker activeUseTracker;
    private EventLogger eventLogger;

    //orders
    private MutableLiveData<ViewState> ordersViewState = new MutableLiveData<>();
    private MutableLiveData<CryptowatchOrderBook> orderBook = new MutableLiveData<>();
    private MutableLiveData<OrdersViewLastPrice> lastPrice = new MutableLiveData<>();
    /**
     * Starts as an empty disposable so the first fetchOrders can dispose it without a null check.
     */
    private Disposable ordersDisposable = Disposables.empty();

    //candles
    private MutableLiveData<ViewState> candlesViewState = new MutableLiveData<>();
    /**
     * Also starts empty, for the same reason in fetchCandles.
     */
    private Disposable candlesDisposable = Disposables.empty();
    private MutableLiveData<ChartDataSet> chartDataSet = new MutableLiveData<>();

    public ChartViewModel() {
        super();
        CTApplication.getAppComponent().inject(this);
    }

    /**
     * Sets up state and returns true only when the pair isn't yet fully set; later calls return
     * false and change nothing, even with different arguments.
     */
    boolean init(String left, String right, String exchange) {
        if (this.left != null && this.right != null && this.exchange != null) {
            return false;
        }

        this.left = left;
        this.right = right;
        this.exchange = exchange;

        this.pair = (left + right).toUpperCase();
        // The exchanges that list this pair, from which the activity builds its tabs.
        this.pairs = DataModule.marketPairs(appContext).getPairs(left, right);

        // The period gets its first value here, which fetchCandles and updateLastPickedPeriod read
        // later.
        this.period.setValue(DataModule.sessionStorage(appContext).getLastPickedPeriod());

        this.symbol = DataModule.symbolsDictionary(appContext).symbolFor(right);

        this.eventLogger = DataModule.eventLogger(appContext);
        this.eventLogger.openMarket(exchange, left);

        // The tracker reports elapsed active seconds to the event logger and is started and
        // stopped by onStart and onStop.
        this.activeUseTracker = new ActiveUseTracker(
                (seconds) -> eventLogger.activeUseChart(seconds)
        );

        this.api = API.cryptowatchClient(appContext);

        return true;
    }

    public String getExchange() {
        return exchange;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getPair() {
        return pair;
    }

    public MutableLiveData<Period> getPeriod() {
        return period;
    }

    /**
     * Only replaces the exchange; the caller must fetch again to load data for it.
     */
    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getSymbol() {
        return symbol;
    }

    public List<MarketPair> getPairs() {
        return pairs;
    }

    MutableLiveData<ViewState> getOrdersViewState() {
        return ordersViewState;
    }

    MutableLiveData<ViewState> getCandlesViewState() {
        return candlesViewState;
    }

    MutableLiveData<CryptowatchOrderBook> getOrderBook() {
        return orderBook;
    }

    MutableLiveData<OrdersViewLastPrice> getLastPrice() {
        return lastPrice;
    }

    MutableLiveData<ChartDataSet> getChartDataSet() {
        return chartDataSet;
    }

    void onStart() {
        updateLastPickedPeriod();

        activeUseTracker.start();
    }

    void onStop() {
        activeUseTracker.stop();
    }

    /**
     * Compares the stored pick with the current period; when they differ it logs an interval
     * change, stores the new period and refetches both panels. An unchanged pick does nothing.
     */
    private void updateLastPickedPeriod() {
        Period newPeriod = DataModule.sessionStorage(appContext).getLastPickedPeriod();

        if (!newPeriod.equals(period.getValue())) {
            eventLogger.changeInterval(String.valueOf(period.getValue().getValue()));

            this.period.setValue(newPeriod);
            fetch();
        }
    }

    void fetch() {
        this.lastPrice.setValue(new OrdersViewLastPrice(null, "", false));

        fetchOrders();
        fetchCandles();
    }

    void fetchOrders() {
        ordersViewState.setValue(new ViewState(ViewState.PROGRESS));

        ordersDisposable.dispose();
        // repeatWhen resubscribes five seconds after each completed request, which keeps the book
        // polling. The request runs on the io scheduler, and results arrive on the main thread.
        ordersDisposable = api.orderBook(exchange, pair)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completedHandler -> completedHandler
                        .delay(5, TimeUnit.SECONDS, Schedulers.io()))
                // Once a book has loaded, a failed poll is tried again after the same delay.
                .retryWhen(errors -> errors.flatMap(error -> orderBook.getValue() == null
                        ? Flowable.error(error) : Flowable.timer(5, TimeUnit.SECONDS, Schedulers.io())))
                .subscribe((response) -> {
                    ordersViewState.setValue(new ViewState(ViewState.CONTENT));
                    orderBook.setValue(response.getResult());

                }, (throwable) -> {
                    // Errors get here only while no book has loaded, since the retry handler turns
                    // later ones into delays; the chain then ends until a retry restarts it.
                    if (orderBook.getValue() == null) {
                        ordersViewState.setValue(new ViewState(ViewState.ERROR));
                    }
                });
        compositeDisposable.add(ordersDisposable);
    }

    void fetchCandles() {
        candlesViewState.setValue(new ViewState(ViewState.PROGRESS));

        // This value selects both the candles request and the entry read from the response map.
        final int period = this.period.getValue().getValue();

        Flowable<Pair<CryptowatchCandle, CryptowatchEMA>> candlesWithEmas = api.candles(exchange, pair, period, null, null)
                .map((response) -> response.get(period))
                .map((candles) -> {
                    // fill gaps
                    for (int i = 0; i < candles.size(); i++) {
                        CryptowatchCandle candle = candles.get(i);

                        // A zero close marks a gap; it becomes a flat candle at the previous
                        // close, keeping its timestamp and volume. Filling in order copies the
                        // last real close through a run, so closes 5, 0, 0 become 5, 5, 5. At
                        // index 0 a candle refers to itself, so a leading gap stays zero in this
                        // pass.
                        if (candle.getEndPrice().signum() == 0) {
                            CryptowatchCandle previous = candles.get(Math.max(0, i - 1));

                            CryptowatchCandle filled = new CryptowatchCandle(
                                    candle.getTimestamp(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    candle.getVolume()
                            );

                            candles.set(i, filled);
                        }
                    }

                    // The backward pass fills leading gaps from the next candle: closes 0, 0, 7
                    // become 7, 7, 7. If every close is zero, nothing changes.
                    for (int i = candles.size() - 1; i >= 0; i--) {
                        CryptowatchCandle candle = candles.get(i);

                        if (candle.getEndPrice().signum() == 0) {
                            CryptowatchCandle previous = candles.get(Math.min(candles.size() - 1, i + 1));

                            CryptowatchCandle filled = new CryptowatchCandle(
                                    candle.getTimestamp(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    previous.getEndPrice(),
                                    candle.getVolume()
                            );

                            candles.set(i, filled);
                        }
                    }

                    return candles;
                })
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .flatMap(Flowable::fromIterable)
                .map(candle -> {
                    // Seeds each candle's EMA from its close; updateWithPrev later links it to the
                    // previous candle's EMA.
                    CryptowatchEMA ema = new CryptowatchEMA(
                            candle.getEndPrice().floatValue(),
                            candle.getEndPrice().floatValue(),
                            0f,
                            candle.getTimestamp()
                    );

                    return new Pair<>(candle, ema);
                });
        // sequence yields (previous, current) pairs, so each EMA is updated from the one before
        // it, in list order, on a computation thread; toList emits once the whole list has been
        // processed.
        Flowable<List<Pair<CryptowatchCandle, CryptowatchEMA>>> source = sequence(candlesWithEmas)
                .observeOn(Schedulers.computation())
                .map((emas) -> {
                    // The first element has no predecessor, so its EMA is updated with null.
                    CryptowatchEMA prev = emas.first != null ? emas.first.second : null;
                    emas.second.second.updateWithPrev(prev);
                    return emas.second;
                })
                .toList()
                .toFlowable();

        // Disposes the old candle poll so its results can't overwrite data for a new exchange or
        // period.
        candlesDisposable.dispose();
        candlesDisposable = source.map((pairs) -> {
                            // Reversing in place makes index 0 the newest candle. The split's
                            // first list holds the candles and its second the EMAs, in that same
                            // order, which is why ResponseDataSet takes them swapped.
                            Collections.reverse(pairs);
                            Pair<List<CryptowatchCandle>, List<CryptowatchEMA>> candlesAndEMAs =
                                    com.evritix.cryptotrader.common.Collections.splitListOfPairs(pairs);
                            return new ResponseDataSet(candlesAndEMAs.second, candlesAndEMAs.first);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .repeatWhen(completedHandler -> completedHandler
                                .delay(5, TimeUnit.SECONDS))
                        // Once candles are shown, a failed poll is tried again after the same delay.
                        .retryWhen(errors -> errors.flatMap(error -> chartDataSet.getValue() == null
                                || chartDataSet.getValue().candles.isEmpty()
                                ? Flowable.error(error) : Flowable.timer(5, TimeUnit.SECONDS)))
                        .subscribe((result) -> {
                            // Index 0 is the newest candle and index 1 the one before it, so at
                            // least two candles are expected.
                            List<CryptowatchCandle> candles = result.getCandles();
                            CryptowatchCandle lastCandle = candles.get(0);
                            CryptowatchCandle previousCandle = candles.get(1);

                            // Uses the closing price. asc is true only when the latest close
                            // exceeds the previous close.
                            lastPrice.setValue(new OrdersViewLastPrice(
                                    lastCandle.getEndPrice(),
                                    symbol,
                                    lastCandle.getEndPrice()
                                            .compareTo(previousCandle.getEndPrice()) > 0)
                            );

                            // Chart data is stored before CONTENT, so from then on the retry check
                            // sees candles and keeps polling after errors.
                            chartDataSet.setValue(new ChartDataSet(candles, result.getEmas()));
                            candlesViewState.setValue(new ViewState(ViewState.CONTENT));
                        }, (throwable) -> {
                            // Errors are logged, but the error state appears only when no candles
                            // are shown; otherwise the old chart stays.
                            Timber.e(throwable);

                            if (chartDataSet.getValue() == null || chartDataSet.getValue().candles.isEmpty()) {
                                candlesViewState.setValue(new ViewState(ViewState.ERROR));
                            }
                        });
        compositeDisposable.add(candlesDisposable);
    }

    // pairs every element with the one before it (null for the first)
    private static <T> Flowable<Pair<T,T>> sequence(Flowable<T> input) {
        // scan emits the first seed (null, first) unchanged, then pairs each new item with the
        // previous one, so a, b, c give (null, a), (a, b), (b, c).
        return input.map(i -> new Pair<T,T>(null, i))
                .scan((a,b) -> new Pair<>(a.second, b.second));
    }

    /**
     * Carries one of three state codes and an optional message; the activity branches only on the
     * code.
     */
    public class ViewState {
        public static final int PROGRESS = 0;
        public static final int CONTENT = 1;
        public static final int ERROR = 2;

        public int state = CONTENT;
        public String error = "";

        public ViewState(int state, String error) {
            this.state = state;
            this.error = error;
        }

        public ViewState(int state) {
            this.state = state;
            this.error = "";
        }

    }

    /**
     * lastPrice is null when fetch blanks the display before candles load.
     */
    class OrdersViewLastPrice {
        public BigDecimal lastPrice;
        public String symbol;
        public boolean asc;

        public OrdersViewLastPrice(BigDecimal lastPrice, String symbol, boolean asc) {
            this.lastPrice = lastPrice;
            this.symbol = symbol;
            this.asc = asc;
        }
    }

    /**
     * Candles and their EMAs in matching order, newest first.
     */
    public class ChartDataSet {
        public List<CryptowatchCandle> candles;
        public List<CryptowatchEMA> emas;

        public ChartDataSet(List<CryptowatchCandle> candles, List<CryptowatchEMA> emas) {
            this.candles = candles;
            this.emas = emas;
        }
    }

    /**
     * The constructor takes the EMAs first, then the candles.
     */
    private static class ResponseDataSet {
        private List<CryptowatchEMA> emas;
        private List<CryptowatchCandle> candles;

        public ResponseDataSet(List<CryptowatchEMA> emas, List<CryptowatchCandle> candles) {
            this.emas = emas;
            this.candles = candles;
        }

        public List<CryptowatchEMA> getEmas() {
            return emas;
        }

        public List<CryptowatchCandle> getCandles() {
            return candles;
        }
    }
}
