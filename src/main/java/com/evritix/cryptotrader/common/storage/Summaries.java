/*
 * Caches market summaries from CryptowatchAPI in a concurrent map that is refreshed by polling.
 * getChanges performs the polling, and summaryFor reads whatever the last successful poll stored.
 */
package com.evritix.cryptotrader.common.storage;

import com.evritix.cryptotrader.common.util.Optional;
import com.evritix.cryptotrader.network.CryptowatchAPI;
import com.evritix.cryptotrader.screen.currency_details.domain.ApiSummariesResponse;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Summaries {
    private final CryptowatchAPI cryptowatchAPI;
    private Map<String, Summary> map;
    private final Flowable<Long> ticker;

    public Summaries(CryptowatchAPI cryptowatchAPI) {
        this.cryptowatchAPI = cryptowatchAPI;
        this.map = new ConcurrentHashMap<>();
        // The timer fires immediately and then every 5 seconds on the io scheduler; share() lets
        // every getChanges subscriber use one timer.
        this.ticker = Flowable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io()).share();
    }

    public Summary summaryFor(MarketPair pair) {
        // The key is "exchange:" plus left and right joined, all lowercased; for example
        // ex/BTC/USD becomes "ex:btcusd". The result is null before a successful poll or for an
        // unknown pair.
        final String key = (pair.getExchange() + ":" + pair.getLeft() + pair.getRight()).toLowerCase();
        return map.get(key);
    }

    public Flowable<Boolean> getChanges() {
        // No polling happens until this Flowable is subscribed, and each subscriber makes its own
        // request per tick. onBackpressureLatest collapses ticks that arrive during a slow
        // request, and concatMap keeps one request at a time. onErrorReturn turns a failure into
        // an empty Optional so the stream continues. Subscribers receive true after a refresh and
        // false after a failed poll.
        return ticker
                .onBackpressureLatest()
                .observeOn(Schedulers.io())
                .concatMap(i -> cryptowatchAPI.summaries().toFlowable()
                        .map(ApiSummariesResponse::getResult)
                        .map(Optional::of)
                        .onErrorReturn(error -> Optional.empty()))
                .doOnNext(summariesOptional -> {
                    // Replaces the whole cache on success, without a moment where known pairs are
                    // missing. A failed poll keeps the previous values.
                    if (summariesOptional.isPresent()) {
                        map.putAll(summariesOptional.get());
                        map.keySet().retainAll(summariesOptional.get().keySet());
                    }
                })
                .map(Optional::isPresent);
    }
}
