/*
 * Retrofit interface for OKCoin's candle, trade and depth endpoints, each taking the symbol as a
 * query parameter; API builds it and converts each result into the app models.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.exchange.okcoin.OKCoinOrderBook;
import com.evritix.cryptotrader.exchange.okcoin.OKCoinTrade;
import com.google.gson.JsonArray;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Candle rows arrive as raw JsonArray items, each turned into an OKCoinCandle by API; a null type
 * leaves that parameter out.
 */
interface OKCoinAPI {

    /**
     * @param type interval name, e.g. 5min, 15min, 30min, 1hour, 2hour, 4hour, 1day
     */
    @GET("kline.do?")
    Observable<List<JsonArray>> getCandles(@Query("symbol") String currencyPair,
                                           @Query("since") long since,
                                           @Query("size") int size,
                                           @Query("type") String type);

    /**
     * Trades and depth come wrapped in Response so API can hand the raw response to ServersDates
     * first.
     */
    @GET("trades.do?")
    Observable<Response<List<OKCoinTrade>>> getLastTrades(@Query("symbol") String currencyPair);

    @GET("depth.do?")
    Observable<Response<OKCoinOrderBook>> getOrders(@Query("symbol") String currencyPair);

}
