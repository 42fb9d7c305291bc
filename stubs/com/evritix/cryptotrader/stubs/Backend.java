// Stand-in for the app's backend (network/CryptoTraderRestService): coins, total market cap and
// price history from data/coins.csv and data/history.txt; sign-in tokens, devices and currency
// subscriptions kept in memory, starting from data/backend.txt.
package com.evritix.cryptotrader.stubs;

import static com.evritix.cryptotrader.stubs.StandInServers.arr;
import static com.evritix.cryptotrader.stubs.StandInServers.obj;

import com.evritix.cryptotrader.stubs.StandInServers.Reply;
import com.evritix.cryptotrader.stubs.StandInServers.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    private static final Pattern HISTORY = Pattern.compile("api/v1/currency/([^/]+)/history");
    private static final Pattern NOTIFICATIONS = Pattern.compile("api/v2/devices/([^/]+)/notifications");

    private long loadedAt;
    private final List<JsonObject> coinsByRank = new ArrayList<>();
    private final Map<String, JsonObject> coins = new HashMap<>();
    private final Map<String, String[]> history = new HashMap<>();
    private final Set<String> openTokens = new HashSet<>();
    private final Map<String, String> pushTokens = new HashMap<>();     // device token -> push token
    private final Map<String, String> deviceUsers = new HashMap<>();    // device token -> user token it signed in with
    private final Map<String, Set<String>> subscriptions = new HashMap<>(); // user or device token -> currency ids

    synchronized void reset() {
        loadedAt = System.currentTimeMillis();
        List<String> lines = StandInServers.dataLines("coins.csv");
        String[] keys = lines.get(0).split(",");
        coinsByRank.clear();
        coins.clear();
        history.clear();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",");
            JsonObject coin = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                coin.addProperty(keys[i], values[i]);
            }
            coin.addProperty("market_cap_usd", StandInServers.plain(number(coin, "price_usd") * number(coin, "available_supply"), 0));
            coinsByRank.add(coin);
            coins.put(values[0], coin);
        }
        coinsByRank.sort((a, b) -> Double.compare(number(b, "market_cap_usd"), number(a, "market_cap_usd")));
        int rank = 0;
        for (JsonObject coin : coinsByRank) {
            coin.addProperty("rank", String.valueOf(++rank));
            coin.addProperty("price_btc", StandInServers.plain(number(coin, "price_usd") / number(coins.get("bitcoin"), "price_usd"), 8));
            coin.addProperty("last_updated", String.valueOf(loadedAt / 1000));
        }
        for (String line : StandInServers.dataLines("history.txt")) {
            history.put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1).split(" "));
        }
        openTokens.clear();
        pushTokens.clear();
        deviceUsers.clear();
        subscriptions.clear();
        for (String line : StandInServers.dataLines("backend.txt")) {
            String[] words = line.split("\\s+");
            if (words[0].equals("token")) {
                openTokens.add(words[1]);
            } else if (words[0].equals("device")) {
                pushTokens.put(words[1], words[2]);
                if (words.length > 3) {
                    deviceUsers.put(words[1], words[3]);
                }
            }
            for (int i = 2; words[0].equals("subscribe") && i < words.length; i++) {
                subscriptionsOf(words[1], true).add(words[i]);
            }
        }
    }

    private static double number(JsonObject coin, String key) {
        return Double.parseDouble(coin.get(key).getAsString());
    }

    synchronized Reply serve(Request request) {
        String path = request.path;
        String method = request.method;
        Matcher matcher;
        if (method.equals("GET") && path.equals("api/v1/currencies/rates")) {
            String limit = request.param("limit");
            int count = limit == null || Integer.parseInt(limit) <= 0 ? coinsByRank.size() : Integer.parseInt(limit);
            JsonArray rates = new JsonArray();
            coinsByRank.stream().limit(count).forEach(rates::add);
            return Reply.ok(rates);
        } else if (method.equals("GET") && path.equals("api/v1/currencies/global")) {
            return Reply.ok(obj("total_market_cap_usd", coinsByRank.stream().mapToDouble(coin -> number(coin, "market_cap_usd")).sum()));
        } else if (method.equals("GET") && (matcher = HISTORY.matcher(path)).matches()) {
            return history(matcher.group(1));
        } else if (method.equals("POST") && path.equals("api/v2/authorization")) {
            return authorize(request.param("auth_token"), request.param("device_token"));
        } else if (method.equals("POST") && path.equals("api/v2/authorization/close")) {
            String token = request.param("token");
            if (token == null || !openTokens.remove(token)) {
                return invalidToken();
            }
            deviceUsers.values().removeIf(token::equals);
            return Reply.ok(new JsonObject());
        } else if (method.equals("PUT") && path.equals("api/v2/devices")) {
            return registerDevice(request.param("token"), request.param("device_token"), request.param("push_token"));
        } else if ((method.equals("PUT") || method.equals("DELETE")) && path.equals("api/v2/subscriptions/currency")) {
            return subscription(method, request.param("token"), request.param("device_token"), request.param("currency_id"));
        } else if (method.equals("GET") && (matcher = NOTIFICATIONS.matcher(path)).matches()) {
            return notifications(matcher.group(1));
        }
        return new Reply(404, obj("detail", "Not found."));
    }

    /** [time in ms, USD price] a day apart up to today's price; none for a coin without data. */
    private Reply history(String id) {
        if (!coins.containsKey(id)) {
            return new Reply(404, obj("detail", "Not found."));
        }
        JsonArray points = new JsonArray();
        String[] prices = history.get(id);
        for (int i = 0; prices != null && i <= prices.length; i++) {
            String price = i < prices.length ? prices[i] : coins.get(id).get("price_usd").getAsString();
            points.add(arr(loadedAt - (prices.length - i) * 86400000L, Double.valueOf(price)));
        }
        return Reply.ok(obj("price", points));
    }

    /** The OAuth provider's access token is not checked: any non-empty one signs in. */
    private Reply authorize(String accessToken, String deviceToken) {
        if (accessToken == null) {
            return new Reply(400, obj("auth_token", "This field is required."));
        }
        String token = UUID.randomUUID().toString();
        openTokens.add(token);
        if (deviceToken != null) {
            deviceUsers.put(deviceToken, token);
        }
        return Reply.ok(obj("token", token));
    }

    private Reply registerDevice(String token, String deviceToken, String pushToken) {
        if (token != null && !openTokens.contains(token)) {
            return invalidToken();
        } else if (deviceToken == null || pushToken == null) {
            return new Reply(400, obj("detail", "device_token and push_token are required."));
        }
        pushTokens.put(deviceToken, pushToken);
        if (token != null) {
            deviceUsers.put(deviceToken, token);
        }
        return Reply.ok(device(deviceToken));
    }

    /** Kept per user token, or per device token when there is no user token. */
    private Reply subscription(String method, String token, String deviceToken, String currencyId) {
        String owner = token != null ? token : deviceToken;
        if (token != null && !openTokens.contains(token)) {
            return invalidToken();
        } else if (owner == null || currencyId == null) {
            return new Reply(400, obj("detail", "token or device_token, and currency_id are required."));
        } else if (!coins.containsKey(currencyId)) {
            return new Reply(404, obj("detail", "Unknown currency."));
        } else if (method.equals("DELETE")) {
            subscriptionsOf(owner, true).remove(currencyId);
            return new Reply(204, null);
        }
        subscriptionsOf(owner, true).add(currencyId);
        return Reply.ok(subscriptionJson(owner, token != null, currencyId, null));
    }

    /** The subscriptions of the user the device signed in as, while that session is open; else the device's. */
    private Reply notifications(String deviceToken) {
        String user = deviceUsers.get(deviceToken);
        boolean signedIn = user != null && openTokens.contains(user);
        String owner = signedIn ? user : deviceToken;
        JsonArray list = new JsonArray();
        for (String currencyId : subscriptionsOf(owner, false)) {
            list.add(subscriptionJson(owner, signedIn, currencyId, pushTokens.containsKey(deviceToken) ? device(deviceToken) : null));
        }
        return Reply.ok(obj("notification_subscriptions", list));
    }

    private JsonObject subscriptionJson(String owner, boolean byUser, String currencyId, JsonObject device) {
        JsonObject coin = coins.get(currencyId);
        return obj("uuid", uuid(owner + " " + currencyId), "subscription_type", "rates",
                "currency", obj("id", currencyId, "name", coin.get("name"), "symbol", coin.get("symbol")),
                "device", device, "user", byUser ? obj("uuid", uuid(owner)) : null);
    }

    private JsonObject device(String deviceToken) {
        return obj("uuid", uuid(deviceToken), "device_token", deviceToken, "push_token", pushTokens.get(deviceToken), "os", "android");
    }

    private static Reply invalidToken() {
        return new Reply(401, obj("detail", "Invalid token."));
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private Set<String> subscriptionsOf(String owner, boolean create) {
        Set<String> set = subscriptions.getOrDefault(owner, new LinkedHashSet<>());
        if (create) {
            subscriptions.put(owner, set);
        }
        return set;
    }

    synchronized String pushTokenOf(String deviceToken) {
        return pushTokens.get(deviceToken);
    }

    synchronized Set<String> subscriptionsOf(String userOrDeviceToken) {
        return new TreeSet<>(subscriptionsOf(userOrDeviceToken, false));
    }

    synchronized boolean isOpen(String userToken) {
        return openTokens.contains(userToken);
    }
}
