package com.evritix.cryptotrader.models;

/**
 * MACD is a class that contains all EMA's such as MACD's signal and indexes
 */
public class MACD {
    /**
     * The weights EMA.updateWithPrev applies to the newest value.
     */
    public static final float cof12 = 0.15385f;
    public static final float cof26 = 0.074074f;
    public static final float cof9 = 0.2f;
    private static final String TAG = "MACD";
    private final CTArray<EMA> data;

    public MACD(int lastIdx, int size) {
        data = new CTArray<>(lastIdx, size);
    }

    public MACD(int lastIdx) {
        this(lastIdx, 512);
    }

    /**
     * Never returns null: a missing index gets a zeroed EMA stored in place, which raises size.
     */
    public EMA get(int i) {
        EMA ema = data.get(i);
        if (ema == null) {
            ema = new EMA();
            data.put(i, ema);
        }
        return ema;
    }

    public void put(int i, EMA ema) {
        data.put(i, ema);
    }

    public int size() {
        return data.size();
    }

}
