/*
 * Turns prices, percentages and volumes into display strings. Most methods share one US-locale
 * DecimalFormat that groups thousands with a space. List prices and plot labels choose their
 * decimal places from the size of the price, and volumes always show at least three decimals. All
 * formatters are static and shared, and listsPriceLabels changes its formatter's fraction limit on
 * every call.
 */
package com.evritix.cryptotrader.common;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Formats {
    /**
     * Grouping uses a space in place of a comma, so 1234567.5 formats as "1 234 567.5".
     */
    private static final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    private static final DecimalFormat pricesDecimalFormat;
    private static final DecimalFormat volumesDecimalFormat;

    static {
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        decimalFormat.setDecimalFormatSymbols(symbols);

        pricesDecimalFormat = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
        // Unlike the other two formatters, this one takes the default locale's symbols, so its
        // decimal separator follows the device.
        volumesDecimalFormat = new DecimalFormat("#.###");
        volumesDecimalFormat.setMinimumFractionDigits(3);
    }

    /**
     * The sign comes from change alone, and both numbers are shown as absolute values; magnitudes
     * up to 0.001 print as "~0.001". For example, percent -2.5, change -10 and base "$" give
     * "-2.5% ($10)".
     */
    public static String priceChangeLabel(double percent, double change, String baseMarket) {
        double absoluteChange = Math.abs(change);
        double absolutePercent = Math.abs(percent);
        String sign = change == 0 ? "" : (change < 0 ? "-" : "+");

        if (absoluteChange == 0 && change == 0) {
            return String.format("0%% (%s0)", baseMarket);
        }

        return String.format(Locale.getDefault(), "%s%s%% (%s%s)",
                sign,
                absolutePercent > 0.001f ? decimalFormat.format(absolutePercent) : "~0.001",
                baseMarket,
                absoluteChange > 0.001f ? decimalFormat.format(absoluteChange) : "~0.001");
    }

    public static String priceChangeLabel(String percentString, String priceString, String baseMarket) {
        if (TextUtils.isEmpty(percentString) || TextUtils.isEmpty(priceString)) return "no data";
        double price = Double.parseDouble(priceString);
        double percent = Double.parseDouble(percentString);

        // priceString is the current price and percentString its change in percent, so dividing
        // recovers the starting price: price 110 at 10 percent gives 100 and a change of +10.
        double initialPrice = price / (percent / 100 + 1);

        return priceChangeLabel(percent, price - initialPrice, baseMarket);
    }

    public static String formatPrice(double price) {
        return decimalFormat.format(price);
    }

    public static String formatPrice(String priceString) {
        return formatPrice(Double.valueOf(priceString));
    }

    public static String formatPrice(String priceString, String market) {
        return market + formatPrice(priceString);
    }

    public static String formatCurrencyDetailsPrice(Double price) {
        return formatCurrencyDetailsPrice(price.toString());
    }

    public static String formatCurrencyDetailsPrice(String price) {
        return decimalFormat.format(Double.parseDouble(price));
    }

    public static String formatCurrencyDetailsVolume(String volume) {
        // Rounds to the nearest whole number before grouping, so "1234.6" becomes "1 235".
        return decimalFormat.format(Math.round(Double.parseDouble(volume)));
    }

    public static String listsPriceLabels(String priceString) {
        return listsPriceLabels(Double.parseDouble(priceString));
    }

    public static String listsPriceLabelsWithSymbol(SymbolsDictionary dictionary, double price, String symbol) {
        return dictionary.symbolFor(symbol) + listsPriceLabels(price);
    }

    /**
     * Larger prices get fewer decimals and no grouping: 1234.567 gives "1234.6", 12.34567 gives
     * "12.346" and 1.23456 gives "1.2346".
     */
    public static String listsPriceLabels(double price) {
        int maximumFractionPoints;
        if (price >= 1000) { maximumFractionPoints = 1; }
        else if (price >= 100) { maximumFractionPoints = 2; }
        else if (price >= 10) { maximumFractionPoints = 3; }
        else { maximumFractionPoints = 4; }
        pricesDecimalFormat.setMaximumFractionDigits(maximumFractionPoints);
        return pricesDecimalFormat.format(price);
    }

    /**
     * The minimum and the pattern both fix three decimals, so 2.5 gives "2.500".
     */
    public static String volume(double volume) {
        return volumesDecimalFormat.format(volume);
    }

    /**
     * Later checks overwrite earlier ones, so the smallest matching threshold wins: 0.003 selects
     * "%.03f". Output longer than 6 characters keeps only its last two, so "0.0000123" becomes
     * "0....23".
     */
    public static String plotPriceLabel(double value, double prices) {
        // Prices of 1 or more truncate value toward zero, so 12.9 gives "12"; a NaN prices matches
        // no branch and yields null.
        if (prices >= 1.0) return String.valueOf((int) value);
        String format = null;
        if (prices < 1.0) format = "%.01f";
        if (prices <= 0.05) format = "%.02f";
        if (prices <= 0.005) format = "%.03f";
        if (prices <= 0.0005) format = "%.04f";
        if (prices <= 0.00005) format = "%.05f";
        if (prices <= 0.000005) format = "%.06f";
        if (prices <= 0.0000005) format = "%.07f";
        if (format == null) return null;

        String formatted = String.format(Locale.US, format, value);
        if (formatted.length() > 6) return "0...." + formatted.substring(formatted.length() - 2);
        else return formatted;
    }

    /**
     * Uses the same tiers as plotPriceLabel with one more decimal each and keeps the last three
     * characters when cutting: prices 0.0003 selects "%.05f", so 0.00012345 becomes "0.00012" and
     * then "0....012".
     */
    public static String plotPriceSnippet(double value, double prices) {
        if (prices >= 1.0) return String.valueOf((int) value);
        String format = null;
        if (prices < 1.0) format = "%.02f";
        if (prices <= 0.05) format = "%.03f";
        if (prices <= 0.005) format = "%.04f";
        if (prices <= 0.0005) format = "%.05f";
        if (prices <= 0.00005) format = "%.06f";
        if (prices <= 0.000005) format = "%.07f";
        if (prices <= 0.0000005) format = "%.08f";
        if (format == null) return null;

        String formatted = String.format(Locale.US, format, value);
        if (formatted.length() > 6) return "0...." + formatted.substring(formatted.length() - 3);
        else return formatted;
    }

    /**
     * toPlainString never uses exponent notation, so 1E-8 prints as "0.00000001".
     */
    public static String orderPrice(BigDecimal price) {
        return price.toPlainString();
    }

}
