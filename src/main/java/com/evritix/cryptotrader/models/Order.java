/*
 * Immutable order-book entry that keeps only display strings. Price is cut or zero-padded to eight
 * characters and amount to three decimals, so both columns have a fixed width.
 */
package com.evritix.cryptotrader.models;

import java.math.BigDecimal;

/**
 * Object of Order. Contains information about price and amount of the current order.
 */
public class Order {
    private final String price;
    private final String amount;


    public Order(double price, double amount) {
        this.price = priceToString(price);
        this.amount = amountToString(amount);
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Below 0.001 a marker is shown. Otherwise digits past the third decimal are cut, not rounded:
     * 1.23456 becomes 1.234, and 2.5 becomes 2.500.
     */
    private static String amountToString(double amount) {
        String ret;
        if (amount < .001) {
            ret = "~0.001";
        } else {
            StringBuilder amount_str = new StringBuilder(16);
            amount_str.append(amount);
            int p = amount_str.indexOf(".");
            int l = amount_str.length() - p - 1;
            if (l > 3)
                amount_str.delete(p + 3 + 1, amount_str.length());
            while (l < 3) {
                amount_str.append('0');
                ++l;
            }
            ret = amount_str.toString();
        }
        return ret;
    }

    private static String priceToString(double price) {
        StringBuilder st = new StringBuilder(16);
        // toPlainString keeps the text out of exponent form. 1234.5 pads to 1234.500, and
        // 12345.6789 is cut to 12345.67.
        st.insert(0, BigDecimal.valueOf(price).toPlainString());
        if (st.length() > 8)
            st.delete(8, st.length());
        while (st.length() < 8)
            st.append('0');
        return st.toString();
    }

    @Override
    public String toString() {
        return "Order{" +
                "price=" + price +
                ", amount=" + amount +
                '}';
    }
}
