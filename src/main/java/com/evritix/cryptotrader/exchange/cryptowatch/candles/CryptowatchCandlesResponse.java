/*
 * Typed response whose result maps interval lengths, written as decimal strings of seconds, to
 * candle lists. Each named getter looks up one fixed key, and get(int) builds the key from any
 * number. hasResult additionally requires the map to hold at least one entry.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import com.evritix.cryptotrader.exchange.cryptowatch.BaseCryptowatchResponse;

import java.util.HashMap;
import java.util.List;

// Result keys are the candle interval lengths in seconds
public class CryptowatchCandlesResponse extends BaseCryptowatchResponse<HashMap<String, List<CryptowatchCandle>>>
{
    public List<CryptowatchCandle> get1MinInterval()
    {
        // Returns null when the key is absent. Like every getter here, it calls getResult()
        // without a null check, so a missing result throws NullPointerException unless hasResult()
        // was checked first.
        return getResult().get("60");
    }

    public List<CryptowatchCandle> get3MinInterval()
    {
        return getResult().get("180");
    }

    public List<CryptowatchCandle> get15MinInterval()
    {
        // The key is 15 times 60 seconds.
        return getResult().get("900");
    }

    public List<CryptowatchCandle> get30MinInterval()
    {
        return getResult().get("1800");
    }

    public List<CryptowatchCandle> get1HrInterval()
    {
        return getResult().get("3600");
    }

    public List<CryptowatchCandle> get2HrsInterval()
    {
        return getResult().get("7200");
    }

    public List<CryptowatchCandle> get4HrsInterval()
    {
        return getResult().get("14400");
    }

    public List<CryptowatchCandle> get6HrsInterval()
    {
        return getResult().get("21600");
    }

    public List<CryptowatchCandle> get12HrsInterval()
    {
        return getResult().get("43200");
    }

    public List<CryptowatchCandle> get1DayInterval()
    {
        return getResult().get("86400");
    }

    public List<CryptowatchCandle> get3DayInterval()
    {
        // The key is 3 times 86400 seconds.
        return getResult().get("259200");
    }

    public List<CryptowatchCandle> get1WeekInterval()
    {
        return getResult().get("604800");
    }

    public List<CryptowatchCandle> get(int i)
    {
        // String.valueOf gives the plain decimal form, so get(3600) reads the same entry as
        // get1HrInterval().
        return getResult().get(String.valueOf(i));
    }

    @Override
    public boolean hasResult() {
        // Short-circuit evaluation calls size() only when the result is non-null, and an empty map
        // also counts as no result.
        return super.hasResult() && getResult().size() > 0;
    }
}
