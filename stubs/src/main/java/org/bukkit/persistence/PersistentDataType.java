// Stand-in for the Bukkit API: the type of a stored value.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    private final Class<T> type;

    private PersistentDataType(Class<T> type) { this.type = type; }

    public Class<T> getComplexType() { return type; }
}
