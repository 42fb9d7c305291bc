/*
 * Holds the fixed, ascending set of chart periods from one minute to seven days. It indexes them
 * by length in seconds, so a stored value can be turned back into its Period.
 */
package com.evritix.cryptotrader.screen.periods;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Collections;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Periods {

    private Periods() {
    }

    /**
     * Values are seconds, for example 60 * 60 * 4 = 14400 for four hours. Each value is distinct,
     * which the lookup map by value relies on.
     */
    private static final List<Period> list = Arrays.asList(
            Period.create(60, R.string.period_1_min),
            Period.create(60 * 3, R.string.period_3_min),
            Period.create(60 * 15, R.string.period_15_min),
            Period.create(60 * 30, R.string.period_30_min),
            Period.create(60 * 60 * 1, R.string.period_1_hour),
            Period.create(60 * 60 * 2, R.string.period_2_hours),
            Period.create(60 * 60 * 4, R.string.period_4_hours),
            Period.create(60 * 60 * 6, R.string.period_6_hours),
            Period.create(60 * 60 * 12, R.string.period_12_hours),
            Period.create(60 * 60 * 24 * 1, R.string.period_24_hours),
            Period.create(60 * 60 * 24 * 3, R.string.period_3_days),
            Period.create(60 * 60 * 24 * 7, R.string.period_7_days)
    );

    private static final Map<Integer, Period> map = Collections.toMap(list, Period::getValue);

    /**
     * Returns the shared fixed-size list itself, so callers must not change it.
     */
    public static List<Period> list() {
        return list;
    }

    /**
     * A length that is not in the list, such as 120 seconds, finds no period.
     */
    public static Period from(int value) {
        return map.get(value);
    }
}
