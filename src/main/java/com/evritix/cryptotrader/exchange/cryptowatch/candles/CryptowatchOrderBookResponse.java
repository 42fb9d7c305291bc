/*
 * Binds the generic response to a single order book result, adding no members of its own.
 */
package com.evritix.cryptotrader.exchange.cryptowatch.candles;

import com.evritix.cryptotrader.exchange.cryptowatch.BaseCryptowatchResponse;

public class CryptowatchOrderBookResponse extends BaseCryptowatchResponse<CryptowatchOrderBook>
{
}
