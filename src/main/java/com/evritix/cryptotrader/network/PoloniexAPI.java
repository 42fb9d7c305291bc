/*
 * Declares the Retrofit calls for three public Poloniex commands: chart candles, recent trades and
 * the order book. Each is emitted as an RxJava Observable. The command is fixed in the path, and
 * each @Query argument is appended after it.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.exchange.poloniex.PoloniexCandle;
import com.evritix.cryptotrader.exchange.poloniex.PoloniexOrderBook;
import com.evritix.cryptotrader.exchange.poloniex.PoloniexTrade;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface PoloniexAPI {
    @GET("public?command=returnChartData&")
    Observable<List<PoloniexCandle>> getCandles(@Query("currencyPair") String currencyPair, @Query("start") long start, @Query("end") long end, @Query("period") int interval);

    /**
     * The trade and order-book calls keep the Retrofit Response wrapper, so callers get headers
     * and status code as well as the parsed body. The candle call yields only the body.
     */
    @GET("public?command=returnTradeHistory&")
    Observable<Response<List<PoloniexTrade>>> getLastTrades(@Query("currencyPair") String currencyPair);

    @GET("public?command=returnOrderBook&")
    Observable<Response<PoloniexOrderBook>> getOrders(@Query("currencyPair") String currencyPair);
}
