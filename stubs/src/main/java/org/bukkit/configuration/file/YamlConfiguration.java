/*
 * Stand-in for the server API's YamlConfiguration, written from CoreMarket's callers: a section
 * read from and written to a YAML file through SnakeYAML. An ItemStack is written as a map marked
 * "==: ItemStack" with its type, amount, name and lore, and read back as an ItemStack, in lists too.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Only the type, amount, display name and lore of an ItemStack survive a save and reload here,
 * whereas Bukkit's serialized form keeps the rest of the item meta too.
 */
public class YamlConfiguration extends ConfigurationSection {
    private static final String MARKER = "==";

    /** An empty configuration when the file is absent or cannot be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        try {
            if (file.exists()) cfg.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            System.out.println("Cannot load " + file + ": " + e.getMessage());
        }
        return cfg;
    }

    public void loadFromString(String text) {
        values.clear();
        if (new Yaml().load(text) instanceof Map<?, ?> map) fill(this, map);
    }

    private static YamlConfiguration fill(YamlConfiguration section, Map<?, ?> map) {
        map.forEach((k, v) -> section.values.put(String.valueOf(k), read(v)));
        return section;
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(write(this)), StandardCharsets.UTF_8);
    }

    private static Object read(Object o) {
        if (o instanceof Map<?, ?> map) {
            if ("ItemStack".equals(map.get(MARKER))) {
                // A marked map with no amount fails on this cast, and loadConfiguration then gives
                // an empty configuration; Bukkit takes an amount of 1 instead.
                ItemStack item = new ItemStack(Material.valueOf(String.valueOf(map.get("type"))), ((Number) map.get("amount")).intValue());
                ItemMeta meta = item.getItemMeta();
                if (map.get("name") != null) meta.setDisplayName(String.valueOf(map.get("name")));
                if (map.get("lore") instanceof List<?> lore) meta.setLore(lore.stream().map(String::valueOf).toList());
                item.setItemMeta(meta);
                return item;
            }
            return fill(new YamlConfiguration(), map);
        }
        if (o instanceof List<?> list) { List<Object> out = new ArrayList<>(); for (Object e : list) out.add(read(e)); return out; }
        return o;
    }

    private static Object write(Object o) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (o instanceof ConfigurationSection s) { for (String k : s.getKeys(false)) map.put(k, write(s.get(k))); return map; }
        if (o instanceof ItemStack item) {
            map.put(MARKER, "ItemStack"); map.put("type", item.getType().name()); map.put("amount", item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta.getDisplayName() != null) map.put("name", meta.getDisplayName());
            if (meta.hasLore()) map.put("lore", meta.getLore());
            return map;
        }
        if (o instanceof List<?> list) { List<Object> out = new ArrayList<>(); for (Object e : list) out.add(write(e)); return out; }
        return o;
    }
}
