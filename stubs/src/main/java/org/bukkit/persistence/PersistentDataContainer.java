/* Stand-in for the server API's PersistentDataContainer, written from CoreMarket's callers: values an item carries, keyed by NamespacedKey. */
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { values.put(key, value); }

    /** Null when absent or stored as another type. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) { Object v = values.get(key); return type.type.isInstance(v) ? type.type.cast(v) : null; }

    public PersistentDataContainer copy() { PersistentDataContainer c = new PersistentDataContainer(); c.values.putAll(values); return c; }

    @Override public boolean equals(Object o) { return o instanceof PersistentDataContainer c && values.equals(c.values); }

    @Override public int hashCode() { return values.hashCode(); }
}
