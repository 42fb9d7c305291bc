/*
 * Declares a public class with no fields or methods of its own.
 */
package com.evritix.cryptotrader.exchange.coinbase;

public class CoinbaseCandle {

}
