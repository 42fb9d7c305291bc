/*
 * Static helpers that reshape collections through small callback interfaces declared alongside
 * them: keying values into maps or groups, splitting pairs, mapping entries to a list, filtering,
 * removing in place, generating items and summing counts. Each helper walks its input once and
 * calls the callback per element, or per index in supplyItems.
 */
package com.evritix.cryptotrader.common;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Collections {

    public interface Mapper<KEY, VALUE> { KEY keyFor(VALUE value); }

    /**
     * When two values map to the same key, the later one in iteration order replaces the earlier.
     */
    public static <K, V>Map<K, V> toMap(Collection<V> collection, Mapper<K, V> mapper) {
        Map<K, V> map = new HashMap<>(collection.size());
        for (V value: collection) map.put(mapper.keyFor(value), value);
        return map;
    }

    /**
     * Groups keep the order in which their keys first appear, and each list keeps input order:
     * keys a, b, a for x, y, z give {a=[x, z], b=[y]}.
     */
    public static <K, V>Map<K, List<V>> collect(Iterable<V> iterable, Mapper<K, V> mapper) {
        Map<K, List<V>> map = new LinkedHashMap<>();
        for (V value: iterable) {
            K key = mapper.keyFor(value);
            if (!map.containsKey(key)) map.put(key, new ArrayList<V>());
            map.get(key).add(value);
        }
        return map;
    }

    public static <V1, V2>Pair<List<V1>, List<V2>> splitListOfPairs(Collection<Pair<V1, V2>> collection) {
        List<V1> first = new ArrayList<>(collection.size());
        List<V2> second = new ArrayList<>(collection.size());
        for (Pair<V1, V2> pair: collection) {
            first.add(pair.first);
            second.add(pair.second);
        }
        return new Pair<>(first, second);
    }

    public interface Adapter<K, V> { V adapt(K key, V value); }

    /**
     * Calls the adapter once per key in the map's own iteration order, so a HashMap gives no fixed
     * order.
     */
    public static <K, V>List<V> toList(Map<K, V> map, Adapter<K, V> adapter) {
        List<V> list = new ArrayList<>(map.size());
        for (K key: map.keySet()) list.add(adapter.adapt(key, map.get(key)));
        return list;
    }

    public interface Predicate<T> { boolean match(T item); }

    /**
     * Returns a new list of the matching items in their original order and leaves the input
     * unchanged.
     */
    public static<T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> filtered = new ArrayList<>();
        for (T item: list) {
            if (!predicate.match(item)) continue;
            filtered.add(item);
        }
        return filtered;
    }

    /**
     * Removes through the iterator, so the iterable's iterator must support remove.
     */
    public static<T> void removeIf(Iterable<T> list, Predicate<T> predicate) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (!predicate.match(item)) continue;
            iterator.remove();
        }
    }

    public interface Supplier<T> { T supply(int i); }

    /**
     * Appends count items, passing indices 0 to count-1; a count of zero or less adds nothing.
     */
    public static <T> void supplyItems(Collection<T> list, int count, Supplier<T> supplier) {
        for (int i = 0; i < count; i++) list.add(supplier.supply(i));
    }

    public interface Counter<T> { int count(T item); }

    public static <T1, T2>int size(Map<T1, T2> map, Counter<T2> counter) {
        int size = 0;
        for (Map.Entry<T1, T2> item: map.entrySet()) size += counter.count(item.getValue());
        return size;
    }
}
