/*
 * Keeps a rolling list of recent trades for the chosen exchange and currency pair, which is
 * refreshed every three seconds while a listener is set. Each tick fetches trades through API and
 * appends those newer than the last stored one. On completion it trims the list to MAX_TRADES.
 * Each delivered trade then updates the price listener and the listener, and after the first load
 * it also feeds CandlesData. update resets the list and the first-request flag, so update must run
 * before loads start. get reads newest first, and sample trades stand in while no list exists.
 */
package com.evritix.cryptotrader.datamodels;

import com.evritix.cryptotrader.interfaces.PriceChangedListener;
import com.evritix.cryptotrader.interfaces.TradesChangedListener;
import com.evritix.cryptotrader.models.Trade;
import com.evritix.cryptotrader.network.API;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Singleton class for trades
 */
public final class TradesData {

    private static final String TAG = "TradesData";
    /**
     * Upper bound on stored trades. The oldest trades are dropped on completion of each load.
     */
    private static final int MAX_TRADES = 50;

    public static TradesData getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    private static String exchange;
    private static String currencyPair;
    private static Disposable timer;
    private static Disposable loadSubscr;
    private static PriceChangedListener priceChangedListener;
    private static TradesChangedListener listener;
    private static LinkedList<Trade> mData;
    private static boolean loading;
    /**
     * True until the first load for a pair completes. While it is true, trades only update the
     * price and the list, not the candles.
     */
    private static boolean firstRequest = true;

    public void update(String exchange, String currencyPair) {
        TradesData.exchange = exchange;
        TradesData.currencyPair = currencyPair;
        firstRequest = true;
        // A request still running for the old pair must not add its trades for the new one.
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        loading = false;
        if (mData != null)
            mData = null;
        // The filter in updateTrades reads this list, so it must exist before the first tick.
        mData = new LinkedList<>();
    }

    /**
     * A null or unknown exchange gives an empty observable, so a tick completes without trades.
     */
    private Observable<Trade> getLoadObservable() {
        if (exchange == null)
            return Observable.empty();
        switch (exchange) {
            case "Poloniex":
                return API.getPoloniexTrades(currencyPair);
            case "OKCoin":
                return API.getOKCoinTrades(currencyPair);
            case "Kraken":
                return API.getKrakenTrades(currencyPair);
        }
        return Observable.empty();
    }

    private void updateTrades(long tick) {
        if (listener == null)
            return;
        if (loading)
            return;
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        // A trade is kept if the list is empty, or if its date is not before the last stored
        // trade's date and no equal trade is stored. Each accepted trade is appended before the
        // next one is tested, so a batch keeps only trades in ascending date order. For example,
        // after a 10:05 trade, a later 10:04 trade is dropped.
        loadSubscr = getLoadObservable()
                .doOnSubscribe(subscription -> loading = true)
                .filter(trade -> (mData.size() == 0) ||
                        (trade.getDate() != null &&
                                trade.getDate().compareTo(mData.getLast().getDate()) >= 0 &&
                                !mData.contains(trade)))
                .filter(trade -> trade.getAmount() > 0)
                .doOnNext(trade -> {
                    synchronized (this) {
                        mData.addLast(trade);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs on the main thread after every trade has reached notifyDataChanged, so
                    // the whole batch still counts as the first request there.
                    if (mData == null) return;
                    // For example, 53 stored trades lose their 3 oldest entries.
                    while (mData.size() > MAX_TRADES)
                        mData.removeFirst();
                    firstRequest = false;
                    loading = false;
                })
                .subscribe(this::notifyDataChanged);
    }

    /**
     * Called once per accepted trade, oldest first. On the first request CandlesData is skipped,
     * so historical trades are not counted as new ones.
     */
    private void notifyDataChanged(Trade trade) {
        if (!firstRequest)
            CandlesData.getInstance().onNewTrade(trade.getDate());
        notifyLastPriceChanged(trade);
        if (listener == null) return;
        listener.onTradesUpdated();
    }

    /**
     * Candle updates happen only while a price listener is set, because of the early return.
     */
    private void notifyLastPriceChanged(Trade trade) {
        if (priceChangedListener == null) return;
        priceChangedListener.onPriceUpdated(trade.getPrice());
        if (firstRequest) return;
        CandlesData.getInstance().includeTradeInLastCandle(trade);
    }

    public synchronized Trade get(int position) {
        // Reverses the index, so position 0 is the newest trade. For example, with size 50,
        // position 0 reads index 49.
        return mData == null ? editModeGet(position) : mData.get(mData.size() - 1 - position);
    }

    public synchronized int size() {
        return mData == null ? -1 : mData.size();
    }

    public void setPriceChangedListener(PriceChangedListener strategy) {
        if (priceChangedListener != null) return;
        priceChangedListener = strategy;
        // Gives a new price listener the latest known price at once instead of waiting for the
        // next tick.
        if (mData != null && mData.size() > 0)
            priceChangedListener.onPriceUpdated(mData.getLast().getPrice());
    }

    public void removePriceChangedListener() {
        priceChangedListener = null;
    }

    public void setListener(TradesChangedListener strategy) {
        // Only the first listener is kept. Others are ignored until removeListener runs.
        if (listener != null) return;
        listener = strategy;
        timer = Observable
                .interval(3, TimeUnit.SECONDS, Schedulers.computation())
                .doOnNext(this::updateTrades)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Stopping the timer and the request leaves mData and firstRequest unchanged, so a later
     * setListener continues with the same list.
     */
    public void removeListener() {
        listener = null;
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

    // Sample data used while no trades are loaded
    private Trade editModeGet(int position) {
        DateTime dt = new DateTime();
        boolean buy = position % 3 == 1;
        // Position 3 gives price 0.0177 + 0.0003 − 0.0006 = 0.0174, amount 1.02 and buy false.
        float price = 0.0177F + (position / 10000F * (position % 2)) - (position / 5000F);
        float amount = position * 0.34F % 7 + position % 3 * 1.29F;
        float total = amount;
        return new Trade(dt, buy, price, amount, total);
    }

    public static class SingletonHolder {
        public static final TradesData HOLDER_INSTANCE = new TradesData();
    }
}
