/*
 * Sparse array keyed by an integer index, where larger indexes sit nearer the front: slot =
 * lastElementIdx - i + indent. indent is the count of free slots kept before the newest element.
 * put first moves the front (changeIndexes uses up indent, or shift reallocates), then stores, and
 * doubles the array via expand when an old index falls past the end. get and put hold the same
 * lock.
 */
package com.evritix.cryptotrader.models;

import android.support.annotation.Nullable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CTArray<T> {
    private static final String TAG = "CTArray";
    private final Lock lock = new ReentrantLock();
    private Object data[];
    /**
     * Together with indent this fixes every slot; shift leaves it unchanged and raises indent
     * instead.
     */
    private int lastElementIdx;
    private int indent = DEFAULT_INDENT;
    private int size;
    private static final int DEFAULT_INDENT = 32;

    public CTArray(int lastIdx, int size) {
        data = new Object[size];
        lastElementIdx = lastIdx;
        this.size = 0;
    }

    public CTArray(int lastIdx) {
        this(lastIdx, 512);
    }

    public int size() {
        return size;
    }

    public
    @Nullable
    T get(int i) {
        lock.lock();
        try {
            // Slots out of range, for indexes newer than the front or older than the array
            // reaches, give null rather than throwing.
            if ((lastElementIdx - i + indent) >= data.length || (lastElementIdx - i + indent) < 0)
                return null;
            return (T) data[lastElementIdx - i + indent];
        } finally {
            lock.unlock();
        }
    }

    public void put(int idx, T element) {
        lock.lock();
        try {
            // Example: built with (100, 512), indent is 32; put(110) cuts indent to 22 and stores
            // at slot 22.
            if (idx >= lastElementIdx)
                changeIndexes(idx);
            save(idx, element);

        } finally {
            lock.unlock();
        }
    }

    private void changeIndexes(int idx) {
        int diff = idx - lastElementIdx;
        // A later put(150) needs diff 40, more than indent 22, so shift grows the array to 562
        // slots, moves the old data to start at 72, and 150 lands at slot 32.
        if (indent - diff >= 0) {
            indent -= diff;
            lastElementIdx = idx;
        } else
            shift(diff);
    }

    private void save(int idx, T element) {
        if ((lastElementIdx - idx + indent) < data.length) {
            // size counts only slots that were empty, so overwriting an index leaves it unchanged.
            if (data[lastElementIdx - idx + indent] == null)
                size++;
            data[lastElementIdx - idx + indent] = element;
        } else {
            // One doubling may still fall short for a very old index, so save recurses until the
            // slot fits.
            expand();
            save(idx, element);
        }
    }

    private void expand() {
        Object[] newData = new Object[data.length * 2];
        // Resets the front gap to DEFAULT_INDENT, moving each slot by DEFAULT_INDENT - indent, so
        // the slot formula still finds every element.
        System.arraycopy(data, indent, newData, DEFAULT_INDENT, data.length - indent);
        this.data = newData;
        indent = DEFAULT_INDENT;

    }

    private void shift(int diff) {
        Object[] newData = new Object[data.length + diff + DEFAULT_INDENT - indent];
        int newIndent = diff + DEFAULT_INDENT;
        System.arraycopy(data, indent, newData, newIndent, data.length - indent);
        data = newData;
        indent = newIndent;

    }
}
