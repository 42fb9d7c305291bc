/*
 * Retrofit interface for the app backend covering authorization, currency rates, global figures
 * and price history, push registration and currency subscriptions. Form-encoded endpoints carry
 * their values in the request body, while DELETE endpoints send theirs as query parameters. The v2
 * subscription calls accept a session token or a device token, and those returning Response let
 * callers see the HTTP status alongside the body. API.createWith builds the implementation and
 * caches it.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.network.domain.SubscriptionsResponse;
import com.evritix.cryptotrader.network.domain.get_currency_subscriptions.CurrencySubscriptionsResponse;
import com.evritix.cryptotrader.screen.currency_details.domain.CurrencyHistory;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CryptoTraderRestService {

    // Setting: the system property cryptotrader.backend_url points the app elsewhere (the stand-in in stubs/).
    String BASE_URL = System.getProperty("cryptotrader.backend_url", "https://backend.example/");

    /**
     * Both values go in a form-encoded body; the answer is parsed into an untyped map.
     */
    @FormUrlEncoded
    @POST("api/v2/authorization/")
    Single<Map<String, Object>> auth(@Field("auth_token") String authToken, @Field("device_token") String deviceToken);

    /**
     * Gson parses the untyped values, so numbers arrive as Double; API reads total_market_cap_usd
     * from this map.
     */
    @GET("api/v1/currencies/global")
    Single<HashMap<String, Object>> getGlobal();


    /**
     * A null limit leaves the query parameter out, so the server applies its own default.
     */
    @GET("api/v1/currencies/rates")
    Single<List<Currency>> getRates(@Query("limit") Integer limit);

    @GET("api/v1/currency/{currency_id}/history")
    Single<CurrencyHistory> getHistory(@Path("currency_id") String currencyId);

    /**
     * Shares its path with getSubscriptions below, but identifies the caller by id instead of
     * token.
     */
    @GET("api/v1/subscriptions")
    Single<Object> subscriptionsList(@Query("id") String device);

    @PUT("api/v1/subscriptions/currency")
    @FormUrlEncoded
    Single<ResponseBody> subscribeCurrency(@Field("token") String token, @Field("currency_id") String currency);

    /**
     * Values go in the query string, matching the form fields of subscribeCurrency above.
     */
    @DELETE("api/v1/subscriptions/currency")
    Single<ResponseBody> unsubscribeCurrency(@Query("token") String token, @Query("currency_id") String currency);

    @GET("api/v1/subscriptions")
    Single<SubscriptionsResponse> getSubscriptions(@Query("token") String token);

    @FormUrlEncoded
    @PUT("api/v2/devices/")
    Single<ResponseBody> registerForPush(@Field("token") String token,
                                         @Field("device_token") String deviceToken,
                                         @Field("push_token") String pushToken,
                                         @Field("os") String os);

    @FormUrlEncoded
    @POST("api/v2/authorization/close/")
    Single<ResponseBody> signOut(@Field("token") String token);

    /**
     * CryptoTraderClient passes a null device_token when a token is set, so only one of the two is
     * sent.
     */
    @PUT("api/v2/subscriptions/currency")
    Single<Response<ResponseBody>> addCurrencySubscription(
            @Query("token") String token,
            @Query("device_token") String deviceToken,
            @Query("currency_id") String currencyId
    );

    @DELETE("api/v2/subscriptions/currency")
    Single<Response<ResponseBody>> removeCurrencySubscription(
            @Query("token") String token,
            @Query("device_token") String deviceToken,
            @Query("currency_id") String currencyId
    );

    /**
     * Retrofit URL-encodes the device token before placing it in the path.
     */
    @GET("api/v2/devices/{device_token}/notifications")
    Single<Response<CurrencySubscriptionsResponse>> getCurrencySubscriptions(@Path("device_token") String deviceToken);

}
