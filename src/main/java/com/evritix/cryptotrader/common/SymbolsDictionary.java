/*
 * Loads a JSON object from a raw resource into a string-to-string map once, at construction. It
 * answers lookups by upper-casing the requested name and returns an empty string for names it does
 * not know.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.network.API;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

public class SymbolsDictionary {

    private Map<String, String> pairs;

    public SymbolsDictionary(Context context) {
        Type type = new TypeToken<Map<String, String>>()
        {
        }.getType();
        InputStream is = context.getResources().openRawResource(R.raw.currencies_symbols);
        this.pairs = API.gson().fromJson(new InputStreamReader(is), type);
    }

    public String symbolFor(String name) {
        // Because the lookup is upper-cased, "btc" and "BTC" give the same result, and resource
        // keys that are not upper-case can never match.
        String upperCaseName = name.toUpperCase();
        return pairs.containsKey(upperCaseName) ? pairs.get(upperCaseName) : "";
    }

}
