/*
 * Retrofit interface for Kraken's public trades, depth and OHLC endpoints, each taking the pair as
 * the pair query parameter; API builds it and converts the results.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.exchange.kraken.KrakenResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface KrakenAPI {

    /**
     * Wrapped in Response so API can pass the raw response to ServersDates before reading the
     * body.
     */
    @GET("0/public/Trades?")
    Observable<Response<KrakenResponse>> getLastTrades(@Query("pair") String currencyPair);

    @GET("0/public/Depth?")
    Observable<Response<KrakenResponse>> getOrders(@Query("pair") String currencyPair);

    /**
     * @param interval - time frame interval in minutes
     */
    @GET("0/public/OHLC?")
    Observable<KrakenResponse> getCandles(@Query("pair") String currencyPair,
                                          @Query("since") long since,
                                          @Query("interval") int interval);

}
