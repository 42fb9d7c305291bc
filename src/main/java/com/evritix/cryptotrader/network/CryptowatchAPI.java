package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchCandlesResponse;
import com.evritix.cryptotrader.exchange.cryptowatch.candles.CryptowatchOrderBookResponse;
import com.evritix.cryptotrader.screen.currency_details.domain.ApiSummariesResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The base URL has no trailing slash, which Retrofit accepts for a bare host. These relative paths
 * resolve against the host root.
 */
public interface CryptowatchAPI {

    @GET("markets/summaries")
    Single<ApiSummariesResponse> summaries();

    @GET("markets/{market_key}/{currency_pair}/orderbook")
    Single<CryptowatchOrderBookResponse> orderBook(@Path("market_key") String marketKey, @Path("currency_pair") String currencyPair);

    /**
     * @param marketKey market key
     * @param currencyPair currency pair
     * @param periods candle period
     * @param before optional upper bound of the candles
     * @param after optional lower bound of the candles
     * @return candle info
     */
    @GET("markets/{market_key}/{currency_pair}/ohlc")
    Single<CryptowatchCandlesResponse> candles(@Path("market_key") String marketKey, @Path("currency_pair") String currencyPair,
                                               @Query("periods") int periods,
                                               @Query("before") Long before, @Query("after") Long after);

}
