/*
 * Acts as a hand-written service locator: each accessor builds its object on the first call,
 * caches it in a static field and returns that same instance afterwards. Accessors call one
 * another to build dependencies, so requesting subscriptionsService also creates the client,
 * session, storages and event logger it needs. Most constructors receive c.getApplicationContext()
 * rather than c itself. Once an instance exists, the Context passed on later calls is ignored.
 */
package com.evritix.cryptotrader.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evritix.cryptotrader.common.SymbolsDictionary;
import com.evritix.cryptotrader.common.functions.PendingStorage;
import com.evritix.cryptotrader.common.storage.FavouriteCurrencies;
import com.evritix.cryptotrader.common.storage.FavouritePairs;
import com.evritix.cryptotrader.common.storage.MarketPairs;
import com.evritix.cryptotrader.common.storage.RecentPairs;
import com.evritix.cryptotrader.common.storage.SubscriptionsStorage;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.network.CryptoTraderClient;
import com.evritix.cryptotrader.network.CryptoTraderRestService;

public class DataModule {
    /**
     * Each field stays null until its accessor first runs, and nothing here resets it, so each
     * instance lives as long as the process does.
     */
    private static FavouritePairs favouritePairs;
    private static FavouriteCurrencies favouriteCurrencies;
    private static Session session;
    private static SessionStorage sessionStorage;
    private static SyncCenter syncCenter;
    private static SubscriptionsService subscriptionsService;
    private static PendingStorage pendingStorage;
    private static SubscriptionsStorage subscriptionsStorage;
    private static MarketPairs marketPairs;
    private static Summaries summaries;
    private static RecentPairs recentPairs;
    private static EventLogger eventLogger;
    private static CryptoTraderClient cryptoTraderClient;
    private static SymbolsDictionary symbolsDictionary;

    /**
     * favouritePairs and recentPairs both read the app's default SharedPreferences file.
     */
    public static FavouritePairs favouritePairs(Context c) {
        if (favouritePairs == null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
            favouritePairs = new FavouritePairs(pref);
        }
        return favouritePairs;
    }

    public static FavouriteCurrencies favouriteCurrencies(Context c) {
        if (favouriteCurrencies == null) {
            favouriteCurrencies = new FavouriteCurrencies(c.getApplicationContext());
        }
        return favouriteCurrencies;
    }

    public static Session session(Context c) {
        if (session == null) {
            session = new Session(c.getApplicationContext());
        }
        return session;
    }

    public static SessionStorage sessionStorage(Context c) {
        if (sessionStorage == null) {
            sessionStorage = new SessionStorage(c.getApplicationContext());
        }
        return sessionStorage;
    }

    public static SyncCenter syncCenter(Context c) {
        if (syncCenter == null) {
            // Gets sessionStorage through its accessor, so SyncCenter shares the cached instance
            // with cryptoTraderClient.
            syncCenter = new SyncCenter(c.getApplicationContext(), sessionStorage(c));
        }
        return syncCenter;
    }

    public static SubscriptionsService subscriptionsService(Context c) {
        if (subscriptionsService == null) {
            // The first call builds every dependency through its accessor, in argument order, and
            // then the SubscriptionsService constructor starts its background sync pipeline.
            subscriptionsService = new SubscriptionsService(
                    cryptoTraderClient(c),
                    favouritePairs(c),
                    favouriteCurrencies(c),
                    subscriptionsStorage(c),
                    pendingStorage(c),
                    eventLogger(c)
            );
        }
        return subscriptionsService;
    }

    public static PendingStorage pendingStorage(Context c) {
        if (pendingStorage == null) {
            // PendingStorage and MarketPairs both receive the Gson instance from API.gson().
            pendingStorage = new PendingStorage(c.getApplicationContext(), API.gson());
        }
        return pendingStorage;
    }

    /**
     * This same instance backs SubscriptionsService's local record of market and currency
     * subscriptions.
     */
    public static SubscriptionsStorage subscriptionsStorage(Context c) {
        if (subscriptionsStorage == null) {
            subscriptionsStorage = new SubscriptionsStorage(c.getApplicationContext());
        }
        return subscriptionsStorage;
    }

    public static CryptoTraderClient cryptoTraderClient(Context c) {
        if (cryptoTraderClient == null) {
            // Session and SessionStorage come from their own accessors, so the client shares them
            // with the rest of the app; the REST service comes from API.cryptoTraderRestService.
            Session session = session(c);
            SessionStorage sessionStorage = sessionStorage(c);
            CryptoTraderRestService cryptoTraderRestService = API.cryptoTraderRestService(c);
            cryptoTraderClient = new CryptoTraderClient(session, sessionStorage, cryptoTraderRestService);
        }
        return cryptoTraderClient;
    }

    public static MarketPairs marketPairs(Context c) {
        if (marketPairs == null) {
            // Receives c as given, not the application context.
            marketPairs = new MarketPairs(c, API.gson());
        }
        return marketPairs;
    }

    public static Summaries summaries(Context c) {
        if (summaries == null) {
            // Summaries receives only the client from API.cryptowatchClient; no Context reaches it
            // directly.
            summaries = new Summaries(API.cryptowatchClient(c));
        }
        return summaries;
    }

    public static RecentPairs recentPairs(Context c) {
        if (recentPairs == null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
            recentPairs = new RecentPairs(pref);
        }
        return recentPairs;
    }

    /**
     * Shared with SubscriptionsService, which logs market subscribe and unsubscribe events through
     * it.
     */
    public static EventLogger eventLogger(Context c) {
        if (eventLogger == null) {
            eventLogger = new EventLogger(c.getApplicationContext());
        }
        return eventLogger;
    }

    public static SymbolsDictionary symbolsDictionary(Context c) {
        if (symbolsDictionary == null) {
            // Also receives c itself rather than the application context.
            symbolsDictionary = new SymbolsDictionary(c);
        }
        return symbolsDictionary;
    }
}
