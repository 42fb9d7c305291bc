/*
 * Formats timestamps for display, either as a month/day/year and 24-hour time pattern for candle
 * snippets or as a relative age for update times.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;
import android.text.format.DateUtils;

import com.evritix.cryptotrader.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dates {
    private static final DateFormat datesForCandleSnippetFormat = new SimpleDateFormat("MM/dd/yy, HH:mm:ss");

    public static String formatDateForCandleSnippet(long date) {
        return datesForCandleSnippetFormat.format(new Date(date));
    }

    public static String formatUpdateTime(Context context, Date date) {
        // Whole seconds come from integer division, so 9.9 seconds ago, or any future date, still
        // counts as just now; a null context falls back to the literal text.
        if ((System.currentTimeMillis() - date.getTime())/1000 < 10) {
            return context != null ? context.getString(R.string.just_now) : "just now";
        } else {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), 0).toString();
        }
    }
}
