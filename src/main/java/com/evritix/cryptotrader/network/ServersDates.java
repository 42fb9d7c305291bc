/*
 * Keeps, per exchange, the offset in seconds between the local clock and the server clock read
 * from a response's Date header, and turns it into an estimate of the current server time. Each
 * offset is set once, by the first response that has a Date header. CandlesData is then told on
 * the Android main thread which exchange now has a known time.
 */
package com.evritix.cryptotrader.network;

import com.evritix.cryptotrader.datamodels.CandlesData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;

import retrofit2.Response;

public class ServersDates {

    private static final String TAG = "ServersDate";
    /**
     * Long.MIN_VALUE means not yet known. Volatile lets getCurrentServerTimeInSec read these
     * values without taking the class lock.
     */
    private static volatile long krakenDiff = Long.MIN_VALUE;
    private static volatile long poloniexDiff = Long.MIN_VALUE;
    private static volatile long okCoinDiff = Long.MIN_VALUE;

    static synchronized void updateKrakenDate(Response response) {
        Date dateObj = response.headers().getDate("date");
        if (krakenDiff != Long.MIN_VALUE)
            return;//val already set
        if (dateObj == null)
            return;
        // Local minus server, in whole seconds. Example: local 1,000,050,000 ms and server date
        // 1,000,000,000 ms give 50.
        krakenDiff = (System.currentTimeMillis() - dateObj.getTime()) / 1000;
        // The notice is moved to the main thread, so the caller may run on any thread.
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            CandlesData.getInstance().onServerTimeReceived("Kraken");
        });
    }

    static synchronized void updatePoloniexDate(Response response) {
        Date dateObj = response.headers().getDate("date");
        if (poloniexDiff != Long.MIN_VALUE)
            return;//val already set
        if (dateObj == null)
            return;
        poloniexDiff = (System.currentTimeMillis() - dateObj.getTime()) / 1000;
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            CandlesData.getInstance().onServerTimeReceived("Poloniex");
        });
    }

    static synchronized void updateOKCoinDate(Response response) {
        Date dateObj = response.headers().getDate("date");
        if (okCoinDiff != Long.MIN_VALUE)
            return;//val already set
        if (dateObj == null)
            return;
        okCoinDiff = (System.currentTimeMillis() - dateObj.getTime()) / 1000;
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            CandlesData.getInstance().onServerTimeReceived("OKCoin");
        });
    }

    /**
     * Subtracts the stored offset from the local seconds: with offset 50 and local time 1,000,100
     * s this returns 1,000,050. Returns -1 when the offset is unknown or the exchange name matches
     * no case. A null name throws from the switch.
     */
    public static long getCurrentServerTimeInSec(String exchange) {
        switch (exchange) {
            case "Kraken":
                if (krakenDiff != Long.MIN_VALUE)
                    return System.currentTimeMillis() / 1000 - krakenDiff;
                break;
            case "Poloniex":
                if (poloniexDiff != Long.MIN_VALUE)
                    return System.currentTimeMillis() / 1000 - poloniexDiff;
                break;
            case "OKCoin":
                if (okCoinDiff != Long.MIN_VALUE)
                    return System.currentTimeMillis() / 1000 - okCoinDiff;
                break;

        }
        return -1;
    }

}
