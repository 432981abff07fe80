// Stand-in for the Bukkit API: top-level keys of a YAML file, parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private Map<?, ?> values = Map.of();

    /** An unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.values = map;
        } catch (IOException | RuntimeException e) {
            System.out.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    /**
     * Reads only top-level keys, whereas Bukkit also resolves dotted paths such as a.b into nested
     * sections.
     */
    public int getInt(String path) {
        return values.get(path) instanceof Number n ? n.intValue() : 0;
    }

    public double getDouble(String path) {
        return values.get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
