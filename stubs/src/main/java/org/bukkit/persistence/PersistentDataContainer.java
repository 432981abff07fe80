// Stand-in for the Bukkit API: the values an item's meta stores under namespaced keys.
package org.bukkit.persistence;

import java.util.Map;
import java.util.TreeMap;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<String, Object> values = new TreeMap<>();

    /** Null when nothing of that type is stored under the key. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key.toString());
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key.toString(), value);
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() { return values.toString(); }
}
