/* Stand-in for the server API's ItemMeta, written from CoreMarket's callers: display name, lore and persistent data of an item. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps an item's display name, lore and persistent data as a class, where the server API's
 * ItemMeta is an interface; a clone gets its own lore list.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName; copy.setLore(lore); copy.data = data.copy();
        return copy;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(hasLore() ? lore : null, m.hasLore() ? m.lore : null) && data.equals(m.data);
    }

    @Override public int hashCode() { return Objects.hash(displayName, data); }
}
