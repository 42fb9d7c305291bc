// Stand-in for the servers the app talks to, which can't be reached from here: its own backend
// (network/CryptoTraderRestService) and the market-data services Cryptowatch, Poloniex, Kraken and
// OKCoin (network/CryptowatchAPI, PoloniexAPI, KrakenAPI, OKCoinAPI). Each runs on its own port on
// 127.0.0.1 and answers from the state and data files of this package (see Backend and MarketData).
package com.evritix.cryptotrader.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class StandInServers {

    /** A request: method, path without leading or trailing "/", query and form parameters. */
    static final class Request {
        final String method;
        final String path;
        private final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** Null when missing or empty. */
        String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }
    }

    /** A status and a JSON body (null: none). */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }
    }

    interface Route {
        Reply serve(Request request);
    }

    private final Backend backend = new Backend();
    private final MarketData marketData = new MarketData();
    private final int[] ports;
    private final Route[] routes = {backend::serve, marketData::serveCryptowatch, marketData::servePoloniex,
            marketData::serveKraken, marketData::serveOKCoin};
    private final HttpServer[] servers = new HttpServer[5];   // null while down
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in-server");
        thread.setDaemon(true);
        return thread;
    });

    private StandInServers(int... ports) {
        this.ports = ports;
    }

    public static StandInServers start(int backendPort, int cryptowatchPort, int poloniexPort, int krakenPort, int okcoinPort) {
        StandInServers servers = new StandInServers(backendPort, cryptowatchPort, poloniexPort, krakenPort, okcoinPort);
        servers.reset();
        servers.setBackendUp(true);
        servers.setMarketDataUp(true);
        return servers;
    }

    /** Back to the data files: tokens, devices, subscriptions; trade times count from now again. */
    public void reset() {
        backend.reset();
        marketData.reset();
    }

    public void setBackendUp(boolean up) {
        setUp(0, up);
    }

    public void setMarketDataUp(boolean up) {
        for (int i = 1; i < servers.length; i++) {
            setUp(i, up);
        }
    }

    public String pushTokenOf(String deviceToken) {
        return backend.pushTokenOf(deviceToken);
    }

    public Set<String> subscriptionsOf(String userOrDeviceToken) {
        return backend.subscriptionsOf(userOrDeviceToken);
    }

    public boolean isOpen(String userToken) {
        return backend.isOpen(userToken);
    }

    /** Runs the servers on their own: ports from the arguments (defaults 18480 to 18484). */
    public static void main(String[] args) {
        int[] ports = {18480, 18481, 18482, 18483, 18484};
        for (int i = 0; i < Math.min(args.length, ports.length); i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        start(ports[0], ports[1], ports[2], ports[3], ports[4]).settings()
                .forEach((name, url) -> System.out.println("-D" + name + "=" + url));
    }

    /** The app's base-URL settings (system properties) that point it at these servers. */
    public Map<String, String> settings() {
        String[] names = {"backend", "cryptowatch", "poloniex", "kraken", "okcoin"};
        Map<String, String> settings = new LinkedHashMap<>();
        for (int i = 0; i < ports.length; i++) {
            // The URLs are plain http on the loopback address, while the real Cryptowatch,
            // Poloniex, Kraken and OKCoin services are reached over https.
            settings.put("cryptotrader." + names[i] + "_url", "http://127.0.0.1:" + ports[i] + (i == 4 ? "/api/v1/" : "/"));
        }
        return settings;
    }

    /** Down: the port refuses connections. Up: the same port, the same state. */
    private synchronized void setUp(int i, boolean up) {
        try {
            if (up && servers[i] == null) {
                Route route = routes[i];
                servers[i] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ports[i]), 0);
                servers[i].createContext("/", exchange -> handle(exchange, route));
                servers[i].setExecutor(pool);
                servers[i].start();
            } else if (!up && servers[i] != null) {
                servers[i].stop(0);
                servers[i] = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException("port " + ports[i], e);
        }
    }

    /** The JDK's server adds the Date header (network/ServersDates reads it). */
    private static void handle(HttpExchange exchange, Route route) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                        .lines().collect(Collectors.joining("&")), params);
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            reply = route.serve(new Request(exchange.getRequestMethod(), path, params));
        } catch (RuntimeException e) {
            // An exception thrown by a route becomes a JSON object with one "error" string: 400
            // for a number that would not parse, 500 for anything else. Kraken instead reports its
            // errors in the "error" array of its usual reply envelope.
            reply = new Reply(e instanceof NumberFormatException ? 400 : 500, obj("error", e.toString()));
        }
        byte[] body = reply.body == null ? new byte[0] : new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Empty parts are skipped (the app's Poloniex paths make "?command=x&&currencyPair=y"). */
    private static void parseParams(String text, Map<String, String> into) throws UnsupportedEncodingException {
        for (String part : text == null ? new String[0] : text.split("&")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The data file's lines, without blank lines and "#" comments. */
    static List<String> dataLines(String name) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServers.class.getResourceAsStream("data/" + name), StandardCharsets.UTF_8))) {
            List<String> lines = new ArrayList<>();
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** A JSON value: a double in plain decimals (at most 8), other values as they are. */
    static JsonElement json(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Double) {
            return new JsonPrimitive(new LazilyParsedNumber(plain((Double) value, 8)));
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(json(value));
        }
        return array;
    }

    static String plain(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
