/*
 * Presents sections of values as one flat list indexed by position, in which each visible section
 * takes a header position for its key followed by its visible values. Sections keep insertion
 * order, and an optional filter hides values; a section with no visible values, or with a null
 * list, takes no positions. Every lookup walks the sections from the start and recounts the
 * visible values. For example, A=[a1, a2], B=[], C=[c1] puts A, a1, a2, C, c1 at positions 0 to 4,
 * so size is 5.
 */
package com.evritix.cryptotrader.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SectionedDataSet<Key, Value> {

    private Map<Key, List<Value>> wrappedMap = new LinkedHashMap<>();
    private Predicate<Value> predicate;

    /**
     * Returns true when the section now shows exactly one value, the added one, meaning its header
     * has just appeared.
     */
    public boolean addItemToSection(Key key, Value value) {
        List<Value> values = wrappedMap.get(key);
        // A new key is appended after the existing sections, and an existing key keeps its place.
        if (values == null) wrappedMap.put(key, values = new ArrayList<>());
        values.add(value);

        // If the filter rejects the added value, an older visible value can make the count 1, and
        // the second check keeps the result false.
        return nonFilteredCount(values, predicate) == 1 && (predicate == null || predicate.match(value));
    }

    public void addSection(Key key, List<Value> values) {
        // Stores the given list itself and replaces any earlier section for the key, which keeps
        // its original place in the order.
        wrappedMap.put(key, values);
    }

    public List<Value> getSection(Key key) {
        return wrappedMap.get(key);
    }

    /**
     * Removal uses equals and searches sections in key order. Returns true when that section
     * shows no value any more.
     */
    public boolean removeValueAt(int position) {
        Value valueAt = getValue(position);

        Set<Key> keySet = wrappedMap.keySet();
        for (Key key: keySet) {
            List<Value> list = wrappedMap.get(key);
            if (list.remove(valueAt)) return nonFilteredCount(list, predicate) == 0;
        }
        throw new IllegalStateException("Failed to remove item at position: " + position);
    }

    /**
     * Returns -1 when the key is absent or none of its values pass the filter; in the example
     * above C is at 3.
     */
    public int getKeyPosition(Key key) {
        int position = 0;
        Set<Key> keySet = wrappedMap.keySet();
        for (Key k: keySet) {
            List<Value> list = wrappedMap.get(k);
            if (list == null) continue;

            int size = nonFilteredCount(list, predicate);
            if (size == 0) continue;

            if (k.equals(key)) return position;

            position +=  1 + size;
        }
        return -1;
    }

    /**
     * Values are matched by equals, and only within sections accepted by keyPredicate.
     */
    public int getItemPosition(Value instance, Collections.Predicate<Key> keyPredicate) {
        int position = 0;
        Set<Key> keySet = wrappedMap.keySet();
        for (Key k: keySet) {
            List<Value> list = wrappedMap.get(k);
            if (list == null) continue;

            int size = nonFilteredCount(list, predicate);
            if (size == 0) continue;

            if (!keyPredicate.match(k)) {
                position +=  1 + size;
                continue;
            }

            position += 1;
            for (Value value: list) {
                if (predicate != null && !predicate.match(value)) continue;
                if (value.equals(instance)) return position;
                position +=  1;
            }
        }
        return -1;
    }

    /**
     * Returns the key whether position is the header itself or one of its values, so in the
     * example above position 2 gives A.
     */
    public Key getSectionForPosition(int position) {
        int currentPosition = 0;
        Set<Key> keySet = wrappedMap.keySet();
        for (Key k: keySet) {
            List<Value> list = wrappedMap.get(k);
            if (list == null) continue;

            if (nonFilteredCount(list, predicate) == 0) continue;
            if (currentPosition == position) return k;
            currentPosition += 1;

            for (Value value: list) {
                if (predicate != null && !predicate.match(value)) continue;
                if (position == currentPosition) return k;
                currentPosition += 1;
            }
        }
        throw new IllegalStateException("Index out of bounds: " + position + " size:" + size());
    }

    /**
     * getSectionKey and getValue only cast getItem's result, so the caller must already know
     * whether position holds a header or a value.
     */
    public Key getSectionKey(int position) {
        return (Key) getItem(position);
    }

    public Value getValue(int position) {
        return (Value) getItem(position);
    }

    public Object getItem(int position) {
        int currentPosition = 0;
        Set<Key> keySet = wrappedMap.keySet();
        for (Key k: keySet) {
            List<Value> list = wrappedMap.get(k);
            if (list == null) continue;

            if (nonFilteredCount(list, predicate) == 0) continue;
            if (currentPosition == position) return k;
            currentPosition += 1;

            for (Value value: list) {
                if (predicate != null && !predicate.match(value)) continue;
                if (position == currentPosition) return value;
                currentPosition += 1;
            }
        }
        throw new IllegalStateException("Index out of bounds: " + position + " size:" + size());
    }

    public int size() {
        int size = 0;
        Set<Key> keySet = wrappedMap.keySet();
        for (Key key: keySet) {
            List<Value> list = wrappedMap.get(key);
            if (list == null) continue;

            int numbers = nonFilteredCount(list, predicate);
            if (numbers == 0) continue;
            size += 1;
            size += numbers;
        }

        return size;
    }

    /**
     * Takes effect on the next lookup because positions are recomputed every time; null shows
     * every value.
     */
    public void filter(Predicate<Value> predicate) {
        this.predicate = predicate;
    }

    public interface Predicate<VALUE> {
        boolean match(VALUE value);
    }

    /**
     * Counts the values that pass the predicate, or all of them when it is null.
     */
    private static <VALUE>int nonFilteredCount(List<VALUE> list, Predicate<VALUE> predicate) {
        if (predicate == null) return list.size();

        int size = 0;
        for (VALUE value: list) {
            if (predicate.match(value)) size += 1;
        }

        return size;
    }
}
