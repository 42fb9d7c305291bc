/*
 * Keeps one order book for the chosen exchange and currency pair and refreshes it on a timer for a
 * single listener. setListener starts a three-second tick that runs updatePrices, which fetches a
 * book through API, stores it through updateData and then calls the listener on the main thread.
 * update switches the pair and clears the stored book, and removeListener stops the tick and any
 * request. All state is static, so every caller shares it. Until a book arrives, the sizes read -1
 * and getAsk and getBid return generated sample orders.
 */
package com.evritix.cryptotrader.datamodels;

import com.evritix.cryptotrader.interfaces.OrdersChangedListener;
import com.evritix.cryptotrader.models.Order;
import com.evritix.cryptotrader.models.OrderBook;
import com.evritix.cryptotrader.network.API;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Singleton class for orders
 */
public final class OrdersData {

    private static final String TAG = "OrdersData";

    public static OrdersData getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }


    private static String exchange;
    private static String currencyPair;
    private static Disposable timer;
    private static Disposable loadSubscr;
    private static OrdersChangedListener listener;
    /**
     * Replaced as a whole by updateData. It stays null after update until a book with both asks
     * and bids arrives.
     */
    private static OrderBook orderBook;
    /**
     * Blocks a new request while one is still running. It is set on subscribe and cleared on
     * completion, update or removeListener.
     */
    private static boolean loading;

    public void update(String exchange, String currencyPair) {
        OrdersData.exchange = exchange;
        OrdersData.currencyPair = currencyPair;
        // A request still running for the old pair must not store its book for the new one.
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        // Readers see -1 sizes and sample orders until the new pair's first book is stored.
        orderBook = null;
        loading = false;
    }

    /**
     * Chooses the fetch for the current exchange. A null or unmatched exchange gives an empty
     * observable, which completes at once without a book.
     */
    private Observable<OrderBook> getLoadObservable() {
        if (exchange == null)
            return Observable.empty();
        switch (exchange) {
            case "Poloniex":
                return API.getPoloniexOrders(currencyPair);
            case "OKCoin":
                return API.getOKCoinOrders(currencyPair);
            case "Kraken":
                return API.getKrakenOrders(currencyPair);
        }
        return Observable.empty();
    }

    /**
     * Runs on the computation thread for each timer tick. The tick value is ignored.
     */
    private void updatePrices(long tick) {
        if (listener == null)
            return;
        if (loading)
            return;
        if (loadSubscr != null) {
            if (!loadSubscr.isDisposed()) loadSubscr.dispose();
            loadSubscr = null;
        }
        // updateData runs before the hand-off to the main thread, so it needs its lock against the
        // main-thread readers. Only the listener call is moved to the main thread.
        loadSubscr = getLoadObservable()
                .doOnSubscribe(subscription -> loading = true)
                .doOnComplete(() -> loading = false)
                .doOnNext(this::updateData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyOrdersChanged);
    }

    /**
     * A book with an empty side is dropped, so the last complete book stays visible.
     */
    private synchronized void updateData(OrderBook list) {
        if (list.asksSize() == 0 || list.bidsSize() == 0)
            return;
        if (orderBook != null)
            orderBook = null;
        orderBook = list;
    }

    /**
     * -1 tells callers that no book is loaded yet, which is different from a loaded but empty
     * side.
     */
    public synchronized int asksSize() {
        return orderBook == null ? -1 : orderBook.asksSize();
    }

    public synchronized int bidsSize() {
        return orderBook == null ? -1 : orderBook.bidsSize();
    }

    /**
     * With no book loaded, this returns sample data. For example, position 10 gives price 0.0187.
     */
    public synchronized Order getAsk(int position) {
        return orderBook == null ? editModeGetAsk(position) : orderBook.getAsk(position);
    }

    public synchronized Order getBid(int position) {
        return orderBook == null ? editModeGetBid(position) : orderBook.getBid(position);
    }

    private void notifyOrdersChanged(OrderBook list) {
        if (listener == null) return;
        listener.onOrdersUpdated();
    }

    /**
     * Reads the quote currency from index 4 onward, so currencyPair needs at least four
     * characters. For example, "ETH_BTC" gives "BTC" and so "฿". Unlisted codes give "$".
     */
    public String getCurrencySymb() {
        if (currencyPair == null) {
            return "฿";
        }
        switch (currencyPair.substring(4)) {
            case "USD":
                return "$";
            case "EUR":
                return "€";
            case "RUB":
                return "₽";
            case "GBP":
                return "£";
            case "BTC":
                return "฿";
            case "LTC":
                return "Ł";
            case "ETH":
                return "Ξ";
        }
        return "$";
    }

    public void setListener(OrdersChangedListener strategy) {
        // Only the first listener is kept. A second call is ignored until removeListener runs.
        if (listener != null) return;
        listener = strategy;
        // The first tick fires three seconds after subscription, not at once.
        timer = Observable
                .interval(3, TimeUnit.SECONDS, Schedulers.computation())
                .doOnNext(this::updatePrices)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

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

    // Sample data used while no order book is loaded
    private Order editModeGetAsk(int position) {
        // Position 10 gives price 0.0177 + 0.001 = 0.0187 and amount 0.002 + 0 + 1 × 0.213 =
        // 0.215. The bid at 162 uses the same amount with price 0.0167.
        return new Order(0.0177F + (position / 10000F),
                0.002F + (position % 2 * 0.419274F + position % 3 * 0.213F));
    }

    private Order editModeGetBid(int position) {
        return new Order(0.0177F - (position / 10000F),
                0.002F + (position % 2 * 0.419274F + position % 3 * 0.213F));
    }

    public static class SingletonHolder {
        public static final OrdersData HOLDER_INSTANCE = new OrdersData();
    }
}
