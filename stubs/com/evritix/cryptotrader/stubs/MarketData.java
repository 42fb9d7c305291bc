// Stand-in for the market-data services Cryptowatch, Poloniex, Kraken and OKCoin (network/CryptowatchAPI,
// PoloniexAPI, KrakenAPI, OKCoinAPI), each in its own request and reply shape. Trades and resting
// orders per market come from data/markets.txt; candles, order books, last trades and summaries are
// computed from them. Trade times count back from the start or the last reset.
package com.evritix.cryptotrader.stubs;

import static com.evritix.cryptotrader.stubs.StandInServers.arr;
import static com.evritix.cryptotrader.stubs.StandInServers.obj;
import static com.evritix.cryptotrader.stubs.StandInServers.plain;

import com.evritix.cryptotrader.stubs.StandInServers.Reply;
import com.evritix.cryptotrader.stubs.StandInServers.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MarketData {

    private static final String ALL_PERIODS = "60,180,300,900,1800,3600,7200,14400,21600,43200,86400,259200,604800";
    private static final Pattern OKCOIN_TYPE = Pattern.compile("(\\d+)(min|hour|day|week)");

    /** Trades {age in seconds, price, amount, 1 for a buy}, oldest first; price levels, best first. */
    private static final class Market {
        final List<double[]> trades = new ArrayList<>();
        final TreeMap<Double, Double> asks = new TreeMap<>();
        final TreeMap<Double, Double> bids = new TreeMap<>(Collections.reverseOrder());
    }

    private final Map<String, Market> markets = new LinkedHashMap<>();   // by "exchange:leftright"
    private volatile long anchor;

    MarketData() {
        Market market = null;
        for (String line : StandInServers.dataLines("markets.txt")) {
            String[] words = line.split("\\s+");
            if (words.length == 1) {
                markets.put(line, market = new Market());
            }
            for (int i = 1; i < words.length; i++) {
                String[] f = words[i].split(":");
                if (words[0].equals("t")) {
                    market.trades.add(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]), f[3].equals("b") ? 1 : 0});
                } else {   // orders at one price make one level
                    (words[0].equals("a") ? market.asks : market.bids).merge(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double::sum);
                }
            }
            market.trades.sort((a, b) -> Double.compare(b[0], a[0]));
        }
    }

    void reset() {
        anchor = System.currentTimeMillis() / 1000;
    }

    private long time(double[] trade) {
        return anchor - (long) trade[0];
    }

    private static double[] lastTrade(Market market) {
        return market.trades.get(market.trades.size() - 1);
    }

    /** Candles of `period` seconds by start time, for periods with trades: {open, high, low, close, volume, quote volume, trades}. */
    private TreeMap<Long, double[]> candles(Market market, long period) {
        TreeMap<Long, double[]> candles = new TreeMap<>();
        for (double[] trade : market.trades) {
            double[] c = candles.computeIfAbsent(Math.floorDiv(time(trade), period) * period, start -> new double[]{trade[1], trade[1], trade[1], 0, 0, 0, 0});
            c[1] = Math.max(c[1], trade[1]);
            c[2] = Math.min(c[2], trade[1]);
            c[3] = trade[1];
            c[4] += trade[2];
            c[5] += trade[1] * trade[2];
            c[6]++;
        }
        return candles;
    }

    /** [price, amount] rows; Poloniex and Kraken send the price as a string. */
    private static JsonArray levels(Map<Double, Double> levels, boolean priceAsString) {
        JsonArray rows = new JsonArray();
        levels.forEach((price, amount) -> rows.add(arr(priceAsString ? plain(price, 8) : price, amount)));
        return rows;
    }

    // Cryptowatch: markets/summaries, markets/{exchange}/{pair}/orderbook and markets/{exchange}/{pair}/ohlc?periods=&before=&after=

    Reply serveCryptowatch(Request request) {
        String[] parts = request.path.split("/");
        Market market = parts.length == 4 && parts[0].equals("markets") ? markets.get((parts[1] + ":" + parts[2]).toLowerCase()) : null;
        JsonObject result = new JsonObject();
        if (request.path.equals("markets/summaries")) {
            markets.forEach((key, m) -> result.add(key, summary(m)));
        } else if (market == null) {
            return new Reply(404, obj("error", "Instrument not found"));
        } else if (parts[3].equals("orderbook")) {
            result.add("asks", levels(market.asks, false));
            result.add("bids", levels(market.bids, false));
        } else if (parts[3].equals("ohlc")) {
            String before = request.param("before");
            String after = request.param("after");
            long now = System.currentTimeMillis() / 1000;
            for (String value : (request.param("periods") == null ? ALL_PERIODS : request.param("periods")).split(",")) {
                long period = Long.parseLong(value.trim());
                TreeMap<Long, double[]> candles = candles(market, period);
                // Up to now, at most 500, from the first trade on; empty periods are zeros; a row begins with the close time.
                long last = Math.floorDiv(now, period) * period;
                if (before != null) {
                    last = Math.min(last, Math.floorDiv(Long.parseLong(before) - period, period) * period);
                }
                long first = Math.max(candles.isEmpty() ? last + period : candles.firstKey(), last - 499 * period);
                if (after != null) {
                    first = Math.max(first, -Math.floorDiv(period - Long.parseLong(after), period) * period);
                }
                JsonArray rows = new JsonArray();
                for (long start = first; start <= last; start += period) {
                    double[] c = candles.getOrDefault(start, new double[7]);
                    rows.add(arr(start + period, c[0], c[1], c[2], c[3], c[4], c[5]));
                }
                result.add(String.valueOf(period), rows);
            }
        } else {
            return new Reply(404, obj("error", "Route not found"));
        }
        return Reply.ok(obj("result", result));
    }

    /** Last price; high, low, volume and change over 24 hours, the change in percent (as the app shows it). */
    private JsonObject summary(Market market) {
        long since = System.currentTimeMillis() / 1000 - 24 * 3600;
        double last = lastTrade(market)[1];
        double reference = Double.NaN, high = last, low = last, volume = 0;
        for (double[] trade : market.trades) {
            if (time(trade) < since || Double.isNaN(reference)) {
                reference = trade[1];
            }
            if (time(trade) >= since) {
                high = Math.max(high, trade[1]);
                low = Math.min(low, trade[1]);
                volume += trade[2];
            }
        }
        return obj("price", obj("last", last, "high", high, "low", low,
                "change", obj("percentage", (last - reference) / reference * 100, "absolute", last - reference)), "volume", volume);
    }

    // Poloniex: public?command=returnChartData|returnTradeHistory|returnOrderBook&currencyPair=QUOTE_BASE

    Reply servePoloniex(Request request) {
        String command = String.valueOf(request.param("command"));
        String[] pair = String.valueOf(request.param("currencyPair")).toLowerCase().split("_");
        Market market = pair.length == 2 ? markets.get("poloniex:" + pair[1] + pair[0]) : null;
        if (!request.path.equals("public") || !command.matches("returnChartData|returnTradeHistory|returnOrderBook")) {
            return Reply.ok(obj("error", "Invalid command."));
        } else if (market == null) {
            return Reply.ok(obj("error", "Invalid currency pair."));
        } else if (command.equals("returnOrderBook")) {
            JsonObject book = new JsonObject();
            book.add("asks", levels(market.asks, true));
            book.add("bids", levels(market.bids, true));
            return Reply.ok(book);
        }
        JsonArray rows = new JsonArray();
        if (command.equals("returnChartData")) {
            // Any whole number of seconds is taken as the candle period in this stub, unlike
            // Poloniex, whose returnChartData accepts only 300, 900, 1800, 7200, 14400 and 86400.
            candles(market, Long.parseLong(request.param("period")))
                    .subMap(Long.parseLong(request.param("start")), true, Long.parseLong(request.param("end")), true)
                    .forEach((start, c) -> rows.add(obj("date", start, "high", c[1], "low", c[2], "open", c[0], "close", c[3],
                            "volume", c[5], "quoteVolume", c[4], "weightedAverage", c[5] / c[4])));   // volume in the quote currency
        } else {   // the latest 200 trades, newest first
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = market.trades.size() - 1; i >= Math.max(0, market.trades.size() - 200); i--) {
                double[] t = market.trades.get(i);
                rows.add(obj("date", format.format(new Date(time(t) * 1000)), "type", t[3] == 1 ? "buy" : "sell",
                        "rate", plain(t[1], 8), "amount", plain(t[2], 8), "total", plain(t[1] * t[2], 8)));
            }
        }
        return Reply.ok(rows);
    }

    // Kraken: 0/public/OHLC|Trades|Depth?pair=XBTUSD, replying {"error": [...], "result": {pair: ..., "last": ...}}

    Reply serveKraken(Request request) {
        String pair = request.param("pair");
        Market market = pair == null ? null : markets.get("kraken:" + pair.toLowerCase().replace("xbt", "btc"));
        JsonObject result = new JsonObject();
        JsonArray rows = new JsonArray();
        if (market == null) {
            return Reply.ok(obj("error", arr("EQuery:Unknown asset pair")));
        } else if (request.path.equals("0/public/OHLC")) {   // interval in minutes, since in seconds
            String interval = request.param("interval");
            String since = request.param("since");
            // Candles after `since` are returned with no cap on their number in this stub, unlike
            // Kraken, whose OHLC call gives at most the 720 most recent entries.
            NavigableMap<Long, double[]> candles = candles(market, 60 * (interval == null ? 1 : Long.parseLong(interval)))
                    .tailMap(since == null ? Long.MIN_VALUE : Long.parseLong(since), false);
            candles.forEach((start, c) -> rows.add(arr(start, plain(c[0], 8), plain(c[1], 8), plain(c[2], 8), plain(c[3], 8),
                    plain(c[5] / c[4], 8), plain(c[4], 8), (int) c[6])));
            result.add(pair, rows);
            result.addProperty("last", candles.isEmpty() ? 0 : candles.lastKey());
        } else if (request.path.equals("0/public/Trades")) {   // oldest first
            // Every trade of the market is listed and any `since` parameter is ignored in this
            // stub, unlike Kraken, whose Trades call returns only trades after `since` and caps
            // each reply at 1000 trades.
            for (double[] t : market.trades) {
                rows.add(arr(plain(t[1], 8), plain(t[2], 8), time(t), t[3] == 1 ? "b" : "s"));
            }
            result.add(pair, rows);
            result.addProperty("last", String.valueOf(time(lastTrade(market)) * 1000000000L));
        } else if (request.path.equals("0/public/Depth")) {
            result.add(pair, obj("asks", levels(market.asks, true), "bids", levels(market.bids, true)));
        } else {
            return Reply.ok(obj("error", arr("EGeneral:Unknown method")));
        }
        return Reply.ok(obj("error", new JsonArray(), "result", result));
    }

    // OKCoin (under api/v1/): kline.do?symbol=btc_usd&type=5min&since=<ms>&size=, trades.do and depth.do?symbol=

    Reply serveOKCoin(Request request) {
        String symbol = request.param("symbol");
        Market market = symbol == null ? null : markets.get("okcoin:" + symbol.toLowerCase().replace("_", ""));
        Matcher type = OKCOIN_TYPE.matcher(String.valueOf(request.param("type")));
        JsonArray rows = new JsonArray();
        if (market != null && request.path.equals("api/v1/kline.do") && type.matches()) {
            long unit = type.group(2).equals("min") ? 60 : type.group(2).equals("hour") ? 3600 : type.group(2).equals("day") ? 86400 : 604800;
            String since = request.param("since");
            String size = request.param("size");
            List<Map.Entry<Long, double[]>> candles = new ArrayList<>(candles(market, Long.parseLong(type.group(1)) * unit)
                    .tailMap(since == null ? Long.MIN_VALUE : Long.parseLong(since) / 1000, true).entrySet());
            int count = Math.min(candles.size(), size == null ? 2000 : Integer.parseInt(size));
            // From `since`, the first `size` candles; without it, the latest.
            for (Map.Entry<Long, double[]> e : since == null ? candles.subList(candles.size() - count, candles.size()) : candles.subList(0, count)) {
                double[] c = e.getValue();
                rows.add(arr(e.getKey() * 1000, c[0], c[1], c[2], c[3], c[4]));
            }
            return Reply.ok(rows);
        } else if (market != null && request.path.equals("api/v1/trades.do")) {   // the latest 60, oldest first
            for (double[] t : market.trades.subList(Math.max(0, market.trades.size() - 60), market.trades.size())) {
                rows.add(obj("date", time(t), "price", t[1], "amount", t[2], "type", t[3] == 1 ? "buy" : "sell"));
            }
            return Reply.ok(rows);
        } else if (market != null && request.path.equals("api/v1/depth.do")) {   // asks highest first
            return Reply.ok(obj("asks", levels(market.asks.descendingMap(), false), "bids", levels(market.bids, false)));
        }
        return Reply.ok(obj("result", false, "error_code", 10000));
    }
}
