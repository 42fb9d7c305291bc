/*
 * Picks a text color for a signed value change given as a decimal string: the fixed color literal
 * for null or zero, otherwise the green resource when positive and the red one when negative.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;

public class Colors {
    public static int valueChangeTextColor(Context context, String valueChangeString) {
        if (valueChangeString == null) return Color.parseColor("#44FFFFFF");
        double valueChange = Double.parseDouble(valueChangeString);

        if (valueChange == 0) return Color.parseColor("#44FFFFFF");
        else return ContextCompat.getColor(context, valueChange > 0 ? R.color.green : R.color.red);
    }
}
