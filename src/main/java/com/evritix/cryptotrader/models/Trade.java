/*
 * Turns one executed trade, from three exchange formats or from explicit values, into numeric
 * fields plus display strings built once at construction: an HH:mm time, a price cut or padded to
 * seven characters, and an amount whose decimals shrink as it grows. Kraken and OKCoin totals are
 * computed as price times amount; Poloniex and the explicit constructor take a given total.
 * Equality and hash use only date and amount.
 */
package com.evritix.cryptotrader.models;

import com.evritix.cryptotrader.exchange.kraken.KrakenTrade;
import com.evritix.cryptotrader.exchange.okcoin.OKCoinTrade;
import com.evritix.cryptotrader.exchange.poloniex.PoloniexTrade;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.math.BigDecimal;

/**
 * Object of Trade. Contains date, amount, price and total of one single trade
 */
public class Trade {
    /**
     * Joda formatters are immutable and thread-safe, so one shared instance serves every trade; it
     * prints in each date's own zone.
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
    private final String amountStr;
    private final String priceStr;
    private final String dateStr;
    private final DateTime date;
    private final float amount;
    private final float price;
    private final boolean isBuy;
    private final float total;

    public Trade(DateTime date, boolean isBuy, float price, float amount, float total) {
        super();
        this.date = date;
        this.isBuy = isBuy;
        this.price = price;
        this.amount = amount;
        this.total = total;
        this.amountStr = amountToString(amount);
        this.priceStr = priceToString(price);
        this.dateStr = timeFormatter.print(this.date);
    }

    public Trade(PoloniexTrade pt) {
        super();
        // Poloniex dates are text in UTC; parsing with a UTC formatter and then moving to the
        // default zone makes dateStr show local time.
        this.date = DateTime.parse(pt.getDate(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC()).withZone(DateTimeZone.getDefault());
        // Exact, case-sensitive match; any other type counts as a sell.
        this.isBuy = pt.getType().equals("buy");
        this.price = pt.getRate();
        this.amount = pt.getAmount();
        this.total = pt.getTotal();
        this.amountStr = amountToString(amount);
        this.priceStr = priceToString(price);
        this.dateStr = timeFormatter.print(this.date);
    }

    public Trade(KrakenTrade t) {
        super();
        this.date = t.getDate();
        this.isBuy = t.isBuy();
        this.price = t.getPrice();
        this.amount = t.getAmount();
        this.total = this.price * this.amount;
        this.amountStr = amountToString(amount);
        this.priceStr = priceToString(price);
        this.dateStr = timeFormatter.print(this.date);
    }

    public Trade(OKCoinTrade t) {
        // OKCoin dates are epoch seconds, scaled here to milliseconds; the result uses the default
        // zone.
        this.date = new DateTime(t.getDate() * 1000L);
        // Any type text ending in buy counts as a buy.
        this.isBuy = t.getType().endsWith("buy");
        this.price = t.getPrice();
        this.amount = t.getAmount();
        this.total = this.price * this.amount;
        this.amountStr = amountToString(amount);
        this.priceStr = priceToString(price);
        this.dateStr = timeFormatter.print(this.date);
    }

    /**
     * Error trade: numbers are -1 and the date and strings are null; the throwable is not read.
     */
    public Trade(Throwable throwable) {
        this.date = null;
        this.price = -1f;
        this.amount = -1f;
        this.isBuy = true;
        this.total = -1f;
        this.amountStr = null;
        this.priceStr = null;
        this.dateStr = null;
    }

    private String priceToString(float price) {
        StringBuilder st = new StringBuilder(16);
        // Going through Float.toString keeps the short float text, since passing the float
        // directly would widen it to double and print extra digits. Example: 0.0123f gives
        // 0.01230.
        st.insert(0, new BigDecimal(Float.toString(price)).toPlainString());
        if (st.length() > 7)
            st.delete(7, st.length());
        while (st.length() < 7)
            st.append('0');
        return st.toString();
    }

    private String amountToString(float amount) {
        String ret;
        if (amount < .001) {
            ret = "~0.001";
        } else {
            int l;
            // Decimal places depend on size: up to 999 keeps 3, above 999 keeps 2, above 9999
            // keeps 1, above 99999 keeps none.
            if (amount > 999) {
                if (amount > 9999) {
                    if (amount > 99999) {
                        // -1 makes the delete start at the decimal point itself, dropping both the
                        // point and the fraction: 123456.7 becomes 123456.
                        l = -1;
                    } else
                        l = 1;
                } else
                    l = 2;
            } else
                l = 3;
            StringBuilder amount_str = new StringBuilder(16);
            amount_str.append(amount);
            int p = amount_str.indexOf(".");
            int a = amount_str.length() - p - 1;
            // Examples: 1500.5 pads to 1500.50, and 12345.5 stays as it is.
            if (a > l)
                amount_str.delete(p + l + 1, amount_str.length());
            while (a < l) {
                amount_str.append('0');
                ++a;
            }
            ret = amount_str.toString();
        }
        return ret;
    }

    public DateTime getDate() {
        return date;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }

    public float getTotal() {
        return total;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getDateStr() {
        return dateStr;
    }

    @Override
    public boolean equals(Object o) {
        Boolean eq = false;
        if (o == null)
            return eq;
        if (!(o instanceof Trade))
            return eq;
        if (o == this)
            return true;
        final Trade t = (Trade) o;
        // error trades carry no date
        boolean sameDate = this.date == null ? t.getDate() == null : this.date.equals(t.getDate());
        // Price and side are ignored, so two trades with the same time and amount compare equal;
        // two error trades are equal too.
        if (sameDate && this.amount == t.getAmount()) eq = true;
        return eq;
    }

    @Override
    public int hashCode() {
        int res = 1;
        res = 31 * res + (date == null ? 0 : date.hashCode());
        // Hashes the amount's text so that equal floats give equal hashes, matching equals.
        res = 31 * res + String.valueOf(amount).hashCode();
        return res;
    }

    @Override
    public String toString() {
        return "Trade{" +
                "total=" + total +
                ", amount=" + amountStr +
                ", price=" + priceStr +
                ", isBuy=" + isBuy +
                '}';
    }
}
