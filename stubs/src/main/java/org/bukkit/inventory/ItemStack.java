/* Stand-in for the server API's ItemStack, written from CoreMarket's callers: a material, an amount and a meta that is handed out and stored as copies. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); }
    public boolean hasItemMeta() { return meta != null && !meta.equals(new ItemMeta()); }

    /** Same material and meta, whatever the amount: such stacks merge. */
    public boolean isSimilar(ItemStack other) { return other != null && type == other.type && getItemMeta().equals(other.getItemMeta()); }

    @Override public ItemStack clone() { ItemStack copy = new ItemStack(type, amount); copy.setItemMeta(meta); return copy; }
}
