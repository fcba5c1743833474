/* Stand-in for the server API's PersistentDataType, written from CoreMarket's callers: the type a stored value is read back as. */
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    final Class<T> type;

    private PersistentDataType(Class<T> type) { this.type = type; }
}
