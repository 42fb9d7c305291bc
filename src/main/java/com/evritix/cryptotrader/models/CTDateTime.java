/*
 * Mutable pair of date and time texts; update overwrites both and returns this for chaining.
 */
package com.evritix.cryptotrader.models;

/**
 * Date and time holder
 */
public class CTDateTime {

    public CharSequence date, time;

    public CTDateTime update(CharSequence date, CharSequence time) {
        this.date = date;
        this.time = time;
        return this;
    }
}
