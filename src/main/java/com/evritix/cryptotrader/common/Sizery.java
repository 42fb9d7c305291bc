package com.evritix.cryptotrader.common;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;

/**
 * Static helpers that cache text measurements in one LruCache of 500 entries. Every key starts
 * with the paint's text size, so the same text at two sizes gets two entries.
 */
public class Sizery {

    private static final LruCache<String, Float> textSizeCache = new LruCache<>(500);
    private static final Rect textSizeBounds = new Rect();
    private static final StringBuilder keyBuilder = new StringBuilder(10);

    public static float digitsTextWidth(String s, Paint paint) {
        // cache digits width
        keyBuilder.setLength(0);
        keyBuilder.append(paint.getTextSize()).append(':');
        String text;
        // Any string containing ".." is measured as "0....11". Other strings are measured as the
        // first s.length() characters of "1111.111111", so all strings of equal length share one
        // entry. For example, "12.5" is measured as "1111". A string longer than 11 characters
        // is measured as itself.
        if (s.contains("..")) {
            text = "0....11";
        } else {
            text = s.length() > 11 ? s : "1111.111111".substring(0, s.length());
        }
        keyBuilder.append(text);
        String key = keyBuilder.toString();
        Float cached = textSizeCache.get(key);
        if (cached != null) {
            return cached;
        }
        float width = paint.measureText(text);
        textSizeCache.put(key, width);
        return width;
    }

    /**
     * The ":w:" part keeps width keys apart from height keys in the shared cache.
     */
    public static float textWidth(String s, Paint paint) {
        // cache text width
        String key = paint.getTextSize() + ":w:" + s;
        Float cached = textSizeCache.get(key);
        if (cached != null) {
            return cached;
        }
        float width = paint.measureText(s);
        textSizeCache.put(key, width);
        return width;
    }

    public static float textHeight(String s, Paint paint) {
        return textHeight(s, paint, true);
    }

    /**
     * With cache false, the height is measured every time and nothing is stored.
     */
    private static float textHeight(String s, Paint paint, boolean cache) {
        float height;
        if (cache) {
            // cache text height
            String key = paint.getTextSize() + ":h:" + s;
            Float cached = textSizeCache.get(key);
            if (cached != null) {
                return cached;
            }
            // textSizeBounds is one shared Rect that every call overwrites. The height is that of
            // the glyph bounds of s, so it depends on the characters and not only on the font
            // size.
            paint.getTextBounds(s, 0, s.length(), textSizeBounds);
            height = textSizeBounds.height();
            textSizeCache.put(key, height);
        } else {
            paint.getTextBounds(s, 0, s.length(), textSizeBounds);
            height = textSizeBounds.height();
        }
        return height;
    }

    public static float textHeightNonCached(String s, Paint paint) {
        return textHeight(s, paint, false);
    }
}
