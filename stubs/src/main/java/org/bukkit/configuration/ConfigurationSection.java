/*
 * Stand-in for the server API's ConfigurationSection, written from CoreMarket's callers: keys in
 * file order, dotted paths, typed getters that fall back to the default when a value is absent or
 * of another type, and set, where null removes and missing sections are made on the way.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, where ConfigurationSection is an interface and an absent path can fall back to
 * the root's default section, this is a concrete class with no defaults.
 */
public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection s ? s.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) { if (value == null) values.remove(path); else values.put(path, value); return; }
        Object child = values.get(path.substring(0, dot));
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) return;
            values.put(path.substring(0, dot), child = new ConfigurationSection());
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    /**
     * The deep flag is ignored, so only this section's own keys come back; Bukkit with deep true
     * also lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }
    public boolean contains(String path) { return get(path) != null; }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) {
        Object v = get(path);
        return v instanceof String || v instanceof Number || v instanceof Boolean ? v.toString() : def;
    }

    private Number number(String path) { return get(path) instanceof Number n ? n : null; }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { Number n = number(path); return n == null ? def : n.intValue(); }
    public long getLong(String path) { return getLong(path, 0L); }
    public long getLong(String path, long def) { Number n = number(path); return n == null ? def : n.longValue(); }
    public double getDouble(String path) { return getDouble(path, 0D); }
    public double getDouble(String path, double def) { Number n = number(path); return n == null ? def : n.doubleValue(); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path, List<?> def) { return get(path) instanceof List<?> l ? l : def; }
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        for (Object o : getList(path, List.of()))
            if (o instanceof String || o instanceof Number || o instanceof Boolean) out.add(o.toString());
        return out;
    }
    public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack i ? i : null; }
}
