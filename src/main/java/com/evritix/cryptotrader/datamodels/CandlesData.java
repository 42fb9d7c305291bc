/*
 * Keeps one process-wide store of price candles for the current exchange, currency pair and
 * interval, together with the MACD values for each candle, and tells a single listener when the
 * window, the last index or the data change. update resets the store and waits for the exchange's
 * server time; after that, notifyView sets up the arrays around the current candle index, which is
 * the server time in seconds divided by the interval. Reading a missing candle through get starts
 * an asynchronous history request, and its results are saved, gap-filled and passed to
 * calculateMACD. Live trades extend the newest candle through includeTradeInLastCandle. All state
 * is static, so getInstance and the fields share one copy.
 */
package com.evritix.cryptotrader.datamodels;

import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.evritix.cryptotrader.interfaces.CandlesChangedListener;
import com.evritix.cryptotrader.models.CTArray;
import com.evritix.cryptotrader.models.CTDateTime;
import com.evritix.cryptotrader.models.Candle;
import com.evritix.cryptotrader.models.EMA;
import com.evritix.cryptotrader.models.MACD;
import com.evritix.cryptotrader.models.Trade;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.network.ServersDates;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

import timber.log.Timber;

public final class CandlesData {
    private final static int krakenNumOfCandles = 512;
    private final static int okCoinNumOfCandles = 512;
    private final static int poloniexNumOfCandles = 512;
    private static CTArray<Candle> mData;
    private static MACD macdData;
    private static CTDateTime dateTime;
    private static int interval = -1;
    private static int prevInterval = -1;
    private static String currencyPair;
    private static String exchange;
    private static CandlesChangedListener listener;
    private static boolean serverTimeReceived = false;
    private static boolean viewNotified = false;
    /**
     * Index of the newest candle, where 0 means not yet known; onNewTrade and notifyView treat 0
     * as unset.
     */
    private final static AtomicInteger lastIndex = new AtomicInteger(0);
    /**
     * Starts at Integer.MAX_VALUE so that the first saved candle's index always wins the Math.min
     * in saveCandle.
     */
    private final static AtomicInteger firstIndex = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * Indices below this are treated as absent history, and get returns null for them without
     * loading.
     */
    private static int oldestCandleIndex;
    private static Disposable timer;
    private static int firstReceivedIndex;
    private final static EMA prevEMA = new EMA();
    /**
     * Lets only one calculateMACD pass run at a time; a call made while a pass is running is
     * dropped, not queued.
     */
    private final static AtomicBoolean MACDCalculating = new AtomicBoolean(false);
    private static final String TAG = "CandlesData";
    private static final String timePattern = "kk:mm";
    private static final String datePattern = "MMM dd";
    private static Disposable loadSubscr;
    private static boolean loading;
    private static float lastPrice;

    public static boolean loaded;

    /**
     * saveCandle holds this around each put into mData; because it is public, other code can take
     * the same lock to keep puts out while it works.
     */
    public static final ReentrantLock moveToTheEndLock = new ReentrantLock();

    public static CandlesData getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    /**
     * Clears old data and requests interval, after that the listener notified*/
    public void update(int interval, String exchange, String currencyPair) {
        // Kept so the listener can compare the old and new interval in onIntervalSet.
        prevInterval = CandlesData.interval;
        loaded = false;
        CandlesData.interval = interval;
        Timber.d("update: " + prevInterval + ", " + CandlesData.interval);
        CandlesData.exchange = exchange;
        CandlesData.currencyPair = currencyPair;
        if (mData != null) {
            mData = null;
        }
        if (macdData != null) {
            macdData = null;
        }
        // A load still running for the old interval or pair must not save into the new store.
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        oldestCandleIndex = 0;
        lastIndex.set(0);
        firstIndex.set(Integer.MAX_VALUE);
        viewNotified = false;
        dateTime = new CTDateTime();

        long currentServerTimeInSec = ServersDates.getCurrentServerTimeInSec(exchange);
        // A value of -1 from ServersDates means the time is not known yet; onServerTimeReceived
        // then finishes the setup later.
        serverTimeReceived = !(currentServerTimeInSec == -1);
        loading = false;
        lastPrice = 0;
        Timber.d("serverTimeReceived: " + serverTimeReceived + ", listener: " + (listener != null));
        if (serverTimeReceived && listener != null)
            notifyView();
    }

    private void notifyView() {
        Timber.d("notifyView");
        Timber.d("mData == null: " + (mData == null) + ", macdData == null: " + (macdData == null) + ", lastIndex() == 0: " + (lastIndex() == 0));
        Timber.d("serverTime: " + ServersDates.getCurrentServerTimeInSec(exchange));
        Timber.d("interval: " + interval);
        // For example, server time 1,700,000,000 s with a 300 s interval gives index 5,666,666,
        // the candle currently forming.
        long currentIndex = ServersDates.getCurrentServerTimeInSec(exchange) / interval;
        Timber.d("start loading candles... " + currentIndex);
        if (mData == null) {
            mData = new CTArray<>((int)currentIndex, 2 * 550);
        }
        if (macdData == null) {
            macdData = new MACD((int)currentIndex, 2 * 550);
        }
        // An index that trades have already advanced is kept rather than reset.
        if (lastIndex() == 0) {
            lastIndex.set((int) currentIndex);
        }
        // update, setListener and onServerTimeReceived check for a listener before they reach this
        // call.
        listener.onIntervalSet((int)currentIndex, interval, prevInterval);
        viewNotified = true;
    }

    public void onServerTimeReceived(String exchange) {
        // Times for other exchanges are ignored, so a late reply cannot mark the current exchange
        // ready.
        if (!exchange.equals(CandlesData.exchange))
            return;
        serverTimeReceived = true;
        if (listener != null && !viewNotified)
            notifyView();
    }

    private void onNewCandle(int newIndex) {
        int oldIndex = lastIndex.getAndSet(newIndex);
        if (listener == null) return;
        listener.onLastIndexChanged(oldIndex, newIndex);
    }

    void onNewTrade(DateTime dateTime) {
        int lastIndex = lastIndex();
        if (lastIndex == 0) return;
        // Dividing the trade's millis by the interval in ms gives the trade's candle index; for
        // example, interval 60 and 1,200,000 ms give 20, so the last index moves to 20 if it was
        // lower.
        if (lastIndex < (dateTime.getMillis() / (interval * 1000)))
            onNewCandle((int) (dateTime.getMillis() / (interval * 1000)));
    }

    void includeTradeInLastCandle(Trade trade) {
        lastPrice = trade.getPrice();
        int lastIndex = lastIndex();
        // On the first trade in a candle, a new candle is created with timestamp interval × index
        // in seconds.
        Candle c = mData.get(lastIndex);
        if (c == null) {
            c = new Candle();
            c.setTimestamp(interval * lastIndex);
            mData.put(lastIndex, c);
        }
        c.setVolume(c.getVolume() + trade.getTotal());
        c.setEndPrice(trade.getPrice());
        // If the lowest price is still 0 after Math.min, the check below replaces it with this
        // trade's price.
        c.setLowestPrice(Math.min(c.getLowestPrice(), trade.getPrice()));
        c.setHighestPrice(Math.max(c.getHighestPrice(), trade.getPrice()));
        if (c.getStartPrice() == 0) c.setStartPrice(trade.getPrice());
        if (c.getLowestPrice() == 0) c.setLowestPrice(trade.getPrice());
        // Recomputes MACD only at the last index, where lastPrice is used instead of the stored
        // end price.
        calculateMACD(lastIndex, lastIndex);
        notifyChartDataChanges();
    }

    public void setListener(CandlesChangedListener listener) {
        // Only the first listener is kept; another can be set after removeListener clears it.
        if (CandlesData.listener != null) return;
        CandlesData.listener = listener;
        if (serverTimeReceived && !viewNotified)
            notifyView();
    }

    public void removeListener() {
        listener =  null;
        // Stops the pending timer and history request so no callbacks reach a removed listener,
        // and clears loading so a later get can start a new request.
        if (timer != null) {
            if (!timer.isDisposed()) timer.dispose();
            timer = null;
        }
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        loading = false;
    }

    @Nullable
    public Candle get(int index) {
        // A miss above oldestCandleIndex starts a load and returns null; the caller learns of the
        // new data through onDataChanged.
        if (index < oldestCandleIndex) return null;
        Candle c;
        if ((c = mData.get(index)) != null)
            return c;
        loadCandle(index);
        return null;
    }

    public EMA getEMA(int index) {
        return macdData.get(index);
    }

    private Observable<Candle> getLoadObservable(Integer i) {
        switch (exchange) {
            case "Poloniex":
                // Times are in seconds; Poloniex gets a window of 512 candles centred on i, for
                // example i=5000 and interval 300 give 1,423,200 to 1,576,800.
                return API.getPoloniexChartData(currencyPair, (i - poloniexNumOfCandles / 2) * interval, (i + poloniexNumOfCandles / 2) * interval, interval);
            case "OKCoin":
                // OKCoin takes a start time and a candle count instead of an end time.
                return API.getOKCoinChartData(currencyPair, (i - okCoinNumOfCandles / 2) * interval, okCoinNumOfCandles, interval);
            case "Kraken":
                // Kraken gets only a start time: 512 candles before i, minus one second.
                return API.getKrakenChartData(currencyPair, (i - krakenNumOfCandles) * interval - 1, interval);
        }
        // An unknown exchange produces an empty stream, which completes at once.
        return Observable.empty();
    }

    private void loadCandle(final Integer i) {
        // Only one history request runs at a time; get calls made during a load return null
        // without starting another.
        if (loading) return;
        loading = true;
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        final CandlesData data = this;
        // firstReceivedIndex starts at i + 1 and saveCandle lowers it to the oldest index
        // received, so after completion a value above i means nothing at or before i arrived.
        // Candles with negative volume are dropped, saving happens on the io thread, and
        // completion is handled on the main thread.
        loadSubscr = getLoadObservable(i)
                .doOnSubscribe(d -> firstReceivedIndex = i + 1)
                .filter(c -> c.getVolume() >= 0)
                .doOnNext(data::saveCandle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .doOnComplete(() -> {
                    data.calculateMACD(firstReceivedIndex, i);
                    // This branch covers a response that had nothing at or below the last index.
                    if (firstReceivedIndex > data.lastIndex()) {
                        data.loadCandle(i);
                    } else {
                        data.checkIfFirstCandleReached(firstReceivedIndex, i);
                        // Gaps between the oldest received candle and i become zero candles, so
                        // every index in that range has an entry.
                        data.fillEmptyCandles(firstReceivedIndex, i);
                        loaded = true;

                        data.notifyChartDataChanges();
                    }
                }).subscribe();
    }

    private void calculateMACD(int from, int to) {
        // getAndSet checks and claims the flag in one atomic step.
        if (MACDCalculating.getAndSet(true)) return;

        // The range starts 26 candles before from so the averages have history behind them, and
        // its count is to - from + 54 capped at lastIndex; for example, from = to = 1000 with
        // lastIndex 1000 covers 974 to 1027. The EMA at from - 27 seeds prevEMA.
        final CandlesData data = this;
        //load 26 prev candles to calc MACD
        Flowable.range(from - 26, Math.min(to - from + 54, lastIndex()))
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(s -> prevEMA.set(macdData.get(from - 27)))
                .doFinally(() -> MACDCalculating.set(false))
                .map(i -> {
                    Candle candle;
                    // A missing candle, or one with end price 0, is marked with price -1 and
                    // copies the previous EMA unchanged.
                    if((candle = mData.get(i)) == null || candle.getEndPrice() == 0)
                        return new PricePos(-1, i);
                    // For the newest candle, the live trade price is used once a trade has been
                    // seen.
                    float price = (i != data.lastIndex() || lastPrice == 0)?candle.getEndPrice():lastPrice;
                    return new PricePos(price, i);
                })
                .doOnNext(pp -> {
                    EMA curEMA = macdData.get(pp.pos);
                    if (pp.price == -1)
                        curEMA.set(prevEMA);
                    else {
                        // The weights are 2/(N+1) for the 12- and 26-period EMAs and the 9-period
                        // signal; a previous value of 0 counts as no history, so the current price
                        // or MACD seeds the average.
                        curEMA.setShort( 0.15385F * pp.price + 0.84615F * (prevEMA.getShort() != 0 ? prevEMA.getShort() : pp.price));
                        curEMA.setLong( 0.074074F * pp.price + 0.92592597F * (prevEMA.getLong() != 0 ? prevEMA.getLong() : pp.price));
                        curEMA.setSignal(0.2F * curEMA.getMACD() + 0.8F * (prevEMA.getSignal() != 0 ? prevEMA.getSignal() : curEMA.getMACD()));
                        // prevEMA carries each result to the next index, so the steps depend on
                        // the range emitting indices in order.
                        prevEMA.set(curEMA);
                    }
                }).subscribe();
    }

    /**
     * Pairs a candle index with its price, or with -1 when there is no usable candle.
     */
    private class PricePos {
        final float price;
        final int pos;
        PricePos(float price, int pos) {
            this.price = price;
            this.pos = pos;
        }
    }

    private void saveCandle(Candle c) {
        // The candle index is timestamp seconds divided by the interval; for example, 1,423,200 /
        // 300 = 4744.
        firstIndex.set(Math.min(c.getTimestamp() / interval, firstIndex()));
        firstReceivedIndex = Math.min(c.getTimestamp() / interval, firstReceivedIndex);
        moveToTheEndLock.lock();
        try {
            mData.put(c.getTimestamp() / interval, c);
        } finally {
            moveToTheEndLock.unlock();
        }
        // Once more than 10,000 candles are stored, clean is called with the index just saved.
        if (mData.size() > 10000)
            clean(c.getTimestamp() / interval);
    }

    private void fillEmptyCandles(int from, int to) {
        // The pre-increment skips from itself; for example, from 10 and to 13 checks 11, 12 and
        // 13.
        while (++from <= to) {
            Candle candle = mData.get(from);
            if (candle == null)
                mData.put(from, new Candle(0, 0, 0, 0, from * interval, 0));
        }
        if (lastIndex() < to)
            lastIndex.set(to);
    }

    private void checkIfFirstCandleReached(int loadedFirstInd, int requestedInd) {
        // A first received index above the requested one means the exchange returned nothing at or
        // before the requested index, so get treats that index as its lower bound from then on.
        if (loadedFirstInd > requestedInd) {
            oldestCandleIndex  = loadedFirstInd;
            listener.onFirstIndexReached(oldestCandleIndex);
        }
    }

    public CTDateTime getDateTime(int period) {
        // For example, period 20 and interval 60 give 1,200,000 ms; the text uses the device's
        // default time zone, and kk shows hours 1 to 24.
        long millis = period * interval * 1000L;
        if (dateTime == null) {
            notifyView();
            dateTime = new CTDateTime();
        }
        return dateTime.update(DateFormat.format(datePattern, millis),
                DateFormat.format(timePattern, millis));
    }

    private void notifyChartDataChanges() {
        if (listener == null) return;
        listener.onDataChanged();
    }

    private void clean(int timestamp) {
    }

    public int getInterval() {
        return interval;
    }

    public int lastIndex() {
        return lastIndex.get();
    }

    public static int firstIndex() {
        return firstIndex.get();
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final CandlesData HOLDER_INSTANCE = new CandlesData();
    }
}
