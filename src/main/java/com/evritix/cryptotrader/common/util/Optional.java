/*
 * Absence is stored as a null value in the one shared EMPTY instance, so every empty Optional,
 * whatever its type, is the same object. of rejects null and ofNullable maps null to EMPTY. get
 * throws on an empty Optional, so callers check isPresent first.
 */
package com.evritix.cryptotrader.common.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, for Rx streams, which carry no nulls (java.util.Optional needs
 * API 24).
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
