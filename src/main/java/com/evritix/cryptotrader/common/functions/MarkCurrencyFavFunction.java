/*
 * Pending action recording that a currency should be marked or unmarked as a favourite. Its tag,
 * 900, lets the Gson adapter restore it as this type.
 */
package com.evritix.cryptotrader.common.functions;

public class MarkCurrencyFavFunction extends Function {

    /**
     * Must differ from every other registered tag, because addDelegate rejects duplicates;
     * MarkMarketFavFunction uses 901.
     */
    public static final int CONSTRUCTOR = 900;

    private final String currency;
    private final boolean fav;

    public MarkCurrencyFavFunction(String currency, boolean fav) {
        super(CONSTRUCTOR);
        this.currency = currency;
        this.fav = fav;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isFav() {
        return fav;
    }

    @Override
    public String toString() {
        return "MarkCurrencyFavFunction{" +
                "currency='" + currency + '\'' +
                ", fav=" + fav +
                '}';
    }
}
