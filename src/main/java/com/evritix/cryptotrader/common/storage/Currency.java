package com.evritix.cryptotrader.common.storage;

/**
 * A currency as the preferences and the legacy subscriptions reply keep it: id and name. Equal
 * when both are equal, which PreferenceStorage relies on.
 */
public class Currency {
    private final String id;
    private final String name;

    public Currency(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Currency)) return false;
        Currency that = (Currency) o;
        return id.equals(that.id) && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + (name == null ? 0 : name.hashCode());
    }
}
