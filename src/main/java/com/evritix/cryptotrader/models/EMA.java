/*
 * Holds one bar's short average s, long average l and signal a, and derives MACD as s - l.
 * updateWithPrev advances these from the previous bar using the weights in MACD, reading the
 * current price from s, so s must hold the raw price before the call. A zero average means unset.
 */
package com.evritix.cryptotrader.models;

import io.reactivex.annotations.Nullable;

/**
 * EMA's and signal
 */
public class EMA {
    private float s, l, a;
    private long timeStamp;

    public EMA(float s, float l, float a, long timeStamp) {
        set(s, l, a);
        this.timeStamp = timeStamp;
    }

    public EMA() {
        clear();
    }

    private void clear() {
        this.s = 0;
        this.l = 0;
        this.a = 0;
    }

    public void set(float s, float l, float a) {
        this.s = s;
        this.l = l;
        this.a = a;
    }

    /**
     * A null argument resets all three values to zero instead of throwing.
     */
    public void set(EMA ema) {
        if (ema == null) {
            clear();
            return;
        }
        s = ema.s;
        l = ema.l;
        a = ema.a;
    }

    public float getShort() {
        return s;
    }

    public void setShort(float s) {
        this.s = s;
    }

    public float getLong() {
        return l;
    }

    public void setLong(float l) {
        this.l = l;
    }

    /**
     * Until both averages are non-zero, MACD reads as 0.
     */
    public float getMACD() {
        if ((s != 0) && (l != 0))
            return (s - l);
        return 0f;
    }

    public float getMacdSignalDif() {
        return getMACD() - a;
    }

    public float getMaxOfMacdOrSignal() {
        return Math.max(getMACD(), a);
    }

    public float getMinOfMacdOrSignal() {
        return Math.min(getMACD(), a);
    }

    public float getSignal() {
        return a;
    }

    public void setSignal(float a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return "EMA{" +
                "s=" + s +
                ", l=" + l +
                ", a=" + a +
                '}';
    }


    /**
     * Example: previous short 100, long 100, signal 0, price 110 gives short 101.54, long 100.74
     * and MACD 0.80. The signal also becomes 0.80, because an unset signal is seeded with the
     * MACD. Each weight pair sums to 1. A null previous value leaves s as the raw price.
     */
    public void updateWithPrev(@Nullable EMA prevMacd) {
        if (prevMacd == null)
            return;
        final float pr = s;
        final float curL = prevMacd.getLong();
        final float curS = prevMacd.getShort();
        final float curA = prevMacd.getSignal();
        // A zero in the previous bar means unset, so the first bar seeds both averages with the
        // price itself.
        final float curShort = curS == 0 ? pr : curS;
        final float curLong = curL == 0f ? pr : curL;
        final float newS = MACD.cof12 * pr + 0.84615f * curShort;
        final float newL = MACD.cof26 * pr + 0.92592597f * curLong;
        float curMacd = (newS == 0 || newL == 0) ? 0 : newS - newL;
        final float curSignal = curA == 0f ? curMacd : curA;
        final float newA = MACD.cof9 * curMacd + 0.8f * curSignal;

        set(newS, newL, newA);
    }
}
